/*
 * Builds a report screen: the user picks a start date, an end date and one of four report types,
 * and the activity fetches matching rows from the server and shows them in one of four lists.
 * onCreate wires the views, presets both date fields to today and starts getMemberdata, which
 * fills the second spinner with "name-id" entries. onClick opens date pickers, which write through
 * the shared calendar, the i flag, the date listener and updateLabel into a text field. onClick
 * also runs the search: it clears all four lists, validates the range, shows progressDialog1 and
 * hands off to one of the four showReport methods. Each of those runs an AsyncTask that posts the
 * request, dismisses the dialog, classifies the reply by substring and parses the "meddata" rows
 * into the list behind the visible RecyclerView.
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

/**
 * Acts as its own click listener for both date fields and the search button, and as the
 * item-selected listener for the report-type spinner.
 */
public class Admin_SESSReport extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * One calendar serves both date pickers, so it holds whichever date was picked last, and the
     * next picker for either field opens on that date.
     */
    Calendar calendar = Calendar.getInstance();
    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearch;
    /**
     * Set to 1 or 2 in onClick just before a picker opens, and read by updateLabel to decide which
     * text field receives the picked date; at 0, before any picker is opened, updateLabel writes
     * nothing.
     */
    private int i = 0;
    Spinner spin,spin1;
    RecyclerView recyclerView,recyclerView1,recyclerView2,recyclerView3;
    /**
     * Each adapter wraps one of the four report lists below, and onCreate replaces all four with
     * new instances; because they are static fields, every instance of the activity shares the
     * same four references.
     */
    public static Admin_SESSReport_Collected_Adapter shg_adapter;
    public static Admin_SESSReport_Member_Adapter member_adapter;
    public static Admin_SESSReport_ToUnit_Adapter tounit_adapter;
    public static Admin_SESSReport_FromUnit_Adapter fromunit_adapter;
    LinearLayout linearLayout;
    ArrayAdapter<String> membadapter;
    /**
     * Epoch milliseconds parsed from the two date fields on each search; being static, they keep
     * their old values when a parse fails.
     */
    public static long Reportstartdate,Reportenddate;
    List<LoanDetails> shgReportList = new ArrayList<>();
    List<ReportData> memberReportList = new ArrayList<>();
    List<ReportData> toUnitReportList = new ArrayList<>();
    List<ReportData> fromUnitReportList = new ArrayList<>();
    /**
     * Labels shown in the report-type spinner; onClick matches the selected label with contains,
     * and onItemSelected looks labels up by position.
     */
    String[] reporttype = {"From SHG", "From Unit", "To Member", "To Unit"};
    /**
     * Created anew for each search and dismissed by the onPostExecute of whichever report task was
     * started, or by onDestroy.
     */
    ProgressDialog progressDialog1;
    /**
     * Holds "name-id" strings built by getMemberdata; the search splits the id back off the
     * selected entry.
     */
    ArrayList<String> memblist = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__sessreport);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        // Only the report-type spinner gets this listener; the member spinner spin1 is read
        // directly at search time.
        spin.setOnItemSelectedListener(this);
        spin1 = (Spinner) findViewById(R.id.spinner1);
        linearLayout= (LinearLayout) findViewById(R.id.linear2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_AddSESS.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Today's date in dd-MM-yyyy, the same pattern onClick parses, so a search run without
        // touching the pickers covers a single day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        // The same layout is used for the closed spinner and its dropdown rows.
        ArrayAdapter aa = new ArrayAdapter(this,R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);
        // Bound to memblist, which stays empty until getMemberdata's reply has been parsed.
        membadapter = new ArrayAdapter<String>(this,R.layout.spinner_text, memblist);
        spin1.setAdapter(membadapter);

        /*Recyclerview Stuff*/
        //shg report recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        // One span with orientation value 1, which is StaggeredGridLayoutManager.VERTICAL, so rows
        // stack as a single vertical column; the other three lists use the same setup.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the list instance itself, so later clear and add calls on
        // shgReportList show up after notifyDataSetChanged.
        shg_adapter = new Admin_SESSReport_Collected_Adapter(getApplicationContext(),shgReportList);
        recyclerView.setAdapter(shg_adapter);

        //member report recyclerview
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1,1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        // Rows for the "To Member" report.
        member_adapter = new Admin_SESSReport_Member_Adapter(getApplicationContext(),memberReportList);
        recyclerView1.setAdapter(member_adapter);

        //transfered to unit recyclerview
        recyclerView2 = (RecyclerView) findViewById(R.id.search_recycler2);
        RecyclerView.LayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1,1);
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        // Rows for the "To Unit" report, which appear in recyclerView2.
        tounit_adapter = new Admin_SESSReport_ToUnit_Adapter(getApplicationContext(),toUnitReportList);
        recyclerView2.setAdapter(tounit_adapter);


        //from unit recyclerview
        recyclerView3 = (RecyclerView) findViewById(R.id.search_recycler3);
        RecyclerView.LayoutManager mLayoutManager3 = new StaggeredGridLayoutManager(1,1);
        recyclerView3.setLayoutManager(mLayoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        // Rows for the "From Unit" report, which appear in recyclerView3.
        fromunit_adapter = new Admin_SESSReport_FromUnit_Adapter(getApplicationContext(),fromUnitReportList);
        recyclerView3.setAdapter(fromunit_adapter);

        // load the member list for the member spinner
         getMemberdata();
    }

    /**
     * Posts presidentid to the member-list endpoint in the background, then on the UI thread turns
     * the reply into spinner entries. This is called only from onCreate, so memblist is filled
     * once per activity instance.
     */
    private void getMemberdata() {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            /**
             * A new request helper for each task instance; sendPostRequest runs inside
             * doInBackground, off the UI thread.
             */
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // params[0] comes from the execute call below, which passes
                // Admin_MainActivity.presidentid.
                data.put("presidentid",params[0]);

                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/President/memberlist",data);
                return  result;

            }
            @Override
            protected void onPostExecute(String  s) {
                super.onPostExecute(s);
                Log.v("RESP", s);
                // An empty body is checked first, because the substring checks below would treat
                // it as matching nothing.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("memberdata")){
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    // Expects a top-level array whose first object holds a "memberdata" array of
                    // objects with memberid and membername, e.g.
                    // {"memberid":"17","membername":"M"} becomes the entry "M-17".
                    JSONArray array1 = new JSONArray(s);
                    JSONObject obj= array1.getJSONObject(0);
                    JSONArray array2 = obj.getJSONArray("memberdata");
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject ob = array2.getJSONObject(i);
                        String sid = ob.getString("memberid");
                        String sname = ob.getString("membername");
                        memblist.add(sname+"-"+sid);
                        // Notifies after every appended entry, so the spinner updates as rows are
                        // added.
                        membadapter.notifyDataSetChanged();
                    }
                    // Setting the adapter again after the loop rebinds spin1, and the dropdown row
                    // layout is applied once the entries are present.
                    spin1.setAdapter(membadapter);
                    membadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch(NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }

        }
        RegisterUser ru = new RegisterUser();
        // Starts the task on AsyncTask's default executor; onCreate returns without waiting for
        // it.
        ru.execute(Admin_MainActivity.presidentid);

    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity; the three checks are independent ifs, and each click
        // matches at most one of them.
        if (v == editTextDate1) {
            // pick the start date
            i=1;
            // The picker opens at the calendar's current value, which is the last date picked for
            // either field, not necessarily this field's text.
            DatePickerDialog datePickerDialog =new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar
                    .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the selectable date at the present moment, so neither field can be set to a
            // future day.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            // pick the end date
            i=2;
            DatePickerDialog datePickerDialog =new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar
                    .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==buttonSearch){
                    String date1 =editTextDate1.getText().toString();
                    String date2 =editTextDate2.getText().toString();
                    // The label is read before the lists are cleared, and is later rewritten into
                    // the short type code that is sent to the server.
                    String type = spin.getSelectedItem().toString();

                    // All four lists are emptied and their adapters notified, so rows from an
                    // earlier search of any type do not remain; the report tasks only append.
                    shgReportList.clear();
                    shg_adapter.notifyDataSetChanged();
                    memberReportList.clear();
                    member_adapter.notifyDataSetChanged();
                    toUnitReportList.clear();
                    tounit_adapter.notifyDataSetChanged();
                    fromUnitReportList.clear();
                    fromunit_adapter.notifyDataSetChanged();

                    // All four lists are hidden first; the dispatch below makes exactly the list
                    // for the chosen type visible again.
                    recyclerView.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.GONE);
                    recyclerView3.setVisibility(View.GONE);
                    // Parses the text as local midnight in the default time zone, so both fields
                    // become comparable millisecond values for the range check.
                    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        long milliseconds = f.parse(date1).getTime();
                        System.out.println("Date in milli :: " + milliseconds);
                        Reportstartdate = milliseconds;

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat f2 = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        long milliseconds2 = f2.parse(date2).getTime();
                        System.out.println("Date in milli :: " + milliseconds2);
                        Reportenddate = milliseconds2;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A start after the end shows a toast and sends no request.
                    if (Reportstartdate > Reportenddate) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();

                    } else if (Reportstartdate < Reportenddate || date1.compareTo(date2) == 0) {
                        // The member-based reports need at least one member entry; the two unit
                        // reports may proceed with an empty member list because they send no
                        // member id.
                        if(memblist.size()>0 || type.contains("Unit")) {
                            // getSelectedItem returns null when the spinner has no entries, so the
                            // empty string stands in on the unit path.
                            String string = memblist.size()>0 ? spin1.getSelectedItem().toString() : "";
                            // The greedy pattern removes everything up to and including the last
                            // hyphen: "M-17" gives "17", "A-B-17" gives "17", and text with no
                            // hyphen is left as it is.
                            String sample = string.replaceAll(".+-", "");
                            String memberid = sample;

                            // The dialog is shown before the request starts, and the chosen task's
                            // onPostExecute dismisses it whatever the reply contains.
                            progressDialog1 = new ProgressDialog(this);
                            progressDialog1.setIndeterminate(true);
                            progressDialog1.setMessage("Searching...");
                            progressDialog1.show();
                            // The label is replaced with the server's type code (shg, member,
                            // fromunit, tounit), which the task posts as the "type" field.
                            if (type.contains("From SHG")) {
                                type = "shg";
                                recyclerView.setVisibility(View.VISIBLE);
                                showReportshg(date1, date2, type, memberid);
                            } else if (type.contains("To Member")) {
                                type = "member";
                                recyclerView1.setVisibility(View.VISIBLE);
                                showReportmember(date1, date2, type, memberid);
                            } else if (type.contains("From Unit")) {
                                type = "fromunit";
                                recyclerView3.setVisibility(View.VISIBLE);
                                showReportFromUnit(date1, date2, type);
                            } else if (type.contains("To Unit")) {
                                type = "tounit";
                                recyclerView2.setVisibility(View.VISIBLE);
                                showReportToUnit(date1, date2, type);
                            }
                        }
                        else {
                            Toast toast = Toast.makeText(getApplicationContext(), "No members available", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                        }

                } else {
                    // Reached only when the parsed times are equal but the field texts differ.
                    Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
                }
            }
        }
    /**
     * Posts type, the two date strings as typed (dd-MM-yyyy, not the parsed milliseconds) and
     * presidentid to the shared report endpoint, with no member id. The server tells the four
     * reports apart by "type", and each report parses its own row fields.
     */
    private void showReportFromUnit(final String date1, final String date2, final String type) {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("presidentid",params[3]);
                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/President/sessfundreport",data);
                return  result;

            }
            @Override
            protected void onPostExecute(String  s) {
                super.onPostExecute(s);
                // Dismissed before any branch runs, so the dialog closes for empty, error, no-data
                // and parsed replies alike.
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                // Branches are tried in order: empty, "Error Registering", "Failed", "meddata",
                // then anything else. Because matching is by substring, a body containing both
                // "Failed" and "meddata" takes the "Failed" branch and is not parsed.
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
                else
                if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("meddata")){
                    jsonparser(s);
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available for this dates!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            private void jsonparser(String s) {
                try {
                    // Expects a top-level array whose first object holds a "meddata" array; the
                    // amounts arrive as strings and are parsed to float, e.g. "250.50" becomes
                    // 250.5f.
                    JSONArray array = new JSONArray(s);

                    JSONObject object;
                    object = array.getJSONObject(0);
                    JSONArray array2= object.getJSONArray("meddata");
                    if(array2.length()>0) {
                        for (int i = 0; i < array2.length(); i++) {
                            JSONObject obj2 = array2.getJSONObject(i);
                            String tdate = obj2.getString("trans_date");
                            String sdate = obj2.getString("sessfund_date");
                            float amount = Float.parseFloat(obj2.getString("amount"));
                            float balance = Float.parseFloat(obj2.getString("balance_amt"));

                            // This four-argument constructor takes the sessfund date first and the
                            // transaction date last, between the amount and balance.
                            ReportData a = new ReportData(sdate, amount, balance, tdate);
                            fromUnitReportList.add(a);
                            // Notifies after each appended row, so the list grows as rows are
                            // parsed.
                            fromunit_adapter.notifyDataSetChanged();

                        }
                    }
                    else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for this dates!", Toast.LENGTH_SHORT);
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
                }
                catch(NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2,Admin_MainActivity.presidentid);
    }

    /**
     * Same request shape and reply classification as showReportFromUnit, but with the "tounit"
     * type and unit-oriented row fields.
     */
    private void showReportToUnit(final String date1, final String date2, final String type) {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("presidentid",params[3]);
                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/President/sessfundreport",data);
                return  result;

            }
            @Override
            protected void onPostExecute(String  s) {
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
                else
                if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("meddata")){
                    jsonparser(s);
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available for this dates!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);

                    JSONObject object;
                    object = array.getJSONObject(0);
                    JSONArray array2= object.getJSONArray("meddata");
                    if(array2.length()>0) {
                        for (int i = 0; i < array2.length(); i++) {
                            JSONObject obj2 = array2.getJSONObject(i);
                            // Reads pdate, amount, unit_passbook_no, unit_name, trnamt and
                            // transfered; trnamt fills the constructor's balance slot, and
                            // transfered fills the last slot as a status string.
                            String date = obj2.getString("pdate");
                            float amount = Float.parseFloat(obj2.getString("amount"));
                            String passbook = obj2.getString("unit_passbook_no");
                            String name = obj2.getString("unit_name");
                            float balance = Float.parseFloat(obj2.getString("trnamt"));
                            String status = obj2.getString("transfered");

                            // Argument order is date, passbook, amount, balance, name, status, the
                            // same six-argument shape the member report uses.
                            ReportData a = new ReportData(date, passbook, amount, balance, name, status);
                            toUnitReportList.add(a);
                            tounit_adapter.notifyDataSetChanged();

                        }
                    }
                    else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for this dates!", Toast.LENGTH_SHORT);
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
                }
                catch(NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2,Admin_MainActivity.presidentid);
    }

    /**
     * Like the unit reports, but it also posts the member id taken from spin1 as the fifth field
     * "mem".
     */
    private void showReportshg(final String date1, final String date2, final String type, final String memberid) {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("presidentid",params[3]);
                data.put("mem",params[4]);
                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/President/sessfundreport",data);
                return  result;

            }
            @Override
            protected void onPostExecute(String  s) {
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
                else
                if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("meddata")){
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object;
                    object = array1.getJSONObject(0);
                    // Each row carries only "date" and "amt", which become a LoanDetails with the
                    // amount parsed to float.
                    JSONArray array2= object.getJSONArray("meddata");
                    if(array2.length()>0) {
                        for (int i = 0; i < array2.length(); i++) {
                            JSONObject obj2 = array2.getJSONObject(i);
                            String date = obj2.getString("date");
                            float amount = Float.parseFloat(obj2.getString("amt"));

                            LoanDetails a = new LoanDetails(date, amount);
                            shgReportList.add(a);
                            shg_adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for this dates!", Toast.LENGTH_SHORT);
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
                }
                catch(NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }

        }
        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2,Admin_MainActivity.presidentid,memberid);
    }
    /**
     * Posts the "member" type with the selected member id as "mem", and builds one ReportData per
     * member transaction row.
     */
    private void showReportmember(final String date1, final String date2, final String type, final String memberid) {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("presidentid",params[3]);
                data.put("mem",params[4]);
                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/President/sessfundreport",data);
                return  result;

            }
            @Override
            protected void onPostExecute(String  s) {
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
                else
                if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("meddata")){
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);

                    JSONObject object;
                    object = array.getJSONObject(0);
                    JSONArray array2= object.getJSONArray("meddata");
                    if(array2.length()>0) {
                        for (int i = 0; i < array2.length(); i++) {
                            JSONObject obj2 = array2.getJSONObject(i);
                            // Reads trans_date, amount, sessfund_date, member_name,
                            // member_passbook_no and balance_amt, parsing the two money fields
                            // from strings to float.
                            String date = obj2.getString("trans_date");
                            float amount = Float.parseFloat(obj2.getString("amount"));
                            String sdate = obj2.getString("sessfund_date");
                            String name = obj2.getString("member_name");
                            String passbook = obj2.getString("member_passbook_no");
                            float balance = Float.parseFloat(obj2.getString("balance_amt"));

                            // The sessfund date goes in the first slot and the transaction date in
                            // the last, in the slot the To Unit report uses for its status.
                            ReportData a = new ReportData(sdate, passbook, amount, balance, name, date);
                            memberReportList.add(a);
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
                }
                catch(NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2,Admin_MainActivity.presidentid,memberid);
    }


    /**
     * Shared by both date pickers; it stores the picked day in the calendar field, and updateLabel
     * then uses i to pick the target text field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Year, month and day are set separately; the month index is zero-based, as the picker
            // reports it, and the time of day keeps its value.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Formats with Locale.US so the digits and the dd-MM-yyyy layout match what onClick parses
     * with its own formatter.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if(i==1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(i==2){
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing here, if a search is still running when the activity is destroyed, keeps the
        // dialog from outliving its window.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs the default back handling, then explicitly opens Admin_AddSESS and finishes with the
     * same slide animation as the toolbar's navigation button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_AddSESS.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the report-type spinner registers this listener, and the id check keeps other
        // spinners from toggling the layout.
        Spinner spins = (Spinner) parent;
        if(spins.getId() == R.id.spinner)
        {
            // The array elements and these literals are the same compile-time string constants, so
            // the reference comparison matches them. The layout is shown for the two report types
            // that send a member id and hidden for the unit reports.
            if(reporttype[position]=="From SHG"||reporttype[position]=="To Member")
            {
                linearLayout.setVisibility(View.VISIBLE);
            }
            else
                linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Required by the listener interface; with nothing selected, the layout keeps its current
     * visibility.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
