/*
 * Shows a fund report screen for a unit, with four report types: money from SHGs, from regions, to
 * SHGs and to regions. At start it fetches the unit's SHG list into a second spinner. A search
 * reads the two date fields and the two spinners, clears all four result lists and checks the date
 * range. It then fires one background POST whose type decides which of the four lists and
 * RecyclerViews is filled. The date pickers share one Calendar, and the field `i` tells the shared
 * date listener which text field to update.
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
 * One activity is the click listener for both date fields and the search button, and the
 * item-selection listener for the report-type spinner. Because of this, onClick and onItemSelected
 * tell their sources apart by view identity or id.
 */
public class Unit_SESSFund_Report extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * spin picks the report type from reporttype. spin1 picks "All" or one SHG, shown as
     * "name-passbookno", and only the two SHG report types send that choice to the server.
     */
    Spinner spin,spin1;
    /**
     * Wraps shglist directly, so entries appended to shglist show up after notifyDataSetChanged.
     */
    ArrayAdapter<String> shgadapter;
    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearch;
    /**
     * These four adapters are static, so the last created instances stay reachable from the class
     * after this activity goes away. Each is bound to one of the four lists and one of the four
     * RecyclerViews in onCreate.
     */
    public static Unit_MedicalAid_ShgReport_Adapter shgreport_adapter;
    public static Unit_MedicalAid_RegionReport_Adapter reg_adapter;
    public static Unit_SESSFund_ToSHGReport_Adapter shg_adapter;
    public static Unit_SESSFund_FromRegionReport_Adapter region_adapter;
    /**
     * recyclerView shows "From SHG", recyclerView1 "To Region", recyclerView2 "To SHG" and
     * recyclerView3 "From Region" results. Only one is made visible per search.
     */
    RecyclerView recyclerView,recyclerView1,recyclerView2,recyclerView3;
    /**
     * shgmedicalList feeds recyclerView, insuranceregList feeds recyclerView1, toshgList feeds
     * recyclerView2 and fromregList feeds recyclerView3. Each is cleared at the start of every
     * search.
     */
    List<ReportData> shgmedicalList,insuranceregList,fromregList,toshgList;
    /**
     * Both date pickers share this Calendar. Each dialog opens on whatever date was last picked in
     * either field, not on the date currently shown in the field being edited.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Holds 1 or 2 for the date field whose picker was opened last. updateLabel writes only to
     * that field, and while it is still 0 it writes to neither.
     */
    private int i = 0;
    /**
     * onItemSelected indexes this array by spinner position, and onClick routes on these labels
     * with contains(). A new report type has to be added to both places.
     */
    String [] reporttype= {"From SHG","From Region","To SHG","To Region"};
    /**
     * Start and end of the chosen range in epoch milliseconds, parsed from the date fields at the
     * start of midnight in the device's default time zone. They are static, so the last search's
     * values stay readable from the class. They are used here only for the order check, and the
     * server gets the text dates.
     */
    public static long Reportstartdate;
    public static long Reportenddate;
    LinearLayout linearLayout;
    /**
     * Always starts with "All" at index 0. showShg then appends one entry per SHG returned by the
     * server.
     */
    ArrayList<String> shglist=new ArrayList<>();
    /**
     * Created fresh on each accepted search. Every report task's onPostExecute dismisses it, and
     * onDestroy dismisses it if it is still showing.
     */
    ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__sessfund__report);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin=(Spinner)findViewById(R.id.spinner);
        spin1=(Spinner)findViewById(R.id.spinner1);
        linearLayout=(LinearLayout)findViewById(R.id.linear2);
        // Only the report-type spinner gets this listener, so picking an SHG in spin1 fires no
        // callback, and its value is read only when the search runs.
        spin.setOnItemSelectedListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation icon does the same as the back key: it opens Unit_SESSFund_Shg
        // and finishes this screen with a left push animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Unit_SESSFund_Report.this.getApplicationContext(), Unit_SESSFund_Shg.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //get the current date
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Both fields start on today's date, so a search with no picks covers just the current
        // day.
        String formattedDate = df.format(calendar.getTime());
        //Setting the date textview with current date
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        //Adding the onclick listener to the date fields and the search button
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        // The report-type spinner uses the same spinner_text layout for its closed view and its
        // dropdown rows.
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);
        // "All" is added before the server list arrives, so the SHG spinner always has a selection
        // when search is pressed, even if showShg fails.
        shglist.add("All");
        // No drop-down layout is set yet. showShg sets it after the server list is loaded.
        shgadapter=new ArrayAdapter<String>(this, R.layout.spinner_text,shglist);
        spin1.setAdapter(shgadapter);
        // Each of the four RecyclerViews gets the same setup: a one-column vertical
        // StaggeredGridLayoutManager, which lays rows out like a plain vertical list, a default
        // item animator, and its own adapter over an empty list.
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        shgmedicalList = new ArrayList<>();
        shgreport_adapter = new Unit_MedicalAid_ShgReport_Adapter(getApplicationContext(), shgmedicalList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(shgreport_adapter);
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        insuranceregList = new ArrayList<>();
        reg_adapter = new Unit_MedicalAid_RegionReport_Adapter(getApplicationContext(), insuranceregList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(reg_adapter);
        recyclerView2 = (RecyclerView) findViewById(R.id.search_recycler2);
        toshgList = new ArrayList<>();
        shg_adapter = new Unit_SESSFund_ToSHGReport_Adapter(getApplicationContext(), toshgList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(shg_adapter);
        recyclerView3 = (RecyclerView) findViewById(R.id.search_recycler3);
        fromregList = new ArrayList<>();
        region_adapter = new Unit_SESSFund_FromRegionReport_Adapter(getApplicationContext(), fromregList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager3 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView3.setLayoutManager(mLayoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        recyclerView3.setAdapter(region_adapter);
        // Starts the SHG list fetch once per activity creation. Because shglist is never cleared,
        // running it a second time would add the SHGs again after the first set.
        showShg();
    }
    /**
     * Posts the unit's passbook number from Unit_MainActivity.unitpbno and fills spin1 from the
     * reply. It runs off the main thread through AsyncTask, and onPostExecute and jsonparser run
     * back on the main thread where touching views is allowed.
     */
    private void showShg() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                // The passbook number is the only form field sent, under the key "passbookno".
                HashMap<String,String> data = new HashMap<>();
                data.put("passbookno",params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/getallshg",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The reply is checked in a fixed order: empty, then "Error Registering", then
                // "Failed", then "sdata". The first match wins. A reply that matches none of them
                // is dropped without any message.
                Log.v("resp",s);
                // An empty reply and an "Error Registering" reply show the same "Database error!"
                // toast. Each toast here replaces the default look with the toast_bg background,
                // 10 px side padding, size 15 text and white text colour.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("sdata"))
                {
                    jsonparser(s);
                }
            }

            /**
             * Expects a top-level JSON array whose first object holds an "sdata" array of objects,
             * each with "shgname" and "passbookno". Each becomes one spinner entry.
             */
            private void jsonparser(String s) {
                try {
                    // A JSONException, for example when the first element lacks "sdata" or an
                    // entry lacks a field, stops the loop. Entries already added stay in shglist.
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("sdata");
                    // With an empty "sdata" array the spinner keeps only "All", and no message is
                    // shown.
                    for(int i=0;i<array1.length();i++){
                        JSONObject object1 = array1.getJSONObject(i);
                        String shgname = object1.getString("shgname");
                        String shgpbno = object1.getString("passbookno");
                        // The hyphen joins name and passbook number. onClick later strips
                        // everything up to the last hyphen to get back the passbook number, so
                        // "Group A-PB17" gives "PB17".
                        shglist.add(shgname+"-"+shgpbno);
                        shgadapter.notifyDataSetChanged();
                    }
                    // The same adapter is set again, this time followed by its drop-down layout,
                    // so later dropdowns use spinner_text rows.
                    spin1.setAdapter(shgadapter);
                    shgadapter.setDropDownViewResource(R.layout.spinner_text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e
                    );
                }
            }

        }
        RegisterUser ru=new RegisterUser();
        // The unit passbook number is passed as params[0] of doInBackground.
        ru.execute(Unit_MainActivity.unitpbno);
    }
    /**
     * Runs the date pickers and the search. A search clears and hides all four result lists,
     * parses both dates, rejects a start after the end, and otherwise shows the progress dialog,
     * disables search and starts the one query that matches the chosen report type. The button is
     * enabled again only in that query's onPostExecute.
     */
    @Override
    public void onClick(View v) {
        //if clicked on edittext1 date1 editText will be selected
        if (v == editTextDate1) {
            i = 1;
            // The dialog opens on the shared calendar, not on the text in editTextDate1. Setting i
            // to 1 first makes the later onDateSet callback write into this field.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Dates after the current moment cannot be picked. The same limit is applied to the
            // second field.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        //if clicked on edittext2 date2 editText will be selected
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        //If the search button is pressed
        if (v == buttonSearch) {
            // The dates go to the server as the text shown in the fields, in dd-MM-yyyy form. The
            // millisecond values below are used only for the order check.
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String type=spin.getSelectedItem().toString();
            // With "All" selected there is no hyphen, so pbno stays "All". The region queries
            // ignore pbno and always send "All".
            String shg=spin1.getSelectedItem().toString();
            //keep only the passbook number after the last "-"
            String pbno=shg.replaceAll(".+-","");
            // All four lists are cleared and all four views hidden before validation. A search
            // that fails on its dates therefore still leaves the screen empty instead of showing
            // the previous results.
            shgmedicalList.clear();
            shgreport_adapter.notifyDataSetChanged();
            insuranceregList.clear();
            reg_adapter.notifyDataSetChanged();
            toshgList.clear();
            shg_adapter.notifyDataSetChanged();
            fromregList.clear();
            region_adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView1.setVisibility(View.INVISIBLE);
            recyclerView2.setVisibility(View.INVISIBLE);
            recyclerView3.setVisibility(View.INVISIBLE);
            String givenDateString1 = date1;
            // A date that does not fit dd-MM-yyyy shows "Invalid date" and ends the search before
            // any request is sent. Both fields are set by the picker in dd-MM-yyyy form.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                // The parsed value is midnight at the start of that day in the device's default
                // time zone, so two fields holding the same day give equal values.
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate=timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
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
            // Only a strictly later start is rejected. A start equal to the end, the same day in
            // both fields, is accepted and asks for that one day.
            if(Reportstartdate>Reportenddate){
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2",
                        Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if(Reportstartdate >= Reportenddate && date1.compareTo(date2)!=0){
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }
            else {
                // The indeterminate progress dialog and the disabled button keep a second search
                // from starting while one request is still running.
                progressDialog1 = new ProgressDialog(Unit_SESSFund_Report.this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                buttonSearch.setEnabled(false);
                // Routing uses contains() in this order: From SHG, To Region, To SHG, From Region.
                // Each branch shows only its own RecyclerView before its request starts, so rows
                // appear as they are parsed.
                if(type.contains("From SHG")){
                    recyclerView.setVisibility(View.VISIBLE);
                    // Both branches pass the same value when "All" is selected, since pbno is then
                    // "All" too.
                    if(shg.equals("All")) {
                        showSESSFromSHG(date1, date2, "fromshg","All");
                    }
                    else {
                        showSESSFromSHG(date1, date2, "fromshg",pbno);
                    }
                }else if(type.contains("To Region")){
                    recyclerView1.setVisibility(View.VISIBLE);
                    showSESSToRegion(date1, date2, "toregion");
                }
                else if(type.contains("To SHG")){
                    recyclerView2.setVisibility(View.VISIBLE);
                    if(shg.equals("All")){
                        showSESSToSHG(date1,date2, "toshg","All");
                    }
                    else {
                        showSESSToSHG(date1, date2, "toshg", pbno);
                    }
                }
                else if(type.contains("From Region")){
                    recyclerView3.setVisibility(View.VISIBLE);
                    showSESSFromRegion(date1,date2, "fromregion");
                }
            }
        }
    }
    /**
     * Posts the "fromshg" report request and fills shgmedicalList, shown in recyclerView. The
     * request goes to the same endpoint and uses the same five form fields as the other three
     * report methods. Only the type value, the SHG value and the reply fields read differ.
     */
    private void showSESSFromSHG(String date1, String date2, String type, String shgstatus) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                // The form keys "type", "from", "to", "unitid" and "shg" take params[0] to
                // params[4] in the order the execute call passes them. Reordering either side
                // sends values under the wrong keys.
                HashMap<String,String> data = new HashMap<>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("shg",params[4]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/sessfundreport",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed and the button re-enabled before the reply is checked,
                // so every outcome, error or not, unlocks the screen.
                progressDialog1.dismiss();
                Log.v("resp",s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("sessdata"))
                {
                    jsonparser(s);
                }
            }
            /**
             * Reads the first object's "sessdata" array. Each entry must have "pdate",
             * "shgpassbookno", "shgname" and a string "amount" that Float.parseFloat can read. An
             * empty array gives the "No data available for these dates!" toast instead of rows.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("sessdata");
                    if(array1.length()>0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object1 = array1.getJSONObject(i);
                            String date = object1.getString("pdate");
                            String passbook = object1.getString("shgpassbookno");
                            String name = object1.getString("shgname");
                            float amount = Float.parseFloat(object1.getString("amount"));
                            // This is the ReportData constructor taking three Strings and a float.
                            // The order name, date, passbook fixes which text lands in which
                            // field, and Java cannot catch it if two of these Strings are swapped.
                            ReportData a = new ReportData(name, date, passbook, amount);
                            shgmedicalList.add(a);
                            // The adapter is notified after every added row, so the list grows one
                            // item at a time while parsing.
                            shgreport_adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!",
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e
                    );
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        // Unit_MainActivity.unitid is read when the task starts and sent as "unitid". shgstatus is
        // either "All" or one passbook number.
        ru.execute(type,date1,date2, Unit_MainActivity.unitid,shgstatus);
    }
    /**
     * Posts the "toregion" report request and fills insuranceregList, shown in recyclerView1
     * through Unit_MedicalAid_RegionReport_Adapter. The request flow and reply checks are the same
     * as in showSESSFromSHG.
     */
    private void showSESSToRegion(String date1, String date2, String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                // params[4] is always "All" here, because the execute call below hardcodes it.
                data.put("shg",params[4]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/sessfundreport",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp",s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("sessdata"))
                {
                    jsonparser(s);
                }
            }
            /**
             * Each entry must have "pdate", "amount", "regionpassbookno", "regionname",
             * "trnamount" and "transfered". Both amounts arrive as strings and are parsed to
             * float.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("sessdata");
                    if(array1.length()>0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);
                            String date = obj.getString("pdate");
                            float amount = Float.parseFloat(obj.getString("amount"));
                            String passbook = obj.getString("regionpassbookno");
                            String name = obj.getString("regionname");
                            float balance = Float.parseFloat(obj.getString("trnamount"));
                            String status=obj.getString("transfered");
                            // This is the ReportData overload taking String, String, float, float,
                            // String, String. Here "trnamount" is passed into the second float
                            // slot, named balance.
                            ReportData a = new ReportData(date, passbook, amount, balance,name,status);
                            insuranceregList.add(a);
                            reg_adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for this dates!",
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e
                    );
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        // The SHG slot is fixed to "All", since region reports are never filtered by SHG.
        ru.execute(type,date1,date2, Unit_MainActivity.unitid,"All");
    }
    /**
     * Posts the "toshg" report request and fills toshgList, shown in recyclerView2. Like
     * showSESSFromSHG it passes "All" or one SHG passbook number.
     */
    private void showSESSToSHG(String date1, String date2, String type, String shgstatus) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("shg",params[4]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/sessfundreport",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp",s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("sessdata"))
                {
                    jsonparser(s);
                }
            }
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("sessdata");
                    if(array1.length()>0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);
                            // This reply carries two dates per entry, "trans_date" and
                            // "sessfund_date", plus "amount", "shg_passbook_no", "shgname" and
                            // "transfer".
                            String date = obj.getString("trans_date");
                            String sdate = obj.getString("sessfund_date");
                            float amount = Float.parseFloat(obj.getString("amount"));
                            String passbook = obj.getString("shg_passbook_no");
                            String name = obj.getString("shgname");
                            String status=obj.getString("transfer");
                            // This is the ReportData overload taking String, String, String,
                            // float, String, String. Note that sessfund_date comes first and
                            // trans_date comes last.
                            ReportData a = new ReportData(sdate, passbook, status, amount, name, date);
                            toshgList.add(a);
                            shg_adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for this dates!",
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e
                    );
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        // The "shg" field is "All" or the passbook number cut from the spinner entry in onClick.
        ru.execute(type,date1,date2, Unit_MainActivity.unitid,shgstatus);
    }
    /**
     * Posts the "fromregion" report request and fills fromregList, shown in recyclerView3. The SHG
     * field is always "All".
     */
    private void showSESSFromRegion(String date1, String date2, String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("unitid",params[3]);
                data.put("shg",params[4]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/sessfundreport",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp",s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("sessdata"))
                {
                    jsonparser(s);
                }
            }
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("sessdata");
                    if(array1.length()>0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);
                            String date = obj.getString("trans_date");
                            String sdate = obj.getString("sessfund_date");
                            float amount = Float.parseFloat(obj.getString("amount"));
                            String passbook = obj.getString("regionpassbookno");
                            String name = obj.getString("regionname");
                            // This is the ReportData overload taking four Strings and a float:
                            // name, sessfund_date, trans_date, then passbook. Like the other
                            // overloads, it relies on argument order for Strings that Java cannot
                            // tell apart.
                            ReportData a = new ReportData(name, sdate, date, passbook, amount);
                            fromregList.add(a);
                            region_adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for this dates!",
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e
                    );
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        // Fixed "All" in the SHG slot, as in showSESSToRegion.
        ru.execute(type,date1,date2, Unit_MainActivity.unitid,"All");
    }
    //Implementing the DatePickerDialog
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        // Shared by both date dialogs. It stores the pick in the shared calendar and then lets
        // updateLabel choose the target field from i. monthOfYear is zero-based like
        // Calendar.MONTH, so it is stored unchanged.
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis()); //Disable future date
            updateLabel();
        }
    };
    //Updating both the label with different date
    private void updateLabel() {
        // The format must match the dd-MM-yyyy pattern that onClick parses, or searches would end
        // in "Invalid date".
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Writes only to the field whose picker set i. When i is 0 neither field changes.
        if(i==1){
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(i==2){
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    /**
     * Dismissing the progress dialog here keeps it from being left attached to a window that no
     * longer exists when the activity is destroyed during a search.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }
    /**
     * super.onBackPressed() finishes this activity, and the code then opens Unit_SESSFund_Shg with
     * the same animation as the toolbar's navigation button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_SESSFund_Shg.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * Shows linear2 for the two SHG report types and hides it (GONE) for the region types. Here i
     * is the selected position in reporttype, not the date-field field of the same name, which
     * this parameter hides.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner)adapterView;
        // The id check keeps spinner1 from reaching this code, although only the report-type
        // spinner has this listener set.
        if(spinner.getId() == R.id.spinner)
        {
            if(reporttype[i]=="From SHG"||reporttype[i]=="To SHG")
                linearLayout.setVisibility(View.VISIBLE);
            else
                linearLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Nothing to do when the selection is cleared, and linear2 keeps its last visibility.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
