/*
 * Shows a region's profit report for a chosen date range, either as payments from its units or as
 * payments to centers, fetched by POST from the server. onCreate wires up two date fields, a
 * report-type spinner and a unit spinner. It starts a background fetch of the region's units into
 * the unit spinner and sets up two RecyclerViews, one per report type. The search button parses
 * both dates, rejects a start after the end, clears both lists and shows a progress dialog, then
 * runs showUnitReport or showCenterProfit. Their onPostExecute dismisses that dialog and fills the
 * matching list, while the shared calendar and the field i tie the date dialog to the field that
 * opened it.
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
 * The activity is its own click listener for both date fields and the search button, and its own
 * selection listener for the report-type spinner only; the unit spinner gets no listener and is
 * read only when searching.
 */
public class Region_Profit_Report extends AppCompatActivity implements View.OnClickListener, Spinner.OnItemSelectedListener{
    private EditText editTextDate1, editTextDate2;
    /**
     * Shared by both date fields, so a picker opens on whichever date was chosen last (today at
     * first), and onDateSet overwrites it in place.
     */
    Calendar calendar = Calendar.getInstance();
    private Button buttonSearch;
    ProgressDialog progressDialog1;
    /**
     * Start and end of the searched range in epoch milliseconds, set on each search; if a date
     * fails to parse, the previous search's value is kept.
     */
    public static long Reportstartdate, Reportenddate;
    RecyclerView recyclerView1;
    /**
     * Records which date field opened the picker (1 for the first, 2 for the second) so
     * updateLabel knows which one to fill; 0 until a field is tapped.
     */
    private int i = 0;
    Spinner spin, spin1;
    LinearLayout linearLayout;
    /**
     * The exact labels onClick compares against with contentEquals, so changing a label here also
     * changes which report branch runs.
     */
    String[] reporttype = {"From Unit", "To Center"};
    /**
     * Backs the unit spinner; it starts with "All", and each unit from the server is appended as
     * "name-passbook".
     */
    ArrayList<String> unitlist = new ArrayList<>();
    public static Admin_Profit_Report_Adapter report_adapter;
    RecyclerView recyclerView;
    /**
     * Rows of the unit report, owned here and shared by reference with report_adapter, so every
     * change must be followed by notifyDataSetChanged.
     */
    List<ReportData> profitList;
    /**
     * Rows of the center report, shared the same way with profit_Adapter.
     */
    List<ReportData> centerprofitList;
    public static Region_Profit_Report_Adapter profit_Adapter;
    ArrayAdapter<String> unitadapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__profit__report);
        // Looks up every view first, because the listeners and adapters set below need them.
        editTextDate1=(EditText)findViewById(R.id.date1);
        editTextDate2=(EditText)findViewById(R.id.date2);
        buttonSearch=(Button)findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin1 = (Spinner) findViewById(R.id.spinner1);
        linearLayout = (LinearLayout) findViewById(R.id.linear2);


        spin.setOnItemSelectedListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's back arrow does the same as onBackPressed: it opens
        // Region_PayProfit_ToCenter, closes this screen and slides to the left.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Region_PayProfit_ToCenter.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both fields start as today's date in dd-MM-yyyy, the same pattern onClick parses, so a
        // search before any pick covers just today.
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

        // "All" is added before the unit fetch starts, so the spinner already has a default entry
        // while the request is running or if it fails.
        unitlist.add("All");

        unitadapter = new ArrayAdapter<>(this, R.layout.spinner_text, unitlist);
        spin1.setAdapter(unitadapter);

        // Runs asynchronously; units land in unitlist after onCreate has returned.
        showUnits();

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        profitList = new ArrayList<>();
        report_adapter = new Admin_Profit_Report_Adapter(getApplicationContext(), profitList);
        getResources();
        // A one-column vertical staggered grid, which lays the rows out as a plain list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);





        // The second list holds the center report and is set up the same way; onClick shows one
        // list and hides the other depending on the report type.
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        centerprofitList = new ArrayList<>();
        profit_Adapter = new Region_Profit_Report_Adapter(getApplicationContext(), centerprofitList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(profit_Adapter);

    }

    /**
     * Fetches the units of the logged-in region, keyed by Region_MainActivity.regionpbno, and
     * appends them to the unit spinner.
     */
    private void showUnits() {
        // A local AsyncTask: doInBackground does the POST off the UI thread, and onPostExecute
        // reads the reply back on the UI thread where views may be touched.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("regionpassbookno",params[0]);

                String result = ruc.sendPostRequest("https://app.example/index.php?micro/Region/getunitsregion", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("unitlist resp", s);

                // The checks run in order on the raw reply: "Failed", "Error Registering" and an
                // empty reply each give the same toast, and only a reply containing "bnkdata" is
                // parsed; anything else is ignored.
                if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
               else if (s.contains("bnkdata")) {
                        jsonparser(s);

                    }
                }


            /**
             * Expects a JSON array whose first object holds a "bnkdata" array of objects with
             * "unit" and "passbook_no". A unit named U with passbook P becomes the entry "U-P".
             */
            private void jsonparser(String s) {

                try {
                        JSONArray array1 = new JSONArray(s);

                        JSONObject object5 = array1.getJSONObject(0);
                        JSONArray array2 = object5.getJSONArray("bnkdata");

                        for (int i = 0; i < array2.length(); i++){
                            JSONObject object1 = array2.getJSONObject(i);

                            String name = object1.getString("unit");
                            String Pbno = object1.getString("passbook_no");

                            unitlist.add(name+"-"+Pbno);
                            // Refreshes the spinner after each added unit, so the entries appear
                            // while parsing goes on.
                            unitadapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                catch (NullPointerException nl){
                    Log.w("NullPointerException",nl);
                }

                }
            }

        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }

    @Override
    public void onClick(View v) {
        // Both date fields open the same kind of picker, set to the shared calendar and capped at
        // the current time so no future date can be picked.
        if (v == editTextDate1) {
            i=1;
            final DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v== editTextDate2) {
            i=2;
            final DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v== buttonSearch){
            String date1,date2,type,unit,pbno;
            date1 = editTextDate1.getText().toString();
            date2 = editTextDate2.getText().toString();
            type = spin.getSelectedItem().toString();
            unit = spin1.getSelectedItem().toString();
            // spinner entries are "name-passbook"; keep only the passbook number
            pbno = unit.replaceAll(".+-","");


            // Both lists are cleared before the new request so no rows from the last search
            // remain, whichever report type is chosen.
            profitList.clear();
            report_adapter.notifyDataSetChanged();

            centerprofitList.clear();
            profit_Adapter.notifyDataSetChanged();

            String givenDateString1 = date1;
            // Parses with the same dd-MM-yyyy pattern the fields are written in, giving local
            // midnight of that day in milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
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
            }
            // A start after the end only shows a toast; no request is sent and the dialog is never
            // shown.
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT)
                        .show();
            }
            else{

                // Shown before the request starts and dismissed in the matching onPostExecute, and
                // in onDestroy if the screen closes first.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();


                if (type.contentEquals("From Unit")) {
                    recyclerView1.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // For a single unit, only the passbook part of its entry is sent; otherwise
                    // the literal "All" goes as the unit name.
                    if(unit.contentEquals("All")){
                        showUnitReport(date1,date2,"unit","All");
                    }
                    else{
                        showUnitReport(date1,date2,"unit",pbno);
                    }
                }
                else if (type.contentEquals("To Center")) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    // The center report is always for the whole region; the unit spinner is not
                    // read on this path.
                    showCenterProfit(date1,date2,"center","All");

                }
            }

        }

    }

    /**
     * Requests the center report: from and to dates, the region's passbook number and the type
     * "center", posted to the profit report endpoint.
     */
    private void showCenterProfit(final String date1, final String date2, final String type, final String unitstatus) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("passbookno", params[2]);
                data.put("type", params[3]);

                String result = ruc.sendPostRequest("https://app.example/index.php?micro/Region/profitreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs first on every reply, so the progress dialog closes even when the reply is
                // an error.
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);


                // An empty reply is checked before any contains test; "Failed" here means no data
                // rather than a database error.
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
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("prfdata")) {
                    jsonparser(s);

                }
            }

                /**
                 * Expects the first object of the reply array to hold a "prfdata" array, each item
                 * giving "pdate" and a numeric "amount" string, e.g. "250.5" becomes 250.5f.
                 */
                private void jsonparser(String s) {

                    try {
                        JSONArray array1 = new JSONArray(s);

                        JSONObject object5 = array1.getJSONObject(0);
                        JSONArray array2 = object5.getJSONArray("prfdata");

                        // An empty "prfdata" array gets its own toast, because a reply with no
                        // rows still reaches this parser.
                        if (array2.length()>0){
                            for (int i = 0; i < array2.length(); i++){
                                JSONObject object1 = array2.getJSONObject(i);

                                String date = object1.getString("pdate");
                                final float amount = Float.parseFloat(object1.getString("amount"));

                                final ReportData a = new ReportData(amount,date);
                                centerprofitList.add(a);
                                profit_Adapter.notifyDataSetChanged();

                            }


                        }
                        else{
                            Toast toast = Toast.makeText(getApplicationContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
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
                    catch (NullPointerException nl){
                        Log.w("NullPointerException",nl);
                    }

                }

        }

        RegisterUser ru = new RegisterUser();
        // The argument order must match the params indexes read in doInBackground: from, to,
        // passbook, type.
        ru.execute(date1, date2, Region_MainActivity.regionpbno,type);

    }

    /**
     * Requests the unit report; it sends the same four fields as the center report plus unit_name,
     * which is "All" or one unit's passbook number.
     */
    private void showUnitReport(final String date1, final String date2, final String type, final String unitstatus) {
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

                String result = ruc.sendPostRequest("https://app.example/index.php?micro/Region/profitreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp", s);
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
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("prfdata")) {
                    jsonparser(s);

                }
            }

            /**
             * Each "prfdata" item must carry pdate, unit_passbook_no, unit_name and amount; a
             * missing key throws JSONException and stops the loop, keeping the rows added so far.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray array = new JSONArray(s);

                    JSONObject object = array.getJSONObject(0);

                    JSONArray array1 = object.getJSONArray("prfdata");

                    if (array1.length()>0){
                        for (int i = 0; i < array1.length(); i++){
                            JSONObject object1 = array1.getJSONObject(i);

                            final String date = object1.getString("pdate");
                            final String passbookno = object1.getString("unit_passbook_no");
                            final String name = object1.getString("unit_name");
                            final float amount = Float.parseFloat(object1.getString("amount"));

                            // Uses the four-value ReportData form, while the center report uses
                            // the two-value form with amount and date only.
                            final ReportData a = new ReportData(name,date,passbookno, amount);
                            profitList.add(a);
                            report_adapter.notifyDataSetChanged();

                        }


                    }
                    else{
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
                catch (NullPointerException nl){
                    Log.w("NullPointerException",nl);
                }

            }

        }

        RegisterUser ru = new RegisterUser();
        // The fifth argument becomes unit_name, read in doInBackground as params[4].
        ru.execute(date1, date2, Region_MainActivity.regionpbno,type,unitstatus);




    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the report-type spinner has this listener, but the id is still checked before the
        // click is used.
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner) {
            // With "To Center" chosen, the unit selection row is hidden, since the center report
            // ignores the unit.
            if (reporttype[position] == "To Center") {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stores the picked date in the shared calendar, then updateLabel writes it into whichever
     * field i marks.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            DatePicker datePicker = view;
            datePicker.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Formats with Locale.US so the digits match the dd-MM-yyyy pattern the search parses; if i is
     * 0, no field is changed.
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
        // Dismisses a dialog still showing so it does not outlive the activity's window.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back always goes to Region_PayProfit_ToCenter and finishes this screen, rather than just
     * returning to whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Region_PayProfit_ToCenter.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
