/*
 * Lets the user pick a start and an end date, checks their order, posts them with the region
 * passbook number to a server, and fills a list with the project rows parsed from the JSON reply.
 * Both date fields share one Calendar and one date-set listener, and the field i records which box
 * opened the picker so updateLabel writes to the right one. The search button clears the list,
 * turns both dates into milliseconds in static fields and compares them. Only when they are in
 * order does it start a background POST, whose reply is parsed on the UI thread into the same list
 * the adapter draws.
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

public class Region_ProjectReport extends AppCompatActivity implements View.OnClickListener{


    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearch;
    /**
     * Milliseconds of the two parsed dates, written on every search just before they are compared;
     * being static they belong to the class, not to one screen instance.
     */
    public static long expensestartdate;
    public static long expenseenddate;
    /**
     * Shared by both pickers, so each picker opens on the last date chosen in either field, not on
     * its own field's date.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Stays 0 until a date field is tapped; while it is 0, updateLabel writes to neither field.
     */
    private int i = 0;          //for selecting first date and second date
    /**
     * The same list object is handed to the adapter below, so results must be changed in place
     * (clear/add) and never reassigned, or the adapter would keep drawing the old list.
     */
    List<ProjectData> projectDetails;
    ProgressDialog progressDialog;
    /**
     * Replaced by a new adapter on every onCreate.
     */
    public static  Region_ProjectReport_Adapter report_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__project_report);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Leaves by starting a fresh Region_MainActivity and finishing this one, the same path as
        // the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Region_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);

        buttonSearch = (Button) findViewById(R.id.btn_search);

        RecyclerView recyclerView= (RecyclerView) findViewById(R.id.search_recycler_view);
        projectDetails = new ArrayList<>();
        report_adapter = new Region_ProjectReport_Adapter(getApplicationContext(), projectDetails);

        RecyclerView.LayoutManager mLayoutManager;
        // One span in a vertical staggered grid lays rows out as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);


        // Both fields start at today's date in the same dd-MM-yyyy pattern the search parser
        // expects, so a search with no picks covers just today.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        Log.w("date", formattedDate);

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);

        buttonSearch.setOnClickListener(this);
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment; the
     * picked date goes into the shared calendar and updateLabel copies it to the field chosen by
     * i.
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
    protected void onDestroy() {
        // Dismisses a search dialog that is still showing, so it is not left attached to a
        // destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this screen; the main region screen is then started
        // explicitly with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Region_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {

        if(v == editTextDate1){                                                     //selecting first date for search
            // Set before the dialog opens so the shared listener knows which field to fill; the
            // max date keeps future days out of the picker.
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
        if(v== editTextDate2){                                                    //selecting second date for search
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }

        if(v==buttonSearch){
            // Old results are cleared before the dates are checked, so a rejected search still
            // leaves an empty list rather than stale rows.
            projectDetails.clear();
            report_adapter.notifyDataSetChanged();

            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();

            String str_date = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date mDate;
            try {
                // The date text is normally picker output in this same pattern; any ParseException
                // stops the search with a toast before a request is sent.
                mDate = sdf.parse(str_date);
                long timeInMilliseconds = mDate.getTime();
                Log.w("time1", String.valueOf(timeInMilliseconds));
                expensestartdate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Invalid date",Toast.LENGTH_SHORT).show();
                return;
            }

            String str_date2 = date2;
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            Date mDate2;
            try {
                mDate2 = sdf2.parse(str_date2);
                long timeInMilliseconds2 = mDate2.getTime();
                Log.w("time2", String.valueOf(timeInMilliseconds2));
                expenseenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Invalid date",Toast.LENGTH_SHORT).show();
                return;
            }

            // Start after end is refused; start before end searches; equal milliseconds search
            // only if the two texts are identical. The last branch is left for equal instants
            // written differently, such as "5-3-…" against "05-03-…".
            if(expensestartdate>expenseenddate){
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();

                //Sets the background of the Toast
                view.setBackgroundResource(R.drawable.toast_bg);

                //Gets the TextView from the Toast so it can be edited
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if(expensestartdate<expenseenddate){
                checkReport(date1,date2);
            }
            else if(date1.compareTo(date2)==0){
                checkReport(date1,date2);
            }
            else{
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows an indeterminate dialog, then runs the request off the UI thread; the dialog is
     * dismissed in onPostExecute when the reply arrives.
     */
    private void checkReport(String date1, String date2){
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Searching...");
        progressDialog.show();

        class RegisterUser extends AsyncTask<String,Void,String> {

            /**
             * Helper whose sendPostRequest sends the form map and returns the reply body as a
             * string.
             */
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // params follow the execute call below: passbook number, then from date, then to
                // date, each sent as dd-MM-yyyy text.
                HashMap<String,String> data = new HashMap<>();
                data.put("passbookno",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/projectreport",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                progressDialog.dismiss();
                buttonSearch.setEnabled(true);
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Report check failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("pjt_name")){                  // For successful query
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {

                    // The reply must be a JSON array whose element at index 2 is an object holding
                    // a "prjdata" array; elements 0 and 1 are not read.
                    JSONArray mainArray = new JSONArray(s);
                    JSONObject prjReport = mainArray.getJSONObject(2);
                    JSONArray subArray = prjReport.getJSONArray("prjdata");

                    for (int i = 0; i < subArray.length(); i++) {
                        JSONObject projReport = subArray.getJSONObject(i);
                        String date = projReport.getString("c_date");
                        String projectname = projReport.getString("pjt_name");
                        String funding_agency = projReport.getString("funding_agency");
                        // estimate and area are parsed to float and duration to int, while income,
                        // expense and profit stay as the server's text.
                        float estimate = Float.parseFloat(projReport.getString("estimate"));
                        float area = Float.parseFloat(projReport.getString("area"));
                        String purpose = projReport.getString("purpose");
                        int duration = Integer.parseInt(projReport.getString("duration"));
                        String income = projReport.getString("inc_sum");
                        String expense = projReport.getString("exp_sum");
                        String profit = projReport.getString("profit");
                        String closed = projReport.getString("status");

                        // The constructor takes its arguments in a different order from the order
                        // the fields are read above, so keep the two lined up when changing
                        // either.
                        ProjectData projectData = new ProjectData(income,expense,projectname,funding_agency,purpose,date,closed,profit,duration,area,estimate);
                        projectDetails.add(projectData);
                        // The adapter is told after each row, so rows appear as they are added.
                        report_adapter.notifyDataSetChanged();

                    }
                }
                catch (JSONException e) {
                    // A missing key or wrongly shaped reply lands here; rows added before the
                    // failing one stay in the list.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Report check failed", Toast.LENGTH_SHORT).show();
                }catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // regionpbno from Region_MainActivity is sent as the passbookno field.
        ru.execute(Region_MainActivity.regionpbno,date1,date2);

    }
    /**
     * Writes the shared calendar's date into the field picked last, in the same pattern the search
     * parses.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if(i==1){
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(i==2){
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }

    }
}
