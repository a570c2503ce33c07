/*
 * Lets the user pick a date range and a report kind, then fetches insurance records from a remote
 * endpoint and lists them in one of two RecyclerViews. Two EditTexts open date pickers that share
 * one Calendar and one listener, and the field index i tells updateLabel which text to fill. The
 * search button parses both texts to epoch millis and rejects a start later than the end.
 * Otherwise it shows a progress dialog and starts one of two local AsyncTasks chosen by the
 * spinner. Each task posts the range, the region passbook number and a type tag, then on the UI
 * thread dismisses the dialog and either toasts a status or parses rows into the list bound to its
 * adapter.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
 * The activity is its own click listener, so one onClick serves both date fields and the search
 * button by comparing the clicked view against each field.
 */
public class Region_Insurance_Report extends AppCompatActivity implements View.OnClickListener
{
    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearch;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    /**
     * Holds the unit-report rows shown by report_adapter in recyclerView; centerList below holds
     * the center-report rows shown by center_adapter in recyclerView1.
     */
    List<ReportData> profitList;
    List<ReportData> centerList;
    /**
     * Both adapters are static, so they are reachable through the class, and each onCreate
     * replaces them with adapters bound to that instance's fresh lists.
     */
    public static Admin_Profit_Report_Adapter report_adapter;
    public static Region_Insurance_Report_Adapter center_adapter;
    ProgressDialog progressDialog1;
    Spinner spin;
    /**
     * One Calendar serves both date fields, so a picker opened for either field starts on the day
     * last chosen for either field, not on that field's own text.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Target field for the next picked date: 1 is the start field and 2 is the end field. It stays
     * 0 until a field is tapped, and then updateLabel writes nothing.
     */
    private int i=0;
    /**
     * Spinner labels; onClick matches the selected text against these exact strings, so changing
     * one here without changing those checks shows the progress dialog and then starts no request.
     */
    String [] reporttype={"From Unit","To Center"};
    /**
     * Epoch millis of the last parsed start and end dates. They are static, begin at 0, and keep
     * their old value when a date text fails to parse.
     */
    public static long Reportstartdate,Reportenddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__insurance__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin=(Spinner)findViewById(R.id.spinner);

