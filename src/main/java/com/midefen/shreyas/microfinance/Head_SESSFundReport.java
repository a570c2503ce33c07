/*
 * Shows a report of SESS fund transfers between two dates, entered as dd-MM-yyyy text, in one of
 * two lists chosen by a spinner. Tapping a date field opens a date picker capped at today; the
 * picked day goes into a shared calendar and is written back to the field marked by i. Search
 * turns both texts into milliseconds in the static Reportstartdate and Reportenddate, rejects a
 * start after the end, clears both lists, shows a progress dialog and posts the texts with a type
 * of "toregion" or "fromregion" on a background task. The reply is checked for error markers, then
 * read as a JSON array whose first object holds a "sessdata" array, and each row becomes a
 * ReportData in the list behind the visible RecyclerView.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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

/**
 * One onClick serves both date fields and the search button, telling them apart by comparing the
 * view with each field.
 */
public class Head_SESSFundReport extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearch;
    Spinner spin;
    /**
     * Spinner entries; onClick compares the selected text with these exact strings, so renaming
     * one here means changing that comparison too.
     */
    String[] reporttype={"From Region", "To Region"};
    /**
     * One calendar shared by both date pickers: each dialog opens on the calendar's current day
     * and the listener writes the pick back into it, so the second picker starts on whatever day
     * the first one chose.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Which field the next picked date goes to: 1 for the first, 2 for the second; while it is 0,
     * updateLabel changes neither field.
     */
    private int i = 0;
    /**
     * Static fields, reassigned on each onCreate to adapters over that instance's new lists.
     */
    public static Unit_MedicalAid_RegionReport_Adapter regreport_adapter;
    public static Head_SESSFundReport_Adapter report_adapter;
    /**
     * Rows of the "From Region" report, filled by showSessReportFromRegion and shown in
     * recyclerView1.
     */
    List<ReportData> sessdetails;
    /**
     * Rows of the "To Region" report, filled by showSessReportToRegion and shown in recyclerView.
     */
    List<ReportData> regionmedicalList;
    ProgressDialog progressDialog1;

    /**
     * Search range as epoch milliseconds of local midnight for each date text; they start at 0,
     * and a text that fails to parse leaves the previous value in place.
     */
    public static long Reportstartdate, Reportenddate;

    RecyclerView recyclerView;
    RecyclerView recyclerView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__sessfund_report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin=(Spinner)findViewById(R.id.spinner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow goes back the same way as onBackPressed: start Head_Give_SESSFund,
        // finish this activity and slide left.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_SESSFundReport.this, Head_Give_SESSFund.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //System date
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());

        // Both fields start at today in the same dd-MM-yyyy form that the search parses, so an
        // untouched search covers just today.
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        //Initialize spinner
        ArrayAdapter aa=new ArrayAdapter(this,R.layout.spinner_text,reporttype);
        // The same row layout serves the closed spinner and its dropdown.
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        regionmedicalList = new ArrayList<>();
        regreport_adapter = new Unit_MedicalAid_RegionReport_Adapter(getApplicationContext(), regionmedicalList);
        getResources();

        int numberOfColumns = 1;
        // A single column with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so
        // rows stack like a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(numberOfColumns, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(regreport_adapter);

        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        sessdetails = new ArrayList<>();
        report_adapter = new Head_SESSFundReport_Adapter(getApplicationContext(), sessdetails);
        getResources();

        int numberOfColumns1 = 1;
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(numberOfColumns1, 1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(report_adapter);
    }

    /**
     * Runs when the user confirms a day. It moves the shared calendar there and lets updateLabel
     * write it to the field chosen by i. Months are zero-based, so a monthOfYear of 0 comes out as
     * 01 once formatted.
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
        // Each branch compares against a different view, so only one of the three runs per tap.
        if (v == editTextDate1) {
            // Set before the dialog opens so that, when the pick arrives, updateLabel writes it
            // into the first field.
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current moment, so no future day can be chosen.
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
        if (v == buttonSearch) {
            // The texts are used as they stand, both to compute the range and as the from and to
            // values posted to the server.
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String type=spin.getSelectedItem().toString();

            //convert editTextDate1 to milliseconds
            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // A text that does not match dd-MM-yyyy throws ParseException here; only the stack
            // trace is printed, and Reportstartdate keeps its prior value for the comparison
            // below.
            try {
                Date mDate = sdf.parse(givenDateString1);

                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //convert editTextDate2 to milliseconds
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // Same parse for the end text; on failure Reportenddate likewise keeps its prior
                // value.
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Equal days pass, because both texts parse to the same midnight value, so a single
            // day can be searched.
            if (Reportstartdate > Reportenddate) {        //Start date is after end date
                Toast toast=Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                //To change the Background of Toast
                view.setBackgroundResource(R.drawable.toast_bg);
                // android.R.id.message is the toast's own text view; it gets padding, size and a
                // white colour to match the drawable background.
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();

            } else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }
            else {
                // Both lists are cleared and their adapters notified before the request, so
                // neither view keeps rows from an earlier search while the new one loads.
                regionmedicalList.clear();
                regreport_adapter.notifyDataSetChanged();
                sessdetails.clear();
                report_adapter.notifyDataSetChanged();

                //Display dialog
                progressDialog1=new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();

                // Only the RecyclerView for the chosen type stays visible, and the type string
                // sent to the server selects which report it returns.
                if(type.contentEquals("To Region")){
                    recyclerView1.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    showSessReportToRegion(date1, date2, "toregion");
                }
                else if(type.contentEquals("From Region")){
                    recyclerView.setVisibility(View.INVISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    showSessReportFromRegion(date1,date2,"fromregion");
                }
            }
        }
    }

    /**
     * Posts from, to and type as form fields from a background thread, then fills
     * regionmedicalList from the reply on the UI thread. The three arguments passed to execute
     * arrive as params 0, 1 and 2 in that order.
     */
    private void showSessReportToRegion(String date1, String date2, String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("type", params[2]);
                // The string this call returns is what AsyncTask hands to onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/sessfundreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                Log.v("report resp", s);
                if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.isEmpty()) {
                    // An empty reply gets the same database-error toast as one containing "Error
                    // Registering".
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("sessdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first element has a "sessdata" array of rows with cdate,
             * region_name, region_passbook_no, amount, balance and transfer. Amount and balance
             * arrive as strings and are parsed to float. A missing key throws JSONException, which
             * shows the invalid-response toast, and rows added before it stay in the list.
             */
            private void jsonparser(String result) {
                try {
                    String date,passbook,name;
                    float amount,balance;
                    String status;

                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject acceptancejson = jsonArray.getJSONObject(0);

                    JSONArray jsonArray1 = acceptancejson.getJSONArray("sessdata");
                    // An empty sessdata array means the server found no rows in the range, which
                    // is reported by the toast in the else branch.
                    if (jsonArray1.length() > 0) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject loginjson = jsonArray1.getJSONObject(i);

                            date = loginjson.getString("cdate");
                            name= loginjson.getString("region_name");
                            passbook = loginjson.getString("region_passbook_no");
                            amount = Float.parseFloat(loginjson.getString("amount"));
                            balance = Float.parseFloat(loginjson.getString("balance"));
                            status=loginjson.getString("transfer");

                            ReportData reportData = new ReportData(date, passbook, amount, balance, name, status);
                            regionmedicalList.add(reportData);

                            // Notifying inside the loop redraws after each row, so a reply of 3
                            // rows notifies the adapter three times.
                            regreport_adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        //To change the Background of Toast
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Invalid server response!", Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException np) {
                    // A NullPointerException raised while parsing is only logged, so no toast
                    // appears and any rows already added remain.
                    Log.w("NullPointerException", np);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(date1, date2, type);
    }

    /**
     * Same request as showSessReportToRegion, but with type "fromregion"; the reply fills
     * sessdetails for recyclerView1 and is read with different keys.
     */
    private void showSessReportFromRegion(String date1, String date2, String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("type", params[2]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/sessfundreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The same order of tests as the To Region task applies: Failed, Error
                // Registering, empty, then sessdata.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                Log.v("report resp", s);
                if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("sessdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Reads pdate as the date, trnamount in the argument position that the To Region
             * parser fills from balance, and transfered as the status. These rows go to
             * sessdetails and report_adapter.
             */
            private void jsonparser(String result) {
                try {
                    String date,passbook,name;
                    float amount,balance;
                    String status;

                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject acceptancejson = jsonArray.getJSONObject(0);

                    JSONArray jsonArray1 = acceptancejson.getJSONArray("sessdata");
                    if (jsonArray1.length() > 0) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject loginjson = jsonArray1.getJSONObject(i);

                            date = loginjson.getString("pdate");
                            name= loginjson.getString("region_name");
                            passbook = loginjson.getString("region_passbook_no");
                            amount = Float.parseFloat(loginjson.getString("amount"));
                            balance = Float.parseFloat(loginjson.getString("trnamount"));
                            status=loginjson.getString("transfered");

                            ReportData reportData = new ReportData(date, passbook, amount, balance, name, status);
                            sessdetails.add(reportData);

                            report_adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        //To change the Background of Toast
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Invalid server response!", Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException np) {
                    Log.w("NullPointerException", np);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(date1, date2, type);
    }

    /**
     * Formats the shared calendar with dd-MM-yyyy, the pattern onClick parses, and writes it to
     * the field marked by i.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);

        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this activity's window, so it is closed here if a search is still
        // running when the activity ends.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes this activity, after which Head_Give_SESSFund is
        // started with the same slide-left transition as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this, Head_Give_SESSFund.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
