/*
 * Shows a unit's bank report for a chosen date range: either balances paid into the bank or
 * interest paid by the bank. onCreate fills both date fields with today's date, loads the
 * report-type spinner and builds two RecyclerViews, each with its own list and adapter. Tapping a
 * date field opens a picker whose result passes through the shared calendar and the field i into
 * updateLabel. Tapping search clears both lists, shows progressDialog1 and starts one of two
 * AsyncTasks. Each task posts the unit id, dates and type, then parses the JSON reply into
 * ReportData rows for the visible list.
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
 * tells them apart by comparing the tapped view.
 */
public class Unit_Bank_Report extends AppCompatActivity implements View.OnClickListener{

    private EditText editTextDate1, editTextDate2;
    /**
     * Backing lists for the two adapters; a search empties both, and the running task appends rows
     * to one of them.
     */
    List<ReportData> balanceList;
    List<ReportData> interestList;
    RecyclerView recyclerView, recyclerView1;

    /**
     * Static, so each onCreate replaces them with adapters built over that instance's new lists.
     */
    public static Unit_Bank_BalanceReport_Adapter balance_adapter;
    public static Unit_Bank_InterestReport_Adapter interest_adapter;

    Spinner spin;

    /**
     * Created anew on each search and dismissed by whichever task finishes, or by onDestroy if the
     * activity goes first.
     */
    ProgressDialog progressDialog1;
    private Button buttonSearch;

    /**
     * One calendar serves both pickers and onDateSet, so the second picker opens at whatever date
     * was last chosen in either field.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Set to 1 or 2 just before a picker opens, telling updateLabel which field gets the picked
     * date; while it stays 0, updateLabel writes neither field.
     */
    private int i =0;

    /**
     * onClick matches the selected text against the first entry; any other selection runs the
     * interest report.
     */
    String[] reporttype = { "Balance Paid in Bank", "Interest Paid by Bank"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__bank__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);

        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin = (Spinner) findViewById(R.id.spinner);


        // Toolbar Code begins
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // end Toolbar code

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation leaves this screen for Unit_PayBalance_ToBank and finishes
                // this one, with the same slide animation used by onBackPressed.
                Intent i = new Intent(getApplicationContext(), Unit_PayBalance_ToBank.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner_text, reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        //set the spinners adapter to the previously created one.
        spin.setAdapter(aa);

        // Same dd-MM-yyyy pattern as updateLabel, so the fields hold one format whether they keep
        // today's default or a picked date.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        //balance paid in bank report layout
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        balanceList = new ArrayList<>();
        // The balance task adds rows to balanceList and then calls notifyDataSetChanged on this
        // adapter to redraw.
        balance_adapter = new Unit_Bank_BalanceReport_Adapter(getApplicationContext(), balanceList);
        getResources();

        // One span in a vertical staggered grid lays rows out as a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(balance_adapter);

        //interest paid by bank layout
        recyclerView1 = (RecyclerView) findViewById(R.id.search_recycler1);
        interestList = new ArrayList<>();
        // The interest task fills interestList and notifies this adapter in the same way.
        interest_adapter = new Unit_Bank_InterestReport_Adapter(getApplicationContext(), interestList);
        getResources();

        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(interest_adapter);

    }

    @Override
    public void onClick(View v) {
        if(v == editTextDate1){
            // Must be set before the dialog shows, since onDateSet reads it only after the user
            // confirms.
            i = 1;

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current moment, so no future day can be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v == editTextDate2){
            // Marks the second field as the target, then opens a picker that starts from the
            // shared calendar.
            i =2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v == buttonSearch){
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            // The dates are sent exactly as the fields show them, in dd-MM-yyyy text.
            String type = spin.getSelectedItem().toString();

            progressDialog1 = new ProgressDialog(this);
            progressDialog1.setIndeterminate(true);
            progressDialog1.setMessage("Searching...");
            progressDialog1.show();
            // Stays disabled until a task's onPostExecute re-enables it, so the button cannot
            // start a second search while one is running.
            buttonSearch.setEnabled(false);

            // Both lists are emptied before the request, so rows from an earlier search disappear
            // even if this one returns nothing.
            balanceList.clear();
            balance_adapter.notifyDataSetChanged();

            interestList.clear();
            interest_adapter.notifyDataSetChanged();

            // Matches the spinner's first entry; for example choosing "Interest Paid by Bank"
            // fails this test and takes the else branch.
            if (type.contains("Balance Paid in Bank")){
                // INVISIBLE rather than GONE hides the other list while keeping its place in the
                // layout.
                recyclerView1.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                showReport(date1, date2, "balance");
            }
            else {
                recyclerView.setVisibility(View.INVISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);
                showInterestReport(date1, date2, "interest");
            }
        }
    }

