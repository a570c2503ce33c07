/*
 * Lets the user pick a from-date and a to-date, then fetches the unit's income records for that
 * range from a server and lists them. Both date fields start with today's date, and tapping one
 * opens a date picker capped at today. The picker writes back to whichever field opened it, using
 * the shared calendar and the i flag. Pressing search parses both fields into the static start and
 * end millis and rejects a start after the end; otherwise it shows a progress dialog and starts a
 * background POST. The reply is checked for error markers and, when it holds incdata, parsed into
 * entries that fill the list the adapter shows.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

public class Unit_Income_Report extends AppCompatActivity implements View.OnClickListener {

    private EditText editTextDate1,editTextDate2;
    private Button buttonSearch;
    /**
     * Shared by both date pickers, so each picker opens at the last date chosen in either field;
     * onDateSet writes the picked day into it before updateLabel formats it.
     */
    Calendar calendar= Calendar.getInstance();
    /**
     * Set to 1 or 2 by onClick just before a picker is shown, so updateLabel knows which field to
     * fill; while it is still 0, updateLabel writes nothing.
     */
    private int i = 0;
    public static Income_Report_Adapter income_adapter;
    /**
     * Backing list the adapter renders; it is cleared at the start of each search and filled by
     * jsonparser.
     */
    List<Grant> incomeList;
    /**
     * Start and end of the searched range as epoch millis at local midnight, set on each search; a
     * field whose text fails to parse keeps its previous value.
     */
    public static long Reportstartdate,Reportenddate;
    /**
     * Created for each search and dismissed in onPostExecute or in onDestroy.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__income__report);

        editTextDate1  = (EditText) findViewById(R.id.date1);
        editTextDate2  = (EditText) findViewById(R.id.date2);
        buttonSearch  = (Button) findViewById(R.id.btn_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow starts Unit_Income explicitly instead of relying on the
                // back stack, then finishes this screen with a slide-left animation.
                Intent i=new Intent(Unit_Income_Report.this.getApplicationContext(),Unit_Income.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler);

        incomeList = new ArrayList<>();
        income_adapter = new Income_Report_Adapter(getApplicationContext(), incomeList);
        getResources();
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so the
        // results form a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(income_adapter);

        // Uses the same pattern the search parses, so the prefilled text parses back; both fields
        // start on today, which makes the default search a one-day range.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == editTextDate1){
            i=1;
            DatePickerDialog dpd = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = dpd.getDatePicker();
            // Caps the picker at the current moment so no future day can be chosen.
            dp.setMaxDate(System.currentTimeMillis());
            dpd.show();
        }
        if (v == editTextDate2){
            i=2;
            DatePickerDialog dpd = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = dpd.getDatePicker();
            dp.setMaxDate(System.currentTimeMillis());
            dpd.show();
        }
        if (v == buttonSearch) {
            String date1 = editTextDate1.getText().toString(); //Extract the date from user input
            String date2 = editTextDate2.getText().toString(); //Extract the date from user input
            // Clearing before the request keeps results of an earlier search from mixing with the
            // new ones.
            incomeList.clear();
            income_adapter.notifyDataSetChanged();

            String givenDateString1 = date1;
            // Parsing uses the default time zone, so each day maps to its local midnight; two
            // fields naming the same day give equal millis and pass the checks below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                Reportstartdate=timeInMilliseconds;

            } catch (ParseException e) {
                e.printStackTrace();
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                Reportenddate=timeInMilliseconds;

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only a strictly later start is rejected; equal millis, a single-day range, fall
            // through to the search.
            if(Reportstartdate>Reportenddate){
                Toast toast= Toast.makeText(getApplicationContext(),
                        "Date1 is after Date2",Toast.LENGTH_SHORT);
                View view=toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text=(TextView)view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if(Reportstartdate>=Reportenddate&&(date1.compareTo(date2))!=0){
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }
            else{
                // The dialog stays up until the background task's onPostExecute dismisses it.
                progressDialog = new ProgressDialog(Unit_Income_Report.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Searching...");
                progressDialog.show();
                showincome(date1,date2);
            }
        }
    }

    private void showincome(String date1,String date2) {

        // doInBackground posts the unit id and both date strings off the main thread, and
        // onPostExecute handles the reply on the main thread, where views and the list may be
        // touched.
        class RegisterUser extends AsyncTask<String,Void,String>{
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                // The params arrive in the order execute passes them: unit id, from date, to date.
                HashMap<String,String> data = new HashMap<>();
                data.put("unitid",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);

                // The response body comes back as a string; an empty one is reported below as a
                // database error.
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/otherincomereport",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before any branching so that every outcome, error or data, removes the
                // spinner.
                progressDialog.dismiss();
                Log.v("resp",s);

                buttonSearch.setEnabled(true);

                // The checks run in order and only the first match acts; a reply matching none of
                // the four leaves just the cleared list.
                if(s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(),
                            "No expense available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if (s.contains("incdata")){
                    jsonparser(s);
                }

            }

            /**
             * Expects a JSON array whose first object holds an "incdata" array, with each element
             * carrying income_type, amount, pdate, others and acc_head. A missing key throws
             * JSONException, which stops parsing but keeps the entries already added.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("incdata");


                    if(jsonArray1.length()>0) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jobj = jsonArray1.getJSONObject(i);
                            String type = jobj.getString("income_type");
                            // The amount is read as a double and narrowed to float for the entry.
                            float amt = (float) jobj.getDouble("amount");
                            String date = jobj.getString("pdate");
                            String others = jobj.getString("others");
                            String head=jobj.getString("acc_head");

                            Grant grant = new Grant(date, type, head,amt, others);
                            incomeList.add(grant);
                            // This is the same list the adapter was built with, so adding here is
                            // what the view shows; notifying inside the loop refreshes it after
                            // each entry.
                            income_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(),
                                "No data available for these dates!", Toast.LENGTH_SHORT);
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
                } catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }

        }
        RegisterUser ru = new RegisterUser();
        // The unit id comes from Unit_MainActivity's static field; the dates are sent as the
        // user's dd-MM-yyyy text, not as the parsed millis.
        ru.execute(Unit_MainActivity.unitid,date1,date2);

    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picked day is written to the shared calendar, so the next picker, for either
            // field, opens on it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            DatePicker dp = view;
            // Re-applies the today limit on the picker that reported the date.
            dp.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the output in ASCII digits in the dd-MM-yyyy form the search parses
        // back.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // i tells which date field opened the picker
        if(i==1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i==2){
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here if a search is still running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Unit_Income is started explicitly and this activity is
        // finished, matching the toolbar arrow.
        super.onBackPressed();
        Intent i=new Intent(getApplicationContext(),Unit_Income.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
