/*
 * Shows a profit report for one unit over a chosen date range, either as payments received from
 * SHGs or as payments made to the region, each in its own list. On start it fills the SHG spinner
 * from the server with "name-passbook" entries after a leading "All". Both date boxes share one
 * Calendar and one picker listener, and the field i records which box a picked date is written to.
 * Search checks the dates, clears both lists, shows a progress dialog, disables the button and
 * runs one of two background POST requests. The handler for each request re-enables the button and
 * fills the matching list, while back and the toolbar's navigation both return to
 * Unit_PayProfitToRegion.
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

public class Unit_Profit_Report extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared by both date pickers: each picker opens on the last date chosen in either box, and
     * onDateSet writes the new date into it before updateLabel formats it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Which date box the next picked date goes to: 1 for the first, 2 for the second, set in
     * onClick before the dialog opens; while it is still 0, updateLabel writes nothing.
     */
    private int i = 0;
    /**
     * Entries of the report-type spinner; the search and onItemSelected both match on these exact
     * texts, so renaming one needs changes there too.
     */
    String[] reporttype = new String[]{"From SHG", "To Region"};
    /**
     * Backing list of the SHG spinner: "All" at index 0, then one "shgname-passbookno" entry per
     * SHG returned by the server.
     */
    ArrayList<String> shglist = new ArrayList<>();
    Spinner spin, spin1;
    ArrayAdapter<String> shgadapter;
    LinearLayout linearLayout;
    ProgressDialog progressDialog1;
    /**
     * Adapter for the region list; it is public and static, so it is reachable from outside this
     * activity and is replaced on every onCreate.
     */
    public static Unit_Profit_RegionReport report_adapter;
    RecyclerView recyclerView, recyclerView1;
    /**
     * Rows of the two report lists; both are cleared on each search and only one is refilled,
     * depending on the report type.
     */
    List<ReportData> shgmedicalList, regionList;
    public static Unit_MedicalAid_ShgReport_Adapter shgreport_adapter;
    /**
     * Bounds of the last search in milliseconds, parsed from the date boxes; being static, they
     * outlive this activity instance and are visible to other classes.
     */
    public static long Reportstartdate, Reportenddate;
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__profit__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin1 = (Spinner) findViewById(R.id.spinner1);
        linearLayout = (LinearLayout) findViewById(R.id.linear2);
        // Only the report-type spinner gets this listener; spin1 is read only when the search
        // runs.
        spin.setOnItemSelectedListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Going up leaves this screen for Unit_PayProfitToRegion and finishes this one, the same
        // path as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_PayProfitToRegion.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        shgmedicalList = new ArrayList<>();
        // The application context is passed, so the adapter does not hold this activity.
        shgreport_adapter = new Unit_MedicalAid_ShgReport_Adapter(getApplicationContext(), shgmedicalList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        // A single-column staggered grid, which lays rows out as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(shgreport_adapter);

        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        regionList = new ArrayList<>();
        report_adapter = new Unit_Profit_RegionReport(getApplicationContext(), regionList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1;
        mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(report_adapter);

        // Both boxes start with today's date in the same pattern the search parses, so a search
        // without picking anything covers just today.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        // The custom row layout is used both for the closed spinner and for its drop-down entries.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        // "All" is added before the request runs so it stays first; when it is selected, the SHG
        // search sends "All" as it is.
        shglist.add("All");
        shgadapter = new ArrayAdapter<String>(this, R.layout.spinner_text, shglist);
        spin1.setAdapter(shgadapter);

        // Loads the SHG names in the background; until the response arrives the SHG spinner holds
        // only "All".
        showShg();
    }

    private void showShg() {

        // Local task class: doInBackground runs the POST off the main thread, and onPostExecute
        // handles the reply on the main thread, where the spinner may be changed.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                // Sends the unit's passbook number, read from Unit_MainActivity when execute is
                // called, as the only field.
                data.put("passbookno", params[0]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/getallshg", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The reply is sorted by substring: empty text and "Error Registering" both show
                // "Database error!", "Failed" shows "No data available!", and only other replies
                // reach the parser.
                if (s.isEmpty()) {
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
             * Expects a JSON array whose first object holds an "sdata" array of objects with
             * "shgname" and "passbookno". Any other shape throws a JSONException, which is
             * printed, and entries added before the failure stay in the list.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object = array1.getJSONObject(0);
                    JSONArray array = object.getJSONArray("sdata");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        String shgname = object1.getString("shgname");
                        String shgpbno = object1.getString("passbookno");
                        // Joins name and passbook with a hyphen; the search later cuts everything
                        // up to the last hyphen to recover the passbook, so "Green Group-PB07"
                        // gives "PB07".
                        shglist.add(shgname + "-" + shgpbno);
                        shgadapter.notifyDataSetChanged();
                    }
                    // Setting the adapter again after the loop makes the spinner rebuild from the
                    // full list; the drop-down layout is set just after.
                    spin1.setAdapter(shgadapter);
                    shgadapter.setDropDownViewResource(R.layout.spinner_text);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException v) {
                    Log.w("NullPointerException", v);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public void onClick(View v) {

        // Both date boxes open the same kind of picker, seeded from the shared calendar and capped
        // at the current moment so that future days can't be chosen; i tells updateLabel which box
        // to fill.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        // The search reads the current text of both spinners, but the SHG choice is sent only for
        // the "From SHG" type.
        if (v == buttonSearch) {
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String type = spin.getSelectedItem().toString();
            String name = spin1.getSelectedItem().toString();

            // Both lists are emptied and redrawn before the dates are checked, so even a rejected
            // search leaves the screen blank.
            shgmedicalList.clear();
            shgreport_adapter.notifyDataSetChanged();
            regionList.clear();
            report_adapter.notifyDataSetChanged();

            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                // Parses in the default time zone, giving local midnight of that day, so equal
                // texts give equal milliseconds and pass the range check. Text that doesn't match
                // the pattern ends the search with a toast before anything is sent.
                long timeInMilliseconds1 = sdf.parse(givenDateString1).getTime();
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
                long timeInMilliseconds2 = sdf1.parse(givenDateString2).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // A start later than the end is refused with a toast and no request; the same day for
            // both dates is allowed.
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
                // The dialog and the disabled button stay until the task's onPostExecute dismisses
                // and re-enables them; onDestroy dismisses the dialog if the activity goes first.
                progressDialog1 = new ProgressDialog(Unit_Profit_Report.this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                buttonSearch.setEnabled(false);
                // Only the list that matches the type is shown; the other is made invisible but
                // keeps its layout space.
                if (type.contains("From SHG")) {
                    recyclerView1.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (name.equals("All")) {
                        profitSHG(date1, date2, "shg", "All");
                    } else {
                        // Strips everything up to and including the last hyphen of
                        // "name-passbook", leaving the passbook number; for "All" the literal is
                        // sent instead.
                        String pbno = name.replaceAll(".+-", "");
                        profitSHG(date1, date2, "shg", pbno);
                    }
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    profitRegion(date1, date2, "region");
                }
            }
        }
    }

    /**
     * Fetches payments from this unit to the region for the date range; the dates are sent as the
     * "dd-MM-yyyy" text from the boxes, not as the parsed milliseconds.
     */
    private void profitRegion(String date1, String date2, String type) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                // Request fields follow the execute order: unit id, from date, to date, type, and
                // the SHG filter, which is always "All" here.
                data.put("unitid", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("type", params[3]);
                data.put("shg", params[4]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/profitreport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed and the button re-enabled before the reply is checked,
                // so every outcome frees the search button.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                Log.v("resp", s);
                if (s.isEmpty()) {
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
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("prfdata")) {
                    jsonparser(s);
                }

            }

            /**
             * Reads the "prfdata" array from the first object of the reply; each entry gives a
             * date, region name, region passbook and an amount sent as a string and parsed to
             * float. An empty array adds no rows and shows no message.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object = array1.getJSONObject(0);

                    JSONArray array = object.getJSONArray("prfdata");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        String date = object1.getString("pdate");
                        String name = object1.getString("regionname");
                        String passbook = object1.getString("region_passbook_no");
                        float amount = Float.parseFloat(object1.getString("amount"));
                        ReportData a = new ReportData(name, date, passbook, amount);
                        regionList.add(a);
                        // The adapter is notified after each row is added, so the list redraws
                        // once per entry.
                        report_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException v) {
                    Log.w("NullPointerException", v);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The unit id is read from Unit_MainActivity when the search starts, not when the screen
        // opened.
        ru.execute(Unit_MainActivity.unitid, date1, date2, type, "All");
    }

    /**
     * Sends the same request as profitRegion but with type "shg" and, as the filter, either a
     * chosen SHG passbook or "All"; the reply fills the SHG list.
     */
    private void profitSHG(String date1, String date2, String type, String shgstatus) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("unitid", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("type", params[3]);
                data.put("shg", params[4]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/profitreport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                Log.v("resp", s);
                if (s.isEmpty()) {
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
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("prfdata")) {

                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {
                try {
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object = array1.getJSONObject(0);

                    JSONArray array = object.getJSONArray("prfdata");

                    // Unlike the region parser, an empty "prfdata" array here shows a toast saying
                    // nothing exists for the dates.
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            String date = object1.getString("pdate");
                            // SHG rows use "shg_name" and "shg_passbook_no", where region rows use
                            // "regionname" and "region_passbook_no"; both build ReportData in the
                            // order name, date, passbook, amount.
                            String name = object1.getString("shg_name");
                            String passbook = object1.getString("shg_passbook_no");
                            float amount = Float.parseFloat(object1.getString("amount"));
                            ReportData a = new ReportData(name, date, passbook, amount);
                            shgmedicalList.add(a);
                            shgreport_adapter.notifyDataSetChanged();
                        }
                    } else {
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
                } catch (NullPointerException v) {
                    Log.w("NullPointerException", v);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // shgstatus is either "All" or the passbook stripped from the spinner text in onClick.
        ru.execute(Unit_MainActivity.unitid, date1, date2, type, shgstatus);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()) {
            case R.id.spinner:

                // i is a position in reporttype because the spinner's adapter is built from that
                // array, and the comparison holds because the array element and this literal are
                // the same string constant. Choosing "To Region" hides the SHG filter row, which
                // the region search does not send.
                if (reporttype[i] == "To Region") {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Nothing to undo here: the filter row keeps whatever visibility the last selection gave it.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Shared listener for both pickers: stores the chosen day in the shared calendar, then
     * updateLabel writes it to the box named by i.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Applies the cap to today again on the picker that just reported a date.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Formats with the same pattern the search parses, so a picked date parses back to the same
     * day; nothing is written unless i is 1 or 2.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if (i == 1)
            editTextDate1.setText(sdf.format(calendar.getTime()));

        if (i == 2)
            editTextDate2.setText(sdf.format(calendar.getTime()));
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing when the activity is torn down, such as during
        // a running search.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, then Unit_PayProfitToRegion is started
        // with the same slide animation as the toolbar's navigation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_PayProfitToRegion.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
