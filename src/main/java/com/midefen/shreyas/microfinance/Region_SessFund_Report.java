/*
 * Shows a region's fund report in one of four views picked from a spinner: From Unit, To Unit,
 * From Center and To Center. onCreate fills both date boxes with today, binds four result lists to
 * four RecyclerViews, and calls showUnits to load the region's units into the second spinner.
 * Tapping a date box opens a picker that writes back through the shared calendar and the field i.
 * Search reads the dates, type and unit, clears every list, checks the range, and starts one
 * background POST whose reply is parsed into the list for that type. The parsed range and all four
 * adapters sit in public static fields, so each new instance overwrites what the last one set.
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
 * Acts as click listener for the two date boxes and the Search button, and as item listener for
 * the report-type spinner only. spin1 has no listener, so a change of unit takes effect only at
 * the next Search.
 */
public class Region_SessFund_Report extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * One Calendar serves both date boxes, so each picker opens on the last day chosen in either
     * box, not on the text of the box tapped.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Tells updateLabel which box gets the next picked date: 1 for the first box, 2 for the
     * second. onClick sets it before showing the picker. It stays 0 until a box is tapped, and
     * then updateLabel writes nothing.
     */
    private int i = 0;

    /**
     * Created anew for each Search and dismissed by that report's onPostExecute. onDestroy also
     * dismisses it if the activity ends while it is still showing.
     */
    ProgressDialog progressDialog1;

    private EditText editTextDate1, editTextDate2;
    private Button buttonSearch;
    Spinner spin, spin1;
    LinearLayout linearLayout;
    /**
     * Backing list for spin1. Index 0 is "All", added in onCreate, and showUnits appends
     * "unit-passbook" strings after it.
     */
    ArrayList<String> unitlist = new ArrayList<String>();
    ArrayAdapter<String> unitadapter;

    /**
     * The order matters in two places. onItemSelected indexes this array by spinner position, and
     * onClick compares the selected text with these exact strings to choose a report.
     */
    String[] reporttype = new String[]{"From Unit", "To Unit", "From Center", "To Center"};

    /**
     * Each view shows one report. recyclerView is for From Unit, recyclerView1 for To Unit,
     * recyclerView2 for From Center and recyclerView3 for To Center. onClick makes only the chosen
     * one visible.
     */
    RecyclerView recyclerView,recyclerView1,recyclerView2,recyclerView3;
    /**
     * profitList, unitsessList, fromcenterList and centerList back recyclerView to recyclerView3
     * in that order. Each is cleared at the start of every Search.
     */
    List<ReportData> profitList,centerList,unitsessList,fromcenterList;
    /**
     * These adapters are static, so each onCreate replaces them with ones bound to the new
     * instance's lists.
     */
    public static Admin_Profit_Report_Adapter report_adapter;
    public static Region_Insurance_Report_Adapter center_adapter;
    public static Region_SessFund_Report_UnitAdapter unit_adapter;
    public static Region_SessFund_Report_CenterAdapter centerAdapter;

    /**
     * Start of the last searched range in milliseconds, parsed from the first box in the default
     * time zone. A failed parse leaves the previous value, which starts at 0.
     */
    public static long Reportstartdate;
    /**
     * End of the range, parsed from the second box the same way. Both days are parsed at midnight,
     * so equal boxes give equal values.
     */
    public static long Reportenddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__sess_fund__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin1 = (Spinner) findViewById(R.id.spinner1);
        // Only the report-type spinner gets this listener; it shows or hides the unit filter row.
        spin.setOnItemSelectedListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.linear2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation button opens Region_SESSFund_HeadTransfer, finishes this
        // activity and slides left, as onBackPressed does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Region_SESSFund_HeadTransfer.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both boxes start at today as dd-MM-yyyy, the same pattern onClick parses. This formatter
        // uses the default locale, while updateLabel uses Locale.US.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        // Lists the four report types in reporttype order, so spinner position and array index
        // agree.
        final ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);
        // "All" is added before the adapter is built, so it stays first, ahead of the units that
        // showUnits appends later.
        unitlist.add("All");
        unitadapter = new ArrayAdapter<String>(this, R.layout.spinner_text, unitlist);
        spin1.setAdapter(unitadapter);

        // Each of the four blocks below binds one list to one RecyclerView. A single-column
        // vertical StaggeredGridLayoutManager lays the items out as a plain vertical list.
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        profitList = new ArrayList<>();
        // The application context is passed to the adapter rather than the activity. The list
        // passed here is the same object later filled by showFromUnitReport.
        report_adapter = new Admin_Profit_Report_Adapter(getApplicationContext(), profitList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);

        // To Unit rows are added to unitsessList by showToUnitReport and drawn by unit_adapter.
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        unitsessList = new ArrayList<>();
        unit_adapter = new Region_SessFund_Report_UnitAdapter(getApplicationContext(), unitsessList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(unit_adapter);

        // From Center rows are added to fromcenterList by showFromCenterReport and drawn by
        // centerAdapter.
        recyclerView2 = (RecyclerView) findViewById(R.id.search_recycler2);
        fromcenterList = new ArrayList<>();
        centerAdapter = new Region_SessFund_Report_CenterAdapter(getApplicationContext(), fromcenterList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(centerAdapter);

        // To Center rows are added to centerList by showToCenterReport and drawn by
        // center_adapter.
        recyclerView3 = (RecyclerView) findViewById(R.id.search_recycler3);
        centerList = new ArrayList<>();
        center_adapter = new Region_Insurance_Report_Adapter(getApplicationContext(), centerList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager3 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView3.setLayoutManager(mLayoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        recyclerView3.setAdapter(center_adapter);

        // Units load in the background after every view is set up. Until the reply arrives, spin1
        // offers only "All", and Search then sends "All".
        showUnits();
    }

    //To display Units
    private void showUnits() {
        // Local AsyncTask. doInBackground posts the region's passbook number off the main thread.
        // onPostExecute, back on the main thread, either shows a toast or fills unitlist.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is Region_MainActivity.regionpbno, passed by execute at the end of
                // showUnits.
                data.put("regionpassbookno", params[0]);
                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/Region/getunitsregion", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("unitlist resp", s);

                // The checks run in this order and stop at the first match. "Failed", "Error
                // Registering" and an empty reply all show the same database-error toast. A
                // non-empty reply with none of the markers changes nothing.
                if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Gives the toast the toast_bg background and a padded, white, 15sp message.
                    // Every toast in this class except the one for equal dates is styled this way.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("bnkdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds a bnkdata array of objects with unit
             * and passbook_no. For example, [{"bnkdata":[{"unit":"North","passbook_no":"P7"}]}]
             * adds "North-P7" after "All".
             */
            private void jsonparser(String s) {
                JSONObject object1, object2;
                JSONArray array2;
                JSONArray array1;

                try {
                    array2 = new JSONArray(s);
                    object1 = array2.getJSONObject(0);
                    array1 = object1.getJSONArray("bnkdata");
                    // Items are appended to what is already in unitlist. showUnits runs only from
                    // onCreate, so each instance loads the units once.
                    for (int i = 0; i < array1.length(); i++) {
                        object2 = array1.getJSONObject(i);
                        String name = object2.getString("unit");
                        String Pbno = object2.getString("passbook_no");
                        // The hyphen joins name and passbook number. onClick strips everything
                        // through the last hyphen to get the number back.
                        unitlist.add(name + "-" + Pbno);
                        unitadapter.notifyDataSetChanged();
                    }

                    // The adapter is set again and given the platform drop-down layout, so the
                    // open list uses simple_spinner_dropdown_item while the closed spinner keeps
                    // spinner_text.
                    spin1.setAdapter(unitadapter);
                    unitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Runs the task with the region passbook number held in Region_MainActivity.
        ru.execute(new String[]{Region_MainActivity.regionpbno});

    }

    @Override
    public void onClick(View v) {

        // Either date box opens a picker that starts on the shared calendar's day and is capped at
        // the current time, so future days can't be chosen.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog VDatePicker = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            VDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            VDatePicker.show();
        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog VDatePicker = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            VDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            VDatePicker.show();
        }

        // Search collects the inputs, resets every report, validates the range, and then starts
        // exactly one of the four report requests.
        if (v == buttonSearch) {

            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            // Reads the text of each spinner selection. spin1 always holds at least "All".
            String type = spin.getSelectedItem().toString();
            String unit = spin1.getSelectedItem().toString();
            // The greedy ".+-" removes everything through the last hyphen. "North-East-P7" becomes
            // "P7", and "All", having no hyphen, is left unchanged.
            String pbno = unit.replaceAll(".+-", "");

            // All four lists are emptied and their views hidden, so rows from a previous search
            // never stay on screen next to the new report.
            profitList.clear();
            report_adapter.notifyDataSetChanged();
            unitsessList.clear();
            unit_adapter.notifyDataSetChanged();
            fromcenterList.clear();
            centerAdapter.notifyDataSetChanged();
            centerList.clear();
            center_adapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView1.setVisibility(View.INVISIBLE);
            recyclerView2.setVisibility(View.INVISIBLE);
            recyclerView3.setVisibility(View.INVISIBLE);

            // Parses the first box into milliseconds. On a ParseException only the stack trace
            // prints and Reportstartdate keeps its old value.
            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                Reportstartdate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Same parse for the second box into Reportenddate, with the same fallback on failure.
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                Reportenddate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Rejects a start after the end. Equal dates pass, giving a single-day range.
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (Reportstartdate >= Reportenddate && !(date1.compareTo(date2) == 0)) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            } else {
                // The indeterminate dialog stays up until the chosen report's onPostExecute
                // dismisses it.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();

                // The selected text picks the visible view and the type value sent to the server:
                // fromunit, tounit, fromcenter or tocenter.
                if (type.contentEquals("From Unit")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The unit filter applies only to the unit reports. "All" is sent as it is;
                    // otherwise the passbook number cut from the selection is sent.
                    if(unit.contentEquals("All")) {
                        showFromUnitReport(date1, date2, "fromunit","All");
                    }
                    else {
                        showFromUnitReport(date1, date2, "fromunit", pbno);
                    }
                } else if (type.contentEquals("To Unit")) {
                    recyclerView1.setVisibility(View.VISIBLE);
                    if(unit.contentEquals("All")) {
                        showToUnitReport(date1, date2, "tounit", "All");
                    }
                    else {
                        showToUnitReport(date1, date2, "tounit", pbno);
                    }
                } else if (type.contentEquals("From Center")) {
                    recyclerView2.setVisibility(View.VISIBLE);
                    // Center reports always send "All", matching onItemSelected, which hides the
                    // unit row for them.
                    showFromCenterReport(date1, date2, "fromcenter", "All");
                } else if (type.contentEquals("To Center")) {
                    recyclerView3.setVisibility(View.VISIBLE);
                    showToCenterReport(date1, date2, "tocenter", "All");
                }
            }
        }
    }

    /**
     * Posts the range, region passbook number, type and unit filter, with status sent under the
     * unit_name key. The reply rows become ReportData items in unitsessList, shown by unit_adapter
     * in recyclerView1.
     */
    private void showToUnitReport(String date1, String date2, String type, String status) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                // Keys are filled from params in the order given to execute: from, to, passbookno,
                // type, unit_name.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("passbookno", params[2]);
                data.put("type", params[3]);
                data.put("unit_name", params[4]);

                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/Region/sessfundreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed before any check, so it closes whatever the reply holds.
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                // Unlike showUnits, the empty check comes first, and "Failed" shows "No data
                // available!" rather than a database error.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("sessdata")) {
                    jsonparser(s);
                }

            }

            /**
             * Expects a JSON array whose first object holds a sessdata array. An empty array shows
             * a toast instead of adding rows.
             */
            private void jsonparser(String s) {
                JSONArray array, array1;
                JSONObject object1, object2;
                try {
                    array = new JSONArray(s);
                    object1 = array.getJSONObject(0);
                    array1 = object1.getJSONArray("sessdata");
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            object2 = array1.getJSONObject(i);

                            // Each row's sessfund_date, unit_passbook_no, transfer, amount, unit
                            // and trans_date go into the six-argument ReportData constructor, in
                            // that order.
                            String sdate = object2.getString("sessfund_date");
                            String date = object2.getString("trans_date");
                            String passbookno = object2.getString("unit_passbook_no");
                            String name = object2.getString("unit");
                            // amount arrives as a JSON string and is parsed to float before it is
                            // stored.
                            float amount = Float.parseFloat(object2.getString("amount"));
                            String status = object2.getString("transfer");

                            ReportData a = new ReportData(sdate,passbookno,status,amount,name,date);
                            unitsessList.add(a);
                            // notifyDataSetChanged runs after every added row, so the view redraws
                            // as each item arrives.
                            unit_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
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
        ru.execute(new String[]{date1, date2, Region_MainActivity.regionpbno, type,status});

    }

    /**
     * Sends the same request as showToUnitReport but with type fromunit. Rows go to profitList and
     * appear through report_adapter in recyclerView.
     */
    private void showFromUnitReport(String date1, String date2, String type, String status) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("passbookno", params[2]);
                data.put("type", params[3]);
                data.put("unit_name", params[4]);

                // Same endpoint as the other three reports; only the type value and the unit
                // filter tell the replies apart.
                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/Region/sessfundreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("sessdata")) {
                    jsonparser(s);
                }

            }

            /**
             * Reads the same sessdata envelope as the To Unit parser, but each row uses different
             * keys.
             */
            private void jsonparser(String s) {
                JSONArray array, array1;
                JSONObject object1, object2;
                try {
                    array = new JSONArray(s);
                    object1 = array.getJSONObject(0);
                    array1 = object1.getJSONArray("sessdata");
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            object2 = array1.getJSONObject(i);
                            // Each row's pdate, unitpassbookno, unit_name and amount build the
                            // four-argument ReportData(name, date, passbook, amount).
                            String date = object2.getString("pdate");
                            String passbookno = object2.getString("unitpassbookno");
                            String name = object2.getString("unit_name");
                            float amount = Float.parseFloat(object2.getString("amount"));
                            ReportData a = new ReportData(name,date,passbookno,amount);
                            profitList.add(a);
                            report_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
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
        ru.execute(new String[]{date1, date2, Region_MainActivity.regionpbno, type,status});

    }

    /**
     * Sends the request with type fromcenter, and onClick always passes "All" as the unit filter.
     * Rows go to fromcenterList and appear through centerAdapter in recyclerView2.
     */
    private void showFromCenterReport(String date1, String date2, String type, String status) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("passbookno", params[2]);
                data.put("type", params[3]);
                data.put("unit_name", params[4]);

                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/Region/sessfundreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("sessdata")) {
                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {
                JSONArray array, array1;
                JSONObject object1, object2;
                try {
                    array = new JSONArray(s);
                    object1 = array.getJSONObject(0);
                    array1 = object1.getJSONArray("sessdata");
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            object2 = array1.getJSONObject(i);
                            // Rows carry only cdate, balance_amt and amount, built as
                            // ReportData(amount, balance, date). Both numbers are parsed from
                            // strings.
                            String date = object2.getString("cdate");
                            float balance = Float.parseFloat(object2.getString("balance_amt"));
                            float amount = Float.parseFloat(object2.getString("amount"));

                            ReportData a = new ReportData(amount,balance,date);
                            fromcenterList.add(a);
                            centerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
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
        ru.execute(new String[]{date1, date2, Region_MainActivity.regionpbno, type,status});

    }

    /**
     * Sends the request with type tocenter and filter "All". Rows go to centerList and appear
     * through center_adapter, a Region_Insurance_Report_Adapter, in recyclerView3.
     */
    private void showToCenterReport(String date1, String date2, String type, String status) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("passbookno", params[2]);
                data.put("type", params[3]);
                data.put("unit_name", params[4]);

                String result = ruc.sendPostRequest("https://portal.example/index.php?micro/Region/sessfundreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("sessdata")) {
                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {
                JSONArray array, array1;
                JSONObject object1, object2;
                try {
                    array = new JSONArray(s);
                    object1 = array.getJSONObject(0);
                    array1 = object1.getJSONArray("sessdata");
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            object2 = array1.getJSONObject(i);
                            // trnamount is stored in the local named balance and passed where the
                            // From Center rows pass balance_amt. transfered becomes the status
                            // string of the four-argument ReportData.
                            String date = object2.getString("pdate");
                            float balance = Float.parseFloat(object2.getString("trnamount"));
                            float amount = Float.parseFloat(object2.getString("amount"));
                            String status = object2.getString("transfered");

                            ReportData a = new ReportData(status,amount,balance,date);
                            centerList.add(a);
                            center_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(Region_SessFund_Report.this.getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Region_SessFund_Report.this.getApplicationContext(), R.color.white));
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
        ru.execute(new String[]{date1, date2, Region_MainActivity.regionpbno, type,status});

    }

    /**
     * Shows the unit filter row only for From Unit and To Unit and sets it GONE for the center
     * reports. spin1 is ignored here because only spin has this listener.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner) {
            // reporttype holds these same string literals, which Java interns, so the identity
            // comparison matches positions 0 and 1.
            if (reporttype[position] == "From Unit" || reporttype[position] == "To Unit") {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing to reset; the filter row keeps its last visibility.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Shared by both pickers. It stores the chosen day in calendar and leaves the choice of box to
     * updateLabel through i.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Applies the current-time cap to the picker view again.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    /**
     * Formats calendar as dd-MM-yyyy with Locale.US and writes it into the box named by i, so a
     * day picked for one box never lands in the other.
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

    /**
     * Dismisses a still-showing search dialog before the activity goes, since a late reply would
     * otherwise find it attached to a finished window.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    /**
     * super.onBackPressed runs first. The activity then opens Region_SESSFund_HeadTransfer,
     * finishes itself and slides left, as the toolbar's navigation button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Region_SESSFund_HeadTransfer.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