    /**
     * Runs the interest report on a local AsyncTask: doInBackground does the post off the main
     * thread, and onPostExecute handles the reply on it.
     */
    private void showInterestReport(String date1, String date2, String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String...params) {

                HashMap<String, String> data = new HashMap<String, String>();

                // Keys map to execute's argument order: unit id, from date, to date, then type.
                data.put("unitid", params[0]);
                data.put("from", params[1]);
                data.put("to",params[2]);
                data.put("type",params[3]);

                // The reply string from RegisterUserClass.sendPostRequest is passed unchanged to
                // onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/bankreport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The dialog is dismissed and the button re-enabled before the reply is examined,
                // so every outcome below leaves the screen usable.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);

                Log.v("resp", s);

                // Checks run in order and the first match wins: empty, then "Error Registering",
                // then "Failed", then parsing. For example, a reply holding both "Failed" and
                // "bnkdata" shows "No data available!" and is never parsed.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize((float) 15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize((float) 15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize((float) 15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    // A reply that passes the earlier checks but lacks "bnkdata" is silently
                    // ignored, and the list stays empty.
                    if (s.contains("bnkdata"))
                        jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    // Expects a top-level array whose first object holds a "bnkdata" array of
                    // rows; for example
                    // [{"bnkdata":[{"pdate":"d","interest_amount":"12.5","bank":"B"}]}] yields one
                    // row with interest 12.5f, bank "B" and date "d".
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("bnkdata");
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object1 = array1.getJSONObject(i);
                            String date = object1.getString("pdate");
                            // This report reads "interest_amount", while the balance report reads
                            // "interest" and "amount"; the numbers arrive as strings and are
                            // parsed to float.
                            float interest = Float.parseFloat(object1.getString("interest_amount"));
                            String name = object1.getString("bank");

                            // The three-argument ReportData constructor is used here, with no
                            // amount, unlike the four-argument one in the balance parser.
                            ReportData a = new ReportData(interest, name, date);
                            interestList.add(a);
                            // Notifies after each appended row rather than once after the loop.
                            interest_adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The "bnkdata" array is present but empty, which is reported as no data
                        // for the chosen range.
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize((float) 15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                    // A malformed reply shows a plain toast without the custom styling used
                    // elsewhere.
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();

                } catch (NullPointerException npe) {
                    // A null from JSON lookups or toast views is only logged, leaving whatever
                    // rows were already added.
                    Log.w("NullPointerException", npe);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The unit id comes from the static Unit_MainActivity.unitid.
        ru.execute(Unit_MainActivity.unitid, date1, date2, type);
    }

    /**
     * Same request and reply handling as showInterestReport, but parses balance rows into
     * balanceList for balance_adapter.
     */
    private void showReport(String date1, String date2, String type){
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String...params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("unitid", params[0]);
                data.put("from", params[1]);
                data.put("to",params[2]);
                data.put("type",params[3]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/bankreport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);

                Log.v("resp", s);

                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize((float) 15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize((float) 15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize((float) 15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    if (s.contains("bnkdata"))
                        jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("bnkdata");
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object1 = array1.getJSONObject(i);
                            String date = object1.getString("pdate");
                            // Balance rows carry both "interest" and "amount", each parsed from
                            // string to float.
                            float interest = Float.parseFloat(object1.getString("interest"));
                            String name = object1.getString("bank");
                            float amount = Float.parseFloat(object1.getString("amount"));

                            // Argument order for the four-argument constructor is amount,
                            // interest, bank name, then date.
                            ReportData a = new ReportData(amount, interest, name, date);
                            balanceList.add(a);
                            balance_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize((float) 15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();

                } catch (NullPointerException npe) {
                    Log.w("NullPointerException", npe);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The "balance" type passed here is what this request sends as its type value.
        ru.execute(Unit_MainActivity.unitid, date1, date2, type);
    }

    // Date picker
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picked date is stored in the shared calendar first; updateLabel then formats it
            // from there.
            calendar.set(Calendar.YEAR, year);
            // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged; for
            // example day 7 with monthOfYear 2 formats as 07-03 followed by the year.
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    /**
     * Writes the calendar's date into the field chosen by i, using Locale.US so the digits stay
     * ASCII.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if (i==1){
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i==2){
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog still on screen when the activity is destroyed avoids leaking its
        // window.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; Unit_PayBalance_ToBank is then started in
        // its place with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_PayBalance_ToBank.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
