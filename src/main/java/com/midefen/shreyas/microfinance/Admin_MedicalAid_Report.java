/*
 * Lets an admin choose a date range and a report kind, fetch medical-aid records from the server,
 * and show them in one of two lists. Creation fills both date fields with today, wires the two
 * spinners and two RecyclerViews, and starts a background POST that fills the member spinner. Both
 * date fields open pickers that share one Calendar and one listener, and dateFieldIndex says which
 * field receives the picked date. The search button clears both lists, stores the dates as
 * milliseconds in the static Reportstartdate and Reportenddate, and starts one of two AsyncTasks.
 * That task's onPostExecute parses the JSON reply into dataList or reportDataList and notifies the
 * matching static adapter.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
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

public class Admin_MedicalAid_Report extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    /**
     * Holds the range start as "dd-MM-yyyy" text; onClick parses it with the same pattern when
     * searching.
     */
    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearch;
    /**
     * One Calendar is shared by both pickers. Each picker opens at its current value and onDateSet
     * writes back into it, so the second picker opens at the date last picked rather than at
     * today.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Stays 0 until a date field is tapped, so updateLabel writes nothing. After that, 1 or 2
     * selects the field that receives the picked date.
     */
    private int dateFieldIndex=0;
    /**
     * Order matches the report spinner's positions: onItemSelected indexes this array by pos, and
     * onClick compares the selected text with these exact spellings.
     */
    String[] reporttype={"Collected","Transfered"};
    /**
     * Shown while "Collected" is the selected report kind and hidden for any other choice.
     */
    LinearLayout linearLayout;
    /**
     * spin picks the report kind; spin1 lists members as "name-id" strings built in getMemberdata.
     */
    Spinner spin,spin1;
    ArrayAdapter<String> membadapter;
    RecyclerView recyclerView,recyclerView1;
    /**
     * Set on every search from the two date fields. A pattern without time fields parses to
     * midnight at the start of that day in the default time zone.
     */
    public static long Reportstartdate,Reportenddate;
    /**
     * Backing lists handed to the adapters in onCreate. They are cleared and refilled in place, so
     * the adapters see new rows after notifyDataSetChanged.
     */
    List<LoanDetails> dataList = new ArrayList<>();
    List<ReportData> reportDataList = new ArrayList<>();
    public static Admin_SESSReport_Collected_Adapter report_adapter;
    public static Admin_InsuranceReportUnit_Adapter unit_report_adapter;
    /**
     * Empty until the member-list reply is parsed. Searching for "Collected" is refused while it
     * is still empty.
     */
    ArrayList<String> memblist=new ArrayList<String>();
    /**
     * Replaced by a new dialog on each search. It is dismissed in the request's onPostExecute or
     * in onDestroy.
     */
    ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__medical_aid__report);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button)findViewById(R.id.btn_search);
        spin=(Spinner)findViewById(R.id.spinner);
        spin1=(Spinner)findViewById(R.id.spinner1);
        linearLayout=(LinearLayout)findViewById(R.id.linear2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        // The navigation icon behaves like onBackPressed: it opens Admin_AddMedicalAid, finishes
        // this screen and plays the same slide animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Admin_AddMedicalAid.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        // Both fields start at today, so a search without picking covers a single day. This uses
        // the default locale, while updateLabel formats with Locale.US.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        ArrayAdapter aa= new ArrayAdapter(this,R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);
        spin.setOnItemSelectedListener(this);
        // The adapter wraps memblist itself, so names appended by the member parser appear once it
        // calls notifyDataSetChanged.
        membadapter=new ArrayAdapter<String>(this,R.layout.spinner_text,memblist);
        spin1.setAdapter(membadapter);
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        getResources();
        // A one-span vertical StaggeredGridLayoutManager lays items out as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        report_adapter = new Admin_SESSReport_Collected_Adapter(getApplicationContext(), dataList);
        recyclerView.setAdapter(report_adapter);
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        unit_report_adapter = new Admin_InsuranceReportUnit_Adapter(getApplicationContext(), reportDataList);
        recyclerView1.setAdapter(unit_report_adapter);
        // Called last because its reply writes into membadapter and spin1, which must already
        // exist.
        getMemberdata();
    }

    /**
     * Posts the president id to the member-list endpoint on a worker thread. Back on the UI
     * thread, it turns the reply into "name-id" entries in memblist.
     */
    private void getMemberdata() {

        // A local AsyncTask class; one instance is created and executed per call.
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String,String>();

                data.put("presidentid",params[0]);

                // sendPostRequest runs inside doInBackground, so the network call stays off the UI
                // thread.
                String result = ruc.sendPostRequest("https://server.example/index.php?micro/President/memberlist",data);

                return  result;
            }


            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);


                Log.v("RESP",response);

                // An empty reply is reported as a database error and the member list stays as it
                // was.
                if(response.isEmpty())
                {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(response.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if (response.contains("memberdata"))
                {
                    jsonparser(response);
                }
            }

            /**
             * Expects a JSON array whose first object holds a "memberdata" array of objects with
             * "memberid" and "membername". For example, membername "Unit A" with memberid "17"
             * becomes the entry "Unit A-17".
             */
            private void jsonparser(String response) {
                try {
                    JSONArray array= new JSONArray(response);
                    JSONArray array1 = array.getJSONObject(0).getJSONArray("memberdata");

                    // Rows appended before a JSONException stay in memblist, because the catch
                    // blocks only log.
                    for (int i = 0; i<array1.length(); i++)
                    {
                        JSONObject ob=array1.getJSONObject(i);
                        String memberid=ob.getString("memberid");
                        String membername=ob.getString("membername");
                        memblist.add(membername+"-"+memberid);
                        membadapter.notifyDataSetChanged();
                    }
                    // The dropdown layout is switched to the platform's dropdown item once the
                    // entries are in.
                    spin1.setAdapter(membadapter);
                    membadapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);

    }

    /**
     * One listener serves both pickers. It stores the picked day in the shared calendar and lets
     * updateLabel decide which field to update.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Caps the picker the date was set on at the current time. The cap on opening is set
            // in onClick.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Handles the two date fields and the search button. A click on anything else does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {
            // Must be set before the dialog shows so the later onDateSet call writes into the
            // first field.
            dateFieldIndex=1;



            DatePickerDialog datePickerDialog=new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Limits picking to today or earlier, measured at the moment the dialog opens.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();



        }if (v == editTextDate2) {
            dateFieldIndex=2;
            DatePickerDialog datePickerDialog=new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if(v ==buttonSearch)
        {

            // Clears both lists and hides both RecyclerViews, so rows from an earlier search of
            // the other kind do not stay on screen. Only the list for the chosen kind is made
            // visible again.
            dataList.clear();
            report_adapter.notifyDataSetChanged();
            reportDataList.clear();
            unit_report_adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView1.setVisibility(View.INVISIBLE);
            String date1=editTextDate1.getText().toString();
            String date2=editTextDate2.getText().toString();
            // The spinner label is read here and later replaced by the server's type value.
            String type=spin.getSelectedItem().toString();
            String  givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // If this text fails to parse, the catch only logs, and Reportstartdate keeps its
                // value from the previous search or its default of 0.
                long timeInMilliseconds1 = sdf.parse(givenDateString1).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate=timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String  givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                long timeInMilliseconds2 = sdf1.parse(givenDateString2).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate=timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Compares the parsed milliseconds rather than the strings. Equal dates pass, so a
            // one-day range is allowed.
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
            else {
                if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                    Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
                }
                else {
                    // "Collected" needs at least one loaded member. "Transfered" goes ahead even
                    // when the member list is empty, with pbno left as "".
                    if(memblist.size()>0 || type.contentEquals("Transfered")) {
                        // Spinner items are "name-id"; keep only the member id
                        String pbno=memblist.size()>0 ? spin1.getSelectedItem().toString() : "";
                        // The greedy ".+-" removes everything up to the last dash, so "Unit A-17"
                        // becomes "17". A name containing dashes still leaves only the text after
                        // the final one.
                        pbno=pbno.replaceAll(".+-","");
                        if (type.contentEquals("Collected")) {
                            // "Collected" maps to the server type "shg" and is the only request
                            // that sends the member id.
                            type = "shg";
                            recyclerView.setVisibility(View.VISIBLE);
                            showReportshg(date1, date2, type,pbno);
                        } else if (type.contentEquals("Transfered")) {
                            // "Transfered" maps to the server type "unit" and is sent without a
                            // member.
                            type = "unit";
                            recyclerView1.setVisibility(View.VISIBLE);
                            showReportUnit(date1, date2, type);
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(),"No members available",
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }

                }
            }

        }
    }

    /**
     * Shows a progress dialog, then posts type, from, to and presidentid and fills reportDataList
     * with one ReportData per returned row. The dates travel as the "dd-MM-yyyy" field text, not
     * as the stored milliseconds.
     */
    private void showReportUnit(String date1, String date2, String type)
    {
        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Searching...");
        progressDialog1.show();

        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String,String>();


                // The params indices follow the argument order of the execute call at the end of
                // this method: type, date1, date2, president id.
                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("presidentid",params[3]);

                String result = ruc.sendPostRequest("https://server.example/index.php?micro/President/medicalaidreport",data);

                return  result;
            }


            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                // The dialog is dismissed before any branch runs, so it closes whatever the reply
                // contains.
                progressDialog1.dismiss();
                Log.v("resp",response);
                buttonSearch.setEnabled(true);
                // The checks run in order and the first match wins. A reply containing both
                // "Failed" and "meddata" is therefore shown as "Data unavailable!" and not parsed.
                if(response.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(response.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(response.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }


                else if(response.contains("<br />"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if (response.contains("meddata"))
                {
                    jsonparser(response);
                }
            }

            /**
             * Expects an array whose first object holds "meddata" rows with pdate,
             * unit_passbook_no, unit_name, amount, trnamt and transfered. Amount values arrive as
             * strings and are parsed to float, so "1250.50" becomes 1250.5f.
             */
            private void jsonparser(String response) {
                try {
                    JSONArray array= new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("meddata");
                    // An empty "meddata" array shows "Data unavailable!" instead of leaving a
                    // silently empty list.
                    if (array1.length() > 0) {
                        for (int i = 0; i<array1.length(); i++)
                        {
                            JSONObject obj=array1.getJSONObject(i);
                            String date=obj.getString("pdate");
                            String pbno=obj.getString("unit_passbook_no");

                            String name=obj.getString("unit_name");
                            float amt=Float.parseFloat(obj.getString("amount"));
                            float trnamt=Float.parseFloat(obj.getString("trnamt"));
                            String status=obj.getString("transfered");


                            // The constructor's argument order (name, date, passbook number,
                            // status, amount, transferred amount) differs from the order the keys
                            // are read in.
                            ReportData reportData=new ReportData(name,date,pbno,status,amt,trnamt);
                            reportDataList.add(reportData);
                            unit_report_adapter.notifyDataSetChanged();
                        }
                    }

                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!",
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }


                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(type, date1, date2, Admin_MainActivity.presidentid);


    }

    /**
     * Same request flow as showReportUnit, but for type "shg" with an extra "mem" member id. Each
     * returned row becomes a LoanDetails of date and amount in dataList.
     */
    private void showReportshg(String date1, String date2, String type, String pbno)
    {
        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Searching...");
        progressDialog1.show();
        Log.v("date1",date1);
        Log.v("date2",date2);
        Log.v("presidentid",Admin_MainActivity.presidentid);
        Log.v("type",type);
        Log.v("pb",pbno);


        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String,String>();



                data.put("type",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                data.put("presidentid",params[3]);
                // "mem" is params[4], so the execute call must pass pbno fifth, after the
                // president id.
                data.put("mem",params[4]);

                String result = ruc.sendPostRequest("https://server.example/index.php?micro/President/medicalaidreport",data);

                return  result;
            }


            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                progressDialog1.dismiss();
                Log.v("resp",response);
                buttonSearch.setEnabled(true);
                // The check order differs from showReportUnit: "Error Registering" is tested
                // before "Failed", and there is no "<br />" branch, so any other reply without
                // "meddata" is ignored.
                if(response.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!"
                            ,Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(response.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(response.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"No data available!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if (response.contains("meddata"))
                {
                    jsonparser(response);
                }
            }

            /**
             * Rows carry only "date" and "amt". The amount string is parsed to float, so "300"
             * becomes 300.0f.
             */
            private void jsonparser(String response) {
                try {
                    JSONArray array= new JSONArray(response);
                    JSONObject mainobj = array.getJSONObject(0);
                    JSONArray array1 = mainobj.getJSONArray("meddata");
                    // An empty row array shows a toast and leaves dataList empty after the clear
                    // done in onClick.
                    if (array1.length() > 0) {
                        for (int i = 0; i<array1.length(); i++)
                        {
                            JSONObject object1 = array1.getJSONObject(i);
                            String date = object1.getString("date");
                            float amount = Float.parseFloat(object1.getString("amt"));

                            LoanDetails loanDetails = new LoanDetails(date,amount);
                            dataList.add(loanDetails);
                            report_adapter.notifyDataSetChanged();

                        }
                    }

                    else
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!",
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }


                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(type, date1, date2, Admin_MainActivity.presidentid, pbno);


    }

    /**
     * Formats the shared calendar's date as "dd-MM-yyyy", the pattern onClick parses, and writes
     * it into the field chosen by dateFieldIndex.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // With dateFieldIndex at 0, neither branch runs and no field changes.
        if(dateFieldIndex==1){
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(dateFieldIndex==2){
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing search dialog when the activity goes away mid-request, so it
        // is not left attached to a destroyed window.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the explicit start then returns to Admin_AddMedicalAid
        // with the same slide animation as the toolbar icon.
        super.onBackPressed();
        Intent intent=new Intent(getApplicationContext(),Admin_AddMedicalAid.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

    @Override
    public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
        Spinner spinner = (Spinner) av;
        // Only the report-kind spinner is acted on here. The member spinner's choice is read in
        // onClick when searching.
        if (spinner.getId() == R.id.spinner) {
            // "Collected" shows linearLayout, and any other position hides it.
            if(reporttype[pos] == "Collected") {

                linearLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                linearLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * No action is needed when the selection clears, because onClick reads the current spinner
     * values at search time.
     */
    @Override
    public void onNothingSelected(AdapterView<?> av){

    }
}
