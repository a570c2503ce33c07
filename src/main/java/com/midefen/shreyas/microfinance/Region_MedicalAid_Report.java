/*
 * Shows a region's medical aid report for a chosen date range in one of three views: payments from
 * units, transfers to centers, or payments to individuals. On creation the screen fills both date
 * fields with today's date and builds three lists, each bound to its own RecyclerView. It then
 * posts the region passbook number from Region_MainActivity to fetch the unit choices for the
 * second spinner. Tapping a date field opens a picker that writes back, through one shared
 * Calendar, into the field recorded in dateFieldIndex. The search button checks the dates, clears
 * all three lists, shows only the matching RecyclerView and starts one of three background POSTs
 * to the same report endpoint; each task parses its reply into its own list and re-enables the
 * button.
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
 * The activity listens for clicks on both date fields and the search button, and for selections on
 * the report-type spinner only; spin1 has no listener and is only read when a search starts.
 */
public class Region_MedicalAid_Report extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    /**
     * One Calendar serves both date fields: it starts at the current time, each picked date is
     * written into it, and both pickers open on the day it last holds rather than on the text in
     * their own field.
     */
    Calendar calendar = Calendar.getInstance();
    private EditText editTextDate1, editTextDate2;
    /**
     * Stays 0 until a date field is tapped, then becomes 1 or 2; updateLabel writes only into the
     * field this names, so it is set before the picker is shown.
     */
    private int dateFieldIndex = 0;
    private Button buttonSearch;
    /**
     * Midnight of the parsed start and end dates in milliseconds, set on each search; being public
     * static, they can be read without a reference to this activity.
     */
    public static long Reportstartdate, Reportenddate;
    Spinner spin,spin1;
    /**
     * The order matches spinner positions, and onItemSelected indexes this array by the selected
     * position, so these strings must stay equal to the ones tested in onClick.
     */
    String[] reporttype = {"From Unit", "To Center", "To Individual"};
    /**
     * Holds "All" at position 0, followed by "unit-passbook" strings appended from the server
     * reply; backs spin1 through unitadapter.
     */
    ArrayList<String> unitlist=new ArrayList<>();
    LinearLayout linearLayout;
    /**
     * A new dialog is created for each accepted search. Whichever report task finishes dismisses
     * it, and onDestroy dismisses it if it is still showing.
     */
    ProgressDialog progressDialog1;

    ArrayAdapter<String> unitadapter;
    RecyclerView recyclerView,recyclerView1,recyclerView2;
    /**
     * centerList feeds recyclerView for the To Center report and indvmedicalList feeds
     * recyclerView2 for To Individual; the tasks add to these same list instances, so notifying
     * the adapter is enough to redraw.
     */
    List<ReportData> centerList,indvmedicalList;
    public static Region_Insurance_Report_Adapter center_adapter;

    /**
     * Rows of the From Unit report, shown in recyclerView1 through report_adapter.
     */
    List<ReportData> profitList;
    public static Admin_Profit_Report_Adapter report_adapter;

    public static Unit_MedicalAid_IndvReport_Adapter indvreport_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__medical_aid__report);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin1 = (Spinner) findViewById(R.id.spinner1);
        linearLayout = (LinearLayout) findViewById(R.id.linear2);
        spin.setOnItemSelectedListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation does the same as onBackPressed's extra steps: it opens
        // Region_Medical_Aid, finishes this screen and plays the slide-left animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Region_Medical_Aid.class);
                startActivity(i);
                finish();overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Both fields start as today's date in the same dd-MM-yyyy pattern that onClick parses, so
        // searching right away covers a single day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);
        // "All" is added before the adapter is built and before showUnits runs, so it is the first
        // and default choice; server units are appended after it.
        unitlist.add("All");
        unitadapter = new ArrayAdapter<String>(this, R.layout.spinner_text, unitlist);

        spin1.setAdapter(unitadapter);
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        centerList = new ArrayList<>();
        center_adapter = new Region_Insurance_Report_Adapter(getApplicationContext(), centerList);
        getResources();
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so each list
        // is a single vertical column; the same setup repeats for the other two lists.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(center_adapter);
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        profitList = new ArrayList<>();
        report_adapter = new Admin_Profit_Report_Adapter(getApplicationContext(), profitList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, 1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(report_adapter);
        recyclerView2 = (RecyclerView) findViewById(R.id.search_recycler2);
        indvmedicalList = new ArrayList<>();
        indvreport_adapter = new Unit_MedicalAid_IndvReport_Adapter(getApplicationContext(), indvmedicalList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1, 1);
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(indvreport_adapter);
        // Runs last because the task's reply handler appends to unitlist and uses unitadapter and
        // spin1, which must already exist.
        showUnits();
    }

    /**
     * Fetches the units under the region passbook number passed as params[0] and appends them to
     * the second spinner's choices.
     */
    private class RegisterUser extends AsyncTask<String, Void, String> {
        RegisterUserClass ruc = new RegisterUserClass();

        /**
         * Runs off the main thread; the reply comes back as raw text and is handled in
         * onPostExecute on the main thread.
         */
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("regionpassbookno", params[0]);
            String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/getunitsregion", data);
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            Log.v("unitlist resp",response);

            // Replies are sorted by substring. The three failure cases each give the same styled
            // "Database error!" toast, and only a reply containing the bnkdata key is parsed. Any
            // other reply is logged and otherwise ignored.
            if (response.contains("Failed")) {
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                // The same styling is used for every custom toast on this screen: the toast_bg
                // background drawable, 10 pixels of side padding, text size 15 and white text.
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (response.contains("Error Registering")) {
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (response.isEmpty()) {
                // Tested after the two markers, which an empty string cannot contain, so an empty
                // reply still reaches this branch.
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (response.contains("bnkdata")) {
                jsonparser(response);
            }
        }

        /**
         * Expects a JSON array whose first element is an object holding the bnkdata array. Each
         * entry adds "unit-passbook_no"; for example, unit "North" with passbook_no "4521" becomes
         * "North-4521", which onClick later splits back at the last hyphen.
         */
        private void jsonparser(String s) {
            try {
                JSONArray array = new JSONArray(s);
                JSONObject object = array.getJSONObject(0);
                JSONArray array1 = object.getJSONArray("bnkdata");
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject object1 = array1.getJSONObject(i);
                    String name = object1.getString("unit");
                    String Pbno = object1.getString("passbook_no");
                    // Appends without clearing, so each call adds to what is already there;
                    // showUnits runs once per onCreate.
                    unitlist.add(name+"-"+Pbno);
                    unitadapter.notifyDataSetChanged();

                }
                // The adapter is attached again, and the open dropdown switches to the platform's
                // standard dropdown row while the closed spinner keeps spinner_text.
                spin1.setAdapter(unitadapter);
                unitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.w("NullPointerException", e);
            }
        }
    }

    /**
     * Shared by both date pickers: the chosen day goes into calendar, and updateLabel copies it
     * into the field selected by dateFieldIndex.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Only year, month and day change, and the dd-MM-yyyy output ignores the time of day.
            // monthOfYear is zero-based, as Calendar.MONTH expects, so picking March passes 2.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Sends the logged-in region's passbook number, read from Region_MainActivity.regionpbno, to
     * load the unit choices.
     */
    private void showUnits() {
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }

    @Override
    public void onClick(View v) {
        // The two date branches differ only in dateFieldIndex; each caps the picker at the current
        // time, so no future day can be chosen.
        if (v == editTextDate1) {
            dateFieldIndex = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            dateFieldIndex = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == buttonSearch) {
            // Search flow: read both date texts and both spinner choices, clear and hide every
            // list, parse and compare the dates, then show the matching list and start one
            // request.
            final String date1 = editTextDate1.getText().toString();
            final String date2 = editTextDate2.getText().toString();
            String type = spin.getSelectedItem().toString();
            // spin1 always has at least the "All" entry, so getSelectedItem has an item to return.
            String unit = spin1.getSelectedItem().toString();
            // unit entries read "name-passbookno"; keep only the passbook number
            String pbno = unit.replaceAll(".+-","");
            // All three lists are emptied and hidden before every search, so rows from an earlier
            // report type or date range never mix with the new reply.
            centerList.clear();
            center_adapter.notifyDataSetChanged();
            profitList.clear();
            report_adapter.notifyDataSetChanged();
            indvmedicalList.clear();
            indvreport_adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView1.setVisibility(View.INVISIBLE);
            recyclerView2.setVisibility(View.INVISIBLE);
            String givenDateString1 = date1;
            // A dd-MM-yyyy parse gives midnight of that day in the device time zone; if parsing
            // fails, the search stops with a toast and the lists stay cleared.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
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
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Worked case: a range of 01-03-2024 to 28-02-2024 gives a start later than the end
            // and only shows the toast; equal start and end dates are accepted as a one-day range.
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog stays up and the button stays disabled until the started task's
                // onPostExecute dismisses and re-enables them.
                progressDialog1  = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                buttonSearch.setEnabled(false);
                // From Unit is the only type that sends the chosen unit: "All" becomes the
                // lowercase "all", otherwise it sends the passbook number stripped from the
                // spinner text. The other two types always send "all".
                if (type.contains("From Unit")) {
                    recyclerView1.setVisibility(View.VISIBLE);
                    // Compares the full spinner text, so only the literal first entry counts as
                    // all units.
                    if(unit.contentEquals("All")) {
                        showUnitReport(date1, date2, "unit", "all");
                    }
                    else
                        showUnitReport(date1, date2, "unit", pbno);
                } else if (type.contentEquals("To Center")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    showCenterReport(date1,date2,"center","all");

                } else if(type.contentEquals("To Individual")) {
                    recyclerView2.setVisibility(View.VISIBLE);
                    showIndvReport(date1,date2,"individual","all");

                }

            }
        }

    }

    /**
     * Loads the To Center report. It posts the date range, region passbook number, report type and
     * unit filter to the medical aid report endpoint and fills centerList from the reply.
     */
    private class RegisterUser1 extends AsyncTask<String, Void, String> {
        RegisterUserClass ruc = new RegisterUserClass();

        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("from", params[0]);
            data.put("to", params[1]);
            data.put("passbookno", params[2]);
            data.put("type",params[3]);
            data.put("units",params[4]);
            String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/medicalaidreport", data);
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Runs before any check, so every reply, failures included, closes the dialog and lets
            // the user search again.
            progressDialog1.dismiss();
            Log.v("resp",response);
            buttonSearch.setEnabled(true);
            // Here an empty reply is tested first, and a "Failed" marker means no data rather than
            // a database error. A reply matching none of the cases leaves the list empty with no
            // message.
            if (response.isEmpty()) {
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (response.contains("Error Registering")) {
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (response.contains("Failed")) {
                Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (response.contains("meddata")) {
                jsonparser(response);
            }
        }

        /**
         * The reply has the same outer shape as the unit list reply: an array, its first object,
         * then the meddata array inside it.
         */
        private void jsonparser(String s) {
            try {
                JSONArray array = new JSONArray(s);
                JSONObject object = array.getJSONObject(0);
                JSONArray array1 = object.getJSONArray("meddata");
                // An empty meddata array gets its own toast, which tells it apart from a failed
                // request.
                if (array1.length() > 0) {
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String date = object1.getString("pdate");
                        // trnamt is held in balance and passed as the third constructor argument,
                        // while amount goes fourth. Both arrive as strings and are parsed to
                        // float, so "1250.50" gives 1250.5.
                        float balance = Float.parseFloat(object1.getString("trnamt"));
                        float amount = Float.parseFloat(object1.getString("amount"));
                        String status = object1.getString("transfered");
                        ReportData reportData = new ReportData(status, amount, balance, date);
                        centerList.add(reportData);
                        center_adapter.notifyDataSetChanged();
                    }
                }

                else
                {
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
            } catch (NullPointerException e) {
                Log.w("NullPointerException", e);
            }
        }
    }
    /**
     * Loads the From Unit report into profitList. The request is built exactly as in
     * RegisterUser1; only the type and unit values passed in differ.
     */
    private class RegisterUser2 extends AsyncTask<String, Void, String> {
        RegisterUserClass ruc = new RegisterUserClass();

        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("from", params[0]);
            data.put("to", params[1]);
            data.put("passbookno", params[2]);
            data.put("type",params[3]);
            data.put("units",params[4]);
            String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/medicalaidreport", data);
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog1.dismiss();
            Log.v("resp",response);
            buttonSearch.setEnabled(true);
            if (response.isEmpty()) {
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (response.contains("Error Registering")) {
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (response.contains("Failed")) {
                Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (response.contains("meddata")) {
                jsonparser(response);
            }
        }

        private void jsonparser(String s) {
            try {
                JSONArray array = new JSONArray(s);
                JSONObject object = array.getJSONObject(0);
                JSONArray array1 = object.getJSONArray("meddata");
                if (array1.length() > 0) {
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String date = object1.getString("pdate");
                        // Each row keeps unit name, payment date, unit passbook number and amount,
                        // in that constructor order.
                        String passbookno = object1.getString("unit_passbook_no");
                        String name = object1.getString("unit_name");
                        float amount = Float.parseFloat(object1.getString("amount"));
                        ReportData reportData = new ReportData(name, date, passbookno, amount);
                        profitList.add(reportData);
                        report_adapter.notifyDataSetChanged();
                    }
                }

                else
                {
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
            } catch (NullPointerException e) {
                Log.w("NullPointerException", e);
            }
        }
    }
    /**
     * Loads the To Individual report into indvmedicalList, using the same request fields as the
     * other two report tasks.
     */
    private class RegisterUser3 extends AsyncTask<String, Void, String> {
        RegisterUserClass ruc = new RegisterUserClass();

        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("from", params[0]);
            data.put("to", params[1]);
            data.put("passbookno", params[2]);
            data.put("type",params[3]);
            data.put("units",params[4]);
            String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/medicalaidreport", data);
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog1.dismiss();
            Log.v("resp",response);
            buttonSearch.setEnabled(true);
            if (response.isEmpty()) {
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (response.contains("Error Registering")) {
                Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (response.contains("Failed")) {
                Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (response.contains("meddata")) {
                jsonparser(response);
            }
        }

        private void jsonparser(String s) {
            try {
                // Unlike the other two report parsers, this one reads the reply as a single JSON
                // object with meddata at its top level, not as an array; a reply in array form
                // throws JSONException here and adds no rows.
                JSONObject ob = new JSONObject(s);
                JSONArray array1 = ob.getJSONArray("meddata");
                if (array1.length() > 0) {
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        // Individual rows take their date from mdate rather than pdate, along with
                        // phone number, name, amount and place.
                        String date = object1.getString("mdate");
                        String phone = object1.getString("ph_no");
                        String name = object1.getString("name");
                        float amount = Float.parseFloat(object1.getString("amount"));
                        String place = object1.getString("place");
                        ReportData reportData = new ReportData(place,phone,amount,name,date);
                        indvmedicalList.add(reportData);
                        indvreport_adapter.notifyDataSetChanged();
                    }
                }

                else
                {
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
            } catch (NullPointerException e) {
                Log.w("NullPointerException", e);
            }
        }
    }

    /**
     * The three show methods differ only in which task they start. Each passes the region passbook
     * number from Region_MainActivity in third position, matching the "passbookno" key the tasks
     * read from params[2].
     */
    private void showIndvReport(String date1, String date2, String type, String status) {
        RegisterUser3 ru = new RegisterUser3();
        ru.execute(date1,date2, Region_MainActivity.regionpbno,type,status);
    }

    private void showCenterReport(String date1, String date2, String type, String status) {
        RegisterUser1 ru = new RegisterUser1();
        ru.execute(date1,date2, Region_MainActivity.regionpbno,type,status);
    }

    private void showUnitReport(String date1, String date2, String type, String unitstatus) {
        RegisterUser2 ru = new RegisterUser2();
        ru.execute(date1,date2, Region_MainActivity.regionpbno,type,unitstatus);
    }

    /**
     * Writes the shared calendar's date into the field chosen by dateFieldIndex; while the index
     * is still 0, neither field changes.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (dateFieldIndex == 1)
            editTextDate1.setText(sdf.format(calendar.getTime()));
        if (dateFieldIndex == 2)
            editTextDate2.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Only the report-type spinner is handled: To Center and To Individual hide linear2, and From
     * Unit shows it. The spinner also reports its initial selection, position 0, so linear2 starts
     * visible.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner) adapterView;
        if (spinner.getId() == R.id.spinner) {
            if (reporttype[i].equals("To Center") || reporttype[i].equals("To Individual")) {
                linearLayout.setVisibility(View.GONE);
            }
            else
            {
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Dismissing a dialog that is still showing keeps its window from outliving the activity when
     * the screen is destroyed mid-search.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    /**
     * After the default back handling finishes this activity, Region_Medical_Aid is started
     * explicitly with the same slide animation as the toolbar's navigation button.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Region_Medical_Aid.class);
        startActivity(i);
        finish();overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
