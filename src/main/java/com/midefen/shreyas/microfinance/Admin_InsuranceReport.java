/*
 * An admin screen that asks for a date range and a report kind, fetches an insurance report from
 * the server and lists the rows. onCreate fills both date fields with today, binds each of the two
 * RecyclerViews to its own list, and starts a background POST that loads members into the second
 * spinner. The search click parses both dates into the static start and end millis and checks
 * their order. It then shows a progress dialog and starts either the collected ("shg") or the
 * transferred ("unit") request. Each request's onPostExecute dismisses that dialog, sorts the
 * reply by substring and parses the JSON into the list behind the visible adapter.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_InsuranceReport extends AppCompatActivity implements View.OnClickListener ,AdapterView.OnItemSelectedListener {

    public static Admin_SESSReport_Collected_Adapter report_adapter;
    /**
     * Assigned in onCreate; the search click and both report tasks call notifyDataSetChanged on
     * these after changing memberData or reportDataList, so each must stay bound to its own list.
     */
    public static Admin_Membership_Report_Adapter member_Adapter;
    public static Admin_InsuranceReportUnit_Adapter unit_report_adapter;
    private EditText editTextDate1,editTextDate2;
    private Button buttonSearch;
    /**
     * Written only by the search click, as the parsed field text in epoch millis; both start at 0,
     * and when a field fails to parse, the value from the previous search is kept.
     */
    public static long Reportstartdate, Reportenddate;
    /**
     * Shared by both date pickers: onClick seeds each dialog from it and onDateSet writes the
     * picked day back. So a picker opens at the last picked day, not at the day shown in its own
     * field.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Set to 1 or 2 by onClick before a picker opens; updateLabel uses it to choose the field to
     * write. While it is 0, no field is written.
     */
    private int i = 0;
    RecyclerView recyclerView,recyclerView1;
    Spinner spin,spin1;
    LinearLayout linearLayout;
    /**
     * The search click maps "Collected" to "shg" and "Transfered" to "unit", and onItemSelected
     * tests for "Collected", so these labels must match those literals exactly.
     */
    String reporttype[] = {"Collected","Transfered"};
    List<LoanDetails> dataList = new ArrayList<>();
    /**
     * Backs unit_report_adapter (transferred rows); it is cleared on every search and filled by
     * the unit task's parser.
     */
    List<ReportData> reportDataList = new ArrayList<>();
    /**
     * Backs member_Adapter (collected rows); it is cleared on every search and filled by the shg
     * task's parser.
     */
    List<ReportData> memberData = new ArrayList<>();
    /**
     * Entry 0 is "All"; after the member request returns, "name-id" strings are appended behind
     * it.
     */
    ArrayList<String> memblist = new ArrayList<>();
    ArrayAdapter<String> membadapter;

    /**
     * A new dialog is made for each search; the report task that runs dismisses it, and onDestroy
     * dismisses it if it is still showing.
     */
    ProgressDialog progressDialog1;

    /**
     * Wires the views and listeners, then ends by starting the member fetch. That fetch fills
     * spin1 later, so until it returns, "All" is the only member choice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__insurance_report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner)findViewById(R.id.spinner);
        spin1 = (Spinner)findViewById(R.id.spinner1);

        spin.setOnItemSelectedListener(this);
        linearLayout = (LinearLayout)findViewById(R.id.linear2);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Navigation goes to Admin_AddInsurance and finishes this screen, the same route
        // onBackPressed takes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_AddInsurance.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Uses the same dd-MM-yyyy pattern the search click parses, so a first search with
        // untouched fields covers just today.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
                editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_text, reporttype);

        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        // Added before the adapter is built, so "All" sits at position 0 and is the default
        // selection; the search click turns it into the literal "all".
        memblist.add("All");
        membadapter = new ArrayAdapter<String>(this, R.layout.spinner_text, memblist);
        spin1.setAdapter(membadapter);
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        // A one-column vertical staggered grid acts as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both lists start empty and only fill after a search; the search click decides which
        // RecyclerView is visible.
        member_Adapter = new Admin_Membership_Report_Adapter(getApplicationContext(), memberData);
        recyclerView.setAdapter(member_Adapter);

        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        unit_report_adapter = new Admin_InsuranceReportUnit_Adapter(getApplicationContext(), reportDataList);
        recyclerView1.setAdapter(unit_report_adapter);
        getMemberdata();
    }
    /**
     * Posts the president id taken from Admin_MainActivity and turns the reply into spinner
     * entries. It is called only from onCreate, so each member is added once for each instance of
     * this screen.
     */
    private void getMemberdata() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("presidentid",params[0]);
                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/President/memberlist", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("RESP",s);
                if(s.isEmpty()) {
                    Toast toast = Toast.makeText(Admin_InsuranceReport.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Each toast in this class gets the same styling: custom background, 10px side
                    // padding, 15sp white text.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Admin_InsuranceReport.this.getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("memberdata")){
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds a "memberdata" array of objects with
             * "memberid" and "membername". For example, {"memberid":"42","membername":"a"} adds
             * the entry "a-42".
             */
            private void jsonparser(String s) {
                String pid, pname;
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("memberdata");

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject ob = array1.getJSONObject(i);
                        pid = ob.getString("memberid");
                        pname = ob.getString("membername");
                        // Appends after "All", so spinner positions are offset by one from the
                        // JSON order.
                        memblist.add(pname + "-" + pid);
                        membadapter.notifyDataSetChanged();
                    }
                    // The adapter is set again and gets the standard dropdown row layout only
                    // after every entry is added.
                    spin1.setAdapter(membadapter);
                    membadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
    }

    /**
     * Writes the picked day into the shared calendar; updateLabel then copies it into the field
     * chosen by i.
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

    /**
     * Handles both date fields and the search button; the date branches only set i and open a
     * picker.
     */
    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current time, so no future day can be chosen.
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
            // Both lists are cleared and both views hidden first, so rows from an earlier search
            // or the other report kind never show. Only the view for the chosen kind is made
            // visible again.
            memberData.clear();
            member_Adapter.notifyDataSetChanged();
            reportDataList.clear();
            unit_report_adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView1.setVisibility(View.INVISIBLE);
            // The fields hold dd-MM-yyyy text that is sent to the server as typed; only the
            // comparison below uses the parsed millis.
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String type = spin.getSelectedItem().toString();
            String member = spin1.getSelectedItem().toString();
            // entries look like "name-id"; keep only the id
            String memberid =  member.replaceAll(".+-","");
            String givenDateString1 = date1;
            // Parsing gives midnight of that day in the device's default time zone; on
            // ParseException the stack trace is printed and Reportstartdate keeps its old value.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                long timeInMilliseconds = sdf.parse(givenDateString1).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                Reportstartdate = timeInMilliseconds;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                long timeInMilliseconds2 = sdf1.parse(givenDateString2).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only a start after the end is rejected. When both fields hold the same day, the
            // millis are equal and the search goes ahead as a one-day report.
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0 ) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();

            } else {
                // Indeterminate, because the request gives no progress; it is dismissed in
                // whichever report task's onPostExecute runs.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                // The labels become the server's type codes: "Collected" sends "shg" with a member
                // filter, and "Transfered" sends "unit" with none.
                if (type.contentEquals("Collected")) {
                    type = "shg";

                    recyclerView.setVisibility(View.VISIBLE);
                    // With "All" selected, the literal "all" is sent as the member, not an id.
                    if (member.contentEquals("All")){
                        showReportshg(date1, date2, type,"all");
                    }else {
                        showReportshg(date1,date2,type,memberid);
                    }

                } else if (type.contentEquals("Transfered")) {
                    type = "unit";
                    recyclerView1.setVisibility(View.VISIBLE);
                    showReportUnit(date1, date2, type);
                }
            }
        }
    }

    /**
     * Posts type, from, to and presidentid to the insurance report endpoint; params are read by
     * position, so their order must match the execute call at the end.
     */
    private void showReportUnit(String date1, String date2, String type) {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("presidentid",params[3]);
                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/President/insurancereport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Dismissed before the reply is inspected, so the spinner closes on every outcome,
                // error replies included.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("<br />")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("meddata")){
                    jsonparser(s);
                }
            }

            /**
             * Reads the first object's "meddata" array. Each row's pdate, unit_passbook_no,
             * unit_name, amount, trnamt and transfered go into the six-argument ReportData in the
             * order name, date, passbook, type, amount, transferred amount.
             */
            private void jsonparser(String s) {
                String pno,name,type,date;
                float amt,trnamt;
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("meddata");
                    if(array1.length()>0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);
                            date = obj.getString("pdate");
                            pno = obj.getString("unit_passbook_no");
                            name = obj.getString("unit_name");
                            // Amounts arrive as JSON strings and are parsed into floats, so
                            // "1500.50" becomes 1500.5f.
                            amt = Float.parseFloat(obj.getString("amount"));
                            trnamt = Float.parseFloat(obj.getString("trnamt"));
                            type = obj.getString("transfered");
                            ReportData reportData = new ReportData(name, date, pno, type, amt,trnamt);
                            reportDataList.add(reportData);
                            // Notifying after each row lets the list grow while the loop runs.
                            unit_report_adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2,Admin_MainActivity.presidentid);
    }

    /**
     * Like showReportUnit, but it adds a fifth field "mem" that holds the member id or "all"; the
     * execute arguments must keep the same order.
     */
    private void showReportshg(String date1, String date2, String type, String memberid) {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("presidentid",params[3]);
                data.put("mem",params[4]);
                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/President/insurancereport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp",s);

                buttonSearch.setEnabled(true);
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("meddata")){
                    jsonparser(s);
                }
            }

            /**
             * Each row's rdate, amt, passbook_no, period and member_name go into the five-argument
             * ReportData. Its order is name, date, period, passbook, amount, so period and
             * passbook swap places compared with the unit parser.
             */
            private void jsonparser(String s) {
                String date, pno, name,type;
                float amt;
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("meddata");
                    if(array1.length()>0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object1 = array1.getJSONObject(i);
                            date = object1.getString("rdate");
                            amt = Float.parseFloat(object1.getString("amt"));
                            pno = object1.getString("passbook_no");
                            type = object1.getString("period");
                            name = object1.getString("member_name");
                            ReportData reportData = new ReportData(name, date, type,pno, amt);
                            memberData.add(reportData);
                            member_Adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Admin_InsuranceReport.this.getApplicationContext(), R.color.white));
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
        ru.execute(type,date1,date2,Admin_MainActivity.presidentid,memberid);
    }

    /**
     * Locale.US keeps the digits ASCII, so the search click's dd-MM-yyyy parse can read the text
     * back.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still open from outliving the activity window
        // when the screen closes mid-request.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    /**
     * super finishes this activity; Admin_AddInsurance is then started with the same slide
     * animation as the toolbar's navigation.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_AddInsurance.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * Only spin registers this listener in onCreate, and the id check ignores any other spinner.
     * position indexes reporttype because spin's adapter was built from that array.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner) {
            if (reporttype[position] == "Collected") {
            // linear2 is shown for "Collected" and removed from the layout for "Transfered",
            // matching the search click, where only the collected report sends a member.
            linearLayout.setVisibility(View.VISIBLE);
        }
            else{
                linearLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Nothing changes when the selection is cleared; linear2 keeps whatever visibility the last
     * selection gave it.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
