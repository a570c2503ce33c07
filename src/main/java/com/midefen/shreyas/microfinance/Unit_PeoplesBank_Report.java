/*
 * Lets the user pick a date range and an optional passbook, then lists people's bank transactions
 * returned for the current unit. onCreate fills both date fields with today, attaches an empty row
 * list and a shared adapter to the RecyclerView, and seeds the spinner with "All". It then calls
 * getPbData, which sends the same request as the login report screen and appends "name-passbook"
 * entries to the spinner. Tapping a date field opens a picker that writes into the shared
 * calendar, and updateLabel copies that date into whichever field dateField names. The search
 * button parses both dates, rejects a start after the end, and calls showReport, whose background
 * POST reply is parsed into ReportData rows.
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

public class Unit_PeoplesBank_Report extends AppCompatActivity implements  View.OnClickListener {

    private EditText editTextDate1,editTextDate2;
    private Button buttonSearch;
    Spinner spin;
    /**
     * One Calendar shared by both date fields. It starts at today and keeps the last picked date,
     * so the second picker opens where the first one left off.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Records which field opened the picker: 1 for the start date, 2 for the end date, and 0 until
     * a field is tapped.
     */
    private int dateField=0;
    /**
     * Created anew on each accepted search, and dismissed in showReport's onPostExecute or in
     * onDestroy.
     */
    ProgressDialog progressDialog1;
    List<ReportData> reportList;
    /**
     * Public and static, so it refers to the adapter of the most recently created instance of this
     * screen.
     */
    public static Unit_PeoplesBank_Report_Adapter report_adapter;

    /**
     * Spinner entries. Index 0 is "All", and getPbData appends one "name-passbook" string per
     * record after it.
     */
    ArrayList<String> pblist = new ArrayList<String>();
    ArrayAdapter<String> pbadapter;

    /**
     * Start and end of the range in milliseconds, parsed from the date fields on each search.
     * Because they are static they keep their values across instances, and a field that fails to
     * parse leaves its earlier value in place.
     */
    public static long Reportstartdate, Reportenddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__peoples_bank__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);

        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_PeoplesBank_Login.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler);

        reportList = new ArrayList<>();
        report_adapter = new Unit_PeoplesBank_Report_Adapter(getApplicationContext(), reportList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);

        // Uses the same pattern the fields are parsed with on search, so the default text parses
        // back to today.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        // The activity itself is the listener for all three views, and onClick tells them apart by
        // identity.
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        // Added before the adapter is built so the spinner has a selectable item even if getPbData
        // returns nothing. getSelectedItem in onClick relies on this.
        pblist.add("All");
        pbadapter = new ArrayAdapter<String>(this,R.layout.spinner_text,pblist);
        spin.setAdapter(pbadapter);

        getPbData();
    }

    /**
     * Fetches the unit's people's bank records only to fill the spinner. It sends the unit id
     * alone and reads just name and passbook_no from each entry.
     */
    private void getPbData(){
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitid", params[0]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/pbankloginreport",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Marker checks run in order and the first match wins. A reply matching none of
                // them is only logged.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("pbdata")) {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s){


                try {
                    // Same reply shape as on the login report screen: an array whose first element
                    // holds a "pbdata" array of objects.
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray jsondata = jsonObject.getJSONArray("pbdata");

                    if(jsondata.length()>0) {
                        for (int i = 0; i < jsondata.length(); i++) {
                            JSONObject jsonObject1 = jsondata.getJSONObject(i);
                            String name = jsonObject1.getString("name");
                            String pbno = jsonObject1.getString("passbook_no");
                            // Entries are joined with "-" so onClick can cut the passbook number
                            // back out. For example, name "A-B" and passbook "17" give the entry
                            // "A-B-17".
                            pblist.add(name + "-" + pbno);
                            pbadapter.notifyDataSetChanged();
                        }
                        spin.setAdapter(pbadapter);
                        // The drop-down rows use the same spinner_text layout as the closed
                        // spinner.
                        pbadapter.setDropDownViewResource(R.layout.spinner_text);
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!",Toast.LENGTH_SHORT);
                        final View toastView = toast.getView(); //This'll return the default View of the Toast.
                        toastView.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) toastView.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitid);
    }

    /**
     * Called when the user confirms a date. It stores the date in the shared calendar, then
     * updateLabel routes it to the field chosen by dateField.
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
        // Each picker opens at the calendar's current date and has its maximum set to now, so a
        // future date cannot be picked.
        if(v == editTextDate1) {
            dateField=1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v == editTextDate2) {
            dateField=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v == buttonSearch){
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            // The selected item is either "All" or a "name-passbook" entry. The greedy ".+-"
            // pattern strips up to the last '-', so "A-B-17" gives "17" even when the name itself
            // contains dashes.
            String type = spin.getSelectedItem().toString();
            // keep only the passbook number after the last '-'
            String pbno = type.replaceAll(".+-", "");

            // Earlier results are cleared on every press, before the dates are checked, so a
            // rejected range still empties the list.
            reportList.clear();
            report_adapter.notifyDataSetChanged();

            //Parsing both dates to milliseconds
            String givenDateString1 = date1;

            // Parses to midnight in the default time zone, so equal dates give equal milliseconds
            // and a later date gives a larger value.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // When the start is after the end, only a toast is shown and no request is sent.
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
                final View toastView = toast.getView(); //This'll return the default View of the Toast.
                toastView.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) toastView.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (Reportstartdate >= Reportenddate) {
                if (date1.compareTo(date2)==0){
                    progressDialog1 = new ProgressDialog(this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Searching...");
                    progressDialog1.show();

                    // "All" is sent as is; otherwise only the passbook number is sent as pb_names.
                    if (type.contentEquals("All")) {
                        showReport(date1,date2,"All");
                    } else{
                        showReport(date1,date2,pbno);
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // When the start is strictly before the end, this runs the same search as the
                // single-day case. The progress dialog stays up until the reply arrives.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();

                if (type.contentEquals("All")) {
                    showReport(date1,date2,"All");
                } else{
                    showReport(date1,date2,pbno);
                }
            }
        }
    }

    /**
     * Posts unit id, from, to and pb_names, in the order execute passes them as params, and turns
     * the reply into transaction rows.
     */
    private void showReport(String date1, String date2, String pbstatus){
        class RegisterUser extends AsyncTask<String, Void, String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("unitid",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("pb_names", params[3]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/pbankreport",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Dismissed before the reply is checked, so the dialog closes for error replies as
                // well as for data.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);

                Log.v("resp", s);
                // Same marker order as getPbData: empty or "Error Registering" shows a database
                // error, "Failed" shows no data, and "pbdata" is parsed.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("pbdata")) {
                    jsonparser(s);
                }
            }
            private void jsonparser(String s){


                try {
                    // There is no empty-array toast here. An empty "pbdata" just leaves the list
                    // as onClick cleared it.
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray jsondata = jsonObject.getJSONArray("pbdata");

                    for(int i=0;i<jsondata.length();i++){
                        JSONObject jsonObject1 = jsondata.getJSONObject(i);
                        String date = jsonObject1.getString("pdate");
                        String passbook = jsonObject1.getString("pb_passbook_no");
                        String name = jsonObject1.getString("pb_name");
                        // amount, interest and balance arrive as strings and are converted to
                        // float, while profit and withdraw stay strings.
                        float amount = Float.parseFloat(jsonObject1.getString("amount"));
                        String profit = jsonObject1.getString("profit");
                        float interest = Float.parseFloat(jsonObject1.getString("interest"));
                        String withdraw = jsonObject1.getString("withdraw");
                        float balance = Float.parseFloat(jsonObject1.getString("balance"));

                        // Arguments go in profit, passbook, withdraw, amount, balance, interest,
                        // name, date order, not the order the fields are read above.
                        ReportData report = new ReportData(profit,passbook,withdraw,amount,balance,interest,name,date);

                        reportList.add(report);
                        // Refreshes once per row, so each entry appears as soon as it is parsed.
                        report_adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // The unit id is read from Unit_MainActivity at the time of the call. The dates are sent
        // in dd-MM-yyyy form, exactly as shown in the fields.
        ru.execute(Unit_MainActivity.unitid,date1,date2,pbstatus);
    }

    /**
     * Formats with Locale.US so the digits are ASCII whatever the device locale. With dateField
     * still 0, neither field changes.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if(dateField==1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(dateField==2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing here avoids a leaked window if the screen closes while a search is still
        // running.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Like the toolbar arrow, this returns to the login screen after super has finished this
        // activity.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_PeoplesBank_Login.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);    }
}
