/*
 * Shows a bank loan report screen. The user picks a start date, an end date, a report type (Open,
 * Closed or Both) and a member, and a search posts these to the server and lists the loans it
 * returns. On creation, a background request fills the member spinner, adding its results after a
 * fixed "All" entry. A search first checks that both dates parse as dd-MM-yyyy and that the start
 * is not after the end. It then shows a progress dialog and runs one of two background requests:
 * Open and Closed results fill openList in the first RecyclerView, and Both results, which also
 * carry a closed status, fill bothList in the second. The shared calendar and the field i tie each
 * date picker to the text field it updates.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_BankLoan_Report extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Shared by both date pickers. Each dialog opens at the last date picked in either field, not
     * at the text of the field that was clicked, and onDateSet writes the new pick back here
     * before updateLabel formats it.
     */
    Calendar calendar = Calendar.getInstance();

    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearch;

    /**
     * Which date field the picker is editing: 1 for the start, 2 for the end. onClick sets it
     * before the dialog opens and updateLabel reads it; while it is still 0, updateLabel changes
     * neither field.
     */
    private int i = 0;
    /**
     * Spinner choices. onClick compares the selected text against these exact strings, so renaming
     * one here without changing those checks would match no branch and start no request.
     */
    String[] reporttype={"Open","Closed","Both"};
    /**
     * Static, so one adapter of each kind is shared across instances of the activity; each
     * onCreate replaces it with an adapter bound to that instance's list.
     */
    public static Admin_BankLoan_Report_Open open_adapter;
    public static Admin_BankLoan_Report_Both both_adapter;
    /**
     * Backing lists for the two adapters. The adapters are built on these same list objects, so
     * rows added or cleared here appear once notifyDataSetChanged is called.
     */
    List<ReportData> openList = new ArrayList<>();
    List<ReportData> bothList = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    /**
     * Start and end of the search in milliseconds, each being the start of the parsed day in the
     * device's time zone. In this class they are only used to compare the two dates; the server
     * receives the dd-MM-yyyy text instead.
     */
    public static long Reportstartdate=0,Reportenddate;
    /**
     * Member spinner entries: "All" at index 0, then one "name-id" string for each member the
     * server returns.
     */
    ArrayList<String> memblist=new ArrayList<>();
    ArrayAdapter<String> membadapter;
    Spinner spin;
    Spinner spin1;
    /**
     * Created anew on each accepted search and dismissed by whichever report request finishes;
     * onDestroy also dismisses it.
     */
    ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__bank_loan__report);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin=(Spinner)findViewById(R.id.spinner);
        spin1=(Spinner)findViewById(R.id.spinner1);
        // Added before the request so the spinner has a selection at once and "All" stays first
        // after members are appended.
        memblist.add("All");
        membadapter = new ArrayAdapter<String >(this,R.layout.spinner_text, memblist );
        spin1.setAdapter(membadapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow opens the bank loan screen and finishes this one, rather than returning
        // through the back stack, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {   Intent i=new Intent(getApplicationContext(),Admin_Bank_Loan.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both fields start at today's date in the same dd-MM-yyyy pattern that onClick parses, so
        // a search with no picks covers just today and passes the date check because the two texts
        // are equal.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        ArrayAdapter aa=new ArrayAdapter(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        RecyclerView.LayoutManager mLayoutManager;
        // One span in vertical orientation gives a plain single-column list; the second
        // RecyclerView below is set up the same way.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        open_adapter=new Admin_BankLoan_Report_Open(getApplicationContext(),openList);
        recyclerView.setAdapter(open_adapter);

        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        RecyclerView.LayoutManager mLayoutManager1;
        mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        both_adapter=new Admin_BankLoan_Report_Both(getApplicationContext(),bothList);
        recyclerView1.setAdapter(both_adapter);

        // Started last, after membadapter and spin1 exist, because the response handler appends to
        // memblist and notifies membadapter.
        getMemberdata();
    }
    private void getMemberdata()
    {
        // A local class, so it can reach memblist, membadapter and spin1 directly. doInBackground
        // runs on a worker thread and onPostExecute on the main thread, where the spinner can be
        // updated.
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("presidentid", params[0]);
                // Posts the president id as form data; the returned string is what onPostExecute
                // receives.
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/President/memberlist", data);
                return result;
            }


            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);

                Log.v("RESP",s);

                // Checks run in order: an empty body, then a body containing "Error Registering",
                // then one containing "memberdata". Any other reply does nothing, leaving the
                // spinner with only "All".
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("memberdata")) {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try
                {
                    // The expected shape is a JSON array whose first object holds a "memberdata"
                    // array of objects, each with memberid and membername.
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("memberdata");

                    for(int i=0;i< array1.length();i++)
                    {
                        JSONObject ob = array1.getJSONObject(i);
                        String memberid = ob.getString("memberid");
                        String membername = ob.getString("membername");

                        // Stored as name-id so onClick can strip everything up to the last hyphen;
                        // for an entry "Name-12" the id sent is 12.
                        memblist.add(membername+"-"+memberid);
                        membadapter.notifyDataSetChanged();
                    }
                    spin1.setAdapter(membadapter);
                    membadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }catch (JSONException e)
                {
                    // A missing key or malformed JSON ends parsing here; members appended before
                    // the failure stay in the spinner.
                    e.printStackTrace();
                }
                catch (NullPointerException ex1)
                {
                    Log.w("NullPointerException",ex1);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The president id is read from Admin_MainActivity's static field when the task starts and
        // becomes params[0].
        ru.execute(Admin_MainActivity.presidentid);
    }

    /**
     * One listener serves both picker dialogs and cannot tell them apart, so it relies on onClick
     * having set i just before the dialog opened.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Only year, month and day are set; the time of day is left as it was, and only the
            // date is shown or parsed later.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {
            i = 1;

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current time, so a future date cannot be chosen through this
            // dialog.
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

            String date1=editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            // Both spinners are read as text; spin1 always holds at least "All", so it has a
            // selected item to read.
            String type=spin.getSelectedItem().toString();
            String member=spin1.getSelectedItem().toString();
            // spinner entries are "name-id"; keep only the id part
            String memberid=member.replaceAll(".+-","");

            // Old results are cleared and both lists hidden before validation, so a rejected
            // search leaves an empty screen rather than stale rows.
            openList.clear();
            open_adapter.notifyDataSetChanged();
            bothList.clear();
            both_adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            recyclerView1.setVisibility(View.GONE);

            String givenDateString1=date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try
            {
                // Parsing with dd-MM-yyyy gives the start of that day; text the pattern cannot
                // read raises ParseException.
                long timeInMilliseconds = sdf.parse(givenDateString1).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                // If parsing fails, the catch shows a message and the search stops here.
                Reportstartdate=timeInMilliseconds;
            }
            catch (ParseException e)
            { e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Invalid start date!",Toast.LENGTH_SHORT).show();
                return;
            }

            String givenDateString2=date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try
            {
                long timeInMilliseconds2 = sdf1.parse(givenDateString2).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                // Same rule as the start date: a failed parse shows a message and stops the search.
                Reportenddate=timeInMilliseconds2;
            }
            catch (ParseException e)
            { e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Invalid end date!",Toast.LENGTH_SHORT).show();
                return;
            }

            // Only a start later than the end is refused. The next branch runs when the start is
            // strictly earlier or both texts are identical. The final else is reached only when
            // both texts parse to the same instant yet differ as text, for instance a day written
            // with and without its leading zero.
            if(Reportstartdate>Reportenddate)
            {
                Toast toast=Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
                View view=toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = toast.getView().findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if(!(Reportstartdate >= Reportenddate) || date1.compareTo(date2) == 0)
            {
                // The dialog is created before either request starts because both onPostExecute
                // handlers dismiss it.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();

                // Open and Closed both use getOpenBankReport and the first list, differing only in
                // the type sent. Both uses the second list and a parser that also reads the closed
                // status. The literal "all" is sent in place of a member id when the spinner shows
                // "All".
                if (type.contentEquals("Open")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    if(member.contentEquals("All"))
                    {   getOpenBankReport(date1, date2, type,"all");}
                    else
                    {   getOpenBankReport(date1, date2, type,memberid);  }
                }
                else if (type.contentEquals("Closed"))
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    if(member.contentEquals("All"))
                    {   getOpenBankReport(date1, date2, type,"all");}
                    else
                    {   getOpenBankReport(date1, date2, type,memberid);}
                }
                else if (type.contentEquals("Both"))
                {
                    recyclerView1.setVisibility(View.VISIBLE);
                    if(member.contentEquals("All"))
                    {   getBothBankReport(date1, date2, type,"all"); }
                    else
                    {   getBothBankReport(date1, date2, type,memberid);  }
                }
            }
            else
            {   Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();   }
        }
    }

    /**
     * Sends one report request for the Open or Closed type. The five execute arguments must stay
     * in the order read as params[0] to params[4]: type, from, to, presidentid, member. It
     * requires progressDialog1 to exist, because the reply handler dismisses it.
     */
    private void getOpenBankReport(String date1,String date2,String type,String memberstatus)
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("presidentid", params[3]);
                data.put("member", params[4]);

                // The same endpoint serves every report type; only the posted type value changes
                // the reply.
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/President/bankloanreport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);

                Log.v("resp",s);
                // Dismissed before any check, so the dialog closes whatever the reply contains.
                progressDialog1.dismiss();

                // The order of checks matters: a body that matches an earlier check is never
                // parsed, so a reply containing "Failed" shows Data unavailable even if it also
                // contains loandata. A "<br />" marks HTML text in the reply and is treated as a
                // database error.
                if(s.isEmpty())
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed"))
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Data unavailable!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("<br />"))
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("loandata"))
                {   jsonparser(s);  }
                else
                {
                    Toast toast=Toast.makeText(getBaseContext(),"No data for this dates!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
            private void jsonparser(String s)
            { try
            {
                // Expects an array whose first object has a "loandata" array. amount, bal and
                // interest arrive as strings and are parsed to float, and period to int.
                JSONArray array = new JSONArray(s);
                JSONObject object = array.getJSONObject(0);
                JSONArray array1 = object.getJSONArray("loandata");

                // An empty loandata array gets the same no-data message as a reply without the
                // key.
                if(array1.length()>0)
                {
                    for(int i=0;i< array1.length();i++)
                    {
                        JSONObject obj = array1.getJSONObject(i);

                        String date=obj.getString("ldate");
                        String passbook=obj.getString("member_passbook_no");
                        String name=obj.getString("membername");
                        float amount=Float.parseFloat(obj.getString("amount"));
                        float balance=Float.parseFloat(obj.getString("bal"));
                        float interest=Float.parseFloat(obj.getString("interest"));
                        int period=Integer.parseInt(obj.getString("period"));

                        ReportData a=new ReportData(passbook,amount,balance,interest,period,name,date);
                        openList.add(a);
                        open_adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    Toast toast=Toast.makeText(getBaseContext(),"No data for this dates!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }catch (JSONException e)
            {
                // A missing key stops the loop; rows added before it stay in openList and are
                // already shown, since each row is notified as it is added.
                e.printStackTrace();
            }
            catch (NullPointerException ex1)
            {
                Log.w("NullPointerException",ex1);
            }
            }
        }

        RegisterUser ru=new RegisterUser();
        // The president id is read when the task is executed, so it must already be set by
        // Admin_MainActivity.
        ru.execute(type,date1,date2,Admin_MainActivity.presidentid,memberstatus);
    }

    /**
     * Makes the same request, with the same reply checks, as getOpenBankReport, but its rows go to
     * bothList in the second RecyclerView and also carry the closed field.
     */
    private void getBothBankReport(String date1,String date2,String type,String memberstatus)
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("presidentid", params[3]);
                data.put("member", params[4]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/President/bankloanreport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);

                Log.v("resp",s);
                progressDialog1.dismiss();

                if(s.isEmpty())
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed"))
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Data unavailable!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("<br />"))
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("loandata"))
                {   jsonparser(s);  }
                else
                {
                    Toast toast=Toast.makeText(getBaseContext(),"No data for this dates!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
            private void jsonparser(String s)
            { try
            {
                JSONArray array = new JSONArray(s);
                JSONObject object = array.getJSONObject(0);
                JSONArray array1 = object.getJSONArray("loandata");

                if(array1.length()>0)
                {
                    for(int i=0;i< array1.length();i++)
                    {
                        JSONObject obj = array1.getJSONObject(i);

                        String date=obj.getString("ldate");
                        String passbook=obj.getString("member_passbook_no");
                        String name=obj.getString("membername");
                        float amount=Float.parseFloat(obj.getString("amount"));
                        float balance=Float.parseFloat(obj.getString("bal"));
                        float interest=Float.parseFloat(obj.getString("interest"));
                        int period=Integer.parseInt(obj.getString("period"));
                        // The closed value is kept as text and passed to ReportData's
                        // eight-argument constructor along with the fields read above.
                        String status=obj.getString("closed");

                        ReportData a=new ReportData(passbook,status,amount,balance,interest,period,name,date);
                        bothList.add(a);
                        both_adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    Toast toast=Toast.makeText(getBaseContext(),"No data for this dates!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException ex1)
            {
                Log.w("NullPointerException",ex1);
            }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(type,date1,date2,Admin_MainActivity.presidentid,memberstatus);
    }

    /**
     * Writes the calendar's date into the field chosen by i, using the dd-MM-yyyy pattern that
     * onClick parses, with the locale fixed to Locale.US.
     */
    private void updateLabel()
    {
        String myFormat = "dd-MM-yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if(i == 1)
            editTextDate1.setText(sdf.format(calendar.getTime()));

        if(i == 2)
            editTextDate2.setText(sdf.format(calendar.getTime()));
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing here avoids a leaked dialog window if the activity is destroyed while a
        // search is still running.
        if (progressDialog1 != null)
            progressDialog1.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {   super.onBackPressed();

        // super.onBackPressed already finishes this activity; the explicit start then opens the
        // bank loan screen with the same slide animation as the toolbar arrow.
        Intent i=new Intent(getApplicationContext(),Admin_Bank_Loan.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
