/*
 * Shows a unit's loan report for a chosen date range. On creation it fills the report-type and
 * loan-type spinners, starts a background load of the unit's SHG list into a third spinner, and
 * binds four recycler views to four lists. Pressing search parses both dd-MM-yyyy fields into the
 * static start and end millis and clears all four lists. If the range is valid, it shows only the
 * recycler that matches the chosen type pair and starts one AsyncTask that posts the filters to
 * the report endpoint. Each task dismisses the shared progress dialog, then either shows a styled
 * toast or turns the JSON rows into ReportData and refreshes its adapter. The shared calendar and
 * the field i tie the two date fields to one picker callback.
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
 * Acts as its own click listener for the two date fields and the search button. It is also the
 * item listener for the loan-type spinner only.
 */
public class Unit_Loan_Report extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    private EditText editTextDate1,editTextDate2;
    private Button buttonSearch;
    Spinner spin,spin1,spin2;
    RecyclerView recyclerView,recyclerView1,recyclerView2,recyclerView3;
    /**
     * The four adapters are static, so each holds the instance built by the latest onCreate. Each
     * task's parser refreshes the one bound to its own list.
     */
    public static Unit_Loan_Report_OpenshgAdapter open_adapter;
    public static Unit_Loan_Report_OpenMemberAdapter openmemb_adapter;
    public static Unit_Loan_Report_BothshgAdapter both_adapter ;
    public static Unit_Loan_Report_BothMemberAdapter bothmemb_adapter ;
    /**
     * A new dialog is created for each accepted search and dismissed by the report task when it
     * returns. onDestroy also closes it if it is still showing.
     */
    ProgressDialog progressDialog1;
    LinearLayout linear;
    /**
     * One calendar serves both date pickers. It starts at today, each picker opens on its current
     * value, and onDateSet overwrites it, so the second picker opens on the date last chosen in
     * either field.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Set on each search to midnight millis in the default time zone. If a field fails to parse,
     * the previous value stays in place.
     */
    public static long Reportstartdate, Reportenddate;
    /**
     * Records which date field opened the picker, 1 or 2, so updateLabel writes the chosen date
     * into that field. It stays 0 until a field is tapped.
     */
    private int i = 0;
    /**
     * Search matches these labels with contains, and the selected label is also sent as the
     * request's type value.
     */
    String[] reporttype = {"Open", "Closed","Both"};
    String[] loantype = {"SHG", "Individual"};
    /**
     * Holds "All" first, then one "name-passbookno" entry per SHG added by getAllSHG. spin2 shows
     * it through shgadapter.
     */
    ArrayList<String> shglist = new ArrayList<String>();
    ArrayAdapter<String> shgadapter;
    /**
     * One backing list per recycler: Open or Closed SHG, Both SHG, Open or Closed individual, and
     * Both individual. The lists are only cleared and appended, never replaced, so the adapters
     * built in onCreate keep seeing them.
     */
    List<ReportData> openList = new ArrayList<>();
    List<ReportData> bothList = new ArrayList<>();
    List<ReportData> openMembList = new ArrayList<>();
    List<ReportData> bothMembList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unit__loan__report);



        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin1 = (Spinner) findViewById(R.id.spinner1);
        spin2 = (Spinner) findViewById(R.id.spinner2);
        linear=(LinearLayout) findViewById(R.id.linear3);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon returns to the unit main screen by starting it and finishing this
        // activity, with the same slide animation that onBackPressed uses.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Unit_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        // Both fields start at today's date in dd-MM-yyyy, the same pattern search parses, so a
        // search with untouched fields covers today only.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        // Only the loan-type spinner gets this listener, so onItemSelected is called for spinner1
        // alone.
        spin1.setOnItemSelectedListener(this);

        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        ArrayAdapter bb = new ArrayAdapter(this, R.layout.spinner_text, loantype);
        bb.setDropDownViewResource(R.layout.spinner_text);
        spin1.setAdapter(bb);

        // "All" goes in before the network load, so it is always the first entry. The adapter is
        // built now but attached to spin2 only after the SHG list arrives; until then spin2 has no
        // selection, and search treats that as "All".
        shglist.add("All");
        shgadapter= new ArrayAdapter<String>(this,R.layout.spinner_text,shglist);
        // Runs asynchronously; onCreate sets up the recyclers without waiting for the SHG list.
        getAllSHG();
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        getResources();
        // A span count of 1 with orientation 1 (vertical) stacks rows in a single column. All four
        // recyclers use the same layout.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each recycler gets its own adapter over one list, and only one recycler is made visible
        // per search.
        open_adapter=new Unit_Loan_Report_OpenshgAdapter(getApplicationContext(), openList);
        recyclerView.setAdapter(open_adapter);

        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, 1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        both_adapter=new Unit_Loan_Report_BothshgAdapter(getApplicationContext(), bothList);
        recyclerView1.setAdapter(both_adapter);

        recyclerView2 = (RecyclerView) findViewById(R.id.search_recycler2);
        getResources();
        RecyclerView.LayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1, 1);
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        openmemb_adapter=new Unit_Loan_Report_OpenMemberAdapter(getApplicationContext(), openMembList);
        recyclerView2.setAdapter(openmemb_adapter);

        recyclerView3 = (RecyclerView) findViewById(R.id.search_recycler3);
        getResources();
        RecyclerView.LayoutManager mLayoutManager3 = new StaggeredGridLayoutManager(1, 1);
        recyclerView3.setLayoutManager(mLayoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        bothmemb_adapter=new Unit_Loan_Report_BothMemberAdapter(getApplicationContext(), bothMembList);
        recyclerView3.setAdapter(bothmemb_adapter);
    }

    /**
     * Fetches the unit's SHG list once per onCreate and appends each group to shglist. The only
     * request field is the unit passbook number held by Unit_MainActivity.
     */
    private void getAllSHG() {


        // Local AsyncTask: doInBackground posts off the main thread, and onPostExecute runs back
        // on the main thread, where it may touch the views and lists.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is the single value passed to execute below.
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Unit/getallshg", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("unit resp", s);

                // Checks run in order and the first match wins: an empty body, then "Failed", then
                // "Error Registering", and finally any body that mentions shgname is parsed. Any
                // other body is dropped without a message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Get the Toast view
                    View view = toast.getView();
                    // The toast view is restyled with the app background, a padded message and
                    // white text. The same styling is repeated for every toast in this class.
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    // Get the Toast view
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Get the Toast view
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if (s.contains("shgname")) {

                    jsonparser(s);
                }


            }
            private void jsonparser(String s){
                try {

                    // Expects a JSON array whose first object holds an sdata array. Each element
                    // of sdata has shgname and passbookno.
                    JSONArray ja = new JSONArray(s);
                    JSONObject json_obj = ja.getJSONObject(0);
                    JSONArray sha_arr = json_obj.getJSONArray("sdata");
                    for (int i = 0; i < sha_arr.length(); i++) {
                        JSONObject obj = sha_arr.getJSONObject(i);
                        String shgname = obj.getString("shgname");
                        String shgpbno = obj.getString("passbookno");

                        // Each entry is the name, a hyphen, then the passbook number; search
                        // strips everything up to the last hyphen to get the number back.
                        shglist.add(shgname+"-"+shgpbno);
                        shgadapter.notifyDataSetChanged();
                    }

                    // Attaching the adapter here gives spin2 its items and its first selection,
                    // "All". The dropdown layout is set afterwards on the same adapter.
                    spin2.setAdapter(shgadapter);
                    shgadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }


        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno);

    }

    @Override
    public void onClick(View v) {
        // Both date fields open the same kind of picker. Setting i first tells the shared date
        // callback which field to fill.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Dates after the current moment cannot be picked, so a range ends today at the
            // latest.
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

        if(v==buttonSearch){

            String date1=editTextDate1.getText().toString();
            String date2=editTextDate2.getText().toString();
            String type=spin.getSelectedItem().toString();
            // Both spinners have fixed, non-empty item arrays set in onCreate, so each has a
            // selection here.
            String loanType=spin1.getSelectedItem().toString();
            // spin2 has no adapter until the SHG list has loaded
            Object selectedShg=spin2.getSelectedItem();
            String shgname=selectedShg!=null?selectedShg.toString():"All";
            // entries are "name-passbookno"; keep only the passbook number
            String passbookno=shgname.replaceAll(".+-","");

            // Clearing every list and notifying every adapter removes rows from the previous
            // search, whichever recycler showed them.
            openList.clear();
            open_adapter.notifyDataSetChanged();
            bothList.clear();
            both_adapter.notifyDataSetChanged();
            openMembList.clear();
            openmemb_adapter.notifyDataSetChanged();
            bothMembList.clear();
            bothmemb_adapter.notifyDataSetChanged();

            String givenDateString1=date1;SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // Parsing gives midnight of that day in the default time zone, so two consecutive
                // days differ by 86,400,000 ms.
                long timeInMilliseconds1 = sdf.parse(givenDateString1).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate=timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String givenDateString2=date2;SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                long timeInMilliseconds2 = sdf1.parse(givenDateString2).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate=timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A start later than the end only shows a toast; no request is sent and no dialog is
            // created.
            if(Reportstartdate>Reportenddate){
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                // Get the Toast view
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if(Reportstartdate<Reportenddate||date1.compareTo(date2)==0){
                // A fresh dialog is created for every search, and the task started below dismisses
                // it in onPostExecute.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();

                // All four recyclers are hidden first, then only the one that matches the chosen
                // type pair is shown.
                recyclerView.setVisibility(View.INVISIBLE);
                recyclerView1.setVisibility(View.INVISIBLE);
                recyclerView2.setVisibility(View.INVISIBLE);
                recyclerView3.setVisibility(View.INVISIBLE);

                // The report type and loan type together pick one of four fetchers. The SHG filter
                // only reaches the SHG fetchers.
                if(type.contains("Open")){
                    if(loanType.contains("SHG")){
                        recyclerView.setVisibility(View.VISIBLE);

                        if(shgname.equals("All")){
                            getOpenShgReport(date1,date2,type,"shg","All");
                        }
                        else{
                            getOpenShgReport(date1,date2,type,"shg",passbookno);
                        }

                    }
                    else if(loanType.contains("Individual"))
                    {
                        recyclerView2.setVisibility(View.VISIBLE);
                        getOpenMemberReport(date1,date2,type,"individual");
                    }
                }
                else if(type.contains("Closed")){
                    if(loanType.contains("SHG")){
                        recyclerView.setVisibility(View.VISIBLE);

                        if(shgname.equals("All")){
                            getOpenShgReport(date1,date2,type,"shg","All");
                        }
                        else{
                            getOpenShgReport(date1,date2,type,"shg",passbookno);
                        }
                    }
                    else if(loanType.contains("Individual"))
                    {
                        recyclerView2.setVisibility(View.VISIBLE);
                        getOpenMemberReport(date1,date2,type,"individual");
                    }
                }
                else if(type.contains("Both")){
                    if(loanType.contains("SHG")){
                        recyclerView1.setVisibility(View.VISIBLE);
                        if(shgname.equals("All")){
                            getBothShgReport(date1,date2,type,"shg","All");
                        }
                        else{
                            getBothShgReport(date1,date2,type,"shg",passbookno);
                        }
                    }
                    else if(loanType.contains("Individual"))
                    {
                        recyclerView3.setVisibility(View.VISIBLE);
                        getBothMemberReport(date1,date2,type,"individual");
                    }
                }

            }
            else{
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Fetches individual loans for Both. Each row, with its status and SHG name, is added to
     * bothMembList.
     */
    private void getBothMemberReport(String date1,String date2,String reporttype,String ltype) {


        class RegisterUser extends AsyncTask<String, Void, String> {
            /**
             * Like the other report tasks, this one posts six fields to the unit loan report
             * endpoint, in the execute order type, from, to, unitid, ltype, shg.
             */
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                // Keys map to the execute arguments by position. The values stay strings,
                // including the two dates exactly as typed in the fields.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("ltype",params[4]);
                data.put("shg",params[5]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Unit/unitloanreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed before any other check, so it closes whether or not the
                // body is usable.
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                // The first match wins: empty, then "Error Registering", then "Failed", and
                // finally a body that mentions loandata is parsed. A body that mentions loandata
                // but also contains "Failed" gets the no-data toast.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Get the Toast view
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
                    // Get the Toast view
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
                    // Get the Toast view
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("loandata")){

                    jsonparser(s);

                }


            }

            private void jsonparser(String s){
                try {

                    // Expects an array whose first object holds loandata, an array of row objects
                    // whose numeric fields arrive as strings.
                    JSONArray ja = new JSONArray(s);
                    JSONObject json_obj = ja.getJSONObject(0);
                    JSONArray sha_arr = json_obj.getJSONArray("loandata");

                    // An empty loandata array means the server answered but had no rows in the
                    // range, so it gets its own toast, separate from the "Failed" case.
                    if(sha_arr.length()>0)
                    {
                        for (int i = 0; i < sha_arr.length(); i++) {
                            JSONObject obj = sha_arr.getJSONObject(i);

                            String date=obj.getString("ldate");
                            String passbook=obj.getString("memberpassbookno");
                            String name=obj.getString("membername");
                            String shgname=obj.getString("shgname");
                            // amount, bal and moninterest are read as strings and parsed to float,
                            // and period is parsed to int.
                            float amount= Float.parseFloat(obj.getString("amount"));
                            float balance= Float.parseFloat(obj.getString("bal"));
                            float interest= Float.parseFloat(obj.getString("moninterest"));
                            int period=Integer.parseInt(obj.getString("period"));
                            String status=obj.getString("closed");

                            // This nine-argument overload keeps the SHG name and status along with
                            // the member's passbook and name. The other fetchers use shorter
                            // overloads.
                            ReportData a=new ReportData(shgname,passbook,status,amount,balance,interest,period,name,date);
                            bothMembList.add(a);

                            // Notifying inside the loop refreshes the recycler after each row, and
                            // rows appear in the order the server sent them.
                            bothmemb_adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        // Get the Toast view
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
                catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Individual reports always send "All" as shg; the SHG spinner is never read for them.
        ru.execute(reporttype,date1,date2,Unit_MainActivity.unitid,ltype,"All");

    }

    /**
     * Fetches individual loans for Open or Closed into openMembList. Unlike the Both variant, rows
     * carry no status field.
     */
    private void getOpenMemberReport(String date1,String date2,String reporttype,String ltype) {

        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("ltype",params[4]);
                data.put("shg",params[5]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Unit/unitloanreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog closes before the response is inspected, just as in the other report
                // tasks.
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Get the Toast view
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
                    // Get the Toast view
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
                    // Get the Toast view
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("loandata")){

                    jsonparser(s);

                }


            }

            private void jsonparser(String s){
                try {

                    JSONArray ja = new JSONArray(s);
                    JSONObject json_obj = ja.getJSONObject(0);
                    JSONArray sha_arr = json_obj.getJSONArray("loandata");

                    if(sha_arr.length()>0)
                    {
                        for (int i = 0; i < sha_arr.length(); i++) {
                            JSONObject obj = sha_arr.getJSONObject(i);

                            String date=obj.getString("ldate");
                            String passbook=obj.getString("memberpassbookno");
                            String name=obj.getString("membername");
                            String shgname=obj.getString("shgname");
                            float amount= Float.parseFloat(obj.getString("amount"));
                            float balance= Float.parseFloat(obj.getString("bal"));
                            float interest= Float.parseFloat(obj.getString("moninterest"));
                            int period=Integer.parseInt(obj.getString("period"));

                            // Eight-argument overload with the passbook first, the SHG name last,
                            // and no status.
                            ReportData a=new ReportData(passbook,amount,balance,interest,period,name,date,shgname);
                            openMembList.add(a);

                            openmemb_adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        // Get the Toast view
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
                catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(reporttype,date1,date2,Unit_MainActivity.unitid,ltype,"All");


    }

    /**
     * Fetches SHG loans for Open or Closed. shgstatus is either "All" or a single passbook number,
     * and it is sent as the shg field.
     */
    private void getOpenShgReport(String date1,String date2,String reporttype,String ltype,String shgstatus) {


        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("ltype",params[4]);
                data.put("shg",params[5]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Unit/unitloanreport", data);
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
                    // Get the Toast view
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
                    // Get the Toast view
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
                    // Get the Toast view
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("loandata")){

                    jsonparser(s);

                }


            }

            private void jsonparser(String s){
                try {

                    JSONArray ja = new JSONArray(s);
                    JSONObject json_obj = ja.getJSONObject(0);
                    JSONArray sha_arr = json_obj.getJSONArray("loandata");

                    if(sha_arr.length()>0)
                    {
                        for (int i = 0; i < sha_arr.length(); i++) {
                            JSONObject obj = sha_arr.getJSONObject(i);

                            String date=obj.getString("ldate");
                            // SHG rows read shgpassbookno and use the SHG name as the row's name.
                            String passbook=obj.getString("shgpassbookno");
                            String name=obj.getString("shgname");
                            float amount= Float.parseFloat(obj.getString("amount"));
                            float balance= Float.parseFloat(obj.getString("bal"));
                            float interest= Float.parseFloat(obj.getString("moninterest"));
                            int period=Integer.parseInt(obj.getString("period"));

                            // Seven-argument overload for SHG rows without a status.
                            ReportData a=new ReportData(passbook,amount,balance,interest,period,name,date);
                            openList.add(a);

                            open_adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        // Get the Toast view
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
                catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // shgstatus comes from search: "All" when the spinner shows All or has no selection,
        // otherwise the stripped passbook number.
        ru.execute(reporttype,date1,date2,Unit_MainActivity.unitid,ltype,shgstatus);

    }

    /**
     * Fetches SHG loans for Both, filtered by shgstatus as in getOpenShgReport, and keeps each
     * row's closed value.
     */
    private void getBothShgReport(String date1,String date2,String reporttype,String ltype,String shgstatus) {




        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("ltype",params[4]);
                data.put("shg",params[5]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Unit/unitloanreport", data);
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
                    // Get the Toast view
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
                    // Get the Toast view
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
                    // Get the Toast view
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("loandata")){

                    jsonparser(s);

                }


            }

            private void jsonparser(String s){
                try {

                    JSONArray ja = new JSONArray(s);
                    JSONObject json_obj = ja.getJSONObject(0);
                    JSONArray sha_arr = json_obj.getJSONArray("loandata");

                    if(sha_arr.length()>0)
                    {
                        for (int i = 0; i < sha_arr.length(); i++) {
                            JSONObject obj = sha_arr.getJSONObject(i);

                            String date=obj.getString("ldate");
                            String passbook=obj.getString("shgpassbookno");
                            String name=obj.getString("shgname");
                            float amount= Float.parseFloat(obj.getString("amount"));
                            float balance= Float.parseFloat(obj.getString("bal"));
                            float interest= Float.parseFloat(obj.getString("moninterest"));
                            int period=Integer.parseInt(obj.getString("period"));
                            String status=obj.getString("closed");

                            // Eight-argument overload that starts with the passbook and status. It
                            // differs from the member overload by the type of its second argument.
                            ReportData a=new ReportData(passbook,status,amount,balance,interest,period,name,date);
                            bothList.add(a);

                            both_adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        // Get the Toast view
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
                catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(reporttype,date1,date2,Unit_MainActivity.unitid,ltype,shgstatus);
    }

    /**
     * Writes the shared calendar's date into the field chosen by i, using the same dd-MM-yyyy
     * pattern that search parses. If i is still 0, neither field changes.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i == 1)
            editTextDate1.setText(sdf.format(calendar.getTime()));

        if (i == 2)
            editTextDate2.setText(sdf.format(calendar.getTime()));


    }

    /**
     * Shared by both pickers. The chosen day replaces the calendar's year, month and day and
     * leaves its time of day unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Applies the same today limit to the picker view that reported the date.
            view.setMaxDate(System.currentTimeMillis());

            updateLabel();

        }

    };
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner)adapterView;

        // Hides the linear layout for Individual loans, whose requests ignore the SHG choice, and
        // shows it again for SHG.
        if (spinner.getId() == R.id.spinner1) {
            if (loantype[i] == "Individual") {
                linear.setVisibility(View.GONE);
            }
            else
            {
                linear.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    @Override
    protected void onDestroy() {
        // Closes a search dialog that is still open so it does not outlive the activity's window.
        // progressDialog1 is null until the first accepted search.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, returns to the unit main screen with the slide
        // animation, the same as the toolbar's navigation icon.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Unit_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
