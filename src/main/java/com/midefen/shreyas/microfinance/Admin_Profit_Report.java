/*
 * Shows profit entries for a chosen date range. Two date fields share one date picker, and the
 * search button parses both "dd-MM-yyyy" texts to milliseconds and checks their order. When the
 * start is not after the end, it posts the president id and both date strings to the server on a
 * background task. The reply is a JSON array whose first object holds a "pdata" list; each entry
 * becomes a ReportData appended to profitList, which the adapter built in onCreate shows in the
 * RecyclerView. Back navigation, from the toolbar or the back key, opens Admin_PayAmountTo_Unit
 * and closes this screen.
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

public class Admin_Profit_Report extends AppCompatActivity implements View.OnClickListener{

    private Button button;
    private EditText editTextDate1,editTextDate2;
    Spinner spin;
    /**
     * Which date field the picker is serving: 1 for the first, 2 for the second, 0 before either
     * is tapped; onClick sets it and updateLabel reads it.
     */
    private int i=0;
    /**
     * Start and end of the last searched range as epoch milliseconds at midnight in the device
     * time zone. They are static, so they are shared by all instances and keep their values after
     * this screen closes.
     */
    public static long Reportstartdate;
    public static long Reportenddate;
    ProgressDialog progressDialog1;
    /**
     * Backing list shared by reference with report_adapter. It is cleared before each search and
     * filled by the parser, so it must stay the same list object the adapter was given.
     */
    List<ReportData> profitList;
    public static Admin_Profit_Report_Adapter report_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__profit__report);
        button= (Button) findViewById(R.id.btn_search);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        spin = (Spinner) findViewById(R.id.spinner);

        //Toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Admin_PayAmountTo_Unit.class);
                startActivity(i);
                finish(); // call this to finish the current activity
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);


            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycleview);
        profitList = new ArrayList<>();
        report_adapter = new Admin_Profit_Report_Adapter(getApplicationContext(),profitList);

        getResources();
        // One span in orientation 1 (StaggeredGridLayoutManager.VERTICAL), which gives a plain
        // single-column vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);

        // Both fields start at today's date, because the calendar field is initialised at
        // construction, before onCreate runs, and still holds the current time here.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        button.setOnClickListener(this);
    }
    /**
     * Single calendar shared by both date fields. The picker opens on whatever date was last
     * chosen in either field, and onDateSet overwrites it before updateLabel formats it.
     */
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            // Caps the picker at the current time so future days cannot be chosen; onClick sets
            // the same cap before showing the dialog.
            view.setMaxDate(System.currentTimeMillis());

            updateLabel();
        }

    };

    @Override
    public void onClick(View v) {
        // These are separate if statements, but v can match at most one view, so only one branch
        // runs per click.
        if (v == editTextDate1) {
            i=1;
            DatePickerDialog datePickerDialog =new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }if (v ==editTextDate2) {
            i=2;
            DatePickerDialog datePickerDialog =new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        } if (v == button) {

            // Empties the old results and notifies the adapter straight away, so the list stays
            // blank while the new search runs or if it fails.
            profitList.clear();
            report_adapter.notifyDataSetChanged();

            String date1=editTextDate1.getText().toString();
            String date2=editTextDate2.getText().toString();
            String givenDateString1=date1;
            // SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the
            // next month instead of failing; only text that does not fit the pattern reaches the
            // catch.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);

                Reportstartdate=timeInMilliseconds1;
            } catch (ParseException e1) {
                e1.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                // Returning here stops the search and leaves Reportstartdate at its previous
                // value.
                return;
            }
            String givenDateString2=date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);

                Reportenddate=timeInMilliseconds2;
            } catch (ParseException e1) {
                e1.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Compares the midnight timestamps. A start after the end only warns, and a start
            // before the end searches. Equal timestamps fall through to the text comparison, which
            // searches when the two strings match exactly.
            if(Reportstartdate>Reportenddate)
            {
                //date 1 is after date 2
                Toast toast=Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
                // Restyles the default toast view with a custom background and padded white text;
                // the same styling is repeated for each styled message in this file.
                View view=toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text=(TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                toast.show();
            }

            else if(Reportstartdate<Reportenddate)
            {
                //date 1 is before date 2
                getProfitReport(date1,date2);

            }
            else if(date1.compareTo(date2) == 0)
            {
                // if both date are same
                getProfitReport(date1,date2);
            }
            else
            {
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();

            }


        }

    }
    /**
     * Shows a progress dialog and disables the search button so a second search cannot start, then
     * runs the request off the main thread; onPostExecute undoes both before it handles the reply.
     */
    private void getProfitReport(final String date1,final String date2) {
        progressDialog1= new ProgressDialog(this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Searching...");
        progressDialog1.show();
        button.setEnabled(false);
        // Local class that captures this activity, so onPostExecute, which runs on the main
        // thread, can reach the dialog, the button and the list.
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                // Form fields are filled in execute order: president id, then start date, then end
                // date.
                HashMap<String,String> data = new HashMap<>();
                data.put("presidentid",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);
                // Blocking network call, which is allowed because doInBackground runs on a worker
                // thread.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/profitreport",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                button.setEnabled(true);
                Log.v("response",s);

                // The reply is classified by content. An empty reply means a database error, and
                // any occurrence of "Failed" means failure. Only a reply containing "pdata" is
                // parsed; any other reply leaves the cleared list empty with no message.
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getBaseContext(),"Database error",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
                else if (s.contains("Failed")) {
                    Toast toast=Toast.makeText(getBaseContext(),"Failed",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
                else if (s.contains("pdata")) {

                    jsonparser(s);
                }

            }
            /**
             * Expects a JSON array whose element 0 holds a "pdata" array of rows with pdate,
             * unit_passbook_no, unit_name and amount. For example, a row with amount "1500.50"
             * becomes a ReportData whose amount is 1500.5f.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject obj1 = array.getJSONObject(0);
                    JSONArray array1 = obj1.getJSONArray("pdata");
                    // This loop variable shadows the field i, so the picker state is not touched.
                    for (int i = 0; i < array1.length(); i++) {

                        JSONObject object1 = array1.getJSONObject(i);
                        String date=object1.getString("pdate");
                        String passbookno=object1.getString("unit_passbook_no");
                        String name=object1.getString("unit_name");
                        float amount=Float.parseFloat(object1.getString("amount"));
                        ReportData reportData=new ReportData(name,date,passbookno,amount);
                        profitList.add(reportData);

                        // The adapter is notified after each row, so rows added before a failing
                        // row stay shown when the exception ends the loop.
                        report_adapter.notifyDataSetChanged();

                    }
                }

                catch (JSONException e) {

                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Admin_MainActivity.presidentid is read when the search starts and passed as the first
        // parameter.
        ru.execute(Admin_MainActivity.presidentid,date1,date2);
    }
    /**
     * Writes the shared calendar's date to the field recorded in i; while i is still 0, neither
     * field changes.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }

    }
    /**
     * Dismisses a progress dialog that is still showing, so it is not left attached to a destroyed
     * window when the activity ends during a search.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default behaviour finishes this activity; then the previous screen is started with
        // the same slide animation as the toolbar button.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(),Admin_PayAmountTo_Unit.class);
        startActivity(i);
        finish(); // call this to finish the current activity
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
