/*
 * Searches the amounts recorded per group between two chosen dates and lists them. Both date
 * fields start at today's date in dd-MM-yyyy, and tapping either opens a date picker; the field i
 * records which field the picked date is written to. The search button clears the shared list
 * SamabadyamData and calls searchSamb. Its background task posts the dates with the president id,
 * then on the main thread either shows a toast or parses the reply into SamabadyamData. The
 * adapter holds that same list, so each change followed by notifyDataSetChanged redraws the
 * RecyclerView.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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

public class Unit_SHGLogin_Sambhadyam extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearchSamb;
    private Spinner shgName;
    /**
     * The same list instance is handed to sambhadyam_adapter, so it must be changed in place
     * rather than replaced, or the adapter keeps showing the old list.
     */
    List<Admin_Add_User_Table> SamabadyamData;
    ArrayAdapter<String> SHGadapter;
    /**
     * Public and static, so the adapter built by the latest onCreate can be reached from outside
     * this class.
     */
    public static Unit_SHGLogin_Sambhadyam_Adapter sambhadyam_adapter;
    /**
     * Shared by both date pickers, so each dialog opens at the date last picked in either field;
     * e.g. after a day is picked for the first field, the second field's picker opens on that same
     * day.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Selects which date field the next picker result goes to: 0 before any tap, 1 for
     * editTextDate1, 2 for editTextDate2; while it is 0, updateLabel writes nowhere.
     */
    private int i = 0;
    ArrayList<String> SHGList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__sambhadyam);

        //toolbar button
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_SHGLogin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        SHGadapter = new ArrayAdapter<String>(Unit_SHGLogin_Sambhadyam.this, android.R.layout.simple_spinner_item, SHGList);
        shgName = (Spinner) findViewById(R.id.spinner);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearchSamb = (Button) findViewById(R.id.btn_search_expense);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        Log.w("date", formattedDate);
        // Both fields start with the same text, so a search made without picking sends today's
        // date as both date1 and date2.
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearchSamb.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_search_recycler_view);

        //connection to recyclerview
        SamabadyamData = new ArrayList<>();
        // Built over the empty list; rows appear only after jsonparser fills it.
        sambhadyam_adapter = new Unit_SHGLogin_Sambhadyam_Adapter(getApplicationContext(), SamabadyamData);
        getResources();
        // One span with vertical orientation gives a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(sambhadyam_adapter);

    }

    //date picker
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Copies the chosen day into the shared calendar before updateLabel formats it;
            // monthOfYear is zero-based like Calendar.MONTH, so no offset is needed.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    @Override
    public void onClick(View v) {
        // One listener serves both date fields and the search button; each check compares the
        // clicked view by identity with a view bound in onCreate.
        if (v == editTextDate1) {
            // Set before the dialog is shown so that the later onDateSet callback knows which
            // field to update.
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Days after the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == buttonSearchSamb) {
            String date1 = editTextDate1.getText().toString();

            Log.v("DATE1", date1);

            String date2 = editTextDate2.getText().toString();
            // Clearing before the request makes old results disappear at once, and the list stays
            // empty if the reply turns out to be an error.
            SamabadyamData.clear();
            sambhadyam_adapter.notifyDataSetChanged();
            searchSamb(date1, date2);

        }
    }

    //connection to php backend
    private void searchSamb(String d1, String d2) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();

                //Post form data
                data.put("date1", params[0]);
                // params hold the two dates in the order passed to execute; the president id is
                // read from Admin_MainActivity.presidentid on the worker thread.
                data.put("date2", params[1]);
                data.put("presidentid", Admin_MainActivity.presidentid);


                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/shgsambhadyam", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp", s);

                // Checks run in order and the first match wins: "empty" anywhere in the reply
                // gives the no-data toast, an empty reply or "Error Registering" gives the
                // database error, and any other reply is parsed.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Sorry, No sambhadyam added on that date!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                //Check if database connection error
                else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {

                    //Send to parser
                    jsonparser(s);
                }

            }

           //parsing output response
            private void jsonparser(String s) {

                try {
                    // Expects an array whose first object has a "data" array of objects, each with
                    // "amount", "date" and "shgname".
                    JSONArray jsonArray1 = new JSONArray(s);
                    JSONObject jsonObject12 = jsonArray1.getJSONObject(0);

                    JSONArray sambhadyam = jsonObject12.getJSONArray("data");
                    // Cleared again here, so if two searches overlap, the reply that arrives later
                    // replaces the earlier rows instead of being appended to them.
                    SamabadyamData.clear();
                    // This loop's i is local and does not touch the field i used by the date
                    // pickers.
                    for(int i = 0; i<sambhadyam.length();i++) {
                        JSONObject values = sambhadyam.getJSONObject(i);
                        String amt = values.getString("amount");
                        String date = values.getString("date");
                        String shg_name = values.getString("shgname");
                        // The amount must be an integer string: "250" becomes 250L, while "250.5"
                        // makes Long.parseLong throw NumberFormatException, which the
                        // JSONException handler below does not catch.
                        SamabadyamData.add(new Admin_Add_User_Table(shg_name, date, Long.parseLong(amt)));
                    }
                    sambhadyam_adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        // With malformed JSON, rows added before the failure stay and are shown;
                        // e.g. a bad third entry leaves two rows.
                        e.printStackTrace();
                        sambhadyam_adapter.notifyDataSetChanged();
                    }

            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(d1, d2);
    }

    //date picker
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // With i at 1 or 2 exactly one field changes, using the same dd-MM-yyyy pattern as the
        // initial text, so both dates reach the server in one format.
        if (i == 1)
            editTextDate1.setText(sdf.format(calendar.getTime()));
        if (i == 2)
            editTextDate2.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        // Behaves the same as the toolbar navigation: this activity finishes and a new
        // Unit_SHGLogin_MainActivity starts with the slide-left animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_SHGLogin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
