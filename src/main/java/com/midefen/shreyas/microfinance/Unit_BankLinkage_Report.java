/*
 * Lets a unit user pick a date range and a report type, posts them to the bank-linkage report
 * endpoint, and fills one of two lists with the returned rows. onClick checks the two dd-MM-yyyy
 * fields, clears both lists, shows a progress dialog, disables the search button and starts one of
 * two AsyncTasks. Each task's onPostExecute dismisses the dialog, re-enables the button and parses
 * the JSON into regionList or memberList. The date fields share one Calendar and the field i,
 * which records which field opened the picker so the listener writes back to the right one.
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

public class Unit_BankLinkage_Report extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the moment the activity was created until a date is picked; both pickers open on it
     * and onDateSet overwrites it, so the second picker opens on whatever date was picked last.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Is 0 until a date field is tapped, then 1 or 2 for the field whose picker is open;
     * updateLabel writes to no field while it is 0.
     */
    private int i = 0;
    private EditText editTextDate1,editTextDate2;
    private Button buttonSearch;
    ProgressDialog progressDialog1;
    /**
     * Midnight local time of the parsed start and end dates, in milliseconds; static and public,
     * so they outlive the instance and are visible outside this class, and onClick overwrites them
     * on each search.
     */
    public static long Reportstartdate,Reportenddate;
    RecyclerView recyclerView,recyclerView1;
    /**
     * Static, so these hold the adapters of the most recently created instance of this activity.
     */
    public static Unit_BankLinkage_RegionReport_Adapter region_adapter;
    public static Unit_BankLinkage_MemberReport_Adapter member_adapter;
    List<com.midefen.shreyas.microfinance.ReportData> regionList,memberList;
    Spinner spin;
    /**
     * The spinner's choices; onClick checks the selected text for "From Region" and treats
     * anything else as the member report.
     */
    String[] reporttype={"From Region","To Member"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__bank_linkage__report);

        editTextDate1 = (EditText)findViewById(R.id.date1);
        editTextDate2 = (EditText)findViewById(R.id.date2);

        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin=(Spinner)findViewById(R.id.spinner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Toolbar navigation opens Unit_Show_Banklinkage and finishes this screen instead of just
        // popping back, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_Show_Banklinkage.class);
                startActivity(i);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }
        });

        // Both fields start with today's date in the same dd-MM-yyyy pattern that onClick parses,
        // so a search with untouched fields covers a single day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        ArrayAdapter aa = new ArrayAdapter(this,R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        regionList = new ArrayList<>();
        // The adapter gets the regionList object itself, so later adds and clears on regionList,
        // followed by notifyDataSetChanged, are what update the screen.
        region_adapter = new Unit_BankLinkage_RegionReport_Adapter(getApplicationContext(), regionList);

        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span with orientation 1, which is VERTICAL, gives a single vertical column of rows.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(region_adapter);

        // Second list, for the member report; both lists sit in the layout and onClick makes only
        // the selected one visible.
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        memberList = new ArrayList<>();
        member_adapter = new Unit_BankLinkage_MemberReport_Adapter(getApplicationContext(), memberList);

        RecyclerView.LayoutManager mLayoutManager1;
        getResources();
        mLayoutManager1 = new StaggeredGridLayoutManager(1, 1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(member_adapter);

    }



    @Override
    public void onClick(View v) {

        // Both date fields open the same picker setup; only the value of i differs, and that is
        // what makes updateLabel write into the right field.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current time so no future date can be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if (v == editTextDate2) {

            i = 2;

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }

        if (v == buttonSearch) {
            final String date1 = editTextDate1.getText().toString();
            final String date2 = editTextDate2.getText().toString();
            final String type = spin.getSelectedItem().toString();

            // Both lists are emptied before the dates are checked, so old results disappear even
            // when the search is then rejected.
            regionList.clear();
            region_adapter.notifyDataSetChanged();
            memberList.clear();
            member_adapter.notifyDataSetChanged();

            final String givenDateString1 = date1;
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing; day 32, for example, becomes the first of the next month. Only text that
            // does not fit the pattern reaches the catch.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate=timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                // Returns without starting a search; the button stays enabled and no dialog is
                // shown.
                return;
            }

            final String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate=timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            // Both values are midnight of their day, so a start day later than the end day, for
            // example the 10th against the 9th of the same month, lands here and only shows a
            // warning.
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if(Reportstartdate >= Reportenddate){
                if (date1.compareTo(date2) != 0){
                    Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
                }
                else {

                    progressDialog1 = new ProgressDialog(Unit_BankLinkage_Report.this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Searching...");
                    progressDialog1.show();
                    // The button stays disabled until onPostExecute re-enables it, so a second
                    // search cannot start while one is running.
                    buttonSearch.setEnabled(false);
                    // Both lists are hidden first, and then only the one for the chosen report
                    // type is shown.
                    recyclerView.setVisibility(View.INVISIBLE);
                    recyclerView1.setVisibility(View.INVISIBLE);
                    if(type.contains("From Region")){
                        recyclerView.setVisibility(View.VISIBLE);
                        getbkRegionReport(date1, date2, "region");
                    }else {
                        recyclerView1.setVisibility(View.VISIBLE);
                        getbkMemberReport(date1, date2, "member");
                    }
                }
            } else {
                // The start date is strictly before the end date here; the steps are the same as
                // in the equal-date case.
                progressDialog1 = new ProgressDialog(Unit_BankLinkage_Report.this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                buttonSearch.setEnabled(false);
                recyclerView.setVisibility(View.INVISIBLE);
                recyclerView1.setVisibility(View.INVISIBLE);
                if(type.contains("From Region")){
                    recyclerView.setVisibility(View.VISIBLE);
                    getbkRegionReport(date1, date2, "region");
                }else {
                    recyclerView1.setVisibility(View.VISIBLE);
                    getbkMemberReport(date1, date2, "member");
                }
            }

        }
    }
    /**
     * Runs the member report: the AsyncTask posts the form off the UI thread and handles the reply
     * on it. The argument order in execute must match the params[0..3] read in doInBackground:
     * type, from, to, unitid.
     */
    private void getbkMemberReport(String date1,String date2,String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("unitid", params[3]);
                // Both report types post to this same endpoint; only the "type" value differs,
                // "member" here and "region" for the region report.
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/banklinkagereport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Dismissing the dialog and re-enabling the button come first, so they happen for
                // every reply, including ones no branch below handles.
                progressDialog1.dismiss();
                Log.v("resp", s);

                buttonSearch.setEnabled(true);

                // Checks run in order on the raw text. An empty reply or one containing "Error
                // Registering" shows a database error, and "Failed" shows no data. Only a reply
                // containing "bnklnkdata" is parsed; any other text gets no message and leaves the
                // list empty.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("bnklnkdata")){
                    jsonparser(s);
                }

            }

            /**
             * Expects a JSON array whose first object has a "bnklnkdata" array. Each element's
             * values are read as strings, numbers are parsed from them, and the row is appended to
             * memberList.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("bnklnkdata");
                    // An empty "bnklnkdata" array means the range had no entries and gets its own
                    // message.
                    if (array1.length()>0) {

                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);
                            String date=obj.getString("ldate");
                            String passbook=obj.getString("memberpassbookno");
                            String name=obj.getString("membername");
                            String shgname=obj.getString("shgname");
                            float amount=Float.parseFloat(obj.getString("amount"));
                            float balance=Float.parseFloat(obj.getString("bal"));
                            float interest=Float.parseFloat(obj.getString("interest"));
                            int period=Integer.parseInt(obj.getString("period"));
                            String status=obj.getString("closed");


                            // Member rows carry the group name as an extra first argument, using
                            // the nine-argument ReportData constructor; the region report uses the
                            // eight-argument one without it.
                            ReportData reportData = new ReportData(shgname,passbook,status,amount,balance
                                    ,interest,period,name,date);
                            memberList.add(reportData);

                            // The adapter is refreshed after each row, so the list grows on screen
                            // as the loop runs.
                            member_adapter.notifyDataSetChanged();
                        }
                    }
                    else {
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
        RegisterUser ru = new RegisterUser();
        // unitid is read from Unit_MainActivity at call time and sent as the fourth parameter.
        ru.execute(type, date1, date2, Unit_MainActivity.unitid);

    }

    /**
     * Region counterpart of getbkMemberReport; the request, reply checks and messages are
     * identical, and only the JSON field names and the target list differ.
     */
    private void getbkRegionReport(String date1,String date2,String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("unitid", params[3]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/banklinkagereport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                progressDialog1.dismiss();
                Log.v("resp", s);

                buttonSearch.setEnabled(true);

                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("bnklnkdata")){
                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("bnklnkdata");
                    if (array1.length()>0) {

                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);

                            String date=obj.getString("ldate");
                            // Region rows read regionpassbookno and regionname where member rows
                            // read the member's passbook number and name.
                            String passbook=obj.getString("regionpassbookno");
                            String name=obj.getString("regionname");
                            float amount=Float.parseFloat(obj.getString("amount"));
                            float balance=Float.parseFloat(obj.getString("bal"));
                            float interest=Float.parseFloat(obj.getString("interest"));
                            int period=Integer.parseInt(obj.getString("period"));
                            String status=obj.getString("closed");


                            ReportData reportData = new ReportData(passbook,status,amount,balance
                                    ,interest,period,name,date);
                            // Appended to regionList, the same list object that region_adapter
                            // displays.
                            regionList.add(reportData);

                            region_adapter.notifyDataSetChanged();
                        }
                    }
                    else {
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
        RegisterUser ru = new RegisterUser();
        ru.execute(type, date1, date2, Unit_MainActivity.unitid);

    }

    /**
     * Shared listener for both date pickers: it stores the picked day in calendar, then
     * updateLabel formats it into the field chosen by i.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear from the picker is zero-based, like Calendar.MONTH, so it is stored
            // without adjustment.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    // Writes the picked date into whichever field opened the picker
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        // Same dd-MM-yyyy pattern that onClick parses, so a picked date parses back to the same
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i == 1) {

            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        // Both checks run, but i holds only one value at a time, so at most one field changes.
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still open when the activity is destroyed would stay attached to a window that
        // no longer exists, so it is closed first. The null check covers the case where no search
        // ever ran.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the following lines then open
        // Unit_Show_Banklinkage with the same slide animation as the toolbar button.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_Show_Banklinkage.class);
        startActivity(i);
        finish();
        overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
    }
}
