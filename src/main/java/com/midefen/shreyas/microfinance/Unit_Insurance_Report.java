/*
 * Shows a unit's insurance transfer report for a date range, either per SHG or per region, in one
 * of two lists. onCreate wires up two date fields, a report-type spinner and an SHG spinner, then
 * showShg fetches the SHG names in the background to fill the SHG spinner. Pressing search parses
 * both dd-MM-yyyy dates into the static Reportstartdate and Reportenddate and rejects a start
 * after the end. It then calls reportshg or reportregion; both post to the same insurancereport
 * endpoint and turn the JSON reply into ReportData rows. The shared calendar and the field i carry
 * a picked date from the picker callback to updateLabel, and the progress dialog and disabled
 * search button stay that way until the request's onPostExecute runs.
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
 * Acts as the click listener for both date fields and the search button, and as the item listener
 * for the report-type spinner, so onClick tells sources apart by view and onItemSelected by
 * spinner id.
 */
public class Unit_Insurance_Report extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    /**
     * A single calendar backs the starting text of both fields and both pickers, and onDateSet
     * writes into it, so each picker opens on the date last chosen in either field.
     */
    Calendar calendar = Calendar.getInstance();
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearch;
    /**
     * Records which date field the open picker is for: 1 for the first, 2 for the second, 0 until
     * a field is clicked. updateLabel reads it when a date is set.
     */
    private int i=0;
    RecyclerView recyclerView,recyclerView1;
    /**
     * Backing lists for the two adapters. The search handler clears both, and each report parser
     * appends only to its own list.
     */
    List<ReportData> insuranceshgList,insuranceregList;
    public static Unit_MedicalAid_RegionReport_Adapter shg_adapter;
    public static Unit_MedicalAid_RegionReport_Adapter reg_adapter;
    /**
     * Start and end of the last search in epoch milliseconds at local midnight, set by the search
     * handler. A date text that fails to parse leaves the earlier value in place.
     */
    public static long Reportstartdate,Reportenddate;
    Spinner spin,spin1;
    /**
     * Index 0 picks the SHG report and index 1 the region report. onItemSelected and the search
     * handler both key off these exact strings.
     */
    String[] reporttype = {"From SHG","To Region"};
    /**
     * Items for the SHG spinner: All first, then one name-passbookno entry for each SHG fetched by
     * showShg.
     */
    ArrayList<String> shglist=new ArrayList<>();
    LinearLayout linearLayout;
    ArrayAdapter<String> shgadapter;
    /**
     * A new dialog is created for each accepted search and dismissed in the report task's
     * onPostExecute or in onDestroy.
     */
    ProgressDialog progressDialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__insurance__report);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch= (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin1= (Spinner) findViewById(R.id.spinner1);
        linearLayout=(LinearLayout)findViewById(R.id.linear2);
        // Only the report-type spinner gets this listener; the value of spin1 is read directly
        // when search is pressed.
        spin.setOnItemSelectedListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow and the system back key both go to Unit_Insurance_Transfer and finish
        // this screen, with the same slide animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_Insurance_Transfer.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // SHG report list
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        insuranceshgList = new ArrayList<>();
        // The list object handed to the adapter is never replaced afterwards. It is only cleared
        // or appended to in place, followed by notifyDataSetChanged.
        shg_adapter = new Unit_MedicalAid_RegionReport_Adapter(getApplicationContext(), insuranceshgList);
        getResources();
        // A staggered grid with one vertical column lays the rows out as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(shg_adapter);
        // Region report list
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        insuranceregList = new ArrayList<>();
        reg_adapter = new Unit_MedicalAid_RegionReport_Adapter(getApplicationContext(), insuranceregList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(reg_adapter);
        // This pattern must match the one used for parsing in onClick and for formatting in
        // updateLabel, or the search could not parse the field text. For example, the fifth of
        // March is written as 05-03 followed by the four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // Both dates start at today
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        // A raw ArrayAdapter over the fixed report-type strings, using the same item layout for
        // the closed spinner and its drop-down.
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);
        // All is added before the adapter is built so it stays first, with fetched SHGs appended
        // after it.
        shglist.add("All");
        shgadapter = new ArrayAdapter<>(this, R.layout.spinner_text, shglist);
        spin1.setAdapter(shgadapter);
        // Starts the SHG fetch last, once shgadapter and spin1 exist, because its parser writes to
        // both.
        showShg();
    }
    /**
     * Fetches the SHGs for the unit's passbook number in the background and appends each to the
     * SHG spinner. On any error reply a styled toast is shown and the spinner keeps only All.
     */
    private void showShg(){
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/getallshg", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                if(s.isEmpty())
                {
                    // Every toast in this class is styled the same way: the toast_bg background,
                    // side padding of 10, and 15sp white text on the default message TextView.
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }

            }

            /**
             * Reads only the first element of the outer array and expects its sdata array to hold
             * objects with shgname and passbookno. For example,
             * [{"sdata":[{"shgname":"Alpha","passbookno":"PB12"}]}] adds Alpha-PB12 after All.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jarray = new JSONArray(s);
                    JSONObject Jobject = jarray.getJSONObject(0);
                    JSONArray jarray1 = Jobject.getJSONArray("sdata");
                    for (int i = 0; i < jarray1.length(); i++) {
                        JSONObject object1 = jarray1.getJSONObject(i);
                        String shgname = object1.getString("shgname");
                        String shgpbno = object1.getString("passbookno");
                        shglist.add(shgname+"-"+shgpbno);
                        shgadapter.notifyDataSetChanged();
                    }
                    // After the loop, attaching the adapter again and setting the drop-down layout
                    // refreshes spin1. Entries added before a JSON error stay in the list.
                    spin1.setAdapter(shgadapter);
                    shgadapter.setDropDownViewResource(R.layout.spinner_text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Wraps the unit passbook number in an array for the varargs execute.
        ru.execute(  new String[]{Unit_MainActivity.unitpbno});
    }

    @Override
    public void onClick(View v) {
        // Both date fields share the date1 listener. i records which field opened the picker so
        // that updateLabel writes to the right one.
        if (v == editTextDate1) {
            i=1;
            DatePickerDialog date = new DatePickerDialog(this, date1, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            date.getDatePicker().setMaxDate(System.currentTimeMillis());    //set maximum date to current day
            date.show();
        }

        if (v == editTextDate2) {
            i=2;
            DatePickerDialog date = new DatePickerDialog(this, date1, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            date.getDatePicker().setMaxDate(System.currentTimeMillis());    //set maximum date to current day
            date.show();
        }
        if (v == buttonSearch)  // Run the report search
        {
            // These locals hold the field texts and hide the date1 listener field within this
            // block.
            final String date1 = editTextDate1.getText().toString();
            final String date2 = editTextDate2.getText().toString();
            final String type = spin.getSelectedItem().toString();
            // spin1 always holds at least All and spin always has its two labels, so both selected
            // items are present here.
            final String shg=spin1.getSelectedItem().toString();
            // The greedy .+- strips everything up to and including the last hyphen, so Alpha-PB12
            // yields PB12. A value with no hyphen, such as All, passes through unchanged.
            String pbno = shg.replaceAll(".+-","");
            // Both lists are cleared before the dates are validated, so even a rejected search
            // empties the screen.
            insuranceshgList.clear();
            insuranceregList.clear();
            shg_adapter.notifyDataSetChanged();
            reg_adapter.notifyDataSetChanged();
            //date1
            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // Parses using the default locale and time zone, giving the milliseconds at local
                // midnight of that day.
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate=timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //date2
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate=timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Equal start and end dates are allowed and give a one-day report.
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (Reportstartdate >= Reportenddate&& date1.compareTo(date2)!=0){
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }
            else{
                // Both lists are hidden first and only the chosen one is shown again below. The
                // button stays disabled and the dialog stays up until the request's onPostExecute
                // runs.
                recyclerView.setVisibility(View.INVISIBLE);
                recyclerView1.setVisibility(View.INVISIBLE);
                buttonSearch.setEnabled(false);
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();

            // Tests the selected label with contains. From SHG runs reportshg with the SHG
            // passbook number or All; any other choice runs reportregion, which sends no SHG
            // filter.
            if(type.contains("From SHG")) {
                recyclerView.setVisibility(View.VISIBLE);
                if(shg.equals("All"))
                reportshg(date1, date2,"shg","All");
                else  reportshg(date1, date2,"shg",pbno);
            }
            else
            {
                recyclerView1.setVisibility(View.VISIBLE);
                reportregion(date1,date2,"region");
            }
        }
        }
    }

    /**
     * Posts type, from, to and unitid to the insurance report endpoint and fills the region list
     * from the insdata array in the reply.
     */
    private void reportregion(String date1, String date2,String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("unitid", params[3]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/insurancereport", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissing the dialog and enabling the button before any check means the screen
                // is unblocked on every reply, whichever branch follows.
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty())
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
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("insdata")){
                    jsonparser(s);
                }
            }

            /**
             * Each insdata object maps c_date, amount, region_passbook_no, regionname, trnamt and
             * transfered into a ReportData. amount and trnamt arrive as strings and are parsed to
             * float, so "150.50" becomes 150.5.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jarray = new JSONArray(s);
                    JSONObject Jobject = jarray.getJSONObject(0);
                    JSONArray jarray1 = Jobject.getJSONArray("insdata");
                    // An empty insdata array gets its own toast, separate from the server's Failed
                    // reply.
                    if(jarray1.length()>0) {
                        for (int i = 0; i < jarray1.length(); i++) {
                            JSONObject obj = jarray1.getJSONObject(i);
                            String date = obj.getString("c_date");
                            float amount = Float.parseFloat(obj.getString("amount"));
                            String passbook = obj.getString("region_passbook_no");
                            String name = obj.getString("regionname");
                            float balance = Float.parseFloat(obj.getString("trnamt"));
                            String status = obj.getString("transfered");
                            ReportData reportData = new ReportData(date, passbook, amount, balance, name, status);
                            insuranceregList.add(reportData);
                            reg_adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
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
                }catch(NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }


        }
        RegisterUser ru = new RegisterUser();
        // Argument order must match the params indexes read in doInBackground;
        // Unit_MainActivity.unitid supplies the unit filter.
        ru.execute(type,date1,date2,Unit_MainActivity.unitid);

    }
    /**
     * Sends the same request as reportregion plus shgname, which carries the chosen SHG's passbook
     * number or All. It fills the SHG list from the pdate, shg_passbook_no and shg_name fields.
     */
    private void reportshg(String date1, String date2,String type,String pbno) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("unitid", params[3]);
                // Fifth param: the passbook number cut from the spinner entry in onClick, or the
                // literal All.
                data.put("shgname",params[4]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/insurancereport", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // As in the region task, the dialog and button are reset first so every reply ends
                // the busy state.
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                if(s.isEmpty())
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
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("insdata")){
                    jsonparser(s);
                }
            }

            /**
             * Mirrors the region parser, but rows go into insuranceshgList and shg_adapter, and
             * the date comes from pdate rather than c_date.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jarray = new JSONArray(s);
                    JSONObject Jobject = jarray.getJSONObject(0);
                    JSONArray jarray1 = Jobject.getJSONArray("insdata");
                    if(jarray1.length()>0) {
                        for (int i = 0; i < jarray1.length(); i++) {
                            JSONObject obj = jarray1.getJSONObject(i);
                            String date = obj.getString("pdate");
                            float amount = Float.parseFloat(obj.getString("amount"));
                            String passbook = obj.getString("shg_passbook_no");
                            String name = obj.getString("shg_name");
                            float balance = Float.parseFloat(obj.getString("trnamt"));
                            String status = obj.getString("transfered");
                            ReportData reportData = new ReportData(date, passbook, amount, balance, name, status);
                            insuranceshgList.add(reportData);
                            shg_adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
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
                    Toast.makeText(getBaseContext(), "Invalid data received!", Toast.LENGTH_SHORT).show();
                }catch(NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2,Unit_MainActivity.unitid,pbno);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the report-type spinner is handled. Choosing To Region (index 1) hides the linear2
        // section, and From SHG shows it again.
        Spinner spinner = (Spinner) adapterView;
        if(spinner.getId() == R.id.spinner)
        {
            // == compares references; it matches because reporttype holds the same string
            // literals, which Java interns.
            if(reporttype[i]=="To Region" || reporttype[i]=="To Individual") {
                linearLayout.setVisibility(View.GONE);

            }
            else {
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Shared callback for both date pickers. It writes the chosen day into calendar and leaves it
     * to updateLabel to pick the target field by i.
     */
    DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());    //set maximum date to current day
            updateLabel();
        }

    };

    /**
     * Formats calendar as dd-MM-yyyy with the US locale, so the digits match what onClick parses.
     * An i of 0 updates neither field.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if(i==1)
        {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(i==2)
        {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses the dialog if a search is still running, so the destroyed activity does not
        // leak its window.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the explicit start then opens
        // Unit_Insurance_Transfer, so back always lands there.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_Insurance_Transfer.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
