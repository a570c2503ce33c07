/*
 * Shows a loan report screen that lets an admin pick a date range, a report type and a member,
 * then fetches matching loan rows from the server and lists them. On start it fills the member
 * spinner with a single "All" entry, sets both date fields to today, and starts a background POST
 * that appends each member as "name-id". Tapping either date field opens a picker that writes into
 * the shared calendar and then into whichever field the counter i names. Search validates and
 * compares the two dates, clears both result lists, and starts one of two background requests.
 * Open and Closed rows go into openList and the first RecyclerView, while Both rows also carry a
 * closed flag and go into bothList and the second RecyclerView.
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

/**
 * The activity is its own click listener for both date fields and the search button, so onClick
 * tells them apart by comparing view references.
 */
public class Admin_UnitReport extends AppCompatActivity implements View.OnClickListener {
    /**
     * One Calendar is shared by both date fields: it seeds each picker and receives each chosen
     * date, so opening the second picker starts at whatever was last picked in either field.
     */
    Calendar calendar = Calendar.getInstance();
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearch;
    /**
     * Records which date field opened the picker (1 or 2) so that updateLabel knows which EditText
     * to write; it stays 0 until a field is tapped.
     */
    private int i = 0;
    /**
     * The adapters are static, so each onCreate replaces them with ones bound to this instance's
     * lists.
     */
    public static Admin_UnitReport_Open open_adapter;
    public static Admin_UnitReport_Both both_adapter;
    /**
     * Midnight in milliseconds of the parsed start and end dates, set on each search and compared
     * to reject a start after the end. The requests themselves send the dd-MM-yyyy text, not these
     * numbers.
     */
    public static long Reportstartdate;
    public static long Reportenddate;
    RecyclerView recyclerView, recyclerView1;
    Spinner spin, spin1;
    ProgressDialog progressDialog1;
    /**
     * These exact strings are what onClick compares against and what is posted as the "type"
     * field.
     */
    String[] reporttype = {"Open", "Closed", "Both"};
    List<ReportData> openList = new ArrayList<>();
    List<ReportData> bothList = new ArrayList<>();
    /**
     * Backs the member spinner; index 0 is always "All" and server entries are appended after it
     * as "membername-memberid".
     */
    ArrayList<String> memblist = new ArrayList<>();
    ArrayAdapter<String> membadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below can return its views.
        setContentView(R.layout.activity_admin__unit_report);

