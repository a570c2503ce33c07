/*
 * Lets the user choose a date range and a report type, then fetches a medical aid report from a
 * server and shows its rows in one of two lists. The date fields open a picker that writes through
 * a shared calendar into whichever field opened it. The search button parses both fields and
 * checks their order. If the range is valid, it shows a progress dialog, clears both lists and
 * starts a background POST. When the POST finishes, the response is sorted by the text it
 * contains, and JSON rows are parsed into ReportData objects added to the visible list. Both the
 * toolbar arrow and the back key leave for Head_MedicalAid_ToIndvidual.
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
 * Acts as the single click listener for both date fields and the search button; onClick tells them
 * apart by comparing view references.
 */
public class Head_MedicalAid_Report extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearch;
    Spinner spin;
    ProgressDialog progressDialog1;
    /**
     * These are the spinner entries. onClick compares the selected text against these exact
     * strings to choose the report, so renaming one here means changing that comparison too.
     */
    String[] reporttype={"From Region","To Individual"};
    /**
     * These are static, so they are shared by every instance of this screen. If a field fails to
     * parse, the search stops with an "Invalid date" toast.
     */
    public static long Reportstartdate,Reportenddate;
    /**
     * Shared by both date pickers. It starts at today, and each pick overwrites it, so the next
     * picker opens on the last chosen date whichever field it is for.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Records which field the open picker writes to: 1 for the first, 2 for the second. Before any
     * picker has opened it is 0, and then updateLabel changes neither field.
     */
    private int i = 0;
    /**
     * Static, so these point at the adapters built by the most recent onCreate.
     */
    public static Unit_MedicalAid_IndvReport_Adapter indvreport_adapter;
    public static Unit_Profit_RegionReport report_adapter;
    /**
     * Backing lists for the two adapters. They are cleared before each search and filled by the
     * background tasks' parsers.
     */
    List<ReportData> regionList;
    List<ReportData> indvmedicalList;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__medical_aid__report);

        editTextDate1 = (EditText)findViewById(R.id.date1);
        editTextDate2 = (EditText)findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin=(Spinner)findViewById(R.id.spinner);





        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow opens Head_MedicalAid_ToIndvidual and finishes this screen, rather
        // than returning to whatever started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Head_MedicalAid_ToIndvidual.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both fields start at today's date in the same pattern the search parses, so pressing
        // search at once asks for a single-day report.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        ArrayAdapter aa = new ArrayAdapter<String>(this,R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        regionList = new ArrayList<>();
        report_adapter = new Unit_Profit_RegionReport(getApplicationContext(), regionList);
        getResources();
        // One span with vertical orientation (the second argument, 1), so rows stack as a single
        // column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);

        // The second list holds individual rows. It shares the screen with the region list, and
        // onClick shows one and hides the other.
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        indvmedicalList = new ArrayList<>();
        indvreport_adapter = new Unit_MedicalAid_IndvReport_Adapter(getApplicationContext(), indvmedicalList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, 1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(indvreport_adapter);

    }

    @Override
    public void onClick(View v) {
        if(v==editTextDate1)
        {
            i=1;
            // The picker opens at the shared calendar's date and refuses any day after the current
            // moment.
            DatePickerDialog datePickerDialog=new DatePickerDialog(this,date,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==editTextDate2)
        {
            i=2;
            DatePickerDialog datePickerDialog=new DatePickerDialog(this,date,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if(v==buttonSearch)
        {
            String date1=editTextDate1.getText().toString();
            String date2=editTextDate2.getText().toString();
            String type=spin.getSelectedItem().toString();

            // Parses the text into milliseconds for local midnight of that day. The result goes
            // into the static start field that the order check below reads.
            String givenDateString = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString);
                long timeInMilliseconds = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                Reportstartdate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString1 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf1.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportenddate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }



            // A start after the end only shows a styled toast, and no request is sent.
            if (Reportstartdate > Reportenddate) {
                Toast toast1 = Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
                View view1 = toast1.getView();
                view1.setBackgroundResource(R.drawable.toast_bg);
                TextView text1 = (TextView) view1.findViewById(android.R.id.message);
                text1.setPadding(10, 0, 10, 0);
                text1.setTextSize(15);
                text1.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                toast1.show();
            } else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            } else {



                // A same-day range, where start equals end and the texts match, falls through to
                // here and searches.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                // The button stays disabled until a task's onPostExecute runs, so a second search
                // cannot start while one is pending.
                buttonSearch.setEnabled(false);
                // Both lists are emptied whichever report type is chosen, so rows from an earlier
                // search of the other type do not linger behind the hidden list.
                regionList.clear();
                report_adapter.notifyDataSetChanged();
                indvmedicalList.clear();
                indvreport_adapter.notifyDataSetChanged();

                // The value sent to the server is "region" or "individual", not the spinner text.
                if(type.contentEquals("From Region"))
                {
                    recyclerView1.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    showRegionReports(date1,date2,"region");
                }
                else if(type.contentEquals("To Individual"))
                {
                    recyclerView.setVisibility(View.INVISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    showIndvidualReport(date1,date2,"individual");
                }




            }
        }
    }

    /**
     * Runs the individual report request off the main thread. doInBackground reads from, to and
     * type by position, in the order passed to execute at the end of this method.
     */
    private void showIndvidualReport(final String date1,final String date2,final String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // Sends from, to and type as form fields. The same endpoint serves both reports,
                // which are told apart only by type.
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("from", params[0]);

                data.put("to", params[1]);

                data.put("type", params[2]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/medicalaidreport", data);


                return result;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // The dialog is closed and the button re-enabled before the response is examined,
                // so each branch below begins with the screen usable again.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                Log.v("resp", response);
                // The checks run in order, so text containing both "Failed" and "rdata" counts as
                // no data. A response that matches none of the four cases shows nothing at all.
                if (response.isEmpty()) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (response.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                    }
                else if (response.contains("Failed")) {


                    Toast toast = Toast.makeText(getBaseContext(), "No data available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                    }

                     else if (response.contains("rdata")) {
                    jsonparser(response);
                }
            }

            /**
             * Expects a JSON array whose first element holds an "rdata" array of rows. Each row
             * gives mdate, ph_no, name, amount and place as strings.
             */
            private void jsonparser(String response)
            {
                try {
                    JSONArray jsonarray = new JSONArray(response);
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    JSONArray jsonarray1 = jsonobject.getJSONArray("rdata");
                    // An empty rdata array gets its own date-specific message, separate from the
                    // earlier "Failed" case.
                    if(jsonarray1.length()>0) {
                        for (int j = 0; j < jsonarray1.length(); j++) {
                            JSONObject jsonobject1 = jsonarray1.getJSONObject(j);
                            String date = jsonobject1.getString("mdate");
                            String phone = jsonobject1.getString("ph_no");
                            String name = jsonobject1.getString("name");
                            // The amount arrives as text and becomes a float; for example "250.50"
                            // gives 250.5.
                            float amount = Float.parseFloat(jsonobject1.getString("amount"));
                            String place = jsonobject1.getString("place");


                            // Individual rows use the five-argument ReportData constructor,
                            // ordered place, phone, amount, name, date.
                            ReportData reportData = new ReportData(place, phone, amount, name, date);

                            indvmedicalList.add(reportData);
                            // The adapter is notified after each row, so the list grows as rows
                            // are added.
                            indvreport_adapter.notifyDataSetChanged();


                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!",Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }



                } catch (JSONException e) {
                    // A malformed response or a missing key is only logged, with no toast. Rows
                    // added before the failure stay in the list.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);

                }
            }
        }
        RegisterUser ru = new RegisterUser();

        ru.execute(date1,date2,type);
    }

    /**
     * Sends the same request as the individual report, but with type "region". Only the row fields
     * read and the target list differ.
     */
    private void showRegionReports(final String date1, final String date2,final String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("from", params[0]);
                data.put("to", params[1]);
                data.put("type", params[2]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/medicalaidreport", data);





                return result;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                Log.v("resp", response);
                if (response.isEmpty()) {

                    Toast toast5 = Toast.makeText(getBaseContext(), "Database error!",Toast.LENGTH_SHORT);
                    View view5 = toast5.getView();
                    view5.setBackgroundResource(R.drawable.toast_bg);
                    TextView text5 = (TextView) view5.findViewById(android.R.id.message);
                    text5.setPadding(10, 0, 10, 0);
                    text5.setTextSize(15);
                    text5.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast5.show();



                } else if (response.contains("Error Registering")) {
                    Toast toast5 = Toast.makeText(getBaseContext(), "Database error!",Toast.LENGTH_SHORT);
                    View view5 = toast5.getView();
                    view5.setBackgroundResource(R.drawable.toast_bg);
                    TextView text5 = (TextView) view5.findViewById(android.R.id.message);
                    text5.setPadding(10, 0, 10, 0);
                    text5.setTextSize(15);
                    text5.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast5.show();
                }
                    else if (response.contains("Failed")) {


                    Toast toast5 = Toast.makeText(getBaseContext(), "No data available!",Toast.LENGTH_SHORT);
                    View view5 = toast5.getView();
                    view5.setBackgroundResource(R.drawable.toast_bg);
                    TextView text5 = (TextView) view5.findViewById(android.R.id.message);
                    text5.setPadding(10, 0, 10, 0);
                    text5.setTextSize(15);
                    text5.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast5.show();


                }
                else if (response.contains("rdata")) {
                    jsonparser(response);
                }

            }

            /**
             * Region rows carry pdate, region_name, region_passbook_no and amount. They use the
             * four-argument ReportData constructor, ordered name, date, passbook, amount.
             */
            private void jsonparser(String response) {
                try {
                    JSONArray jsonarray = new JSONArray(response);
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    JSONArray jsonarray1 = jsonobject.getJSONArray("rdata");
                    if(jsonarray1.length()>0) {
                        for (int j = 0; j < jsonarray1.length(); j++) {
                            JSONObject jsonobject1 = jsonarray1.getJSONObject(j);
                            String date = jsonobject1.getString("pdate");
                            String name = jsonobject1.getString("region_name");
                            String passbook = jsonobject1.getString("region_passbook_no");
                            float amount = Float.parseFloat(jsonobject1.getString("amount"));
                            ReportData reportData = new ReportData(name, date, passbook, amount);
                            regionList.add(reportData);
                            report_adapter.notifyDataSetChanged();

                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!",Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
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

        ru.execute(date1,date2,type);

    }
    /**
     * One listener serves both pickers. It moves the shared calendar to the chosen day and lets
     * updateLabel pick the target field from i.
     */
    DatePickerDialog.OnDateSetListener date=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH,monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // This pattern must match the one used for parsing in onClick. A field written in any
        // other format fails to parse and stops the search.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    @Override
    protected void onDestroy() {
        // Closes a progress dialog that is still showing when the activity is destroyed, such as
        // when the screen goes away mid-search.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super goes back from this screen. The intent then opens Head_MedicalAid_ToIndvidual with
        // the same slide animation as the toolbar arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Head_MedicalAid_ToIndvidual.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
