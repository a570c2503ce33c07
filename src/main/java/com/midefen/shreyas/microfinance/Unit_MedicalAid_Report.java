/*
 * Shows a unit's medical-aid reports for a chosen date range in one of three forms: aid from SHGs,
 * aid sent to regions, and aid given to individuals. onCreate wires three RecyclerViews, each with
 * its own list and adapter, plus two date fields that share one Calendar and one picker listener,
 * and two spinners. It then starts a background request that fills the SHG spinner. The search
 * button parses and checks both dates, clears all three lists, shows a progress dialog and runs
 * one of three AsyncTasks, chosen by report type, that post the same form fields to the report
 * endpoint. Each task's onPostExecute runs on the UI thread, sorts the reply by substrings, and
 * parses a JSON reply into rows for its own list only.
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

/**
 * Acts as the click listener for both date fields and as the selection listener for the
 * report-type spinner. The search button, the toolbar and the date picker get their own anonymous
 * listeners.
 */
public class Unit_MedicalAid_Report extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    private EditText editTextDate1,editTextDate2;
    private Button buttonSearch;
    /**
     * Shared by both date fields. Each pick overwrites it, so the next picker opens on the last
     * picked date, whichever field it came from, and not on the text of the field being tapped.
     */
    Calendar calendar=Calendar.getInstance();  //Java calender class
    /**
     * Range bounds as epoch milliseconds at local midnight, set by the search button from the
     * field text. For example, "05-03-2020" becomes midnight of 5 March 2020 in the device time
     * zone. They are static, so all instances of the class share them.
     */
    public static long Reportstartdate,Reportenddate;
    /**
     * Rows for the SHG report. The search button clears this same list object and only the SHG
     * task's parser adds to it.
     */
    List<ReportData> shgmedicalList;    //Creating a shgmedicalaid data list
    /**
     * Static, but a new adapter is assigned on every onCreate, so it always refers to the latest
     * instance's list.
     */
    public static Unit_MedicalAid_ShgReport_Adapter shgreport_adapter; //Creating an adapter
    /**
     * Rows for the region report. It is cleared on each search and filled only by the region
     * task's parser.
     */
    List<ReportData> regionmedicalList;    //Creating a regionmedicalaid data list
    public static Unit_MedicalAid_RegionReport_Adapter regreport_adapter; //Creating an adapter
    /**
     * Rows for the individual report. It is cleared on each search and filled only by the
     * individual task's parser.
     */
    List<ReportData> indvmedicalList;    //Creating a indvmedicalaid data list
    public static Unit_MedicalAid_IndvReport_Adapter indvreport_adapter; //Creating an adapter
    /**
     * spin picks the report type and drives panel visibility and the search branch. spin1 picks
     * the SHG filter and is read only when the search runs.
     */
    Spinner spin,spin1;
    /**
     * Adapter over shglist. It is created in onCreate before showShg runs, so the SHG task can
     * notify it as entries arrive.
     */
    ArrayAdapter<String> shgadapter;
    /**
     * Panel whose visibility onItemSelected switches: it is visible for "From SHG" and gone for
     * the other two report types.
     */
    LinearLayout linearLayout;
    /**
     * A new dialog is created for each accepted search. The report task dismisses it in
     * onPostExecute, and onDestroy dismisses it if it is still showing.
     */
    ProgressDialog progressDialog1;

    /**
     * Tells updateLabel which field the picked date goes to: 1 for the first field, 2 for the
     * second. onClick sets it just before opening the picker.
     */
    private int i=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__medical_aid__report);

        editTextDate1= (EditText) findViewById(R.id.date1);
        editTextDate2= (EditText) findViewById(R.id.date2);
        buttonSearch= (Button) findViewById(R.id.btn_search);
        spin= (Spinner) findViewById(R.id.spinner);
        spin1= (Spinner) findViewById(R.id.spinner1);
        linearLayout= (LinearLayout) findViewById(R.id.linear2);
        // Only the report-type spinner reports selections. spin1 has no listener and is read
        // directly by the search button.
        spin.setOnItemSelectedListener(this);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going up starts the main screen and finishes this one, so this activity is not
                // left on the back stack. onBackPressed does the same.
                Intent i=new Intent(getApplicationContext(),Unit_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //SHG REPORT
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        // Searches clear and refill this same list object and then notify the adapter, so the
        // adapter never needs to be replaced.
        shgmedicalList = new ArrayList<>();   //Instantiating medical list
        shgreport_adapter = new Unit_MedicalAid_ShgReport_Adapter(getApplicationContext(), shgmedicalList); //Instantiating adapter
        getResources();
        // A one-column vertical staggered grid, which lays the rows out as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager =new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL); //creating a layoutmanager
        recyclerView.setLayoutManager(mLayoutManager); //Setting layout manager to recycler view
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(shgreport_adapter); //setting adapter to recycler view

        //REGION REPORT
        RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        regionmedicalList = new ArrayList<>();   //Instantiating medical list
        regreport_adapter = new Unit_MedicalAid_RegionReport_Adapter(getApplicationContext(), regionmedicalList); //Instantiating adapter
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 =new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL); //creating a layoutmanager
        recyclerView1.setLayoutManager(mLayoutManager1); //Setting layout manager to recycler view
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(regreport_adapter); //setting adapter to recycler view

        //INDVIDUAL REPORT
        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.search_recycler2);
        indvmedicalList = new ArrayList<>();   //Instantiating medical list
        indvreport_adapter = new Unit_MedicalAid_IndvReport_Adapter(getApplicationContext(), indvmedicalList); //Instantiating adapter
        getResources();
        RecyclerView.LayoutManager mLayoutManager2 =new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL); //creating a layoutmanager
        recyclerView2.setLayoutManager(mLayoutManager2); //Setting layout manager to recycler view
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(indvreport_adapter); //setting adapter to recycler view

        //Simple date format is used to convert java's date in desired format
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // Both fields start at today's date in the same dd-MM-yyyy pattern the search parses, so
        // an untouched form searches today only.
        String formattedDate = df.format(calendar.getTime());

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);

        // reporttype is declared at the end of the class, but field initializers run before
        // onCreate, so the array is already filled here.
        ArrayAdapter aa = new ArrayAdapter<>(this,R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        // "All" is always the first SHG entry. showShg appends "name-passbook" entries after it
        // once its request returns.
        shglist.add("All");

        shgadapter = new ArrayAdapter<>(this,R.layout.spinner_text,shglist);
        spin1.setAdapter(shgadapter);

        // Validates the range, then dispatches to exactly one report task. Any rejection shows a
        // toast, sends nothing, and leaves all three lists empty because they were cleared first.
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date1=editTextDate1.getText().toString();
                String date2=editTextDate2.getText().toString();
                // The spinners hold fixed or loaded strings, so the selected item is turned into
                // text for matching and for the request.
                String type=spin.getSelectedItem().toString();
                String shg=spin1.getSelectedItem().toString();
                //Passbook number is the part after the last "-"
                String pbno=shg.replaceAll(".+-","");
                //Reset lists
                shgmedicalList.clear();
                // The lists are cleared and the adapters notified before validation, so old rows
                // disappear even when the search then stops on a bad date.
                shgreport_adapter.notifyDataSetChanged();
                regionmedicalList.clear();
                regreport_adapter.notifyDataSetChanged();
                indvmedicalList.clear();
                indvreport_adapter.notifyDataSetChanged();
                //Date validation
                //Date1
                String givenDateString = date1;
                // SimpleDateFormat is lenient by default, so out-of-range parts roll over; for
                // example, "32-01-2020" parses as 1 February 2020. Text that does not fit the
                // pattern throws ParseException.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date mDate = sdf.parse(givenDateString);
                    long timeInMilliseconds1 = mDate.getTime();
                    System.out.println("Date in milli :: " + timeInMilliseconds1);
                    // If parsing fails, the search stops here and nothing is sent.
                    Reportstartdate = timeInMilliseconds1;
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Invalid date",Toast.LENGTH_SHORT).show();
                    return;
                }
                //Date2
                String givenDateString1 = date2;
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date mDate = sdf1.parse(givenDateString1);
                    long timeInMilliseconds2 = mDate.getTime();
                    System.out.println("Date in milli :: " + timeInMilliseconds2);
                    // Same rule as the start date: an unparsable field stops the search.
                    Reportenddate = timeInMilliseconds2;
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Invalid date",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects a range whose start is after its end. Equal dates pass and give a
                // one-day range.
                if(Reportstartdate>Reportenddate){
                    Toast toast=Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(Reportstartdate>=Reportenddate && date1.compareTo(date2)!=0){
                    Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
                }else if(type.isEmpty()) {
                    Toast toast=Toast.makeText(getBaseContext(),"No data available!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else{  //Passing values to the function to show search results
                    // The dialog is indeterminate because the task reports no progress. It stays
                    // up until the chosen task's onPostExecute dismisses it.
                    progressDialog1=new ProgressDialog(Unit_MedicalAid_Report.this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Searching...");
                    progressDialog1.show();
                    // All three lists are hidden first, and then only the one that the chosen
                    // report type fills is shown again.
                    recyclerView.setVisibility(View.INVISIBLE);
                    recyclerView1.setVisibility(View.INVISIBLE);
                    recyclerView2.setVisibility(View.INVISIBLE);
                    // Matching uses contains against the spinner's fixed labels, so the three
                    // branches line up with the three entries of reporttype.
                    if(type.contains("From SHG")){
                        recyclerView.setVisibility(View.VISIBLE);
                        // Only the "All" entry itself goes out as "All"; every SHG entry sends its
                        // passbook number.
                        if(shg.equals("All")){
                            showSHGmedicalAid(date1,date2,"shg","All");
                        }else{
                            showSHGmedicalAid(date1,date2,"shg",pbno);
                        }
                    }else if(type.contains("To Region")){
                        recyclerView1.setVisibility(View.VISIBLE);
                        // The region and individual reports ignore spin1; their tasks always send
                        // "All" as the shg field.
                        showRegionmedicalAid(date1,date2,"region");
                    }else if(type.contains("To Individual")){
                        recyclerView2.setVisibility(View.VISIBLE);
                        showIndvmedicalAid(date1,date2,"individual");
                    }
                }
            }
        });

        //Get all SHG
        showShg();
    }
    /**
     * Fetches the individual medical-aid report for the range and fills indvmedicalList. The shg
     * field is always "All".
     */
    private void showIndvmedicalAid(String date1,String date2,String type){
        // A local class inside the method. It reaches the activity's fields and views through the
        // enclosing instance.
        class RegisterUser extends AsyncTask<String,Void,String>{

            /**
             * Performs the POST. Each task instance has its own.
             */
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // Form fields are read from execute's arguments by position: type, from, to,
                // unitid, shg. The execute call at the end of the method must keep that order.
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("shg",params[4]);

                // Runs on the worker thread. The returned text is handed to onPostExecute on the
                // UI thread.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/medicalaidreport",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before the reply is checked, so every reply path closes the dialog,
                // including replies that match no branch.
                progressDialog1.dismiss();
                Log.v("resp",s);
                buttonSearch.setEnabled(true);
                // Checks run in order: empty reply, then "Error Registering", then "Failed", then
                // "meddata". A reply containing none of these shows nothing at all.
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast=Toast.makeText(getBaseContext(),"No data available!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("meddata")){
                    // Only a reply naming the "meddata" key is parsed, so plain-text server
                    // messages never reach the JSON parser.
                    jsonparser(s);
                }
            }
            /**
             * Expects a top-level array whose first object holds a "meddata" array. Each element
             * becomes one row. If a row throws JSONException, the loop stops there and the rows
             * already added stay in the list.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray ar = new JSONArray(s);
                    JSONObject jObj = ar.getJSONObject(0);
                    JSONArray jArray = jObj.getJSONArray("meddata");
                    if(jArray.length()>0){
                        for (int i=0;i<jArray.length();i++){
                            JSONObject jo_inside =jArray.getJSONObject(i);
                            // Individual rows use the "mdate" key for the date, unlike the "pdate"
                            // key used by the SHG and region reports.
                            String date = jo_inside.getString("mdate");
                            String phone = jo_inside.getString("ph_no");
                            String name = jo_inside.getString("name");
                            // The amount arrives as text and is converted; for example, "1500.50"
                            // becomes 1500.5f.
                            float amount = Float.parseFloat(jo_inside.getString("amount"));
                            String place = jo_inside.getString("place");
                            // Argument order differs for each report's ReportData constructor.
                            // Here it is place, phone, amount, name, date.
                            ReportData a=new ReportData(place,phone,amount,name,date);
                            indvmedicalList.add(a);
                            // The adapter is notified after each added row, so the list grows as
                            // the loop runs.
                            indvreport_adapter.notifyDataSetChanged();
                        }
                    }else {
                        Toast toast=Toast.makeText(getBaseContext(),"No data available for these dates!",Toast.LENGTH_SHORT);
                        // Obtain the toast view
                        View view = toast.getView();
                        // Set the custom background
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Arguments match the positions read in doInBackground. The unit id comes from the main
        // screen's static field.
        ru.execute(type,date1,date2, Unit_MainActivity.unitid,"All");
    }
    /**
     * Fetches the region medical-aid report for the range and fills regionmedicalList. The shg
     * field is always "All".
     */
    private void showRegionmedicalAid(String date1,String date2,String type){
        class RegisterUser extends AsyncTask<String,Void,String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("shg",params[4]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/medicalaidreport",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp",s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast=Toast.makeText(getBaseContext(),"No data available!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else {
                    jsonparser(s);
                }
            }
            private void jsonparser(String s) {
                try {
                    JSONArray ar = new JSONArray(s);
                    JSONObject jObj = ar.getJSONObject(0);
                    JSONArray jArray = jObj.getJSONArray("meddata");
                    if(jArray.length()>0){
                        for (int i=0;i<jArray.length();i++){
                            JSONObject jo_inside =jArray.getJSONObject(i);
                            // Region rows carry a passbook number, an amount, a transferred amount
                            // and a transfer status in place of the individual's phone and place.
                            String date = jo_inside.getString("pdate");
                            String passbook = jo_inside.getString("regionpassbookno");
                            String name = jo_inside.getString("regionname");
                            float amount = Float.parseFloat(jo_inside.getString("amount"));
                            // The "trnamt" value fills the constructor's balance slot.
                            float balance = Float.parseFloat(jo_inside.getString("trnamt"));
                            String status = jo_inside.getString("transfered");
                            // Argument order for region rows is date, passbook, amount, balance,
                            // name, status.
                            ReportData a=new ReportData(date,passbook,amount,balance,name,status);
                            regionmedicalList.add(a);
                            regreport_adapter.notifyDataSetChanged();
                        }
                    }else {
                        Toast toast=Toast.makeText(getBaseContext(),"No data available for these dates!",Toast.LENGTH_SHORT);
                        // Obtain the toast view
                        View view = toast.getView();
                        // Set the custom background
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2, Unit_MainActivity.unitid,"All");
    }
    /**
     * Loads the unit's SHGs into the second spinner, below the fixed "All" entry. It runs once,
     * from the end of onCreate.
     */
    private void showShg() {
        class RegisterUser extends AsyncTask<String,Void,String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                // The only form field is the unit's passbook number, passed in through execute.
                data.put("passbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/getallshg",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast=Toast.makeText(getBaseContext(),"No data available!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("sdata")){
                    jsonparser(s);
                }
            }
            private void jsonparser(String s) {
                try {
                    JSONArray ar = new JSONArray(s);
                    JSONObject jObj = ar.getJSONObject(0);
                    // Same envelope as the reports: a top-level array whose first object holds the
                    // list, here under "sdata".
                    JSONArray jArray = jObj.getJSONArray("sdata");

                    // Each entry becomes "shgname-passbookno". The search later keeps only the
                    // text after the last "-", so "Asha-Group-PB12" sends "PB12".
                    for (int i=0;i<jArray.length();i++){
                        JSONObject jo_inside =jArray.getJSONObject(i);
                        String shgname=jo_inside.getString("shgname");
                        String shgpbno=jo_inside.getString("passbookno");
                        shglist.add(shgname+"-"+shgpbno);
                        shgadapter.notifyDataSetChanged();
                    }
                    // Setting the adapter again after filling it makes the spinner pick up the new
                    // entries and the drop-down layout.
                    spin1.setAdapter(shgadapter);
                    shgadapter.setDropDownViewResource(R.layout.spinner_text);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno);
    }
    /**
     * Fetches the SHG medical-aid report for the range and fills shgmedicalList. shgstatus is
     * either "All" or one SHG's passbook number taken from spin1.
     */
    private void showSHGmedicalAid(String date1,String date2,String type,String shgstatus){
        class RegisterUser extends AsyncTask<String,Void,String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("shg",params[4]);

                // Same endpoint as the region and individual reports. The server tells them apart
                // by the "type" field: "shg", "region" or "individual".
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/medicalaidreport",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp",s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast=Toast.makeText(getBaseContext(),"No data available!",Toast.LENGTH_SHORT);
                    // Obtain the toast view
                    View view = toast.getView();
                    // Set the custom background
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("meddata")){
                    jsonparser(s);
                }
            }

            /**
             * Same envelope and error handling as the other report parsers. SHG rows keep only
             * name, date, passbook number and amount.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray ar = new JSONArray(s);
                    JSONObject jObj = ar.getJSONObject(0);
                    JSONArray jArray = jObj.getJSONArray("meddata");
                    if(jArray.length()>0){
                        for (int i=0;i<jArray.length();i++){
                            JSONObject jo_inside =jArray.getJSONObject(i);
                            String date = jo_inside.getString("pdate");
                            String passbook = jo_inside.getString("shgpassbookno");
                            String name = jo_inside.getString("shgname");
                            float amount = Float.parseFloat(jo_inside.getString("amount"));
                            // Argument order for SHG rows is name, date, passbook, amount.
                            ReportData a=new ReportData(name,date,passbook,amount);
                            shgmedicalList.add(a);
                            shgreport_adapter.notifyDataSetChanged();
                        }
                    }else {
                        Toast toast=Toast.makeText(getBaseContext(),"No data available for these dates!",Toast.LENGTH_SHORT);
                        // Obtain the toast view
                        View view = toast.getView();
                        // Set the custom background
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Unlike the other two reports, the fifth argument is the chosen filter rather than a
        // fixed "All".
        ru.execute(type,date1,date2,Unit_MainActivity.unitid,shgstatus);
    }
    /**
     * Both fields share one picker listener, so which field receives the date depends only on i.
     */
    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {
            // Set before the dialog opens so that onDateSet, through updateLabel, writes to this
            // field.
            i=1;
            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current time, so dates after today cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            i=2;
            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Same cap for the end date. An end date before the start date is caught only when
            // Search is pressed.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * One listener for both pickers. It stores the picked day in the shared calendar and then lets
     * updateLabel choose the field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The calendar is changed in place, so the next picker opens on this date.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };
    /**
     * Writes the shared calendar into the field chosen by i, in the dd-MM-yyyy pattern the search
     * parses. Locale.US keeps the digits ASCII.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Each check stands alone, but only one can match because i is always either 1 or 2 here.
        if(i==1){
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }if(i==2){
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    /**
     * Dismisses a search dialog still showing when the activity goes away. A dialog left showing
     * would leak its window.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }
    /**
     * Like the toolbar's up button, Back starts the main screen with the same slide animation and
     * finishes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i=new Intent(getApplicationContext(),Unit_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Only the report-type spinner has this listener, and the id check keeps it that way if others
     * are added.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if(spinner.getId() == R.id.spinner)
        {
            // Position 0, "From SHG", shows the SHG filter panel. "To Region" and "To Individual"
            // hide it, because those reports ignore the filter.
            if (reporttype[position] != "To Region" && reporttype[position] != "To Individual") {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Required by the interface. Nothing changes when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Report-type labels. Their order sets the spinner positions used by onItemSelected, and the
     * search branches match them by contains.
     */
    String[] reporttype={"From SHG","To Region","To Individual"};
    /**
     * Entries for the SHG spinner: "All" first, then "name-passbook" strings from showShg.
     */
    ArrayList<String> shglist = new ArrayList<>();
}
