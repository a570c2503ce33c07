/*
 * Shows a date-range report of grant records fetched from a server, either per SHG or per region,
 * in one of two lists. onCreate wires two date fields, two spinners and two list adapters, then
 * starts a background request that appends "name-passbookno" entries after the fixed "All" entry
 * of the SHG spinner. A search click parses both dates into the static millisecond fields and
 * checks their order. It then shows a progress dialog, disables the button and calls shgreport or
 * regionreport depending on the report-type spinner. Each request runs in an AsyncTask whose
 * onPostExecute restores the dialog and button, checks the reply for error markers and parses a
 * "grantdata" array into ReportData rows. Both date pickers share one Calendar and the field i,
 * which together decide which date field receives a picked date.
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

public class Unit_Grant_Report extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Holds the start date as dd-MM-yyyy text; onCreate sets it to today, and the search parses it
     * back with the same pattern.
     */
    private EditText editTextDate1;
    /**
     * End date field, same format and default as the start date field.
     */
    private EditText editTextDate2;
    private Button buttonSearch;
    /**
     * recyclerView lists region rows through regreport_adapter; recyclerView1 lists SHG rows
     * through report_adapter. A search makes only one of them visible.
     */
    RecyclerView recyclerView, recyclerView1;
    /**
     * spin chooses the report type from reporttype; spin1 chooses an SHG from shglist.
     */
    Spinner spin, spin1;
    /**
     * Shared by both pickers: it stores the last picked date and seeds the next picker, so the
     * second picker opens on the date chosen in the first.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Target of the next onDateSet: 1 writes the start field, 2 the end field. While it is still
     * 0, updateLabel writes nothing.
     */
    private int i = 0;
    LinearLayout linearLayout;
    /**
     * Labels of spin. onClick tests the selection with contains("From SHG"), and onItemSelected
     * compares it with "To Region".
     */
    String[] reporttype = {"From SHG","To Region"};
    /**
     * Backing lists handed to the adapters: a search clears both, and the parsers append to them.
     */
    List<ReportData> reportshgList = new ArrayList<>();
    List<ReportData> reportregionList = new ArrayList<>();
    /**
     * Static adapters, created in onCreate and replaced each time the activity is created again.
     */
    public static Unit_Grant_SHGReport_Adapter report_adapter;
    public static Unit_Grant_RegionReport_Adapter regreport_adapter;
    /**
     * Index 0 is always "All"; showShg appends one "shgname-passbookno" string per server entry
     * after it.
     */
    ArrayList<String> shglist = new ArrayList<>();
    /**
     * Start of the last searched range in milliseconds: the parsed dd-MM-yyyy date at midnight in
     * the device's default time zone.
     */
    public static long Reportstartdate;
    public static long Reportenddate;
    /**
     * A new dialog is created for each search; the report task that answers it dismisses it.
     */
    ProgressDialog progressDialog1;
    ArrayAdapter<String> shgadapter;

    /**
     * Builds the views, adapters and listeners, sets both dates to today, then starts the SHG list
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__grant__report);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin1 = (Spinner) findViewById(R.id.spinner1);
        linearLayout = (LinearLayout) findViewById(R.id.linear2);

        // Only spin gets this listener, so onItemSelected reacts to report-type changes alone.
        spin.setOnItemSelectedListener(this);

       //============================== toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation opens Unit_ShowGrant and closes this screen, with the same slide
        // animation as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_ShowGrant.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //================RecyclerView===========================
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        getResources();
        // A single-column vertical staggered grid behaves as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        // Set the layout manager to your recyclerview
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter wraps reportregionList itself, so adding to the list and calling
        // notifyDataSetChanged is enough to refresh the view.
        regreport_adapter = new Unit_Grant_RegionReport_Adapter(getApplicationContext(), reportregionList);
        recyclerView.setAdapter(regreport_adapter);

        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        // Set the layout manager to your recyclerview
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        // Same setup for the SHG list, backed by reportshgList.
        report_adapter = new Unit_Grant_SHGReport_Adapter(getApplicationContext(), reportshgList);
        recyclerView1.setAdapter(report_adapter);

        //================date=====================
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        final String formattedDate = df.format(calendar.getTime());

        // Both fields start on today, so a search with no picking covers a single day and takes
        // the equal-dates branch in onClick.
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);

        //Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);

        // "All" is added before the request runs, so it stays first and is the default selection;
        // server entries are appended after it.
        shglist.add("All");
        shgadapter = new ArrayAdapter<String>(this, R.layout.spinner_text, shglist);
        spin1.setAdapter(shgadapter);
        // Runs asynchronously; the spinner shows only "All" until the reply is parsed.
        showShg();
    }

    /**
     * Fetches the unit's SHGs in the background and appends them to shglist for spin1.
     */
    private void showShg() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                // params[0] is Unit_MainActivity.unitpbno, passed to execute below.
                data.put("passbookno", params[0]);

                String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Unit/getallshg", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);

                // An empty reply or one containing "Error Registering" shows "Database error!",
                // one containing "Failed" shows "No data available!", and any other reply is
                // parsed as JSON.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first object has an "sdata" array of objects with shgname and
             * passbookno. For example, shgname "Group A" with passbookno "42" becomes the entry
             * "Group A-42".
             */
            private void jsonparser(String jsonObjectString1) {
                String shgname, shgpbno;

                try {
                    JSONArray jsonArray1 = new JSONArray(jsonObjectString1);
                    JSONObject jsonarrayobject1 = jsonArray1.getJSONObject(0);
                    JSONArray jsonarray1 = jsonarrayobject1.getJSONArray("sdata");
                    for (int i = 0; i < jsonarray1.length(); i++) {
                        JSONObject jsonbject1 = jsonarray1.getJSONObject(i);
                        shgname = jsonbject1.getString("shgname");
                        shgpbno = jsonbject1.getString("passbookno");

                        shglist.add(shgname + "-" + shgpbno);
                        // Notified after each append, so the spinner reflects every entry added so
                        // far.
                        shgadapter.notifyDataSetChanged();

                    }

                    // The adapter is set again and given its dropdown layout once the loop ends.
                    spin1.setAdapter(shgadapter);
                    shgadapter.setDropDownViewResource(R.layout.spinner_text);

                } catch (JSONException e2) {
                    e2.printStackTrace();
                } catch (NullPointerException e3) {
                    Log.w("NullPointerException", e3);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public void onClick(View v) {
        // Setting i before showing the picker tells onDateSet which field to fill.
        if (v == editTextDate1) {
            i = 1;
            // The picker starts at the shared calendar's date, not at the date typed or shown in
            // the field.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Capping the picker at the current time keeps future dates out of both fields.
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
            // Both lists are emptied before validation, so old results vanish even if this search
            // is rejected.
            reportshgList.clear();
            report_adapter.notifyDataSetChanged();
            reportregionList.clear();
            regreport_adapter.notifyDataSetChanged();
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String type = spin.getSelectedItem().toString();
            String shg = spin1.getSelectedItem().toString();

            // The greedy pattern deletes everything up to and including the last hyphen: "Group
            // A-42" becomes "42". "All" has no hyphen and stays "All".
            String pbno = shg.replaceAll(".+-", "");

            String givenDateString1 = date1;
            // If parsing fails, the method shows "Invalid date" and returns before any request or
            // dialog.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                // Stored in a static field, where other classes can read the range of the last
                // search.
                Reportstartdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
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
            //============================validate date=================================
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15f);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();

            } else if (Reportstartdate < Reportenddate || date1.compareTo(date2) == 0) {
                //Date1 is before Date2 or both dates are equal
                recyclerView.setVisibility(View.INVISIBLE);
                recyclerView1.setVisibility(View.INVISIBLE);

                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                // The button stays disabled until the task's onPostExecute enables it again, so a
                // second search cannot start while one is pending.
                buttonSearch.setEnabled(false);
                if (type.contains("From SHG")) {
                    recyclerView1.setVisibility(View.VISIBLE);
                    // The first spinner entry sends the literal "All" as the shg value; any other
                    // entry sends the passbook number taken from its suffix.
                    if (shg.contentEquals("All")) {
                        shgreport(date1, date2, "shg", "All");
                    } else {
                        shgreport(date1, date2, "shg", pbno);
                    }

                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    regionreport(date1, date2, "region");
                }

            } else {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Posts type, from, to and unitid, and fills reportregionList from the reply. The dates go out
     * as the dd-MM-yyyy texts, not as the millisecond fields.
     */
    private void regionreport(final String date1, final String date2, final String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                // params[3] is Unit_MainActivity.unitid, read when execute is called.
                data.put("unitid", params[3]);


                String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Unit/grantreport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The dialog is dismissed and the button enabled before the reply is classified,
                // whatever it contains.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                // Checked in this order: empty, "Failed", "Error Registering", HTML "<br />"
                // markup, then "grantdata". A reply that matches none of them leaves the list
                // empty and shows nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("<br />")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("grantdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Reads the first array element's "grantdata" array; region rows take their passbook
             * number and name from regionpassbookno and regionname.
             */
            private void jsonparser(String jsonObjectString1) {
                String date, pbno, name, gdate, type, status;
                float amount;

                try {
                    JSONArray jsonArray1 = new JSONArray(jsonObjectString1);
                    JSONObject jsonarrayobject1 = jsonArray1.getJSONObject(0);
                    JSONArray jsonarray1 = jsonarrayobject1.getJSONArray("grantdata");
                    if (jsonarray1.length() > 0) {
                        for (int i = 0; i < jsonarray1.length(); i++) {
                            JSONObject jsonbject = jsonarray1.getJSONObject(i);
                            date = jsonbject.getString("trans_date");
                            pbno = jsonbject.getString("regionpassbookno");
                            name = jsonbject.getString("regionname");
                            gdate = jsonbject.getString("grand_date");
                            type = jsonbject.getString("type");
                            // The amount arrives as a string and is converted to float; for
                            // example "1500" becomes 1500.0f.
                            amount = Float.parseFloat(jsonbject.getString("amount"));
                            status = jsonbject.getString("transfer");


                            // Argument order is grant date, passbook number, transfer status,
                            // amount, name, transaction date, type; the SHG parser uses the same
                            // order.
                            ReportData a = new ReportData(gdate, pbno, status, amount, name, date, type);

                            reportregionList.add(a);
                            // The adapter is notified after each row, so the list grows one row at
                            // a time as the loop runs.
                            regreport_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15f);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e3) {
                    Log.w("NullPointerException", e3);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The order of the arguments must match the params indices read in doInBackground: type,
        // from, to, unitid.
        ru.execute(type,date1,date2,Unit_MainActivity.unitid);
    }

    /**
     * Same flow as regionreport, with a fifth field "shg" holding "All" or a passbook number;
     * results go to reportshgList and recyclerView1.
     */
    private void shgreport(final String date1, final String date2, final String type, final String shgstatus) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("unitid",params[3]);
                // params[4] is shgstatus: "All" or the digits after the last hyphen of the
                // selected spinner entry.
                data.put("shg", params[4]);


                String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Unit/grantreport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // As in regionreport, the dialog and button are restored before the reply is
                // checked.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                // Same order of checks as regionreport; a reply without "grantdata" and without
                // any error marker adds no rows and shows no message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("<br />")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("grantdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Same shape as the region parser, but it reads shgpassbookno and shgname.
             */
            private void jsonparser(String jsonObjectString1) {
                String date, pbno, name, gdate, type, status;
                float amount;

                try {
                    JSONArray jsonArray1 = new JSONArray(jsonObjectString1);
                    JSONObject jsonarrayobject1 = jsonArray1.getJSONObject(0);
                    JSONArray jsonarray1 = jsonarrayobject1.getJSONArray("grantdata");
                    if (jsonarray1.length() > 0) {
                        for (int i = 0; i < jsonarray1.length(); i++) {
                            JSONObject jsonbject = jsonarray1.getJSONObject(i);
                            date = jsonbject.getString("trans_date");
                            pbno = jsonbject.getString("shgpassbookno");
                            name = jsonbject.getString("shgname");
                            gdate = jsonbject.getString("grand_date");
                            type = jsonbject.getString("type");
                            amount = Float.parseFloat(jsonbject.getString("amount"));
                            status = jsonbject.getString("transfer");


                            ReportData a = new ReportData(gdate, pbno, status, amount, name, date, type);

                            reportshgList.add(a);
                            // Each appended row is announced to report_adapter at once.
                            report_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15f);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e3) {
                    Log.w("NullPointerException", e3);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The fifth argument becomes params[4], the shg field of the request.
        ru.execute(type,date1,date2,Unit_MainActivity.unitid,shgstatus);

    }


    /**
     * Writes the shared calendar's date into the field named by i, using the parse pattern from
     * onClick. Locale.US keeps the digits ASCII whatever the device locale.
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
     * One listener serves both pickers. It sets year, month and day on the shared calendar,
     * leaving the time of day as it was, then refreshes the target field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            // The picker's monthOfYear counts from 0, like Calendar.MONTH, so it is stored
            // unchanged.
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Applies the current-time cap to the dialog's picker again after each pick.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Detaches both adapters from their views before the activity is torn down. The static adapter
     * fields still point to them afterwards.
     */
    @Override
    protected void onDestroy() {
        recyclerView.setAdapter(null);
        recyclerView1.setAdapter(null);
        super.onDestroy();
    }

    /**
     * super.onBackPressed finishes this screen; Unit_ShowGrant is then started with the slide
     * animation also used by the toolbar.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_ShowGrant.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Shows linearLayout for "From SHG" and hides it for "To Region". The parameter i is the
     * selected position and hides the field i here.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        Spinner spinner = (Spinner) adapterView;
        if (spinner.getId() == R.id.spinner) {
            // reporttype[i] is the label at the chosen position, compared with the literal "To
            // Region".
            if (reporttype[i] == "To Region") {
                linearLayout.setVisibility(view.GONE);
            } else {
                linearLayout.setVisibility(view.VISIBLE);
            }
        }
    }

    /**
     * With nothing selected, the layout keeps the visibility set by the last selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
