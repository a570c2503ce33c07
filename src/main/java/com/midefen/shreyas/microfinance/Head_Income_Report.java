/*
 * Lets the user pick a start and end date, checks that the two are in order, posts both to the
 * other-income report endpoint and lists the returned records. The two date fields share one
 * Calendar and one OnDateSetListener. onClick stores in i which field was tapped before it shows
 * the picker, and updateLabel reads i to decide which field gets the chosen date. The search
 * button parses both fields into the static millisecond bounds. If the range is in order, it
 * clears the list, shows a progress dialog and calls showincome, whose background task posts the
 * dd-MM-yyyy strings and whose onPostExecute turns the reply into Grant rows for income_adapter.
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

public class Head_Income_Report extends AppCompatActivity implements View.OnClickListener{
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearch;
    /**
     * Public and static, so any class can reach it, and the reference lasts beyond this instance;
     * each onCreate replaces it with an adapter built around that instance's incomeList.
     */
    public static Income_Report_Adapter income_adapter;
    /**
     * Handed to income_adapter when it is built; every change made here is followed by
     * notifyDataSetChanged so the view catches up.
     */
    List<Grant> incomeList;
    /**
     * Millisecond values of the two fields from the last search, each the start of that day in the
     * default time zone. They are used only for the order check, because the request sends the
     * field text. If a field fails to parse, its value from an earlier search, possibly by another
     * instance since these are static, stays in place.
     */
    public static long Reportstartdate, Reportenddate;
    ProgressDialog progressDialog;

    // Create Object of Calendar class
    Calendar calendar = Calendar.getInstance();
    /**
     * Which field the open picker belongs to: 1 for the first, 2 for the second, and 0 before any
     * tap, in which case updateLabel changes nothing.
     */
    private int i=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__income__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Head_Income.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.search_recycler);

        incomeList = new ArrayList<>();
        income_adapter = new Income_Report_Adapter(getApplicationContext(),incomeList);
        this.getResources();
        // Span count 1 with orientation 1 (vertical) gives a single column of rows.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(income_adapter);

        // Both fields start on today's date, so a search made without picking covers one day. This
        // pattern must match the one the search button parses with.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        // attach listener to view
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
    }

    // Create an OnDateSetListener as best it gets the selected date from DatePicker.
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        // Runs when the user confirms a date; it writes the date into the shared calendar and
        // depends on onClick having already set i, so the date reaches the right field.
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

        // Open the DatePickerDialog when button is CLicked
        if(v == editTextDate1) {
            // Set before the dialog opens, so the later onDateSet callback fills the first field
            // and not the second.
            i=1;
            DatePickerDialog datePickerDialog =  new DatePickerDialog(this, date,calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Stops the user from choosing a day after the current moment.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if(v == editTextDate2) {
            i=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v == buttonSearch){
            // Each field's text is parsed below for the order check and is also sent unchanged as
            // the request parameter.
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();

            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: "+ timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;

            } catch (ParseException e) {
                e.printStackTrace();
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: "+ timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A start later than the end is rejected with a toast and no request is made. Equal
            // dates parse to the same start of day, so start > end is false and the search goes
            // ahead.
            if(Reportstartdate > Reportenddate){
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();

            }else if(Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }else{
                // Old rows are dropped before the request, so the list shows only the results of
                // this search.
                incomeList.clear();
                income_adapter.notifyDataSetChanged();
                // Stays up until onPostExecute dismisses it, or until onDestroy does if the
                // activity ends first.
                progressDialog = new ProgressDialog(Head_Income_Report.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Searching...");
                progressDialog.show();
                showincome(date1, date2);
            }
        }

    }

    /**
     * Starts a one-shot AsyncTask. doInBackground posts the range on a worker thread, and
     * onPostExecute runs back on the main thread to dismiss the dialog, show toasts and fill the
     * list.
     */
    private void showincome(String date1, String date2){
        class RegisterUser extends AsyncTask<String,Void,String>{
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {

                // Specify the parameters
                HashMap<String,String> data = new HashMap<>();
                // params come in the order given to execute: the start text first, then the end
                // text.
                data.put("from",params[0]);
                data.put("to",params[1]);

                // Runs on the background thread, which keeps the request made by sendPostRequest
                // off the main thread; its reply goes unchanged to onPostExecute.
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Admin/otherincomereport",data);

                return  result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                Log.v("resp",s);
                buttonSearch.setEnabled(true);

                // The checks run in order and only the first match acts. An empty reply or one
                // containing "Error Registering" shows a database error, and "Failed" shows the
                // no-expense toast. Only a reply containing "expdata" is parsed; any other reply
                // leaves the list empty and shows no message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "No expense available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("expdata")){
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {

                    // Expects a JSON array whose first element holds an "expdata" array of
                    // records. A reply that is an object or an empty array throws JSONException,
                    // which is only printed.
                    JSONArray jArray = new JSONArray(s);
                    JSONObject jsonObject = jArray.getJSONObject(0);
                    JSONArray group = jsonObject.getJSONArray("expdata");
                    String date, acchead,others;
                    float amount;

                    if(group.length() > 0){

                        // Each record supplies income_type, amount, pdate, others and acc_head,
                        // which Grant takes in the order date, type, head, amount, others. A
                        // missing key throws and ends the loop, and the rows already added stay
                        // listed.
                        for (int i = 0 ; i < group.length() ; i++){
                            JSONObject jsonObject1 = group.getJSONObject(i);
                            String type = jsonObject1.getString("income_type");
                            amount = (float) jsonObject1.getDouble("amount");
                            date = jsonObject1.getString("pdate");
                            others = jsonObject1.getString("others");
                            acchead = jsonObject1.getString("acc_head");
                            Grant group1 = new Grant(date,type,acchead,amount,others);

                            incomeList.add(group1);
                            income_adapter.notifyDataSetChanged();
                        }
                    } else{
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }
        }
        // A new task is made for each search, because an AsyncTask instance can be executed only
        // once.
        RegisterUser ru = new RegisterUser();
        ru.execute(date1,date2);

    }

    // Method to update Edit text after user choosed a date
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy"; // Make a format
        // Uses the same dd-MM-yyyy pattern as the search parser, so a picked date parses back to
        // the same day.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if(i==1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(i==2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes away avoids a
        // leaked-window error when the user leaves in the middle of a search.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to Head_Income, the same as the toolbar arrow, with the same slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Head_Income.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
