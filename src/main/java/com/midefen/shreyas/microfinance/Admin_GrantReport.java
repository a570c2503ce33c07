/*
 * Shows an admin a date-range report of grants, either from the unit or to members, fetched by
 * HTTP POST. onCreate sets both date fields to today, fills the report-type spinner, starts a
 * background load of members into the second spinner and binds two RecyclerViews, one per report
 * type. A picked date goes through the shared calendar into whichever field was tapped. The search
 * button parses both dates, checks their order, clears old rows and calls one of two request
 * methods. Each request runs in an AsyncTask whose onPostExecute, on the UI thread, parses the
 * JSON reply into ReportData rows for the matching adapter.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_GrantReport extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    /**
     * Shared by both date pickers and updateLabel. It starts at now and keeps the last picked
     * date, so the next dialog opens on that date whichever field was tapped.
     */
    Calendar calendar = Calendar.getInstance();
    private EditText editTextDate1,editTextDate2;
    private Button buttonSearch;
    /**
     * Tells updateLabel which field gets the picked date: 1 for the start field, 2 for the end
     * field. It stays 0 until a field is tapped, and then updateLabel writes nothing.
     */
    private int i=0;
    /**
     * spin picks the report type; spin1 picks a member and is read only for the To Member report.
     */
    Spinner spin,spin1;
    /**
     * Row holding the member spinner; onItemSelected shows it or hides it.
     */
    LinearLayout linearLayout;
    /**
     * onClick and onItemSelected compare the selected text against these exact strings, so
     * renaming an entry means updating those checks too.
     */
    String[] reporttype = {"From Unit","To Member"};
    RecyclerView recyclerView,recyclerView1;
    /**
     * Class-level fields, so each new instance of this screen replaces the adapters set by the
     * previous one.
     */
    public static Admin_GrantReport_Unit_Adapter unit_adapter;
    public static Admin_GrantReport_Member_Adapter member_adapter;
    /**
     * Rows for the unit report, appended by getGrantReport's parser and cleared on every search.
     */
    List<ReportData> reportDataList = new ArrayList<ReportData>();
    /**
     * Rows for the member report, appended by getGrantReportMember's parser and cleared on every
     * search.
     */
    List<ReportData> reportList = new ArrayList<ReportData>();
    /**
     * Epoch millis of the two parsed dates, each at midnight in the device time zone. Every search
     * writes them before the order check.
     */
    public static long Reportstartdate,Reportenddate;
    /**
     * One dialog field shared by both request methods. Search stays disabled while it shows, so a
     * second request cannot replace it before the first reply dismisses it.
     */
    ProgressDialog progressDialog1;
    /**
     * Entries for spin1. Index 0 is "All", followed by one "name-id" entry for each member loaded.
     */
    ArrayList<String> memblist = new ArrayList<String>();

    ArrayAdapter<String> membadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__grant_report);
        editTextDate1 = (EditText)findViewById(R.id.date1);
        editTextDate2 = (EditText)findViewById(R.id.date2);
        buttonSearch = (Button)findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin.setOnItemSelectedListener(this);
        spin1 = (Spinner)findViewById(R.id.spinner1);
        linearLayout = (LinearLayout)findViewById(R.id.linear2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Navigating up opens Admin_ShowGrant and finishes this screen, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_ShowGrant.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Same pattern as updateLabel and the parsing in onClick. If one changes without the
        // others, every search fails with "Invalid date". Day 7 of month 3 shows as "07-03-"
        // followed by the four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        ArrayAdapter aa = new ArrayAdapter(this,R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);
        // "All" is added before the adapter is built, so it stays at position 0 and loaded members
        // follow it.
        memblist.add("All");
        membadapter = new ArrayAdapter<String>(this, R.layout.spinner_text,memblist);
        spin1.setAdapter(membadapter);


        recyclerView = (RecyclerView)findViewById(R.id.search_recycler);
        // A staggered grid with a single vertical span lays rows out as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getGrantReport's parser appends rows to reportDataList and then notifies this adapter.
        unit_adapter = new Admin_GrantReport_Unit_Adapter(getApplicationContext(), reportDataList);
        recyclerView.setAdapter(unit_adapter);



        recyclerView1 = (RecyclerView)findViewById(R.id.search_recycler1);
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        // getGrantReportMember's parser appends rows to reportList and then notifies this adapter.
        member_adapter = new Admin_GrantReport_Member_Adapter(getApplicationContext(), reportList);
        recyclerView1.setAdapter(member_adapter);

        // Runs in the background, so spin1 offers only "All" until the reply has been parsed.
        getMemberdata();

    }

    /**
     * Posts presidentid to the memberlist endpoint. When the reply contains "memberdata", each
     * member is appended to memblist for spin1.
     */
    private void getMemberdata() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();


                // params[0] is the Admin_MainActivity.presidentid value passed to execute below.
                data.put("presidentid", params[0]);


                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/memberlist", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP", s);

                // Checks run in order. A reply that is non-empty but contains neither "Error
                // Registering" nor "memberdata" is ignored, with no message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("memberdata"))
                {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds a "memberdata" array of objects, each
             * with "memberid" and "membername". For example, {"memberid":"12","membername":"Member
             * A"} becomes the spinner entry "Member A-12".
             */
            private void jsonparser(String s) {

                try {
                    JSONArray ar = new JSONArray(s);
                    JSONObject ob = ar.getJSONObject(0);
                    JSONArray array1 = ob.getJSONArray("memberdata");
                    for(int i = 0;i<array1.length();i++)
                    {
                        JSONObject ob1 = array1.getJSONObject(i);
                        String memberid = ob1.getString("memberid");
                        String membername = ob1.getString("membername");

                        // The hyphen joins name and id; onClick strips everything up to the last
                        // hyphen to get the id back.
                        memblist.add(membername+"-"+memberid);
                        membadapter.notifyDataSetChanged();
                    }

                    // Rebinds spin1 after the loop, and setDropDownViewResource then sets the
                    // dropdown row layout.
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

    @Override
    public void onClick(View v) {
        // Both fields open the same kind of picker; i records which field the picked date is
        // written to.
        if(v==editTextDate1){
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(Admin_GrantReport.this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // The picker offers no date after the current moment.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==editTextDate2){
            i=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(Admin_GrantReport.this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==buttonSearch){
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();

            String type = spin.getSelectedItem().toString();
            String member = spin1.getSelectedItem().toString();
            // The greedy pattern removes everything up to and including the last hyphen, so
            // "Member A-12" becomes "12" and "A-B-7" becomes "7". "All" has no hyphen and stays
            // unchanged; that case sends "all" below.
            String memberid = member.replaceAll(".+-","");

            // Old rows of both reports are cleared and both lists hidden before validation, so a
            // failed check leaves an empty result area.
            reportDataList.clear();
            unit_adapter.notifyDataSetChanged();
            reportList.clear();
            member_adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            recyclerView1.setVisibility(View.GONE);



            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                // Text that does not parse shows "Invalid date" and returns before any request is
                // sent.
                Date mDate1 = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate1.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate2 = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate2.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            // Equal dates pass this check, so a range covering a single day is allowed.
            if(Reportstartdate>Reportenddate)
            {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if(Reportstartdate>=Reportenddate && date1.compareTo(date2)!=0)
            {
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }
            else {

                // Maps the spinner label to the value sent as "type" and makes only the matching
                // list visible.
                if(type.contentEquals("From Unit")) {
                    type = "unit";
                    recyclerView.setVisibility(View.VISIBLE);

                    getGrantReport(date1,date2,type);
                }
                else if(type.contentEquals("To Member")){
                    type = "member";
                    recyclerView1.setVisibility(View.VISIBLE);
                    // "All" is sent as "all"; any other choice sends the id extracted above.
                    if(member.contentEquals("All"))
                    {
                        getGrantReportMember(date1,date2,type,"all");
                    }
                    else {
                        getGrantReportMember(date1, date2, type, memberid);
                    }
                }


            }

        }
    }

    /**
     * Shows the progress dialog and disables search until onPostExecute runs. Then it posts the
     * range to the grantreport endpoint and fills reportDataList.
     */
    private void getGrantReport(final String date1, final String date2, final String type) {
        progressDialog1 = new ProgressDialog(Admin_GrantReport.this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Searching...");
        progressDialog1.show();
        buttonSearch.setEnabled(false);

        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                // The positions must match the execute call below: type, from, to, presidentid.
                // The dates are sent as dd-MM-yyyy text, not as millis.
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to",params[2]);
                data.put("presidentid", params[3]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/grantreport",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Dismissing and re-enabling before the content checks means every reply, errors
                // included, restores the search button.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                // Check order decides the outcome: an error marker wins even if the reply also
                // contains "grantdata". A "<br />" in the reply is treated as a database error. A
                // reply with none of these markers is ignored.
                if (s.isEmpty()) {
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
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("<br />"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("grantdata"))
                {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds a "grantdata" array. Each element's
             * fields are passed to ReportData in the order grand_date, passbook, transfer, amount,
             * name, trans_date, type.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("grantdata");
                    // An empty "grantdata" array means the range matched nothing, so only a toast
                    // is shown.
                    if(array1.length()>0)
                    {
                        for (int i = 0;i<array1.length();i++)
                        {
                            JSONObject obj = array1.getJSONObject(i);
                            String date = obj.getString("trans_date");
                            String pbno = obj.getString("unitpassbookno");
                            String unitname = obj.getString("unitname");
                            String gdate = obj.getString("grand_date");
                            String type = obj.getString("type");
                            // The amount arrives as text and is parsed here, so "1500.50" becomes
                            // 1500.5f.
                            float amount = Float.parseFloat(obj.getString("amount"));
                            String status = obj.getString("transfer");

                            ReportData a = new ReportData(gdate,pbno,status,amount,unitname,date,type);
                            reportDataList.add(a);
                            unit_adapter.notifyDataSetChanged();
                        }
                    }

                    else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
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
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }

        }

        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2, Admin_MainActivity.presidentid);
    }

    /**
     * Works like getGrantReport but also sends the member selection as "tmem" and fills reportList
     * from member-specific keys.
     */
    private void getGrantReportMember(final String date1, final String date2, final String type, final String memberid) {
        progressDialog1 = new ProgressDialog(Admin_GrantReport.this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Searching...");
        progressDialog1.show();
        buttonSearch.setEnabled(false);

        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to",params[2]);
                data.put("presidentid", params[3]);
                // params[4] is the member id or "all", which execute below passes as its last
                // argument.
                data.put("tmem",params[4]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/grantreport",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                if (s.isEmpty()) {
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
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("<br />"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("grantdata"))
                {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {

                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("grantdata");
                    if(array1.length()>0)
                    {
                        for (int i = 0;i<array1.length();i++)
                        {
                            JSONObject obj = array1.getJSONObject(i);
                            String date = obj.getString("trans_date");
                            // Member rows are read from "member_passbook_no" and "member_name"
                            // instead of the unit keys. The rest of the mapping matches the unit
                            // parser.
                            String pbno = obj.getString("member_passbook_no");
                            String name = obj.getString("member_name");
                            String gdate = obj.getString("grand_date");
                            String type = obj.getString("type");
                            float amount = Float.parseFloat(obj.getString("amount"));
                            String status = obj.getString("transfer");

                            ReportData a = new ReportData(gdate,pbno,status,amount,name,date,type);
                            reportList.add(a);
                            member_adapter.notifyDataSetChanged();
                        }
                    }

                    else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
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
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }

        }

        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2, Admin_MainActivity.presidentid,memberid);

    }

    /**
     * Used by both dialogs. It stores the picked date in calendar, and updateLabel then writes it
     * to the field chosen by i. monthOfYear is zero-based like Calendar.MONTH, so it is stored
     * without adjustment.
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
     * Formats with the same pattern that onClick parses, so a picked date always parses back to
     * the same day.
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

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, opens Admin_ShowGrant with the same slide animation as
        // the toolbar.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_ShowGrant.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner)parent;
        // Only spin has this listener, and the id check limits the toggle to it.
        if(spinner.getId()==R.id.spinner){

            // The spinner's adapter is built from reporttype, so position indexes the same label.
            // The member row shows only for "To Member".
            if(reporttype[position]=="To Member"){
                linearLayout.setVisibility(View.VISIBLE);
            }
            else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback

    }
}
