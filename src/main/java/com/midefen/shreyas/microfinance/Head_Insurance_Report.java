/*
 * Lets an admin pick a date range and lists the insurance records for that range. The two date
 * fields share one Calendar and one OnDateSetListener. onClick records in i which field was tapped
 * before it shows the picker, and updateLabel writes the picked date into that field. The search
 * button clears the list, disables itself, shows a progress dialog and calls showReport.
 * showReport's AsyncTask posts Head_MainActivity.headId with both date strings. When the reply
 * arrives, it re-enables the button and either shows a status toast or parses the records into
 * insuranceList for report_adapter.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_Insurance_Report extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearchReport;
    /**
     * Public and static; each onCreate rebuilds it around that instance's insuranceList.
     */
    public static Head_Insurance_Report_Adapter report_adapter;
    /**
     * Created on each search and dismissed in onPostExecute or onDestroy; it is null until the
     * first search.
     */
    ProgressDialog progressDialog1;

    // Create Object of Calendar class
    Calendar calendar = Calendar.getInstance();
    /**
     * 1 or 2 marks which field the open picker fills; while it is 0, before any tap, updateLabel
     * changes nothing.
     */
    private int i = 0;

    /**
     * This is the same list object report_adapter reads by position, so it is changed only on the
     * main thread, and each change is followed by notifyDataSetChanged.
     */
    List<InsuranceData> insuranceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__insurance__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearchReport = (Button) findViewById(R.id.btn_search_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Head_Insurance_Transfer.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.insurance_search_recycler);

        insuranceList = new ArrayList<>();

        report_adapter = new Head_Insurance_Report_Adapter(getApplicationContext(), insuranceList);
        this.getResources();
        // Span count 1 with orientation 1 (vertical) gives a single column of rows.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);

        // Both fields start on today's date, so a search made without picking covers one day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearchReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Open the DatePickerDialog when button is Clicked
        if (v == editTextDate1) {
            // Set before the dialog opens, so the later onDateSet callback fills the first field.
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Stops the user from choosing a day after the current moment.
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
        if(v == buttonSearchReport){
            // There is no order check on the two dates; the old rows are cleared and both texts
            // are sent as typed.
            insuranceList.clear();
            report_adapter.notifyDataSetChanged();
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();

            progressDialog1 = new ProgressDialog(Head_Insurance_Report.this);
            progressDialog1.setIndeterminate(true);
            progressDialog1.setMessage("Searching...");
            progressDialog1.show();
            // Stays disabled until onPostExecute, so a second tap cannot start an overlapping
            // search with a second dialog.
            buttonSearchReport.setEnabled(false);

            showReport(date1, date2);
        }
    }

    // Create an OnDateSetListener as best it gets the selected date from DatePicker.
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        // Runs when the user confirms a date; it stores the date in the shared calendar and
        // depends on onClick having set i to route it to the right field.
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
    // Method to update Edit text after user choosed a date
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy"; // Make a format
        // Uses the same dd-MM-yyyy pattern as the fields' starting text, so every value in them
        // has one format.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    /**
     * Starts a one-shot AsyncTask. doInBackground posts on a worker thread, and onPostExecute runs
     * on the main thread to restore the button and dialog and to show the result.
     */
    private void showReport(String date1, String date2){
        class RegisterUser extends AsyncTask<String,Void,String>{
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {

                // Specify the parameters
                HashMap<String,String> data = new HashMap<String,String>();
                // params come in the order given to execute: head id, start text, end text.
                data.put("adminid",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);


                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Admin/insurancereport",data);

                return  result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp",s);
                buttonSearchReport.setEnabled(true);
                // The checks run in order and only the first match acts. An empty reply or "Error
                // Registering" shows a database error, "Failed" shows no data, "empty" shows that
                // no insurance was added, and "period" leads to parsing. Every record carries a
                // period key, so any reply holding records reaches the parser unless an earlier
                // phrase also appears.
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
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("empty"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "No insurance added for this dates!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }else if(s.contains("period")){
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {

                    // Expects a JSON array whose first element holds an "insurance_data" array; an
                    // empty array there yields no rows and no message.
                    JSONArray jArray = new JSONArray(s);
                    JSONObject jsonObject = jArray.getJSONObject(0);
                    JSONArray group = jsonObject.getJSONArray("insurance_data");
                    String date, membername, period, shgname, unitname;
                    float amount;

                    for (int i = 0 ; i < group.length() ; i++){
                        JSONObject jsonObject1 = group.getJSONObject(i);
                        date = jsonObject1.getString("date");
                        membername = jsonObject1.getString("member_name");
                        period = jsonObject1.getString("period");
                        // unit_name fills the shgname slot and unit_namezz the unitname slot, in
                        // the order InsuranceData's constructor and the adapter's getters use.
                        shgname = jsonObject1.getString("unit_name");
                        unitname = jsonObject1.getString("unit_namezz");
                        // amt is read as a string and then parsed, so "250.5" becomes 250.5f.
                        amount = Float.parseFloat(jsonObject1.getString("amt"));
                        InsuranceData group1 = new InsuranceData(date,membername,period,shgname,unitname,amount);

                        insuranceList.add(group1);
                        report_adapter.notifyDataSetChanged();
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // headId is read when the search starts and goes first, followed by the two date texts.
        ru.execute(Head_MainActivity.headId,date1,date2);

    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes away avoids a
        // leaked-window error when the user leaves in the middle of a search.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to Head_Insurance_Transfer, the same as the toolbar arrow, with the same slide
        // animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Head_Insurance_Transfer.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
