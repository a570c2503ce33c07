/*
 * Lets a member search their unit's expenses between two days entered as dd-MM-yyyy text. Both
 * date fields share one Calendar. onClick sets i to the field being edited before showing the
 * picker, and the picker's callback hands the chosen day to updateLabel for that field. The search
 * button parses both texts, and only a pair in order reaches expensechecker, which clears the old
 * rows and posts the unit id and both texts in the background. Each "expdata" entry in the reply
 * becomes an AddExpense in unitmemberExpenseList, the list the static Search_Expense_Adapter
 * reads, and each add is followed by a refresh.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Expense extends AppCompatActivity implements View.OnClickListener{
    private EditText editTextDate1,editTextDate2;
    ProgressDialog progressDialog;
    private Button buttonSearchExpense;
    // Which date field the picker is editing: 1 = first, 2 = second
    private int i=0;
    /**
     * Both pickers share this Calendar, so each opens on the last day picked in either field, not
     * on the text of the field being edited.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Static, so every onCreate replaces it. It is built around unitmemberExpenseList, and rows
     * appear by editing that list and notifying.
     */
    public static Search_Expense_Adapter esadapter;
    List<AddExpense> unitmemberExpenseList;
    /**
     * Midnight millis of the parsed fields, kept static. A field that fails to parse stops the
     * search.
     */
    public static long expensestartdate,expenseenddate;

    /**
     * Sets up the views and the single-column list, and puts today's date in both fields, so
     * searching at once asks for one day through the equal-text branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__expense);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearchExpense = (Button) findViewById(R.id.btn_search_expense);
        RecyclerView recyclerView = findViewById(R.id.expense_search_recycler_view);
        unitmemberExpenseList = new ArrayList<>();
        esadapter= new Search_Expense_Adapter(getApplicationContext(),unitmemberExpenseList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        // One span with orientation 1 (vertical), which gives a single plain column of rows.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(esadapter);
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat df = new SimpleDateFormat(myFormat);
        String formattedDate = df.format(calendar.getTime());
        Log.w("date",formattedDate);
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearchExpense.setOnClickListener(this);
    }

    /**
     * Stores the confirmed day in the shared Calendar. updateLabel then uses i to decide which
     * field shows it.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    @Override
    public void onClick(View v) {
        if(v==editTextDate1)
        {
            // Must be set before the dialog opens, because the date callback relies on it to
            // choose the target field.
            i=1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current moment, so no future day can be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==editTextDate2)
        {
            i=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v== buttonSearchExpense)
        {
            final String date1 = editTextDate1.getText().toString();
            final String date2 = editTextDate2.getText().toString();
            String givenDateString = date1;
            // The parse is lenient by default, so a day of 32 rolls into the next month. Only text
            // whose start cannot be read with the pattern fails and stops the search with a toast.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString);
                long timeInMilliseconds = mDate.getTime();
                Log.w("time1",String.valueOf(timeInMilliseconds));
                expensestartdate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf2.parse(givenDateString2);
                long timeInMilliseconds = mDate.getTime();
                Log.w("time2",String.valueOf(timeInMilliseconds));
                expenseenddate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Start after end warns and sends nothing, and an earlier start searches. Equal millis
            // search only when both texts match exactly, so equal days written differently reach
            // the last branch's toast.
            if(expensestartdate>expenseenddate){
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                toast.show();
            }
            else if(expensestartdate<expenseenddate){
                // The texts, not the parsed millis, are sent to the server.
                expensechecker(date1, date2);
            }
            else if(date1.compareTo(date2)==0){
                expensechecker(date1, date2);
            }
            else{
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void expensechecker(final String date1, final String date2) {
        // Unlike clearing before validation, this runs only once a valid pair is being sent, so a
        // rejected pair leaves the previous results on screen.
        unitmemberExpenseList.clear();
        esadapter.notifyDataSetChanged();
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Searching...");
        progressDialog.show();
        // Disabling the button keeps a second search from starting before this one replies.
        // onPostExecute enables it again.
        buttonSearchExpense.setEnabled(false);
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected void onPreExecute(){
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params) {
                // params are read by position, so the execute call below must pass the unit id,
                // first date and second date in that order.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitid",params[0]);
                data.put("date1", params[1]);
                data.put("date2",params[2]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/expensedates", data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                buttonSearchExpense.setEnabled(true);
                Log.v("exp msg member",s);
                    // Substring checks run in this order: empty, "Failed", "empty", "There is no
                    // data". A reply containing "Failed" is reported as a failure even if it also
                    // carries data.
                    if(s.isEmpty()){
                        Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else if(s.contains("Failed")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Expense check failed!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else if(s.contains("empty")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no expense taken on that date!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else if(s.contains("There is no data")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no expense taken on that date!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else {
                        // Every reply not matched above comes here, including non-JSON text, which
                        // the JSONException catch turns into a "Database error!" toast.
                        jsonparser(s);
                    }
            }
            /**
             * Expects a JSON array whose first object holds an "expdata" array of objects with
             * "reason", "edate" and "amount". Each entry becomes one AddExpense row.
             */
            private void jsonparser(String s)
            {
                try {
                    JSONArray ar = new JSONArray(s);
                    JSONObject jo1 = ar.getJSONObject(0);
                    JSONArray ar1 = jo1.getJSONArray("expdata");
                    for(int i=0;i<ar1.length();i++){
                        JSONObject jo = ar1.getJSONObject(i);
                        String reason = jo.getString("reason");
                        String date = jo.getString("edate");
                        // getLong accepts a JSON number or numeric text, and a fractional amount
                        // is cut to its whole part, so 12.9 becomes 12.
                        long amount = jo.getLong("amount");
                        AddExpense usa = new AddExpense(reason,amount,date);
                        unitmemberExpenseList.add(usa);
                        // Notifying inside the loop refreshes the list once per added row. An
                        // empty expdata array adds nothing and shows no message.
                        esadapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Rows added before a malformed entry stay on screen next to the error toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }

                catch(NullPointerException e){

                    Log.w("NullPointerException",e);
                }
            }        }

        RegisterUser ru = new RegisterUser();
        // The unit id is a static field of User_MainActivity, so that screen must have set it
        // before this search runs.
        ru.execute(User_MainActivity.microunitid,date1,date2);
        }


    /**
     * Writes the shared Calendar's day into the field chosen by i. While i is still 0, neither
     * field changes.
     */
    private void updateLabel()
    {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if(i==1)
        {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(i==2)
        {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing at destruction would leak its window, so it is dismissed first.
        // The null check covers a screen where no search was started.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the explicit start then returns to
        // User_MainActivity, the same target as the toolbar arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
