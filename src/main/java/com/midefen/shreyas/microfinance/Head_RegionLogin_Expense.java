/*
 * Lets the user choose a start and end date and lists the expenses reported for the region in that
 * range. Both date fields start at today's date in dd-MM-yyyy, and tapping one opens a
 * DatePickerDialog capped at the current time. The field i records which box opened the dialog, so
 * the date listener and updateLabel write the chosen day into the right one. The search button
 * reads both boxes and calls showexpense. Its background task posts the region id and the two
 * dates, then clears the list and refills it from the reply's "expdata" array. Toolbar navigation
 * and back both return to a new Head_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_RegionLogin_Expense extends AppCompatActivity implements View.OnClickListener{
    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearchExpense;
    /**
     * Backing list shared with expense_adapter. It is cleared at the start of every reply, so
     * repeated searches replace rows instead of accumulating them.
     */
    List<AddExpense> unitexpenseList;
    /**
     * Static reference, reassigned each time onCreate runs.
     */
    public static Head_RegionLogin_Expense_Adapter expense_adapter;
    /**
     * One Calendar serves both pickers, so each dialog opens on the last date chosen in either
     * field, not necessarily the date shown in the field being edited.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Identifies the date field the open dialog belongs to: 1 for the first, 2 for the second, 0
     * before any picker has been opened.
     */
    private int i = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__region_login__expense);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearchExpense = (Button) findViewById(R.id.btn_search_expense);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        Head_MainActivity.class);
                Head_RegionLogin_Expense.this.startActivity(i);
                Head_RegionLogin_Expense.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.expense_search_recycler);

        unitexpenseList = new ArrayList<>();
        expense_adapter=new Head_RegionLogin_Expense_Adapter(getApplicationContext(),unitexpenseList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(expense_adapter);
        // Both fields start on today's date, so searching without picking anything covers only the
        // current day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearchExpense.setOnClickListener(this);
    }
    /**
     * One listener serves both date fields and the search button; v is compared by identity
     * against each view.
     */
    public void onClick(View v) {
        if (v == editTextDate1) {
            // Set before the dialog is shown, because updateLabel reads it when the user confirms
            // a date.
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The maximum date is the current time, so future days cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v==buttonSearchExpense){
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            showexpense(date1, date2);
        }
    }

    /**
     * Stores the picked day in the shared calendar, then lets updateLabel format it into the field
     * selected by i. monthOfYear is zero-based, the same convention Calendar.MONTH uses, so it is
     * stored unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    //This method shows expense requests made by ID in a specified date range
    private void showexpense(final String date1,final String date2) {
        // Local AsyncTask: the POST runs in doInBackground off the main thread, and the list and
        // adapter are touched only in onPostExecute on the main thread.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            /**
             * params are the region id, start date and end date, in the order execute passes them.
             * The region id is sent under the key "passbookno", and the dates go as the dd-MM-yyyy
             * text from the fields.
             */
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("passbookno", params[0]);
                data.put("date1",params[1]);
                data.put("date2",params[2]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/expensereport", data);
                return result;
            }

            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("response", s);
                buttonSearchExpense.setEnabled(true);
                // Old results are cleared and the adapter notified before the reply is classified,
                // so an error or empty reply shows an empty list rather than the previous search.
                unitexpenseList.clear();
                expense_adapter.notifyDataSetChanged();
                // Tested in order: an empty reply or "Error Registering" shows "Database error!",
                // and "Failed" or lowercase "empty" shows "No expense available!". Only a reply
                // containing "expdata" is parsed, so a reply matching none of these leaves the
                // list empty with no message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Restyles the toast's default view with a background drawable, 10px
                    // horizontal padding and 15sp white text.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else  if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("Failed")||s.contains("empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No expense available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("expdata")){
                    jsonparser(s);
                }
            }



            /**
             * Reads the "expdata" array inside the first object of the top-level array. Each entry
             * yields an AddExpense from reason, edate and amount. Amount is read as a double and
             * narrowed to float, so large values lose precision; 123456789 becomes 123456792. A
             * JSONException is printed and stops parsing, and rows added before it remain.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array0 = new JSONArray(s);
                    JSONObject object0 = array0.getJSONObject(0);
                    JSONArray array1 = object0.getJSONArray("expdata");
                    for (int i=0;i<array1.length();i++){
                        JSONObject object1 = array1.getJSONObject(i);
                        String reason= object1.getString("reason");
                        float amount1= (float) object1.getDouble("amount");
                        String date= object1.getString("edate");
                        float samount=amount1;
                        AddExpense a = new AddExpense(reason,date,samount);
                        unitexpenseList.add(a);
                        // Notifying inside the loop refreshes the adapter once per row.
                        expense_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The region id comes from Head_MainActivity's static field at the time of the search,
        // followed by the two dates in the order doInBackground reads them.
        ru.execute(Head_MainActivity.regionId,date1,date2);

    }

    /**
     * Formats the shared calendar with Locale.US, so digits are always ASCII. The result goes into
     * field 1 or 2 according to i, and nothing changes while i is 0.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i==1){
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i==2){
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    /**
     * Back mirrors the toolbar button: super finishes this activity, then a new Head_MainActivity
     * starts with the left-push animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),
                Head_MainActivity.class);
        Head_RegionLogin_Expense.this.startActivity(i);
        Head_RegionLogin_Expense.this.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
