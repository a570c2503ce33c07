/*
 * Lets the user pick a from day and a to day, shown as dd-MM-yyyy text, and loads the profit
 * records for that range from the server into a one-column list. Tapping a date field stores which
 * field is being edited in i and opens a picker; the shared listener writes the chosen day into
 * the shared calendar, and updateLabel copies it into that field. The search button parses both
 * texts into millisecond values kept in the static Reportstartdate and Reportenddate and refuses a
 * start after the end. Otherwise it clears the list, shows a progress dialog, disables itself and
 * posts both strings from a background task. When the reply arrives the dialog is dismissed and
 * the button re-enabled; the reply then becomes either a toast or ReportData rows appended to the
 * adapter's list.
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

public class Head_Profit_Report extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts at the current time and is shared by both pickers: each picker opens at the day it
     * holds, and onDateSet overwrites it, so after any pick both pickers start from that last
     * chosen day.
     */
    Calendar calendar = Calendar.getInstance();
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearch;
    /**
     * Which field the open picker belongs to: 1 for the first date, 2 for the second. While it is
     * still 0 (no field tapped yet), updateLabel changes neither field.
     */
    private int i = 0;
    /**
     * Backing list created in onCreate and handed to the adapter by reference, so rows added here
     * appear in the list once notifyDataSetChanged is called.
     */
    List<ReportData> profitList;
    public static Head_Profit_Report_Adapter report_adapter;
    ProgressDialog progressDialog1;
    /**
     * Set by the search button as the start of the parsed day in the device's default time zone,
     * in milliseconds. Being static, they keep their values after this activity instance is gone.
     */
    public static long Reportstartdate, Reportenddate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__profit__report);

        editTextDate1 = (EditText)findViewById(R.id.date1);
        editTextDate2 = (EditText)findViewById(R.id.date2);
        buttonSearch = (Button)findViewById(R.id.btn_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow does the same as the back key: it opens Head_RegionProfit and
                // finishes this screen with a slide-left animation.
                Intent i = new Intent(Head_Profit_Report.this.getApplicationContext(), Head_RegionProfit.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both fields start at today in the same dd-MM-yyyy pattern the search button parses, so
        // searching without touching the pickers asks for a single day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler);

        profitList= new ArrayList<>();
        report_adapter= new Head_Profit_Report_Adapter(getApplicationContext(), profitList);

        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span with orientation 1 (vertical), so rows stack in a single scrolling column.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);
    }

    /**
     * One listener serves both pickers; the field it fills depends on the value onClick stored in
     * i just before the dialog was shown.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    @Override
    public void onClick(View v) {
        // Each date field sets i before showing its picker so that the shared listener updates the
        // right text. Neither picker allows a day after the current moment.
        if (v == editTextDate1) {
            i=1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            i=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if (v == buttonSearch) {
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();

            String givenDateString1 = date1;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            // If the text does not parse, the stack trace is printed and Reportstartdate keeps
            // whatever value it held before this click.
            try {
                Date mDate1 = sdf1.parse(givenDateString1);
                long timeInMilliseconds1 = mDate1.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate2 = sdf2.parse(givenDateString2);
                long timeInMilliseconds2 = mDate2.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only a strictly later start is refused, so the same day in both fields passes and is
            // searched. For example, the 5th as the from day and the 1st of the same month as the
            // to day shows this toast, and no request is made.
            if(Reportstartdate > Reportenddate)
            {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if(Reportstartdate >= Reportenddate && date1.compareTo(date2)!=0)
            {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }
            else {

                // Old rows are cleared and the adapter is notified before the request, so a search
                // that returns nothing leaves an empty list rather than the previous range.
                profitList.clear();
                report_adapter.notifyDataSetChanged();

                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                // The button stays disabled until onPostExecute re-enables it, so a second search
                // cannot start while one is in flight.
                buttonSearch.setEnabled(false);
                // The field texts are posted as typed; the parsed millisecond values are not sent.
                showProfit(date1, date2);
            }
        }
    }

    /**
     * Declares a one-shot AsyncTask locally and runs it with the two date strings as params[0] and
     * params[1]. Its callbacks reach the activity's list, adapter, dialog and button directly.
     */
    private void showProfit(final String date1, final String date2)
    {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String,String>();
                // The server receives the dates under the form keys from and to, in dd-MM-yyyy
                // form.
                data.put("from",params[0]);
                data.put("to",params[1]);

                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/Admin/profitreport",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the main thread. The dialog is dismissed and the button re-enabled
                // before the reply is examined, so every outcome unlocks the screen.
                progressDialog1.dismiss();
                buttonSearch.setEnabled(true);
                Log.v("resp",s);
                // The reply is tested in this order: empty, error marker, Failed, prodata. A reply
                // matching none of them shows nothing and leaves the list empty.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if((s.contains("Failed"))){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if((s.contains("prodata"))){
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds a prodata array. Each entry supplies
             * pdate, region_name, region_passbook_no, year and amount, with amount given as text,
             * e.g. "1250.50" becomes the float 1250.5.
             */
            private void jsonparser(String s) {
                try {

                    JSONArray array1 = new JSONArray(s);
                    JSONObject object1 = array1.getJSONObject(0);
                    JSONArray array2 = object1.getJSONArray("prodata");
                    // An empty prodata array adds no rows and shows the no-data toast instead.
                    if(array2.length()>0) {
                        for (int i = 0; i < array2.length(); i++) {
                            JSONObject object2 = array2.getJSONObject(i);
                            String date = object2.getString("pdate");
                            String name = object2.getString("region_name");
                            String passbook = object2.getString("region_passbook_no");
                            float amount = Float.parseFloat(object2.getString("amount"));
                            String year = object2.getString("year");

                            ReportData a = new ReportData(name,date,year,passbook,amount);

                            profitList.add(a);
                            // The adapter is notified after each append, so rows appear in the
                            // order the reply lists them.
                            report_adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }

                } catch (JSONException e) {
                    // Rows parsed before the failing entry stay in the list; the toast only
                    // reports the failure.
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }catch (NullPointerException npe){
                    // A null pointer during parsing is logged without any toast.
                    Log.w("NullPointerException", npe);
                }

            }

        }

        // A fresh task is created for every search, because an AsyncTask instance can be executed
        // only once.
        RegisterUser ru = new RegisterUser();
        ru.execute(date1,date2);
    }

    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits ASCII, so the text matches the dd-MM-yyyy pattern the search
        // button parses.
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
        // Dismisses a dialog still showing when the activity is destroyed, so its window is not
        // left attached to a finished activity.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back opens Head_RegionProfit as a new activity and finishes this one, rather than just
     * returning through the back stack.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Head_RegionProfit.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