        //Finding View Id
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);
        spin1 = (Spinner) findViewById(R.id.spinner1);

        //Adding member adapter data
        memblist.add("All");
        // The adapter is built and attached over the list holding only "All", so the spinner has a
        // selection before the member request returns.
        membadapter = new ArrayAdapter<>(this, R.layout.spinner_text, memblist);
        spin1.setAdapter(membadapter);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This shows the home icon. The toolbar's navigation click below does the same as the back
        // key: it opens Admin_Loan, finishes this screen and plays the slide-left animation.
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Adding a back arrow
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_Loan.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //Getting todays date
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The same dd-MM-yyyy pattern is used here, in updateLabel and in the search parsing, so
        // the text in the fields always round-trips through the parser.
        String formattedDate = df.format(calendar.getTime());
        //Setting todays date data
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        //setOnClickListeners
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        //Adding adapter to report type
        ArrayAdapter aa = new ArrayAdapter<>(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);
        //findingId for open report
        recyclerView = findViewById(R.id.search_recycler);
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, gives a plain
        // vertical list; the second RecyclerView below is set up the same way.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each adapter holds the same List object that the parsers append to and that search
        // clears, which is why notifyDataSetChanged alone refreshes the view.
        open_adapter = new Admin_UnitReport_Open(getApplicationContext(), openList);
        recyclerView.setAdapter(open_adapter);
        //findingId for Both report
        recyclerView1 = findViewById(R.id.search_recycler1);
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, 1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        both_adapter = new Admin_UnitReport_Both(getApplicationContext(), bothList);
        recyclerView1.setAdapter(both_adapter);
        //Get membername data
        getMemberdata();
    }

    //Method of making a call to server to get the member list
    private void getMemberdata() {
        // A local AsyncTask runs the POST off the main thread. onPostExecute then runs on the main
        // thread, where it can touch memblist and the spinner.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // The only form field is the president id, passed in as the single execute
                // argument from Admin_MainActivity.presidentid.
                HashMap<String, String> data = new HashMap<>();
                data.put("presidentid", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/memberlist", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP", s);
                // The checks run in order: an empty body, then a body with "Error Registering",
                // both of which show the styled "Database error" toast; the list is parsed only
                // when the body contains "memberdata". Any other body is ignored, leaving the
                // spinner with just "All".
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("memberdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds a "memberdata" array of objects, each
             * with string fields memberid and membername.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("memberdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject ob = array1.getJSONObject(i);
                        String memberid = ob.getString("memberid");
                        String membername = ob.getString("membername");
                        // With membername Name and memberid 12 this appends "Name-12", the form
                        // that the search button later strips back down to the id.
                        memblist.add(membername + "-" + memberid);
                        membadapter.notifyDataSetChanged();
                    }
                    // Setting the adapter again after the loop resets the spinner, and the
                    // dropdown layout for the opened list is switched to the platform's simple
                    // spinner dropdown only after the members have loaded.
                    spin1.setAdapter(membadapter);
                    membadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    // On a JSONException or NullPointerException the members appended before the
                    // failure stay in the spinner, and the rest are skipped.
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    Log.w("NullPointerException", npe);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The president id becomes params[0] in doInBackground.
        ru.execute(Admin_MainActivity.presidentid);
    }

    //Datepicker implementation
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        // Shared by both pickers. It copies the chosen year, month and day into the shared
        // calendar, and updateLabel then decides from i which field shows it.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The month arrives zero-based from the picker, which matches Calendar.MONTH directly,
            // so no adjustment is needed.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // This cap applies to the picker after a date is chosen; the cap that limits choices
            // is the one set in onClick before show().
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    //OnClick methods
    @Override
    public void onClick(View v) {
        // The three checks are independent ifs on distinct views, so at most one branch runs for a
        // given click.
        if (v == editTextDate1) {
            // i must be set before the dialog is shown because onDateSet, and through it
            // updateLabel, reads it only after the user picks a date.
            i = 1;
            // The picker opens on the shared calendar's current date and cannot go past now, so
            // neither field can hold a future date chosen through the picker.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == buttonSearch) {

            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            // The selected items are read as strings: one of "Open", "Closed", "Both" and either
            // "All" or "membername-memberid".
            String type = spin.getSelectedItem().toString();
            String member = spin1.getSelectedItem().toString();
            // The greedy pattern removes everything up to and including the last hyphen, so
            // "Name-12" becomes "12". "All" has no hyphen and is unchanged, though the branches
            // below pass the literal "All" in that case anyway.
            String memberid = member.replaceAll(".+-", ""); //Replacing membername-memberid to memberid only

            //Here clearing data if a report is already present
            openList.clear();
            open_adapter.notifyDataSetChanged();
            bothList.clear();
            both_adapter.notifyDataSetChanged();
            recyclerView1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            //Converting startdate to millisecond
            String givenDateString1 = date1;
            // SimpleDateFormat is lenient by default, so out-of-range text such as day 32 rolls
            // over into the next month instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                long timeInMilliseconds = sdf.parse(givenDateString1).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                // On a ParseException this assignment is skipped and the search stops with an
                // "Invalid date" message.
                Reportstartdate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            //Converting enddate to millisecond
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                long timeInMilliseconds = sdf1.parse(givenDateString2).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                // Same rule as the start date: a failed parse stops the search.
                Reportenddate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            //If Start date if higher than end date
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
                //If both dates are the same day but their texts differ
            } else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                // Reached only when both texts parse to the same instant but differ as strings,
                // for example a day typed without its leading zero in one field, which lenient
                // parsing accepts.
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            } else {
                //Showing dialog box
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                //If Open report is selected
                if (type.contentEquals("Open")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    if (member.contentEquals("All")) {
                        getUnitOpenReport(date1, date2, type, "All");
                    } else {
                        getUnitOpenReport(date1, date2, type, memberid);
                    }
                    //If Closed report is selected
                } else if (type.contentEquals("Closed")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    if (member.contentEquals("All")) {
                        getUnitOpenReport(date1, date2, type, "All");
                    } else {
                        getUnitOpenReport(date1, date2, type, memberid);
                    }
                    //If Both report is selected
                } else if (type.contentEquals("Both")) {
                    // Both uses the second list and getUnitBothReport, whose rows also carry the
                    // closed status.
                    recyclerView1.setVisibility(View.VISIBLE);
                    if (member.contentEquals("All")) {
                        getUnitBothReport(date1, date2, type, "All");
                    } else {
                        getUnitBothReport(date1, date2, type, memberid);
                    }
                }
            }
        }
    }

    //Method of making a call to server to get Open or Closed Report
    private void getUnitOpenReport(final String date1, final String date2, final String type, final String memberstatus) {
        // Five positional execute arguments map to params[0..4] in this order: type, from, to,
        // presidentid, member. Changing the order at the execute call changes which form field
        // each value is sent under.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("presidentid", params[3]);
                data.put("member", params[4]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/loanreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Dismissing first means every outcome below, including the parse path, ends with
                // the spinner gone.
                progressDialog1.dismiss();
                // Order matters: the checks are substring matches, so a body containing both
                // "Failed" and "loandata" shows "Data unavailable!" and is never parsed.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("<br />")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("loandata")) {
                    jsonparser(s);
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a JSON array whose first object holds "loandata", an array of rows. Numeric
             * values arrive as strings and are converted one by one.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("loandata");
                    // An empty loandata array shows the same "No data for this dates!" toast as an
                    // unrecognised body, so the user sees one message for both.
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);
                            String date = obj.getString("ldate");
                            String passbook = obj.getString("member_passbook_no");
                            String name = obj.getString("membername");
                            // Amounts and interest are parsed as float and period as int. The
                            // catches below name only JSONException and NullPointerException, and
                            // rows added before a failing row stay in the list.
                            float amount = Float.parseFloat(obj.getString("amount"));
                            float balance = Float.parseFloat(obj.getString("bal"));
                            float interest = Float.parseFloat(obj.getString("interest"));
                            int period = Integer.parseInt(obj.getString("period"));
                            float monthlyInterest = Float.parseFloat(obj.getString("moninterest"));
                            float totalInterest = Float.parseFloat(obj.getString("totalinterest"));
                            // This nine-argument constructor has no status field. The Both parser
                            // uses a ten-argument form with the closed flag placed after
                            // totalInterest.
                            ReportData a = new ReportData(passbook, monthlyInterest, totalInterest, amount, balance, interest, period, name, date);
                            // Rows are appended to the list the open adapter holds, so notifying
                            // after each add refreshes the visible list as rows arrive.
                            openList.add(a);
                            open_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    Log.w("NullPointerException", npe);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // memberstatus is either "All" or the bare member id stripped in onClick.
        ru.execute(type, date1, date2, Admin_MainActivity.presidentid, memberstatus);
    }

    //Method of making a call to server to get Both Report
    private void getUnitBothReport(final String date1, final String date2, final String type, final String memberstatus) {
        // Posts to the same endpoint with the same five fields as getUnitOpenReport. The response
        // handling matches, except that rows go into bothList with a status.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("type", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("presidentid", params[3]);
                data.put("member", params[4]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/loanreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                progressDialog1.dismiss();
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("<br />")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("loandata")) {
                    jsonparser(s);
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Same row format as the Open parser plus a "closed" field, read as a string and
             * stored as the row's status.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("loandata");
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject obj = array1.getJSONObject(i);
                            String date = obj.getString("ldate");
                            String passbook = obj.getString("member_passbook_no");
                            String name = obj.getString("membername");
                            float amount = Float.parseFloat(obj.getString("amount"));
                            float balance = Float.parseFloat(obj.getString("bal"));
                            float interest = Float.parseFloat(obj.getString("interest"));
                            int period = Integer.parseInt(obj.getString("period"));
                            float monthlyInterest = Float.parseFloat(obj.getString("moninterest"));
                            float totalInterest = Float.parseFloat(obj.getString("totalinterest"));
                            String status = obj.getString("closed");
                            // The status is placed fourth in this constructor, between
                            // totalInterest and amount.
                            ReportData a = new ReportData(passbook, monthlyInterest, totalInterest, status, amount, balance, interest, period, name, date);
                            bothList.add(a);
                            both_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    Log.w("NullPointerException", npe);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(type, date1, date2, Admin_MainActivity.presidentid, memberstatus);
    }

    //Updating fields with datepicker selected date
    private void updateLabel() {
        // Matches the pattern used when the fields are filled and parsed, so a picked date always
        // parses back in onClick.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // With i still 0, when no field has been tapped, neither branch runs and the fields keep
        // their text.
        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog still showing as the activity is destroyed avoids leaking its
        // window. A request that finishes later still calls dismiss on this same dialog from
        // onPostExecute.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    //Adding an animation to transaction on back key pressed
    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, then Admin_Loan is started explicitly
        // with the same slide animation as the toolbar arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_Loan.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