        //CUSTOMIZING ACTIONBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon leaves for Region_Insurance_Transfer and closes
                // this screen, the same route as the back key below.
                Intent i = new Intent(getApplicationContext(), Region_Insurance_Transfer.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both fields start on today's date, so a first search covers a single day and passes the
        // order check because both parsed times are equal.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        // The same spinner_text layout is used for the closed spinner and its dropdown rows.
        ArrayAdapter aa = new ArrayAdapter(this,R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        profitList = new ArrayList<>();
        report_adapter = new Admin_Profit_Report_Adapter (getApplicationContext(), profitList);
        int numberOfColumns = 1;
        getResources();
        // One span with orientation 1 (vertical) makes the staggered grid behave as a plain
        // vertical list; the second list below is set up the same way.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(numberOfColumns, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);

        // The second list is shown only for center reports; onClick toggles which of the two lists
        // is visible before each search.
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        centerList = new ArrayList<>();
        center_adapter = new Region_Insurance_Report_Adapter (getApplicationContext(), centerList);
        int numberOfColumns1 = 1;
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(numberOfColumns1, 1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(center_adapter);
    }

    /**
     * Shared by both pickers; it writes the chosen day into the shared calendar and then lets
     * updateLabel route the text by the value of i.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    @Override
    public void onClick(View v)
    {
        if(v==editTextDate1)
        {
            // i must be set before the dialog shows, because the shared listener has no other way
            // to know which field opened it.
            i=1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Capping the picker at the current time keeps future days from being chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==editTextDate2)
        {
            i=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == buttonSearch) {

            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String type=spin.getSelectedItem().toString();
            // Both lists are emptied and both adapters told before any request, so old rows vanish
            // even when the new response brings no data.
            profitList.clear();
            report_adapter.notifyDataSetChanged();
            centerList.clear();
            center_adapter.notifyDataSetChanged();

            String givenDateString1 = date1;
            // A text such as today's default parses to local midnight of that day. On a
            // ParseException, Reportstartdate keeps its previous value, which is 0 on first use.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate1 = sdf1.parse(givenDateString1);
                long timeInMilliseconds1 = mDate1.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate=timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate2 = sdf2.parse(givenDateString2);
                long timeInMilliseconds2 = mDate2.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate=timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The comparison is strict: the same day in both fields gives equal millis and goes on
            // to the search.
            if(Reportstartdate>Reportenddate)
            {
                // The default toast look is replaced. The toast view gets the toast_bg drawable,
                // and its message TextView gets padding, size 15 and white text. The same block
                // repeats for each styled toast below.
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();

                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else
            {
                // Given the previous check, this branch is taken only when both parsed times are
                // equal while the two texts differ.
                if(Reportstartdate>=Reportenddate && date1.compareTo(date2)!=0)
                {
                    Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
                }
                else {
                    // A new dialog is made for each search; onPostExecute or onDestroy dismisses
                    // it.
                    progressDialog1=new ProgressDialog(this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Searching...");
                    progressDialog1.show();

                    // Only the list for the chosen report is made visible, and the type tag passed
                    // on ("unit" or "center") is what the server receives.
                    if(type.contentEquals("From Unit"))
                    {
                        recyclerView1.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        getUnitReport(date1,date2,"unit");
                    }
                    else if(type.contentEquals("To Center"))
                    {
                        recyclerView.setVisibility(View.INVISIBLE);
                        recyclerView1.setVisibility(View.VISIBLE);
                        getCenterReport(date1,date2,"center");
                    }
                }
            }
        }
    }

    /**
     * Runs the center report off the main thread with a local AsyncTask, which can reach this
     * activity's list, adapter, dialog and button directly.
     */
    private void getCenterReport(String date1, String date2, String type) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("passbookno",params[2]);
                data.put("type",params[3]);
                // The unit task posts to the same endpoint, so the server tells the two reports
                // apart only by the type value.
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Region/insurancereport",data);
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
                else if(s.contains("insurancedata")) {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    // The expected body is a JSON array whose element at index 1 is an object
                    // holding the insurancedata array; element 0 is not read. Non-JSON text, a
                    // missing element or a missing key raises JSONException and the "Invalid data
                    // received!" toast.
                    JSONArray result_array = new JSONArray(s);
                    JSONObject result_object = result_array.getJSONObject(1);
                    JSONArray report_array = result_object.getJSONArray("insurancedata");
                    if (report_array.length() > 0) {
                        for (int i = 0; i < report_array.length(); i++) {
                            JSONObject jo = report_array.getJSONObject(i);
                            String date = jo.getString("c_date");
                            // The server's trnamt goes into the balance slot; both numbers arrive
                            // as strings and are parsed to float.
                            float balance = Float.parseFloat(jo.getString("trnamt"));
                            float amount = Float.parseFloat(jo.getString("amount"));
                            String status = jo.getString("transfer");

                            // Center rows use the (status, amount, balance, date) constructor,
                            // unlike the (name, date, passbook, amount) one for unit rows.
                            ReportData reportData = new ReportData(status, amount, balance, date);
                            centerList.add(reportData);
                            // The adapter is notified after each added row, so the list grows as
                            // the loop runs.
                            center_adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An insurancedata array that is present but empty means the range matched
                        // nothing.
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View vie = toast.getView();
                        vie.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) vie.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Invalid data received!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    // A NullPointerException here is only logged, with no toast to the user.
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The passbook number is read from Region_MainActivity at the time of the search.
        ru.execute(date1, date2, Region_MainActivity.regionpbno,type);
    }

    /**
     * Sends the same request as getCenterReport with the "unit" tag, and fills profitList with
     * unit rows instead.
     */
    private void getUnitReport(String date1,String date2,String type)
    {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("passbookno",params[2]);
                data.put("type",params[3]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Region/insurancereport",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);
                // The same ordered substring checks as the center task.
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
                else if(s.contains("insurancedata")){
                    jsonparser(s);
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                    View vie = toast.getView();
                    vie.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) vie.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            private void jsonparser(String s) {
                try {
                    // Expects the same response shape as the center report: the insurancedata
                    // array inside the object at index 1.
                    JSONArray result = new JSONArray(s);
                    JSONObject result_object = result.getJSONObject(1);
                    JSONArray report_array = result_object.getJSONArray("insurancedata");
                    if(report_array.length()>0)
                    {
                        for(int i=0;i<report_array.length();i++)
                        {
                            JSONObject jo = report_array.getJSONObject(i);
                            String date=jo.getString("c_date");
                            // Each unit row carries its unit name and unit passbook number instead
                            // of transfer and balance fields.
                            String passbookno=jo.getString("unit_passbook_no");
                            String name=jo.getString("unit_name");
                            float amount=Float.parseFloat(jo.getString("amount"));

                            ReportData reportData = new ReportData(name,date,passbookno,amount);
                            // Rows go to profitList, which only recyclerView shows, the list made
                            // visible for the unit report.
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
                    Toast.makeText(getBaseContext(), "Invalid data received!", Toast.LENGTH_SHORT).show();
                }catch (NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(date1, date2, Region_MainActivity.regionpbno,type);
    }

    /**
     * Writes the shared calendar's day into the field picked by i, in the same dd-MM-yyyy pattern
     * that onClick parses, so a chosen date always parses back.
     */
    private void updateLabel() {
        String myFormat="dd-MM-yyyy";
        // With Locale.US the day and month digits stay in ASCII, so the text still matches the
        // parsing pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if(i==1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(i==2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog's window belongs to this activity, so it is dismissed if still showing when
        // the activity is destroyed, for example before a running task finishes.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this activity. It then opens Region_Insurance_Transfer with the
        // same slide animation as the toolbar's navigation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Region_Insurance_Transfer.class);
        startActivity(i);
        finish();
        overridePendingTransition (R.anim.push_left_in, R.anim.push_left_out);
    }
}
