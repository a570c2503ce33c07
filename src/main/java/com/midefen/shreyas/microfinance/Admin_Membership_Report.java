/*
 * Lets the admin pick a from day and a to day, then fetches a membership report for that range and
 * lists its entries. Both date fields share one Calendar and one DatePickerDialog listener, and
 * the field i records which field opened the picker so updateLabel writes to the right one.
 * Pressing search parses both texts into the static Reportstartdate and Reportenddate and checks
 * their order. getmembershipReport then posts the president id and the two date strings in the
 * background. A progress dialog shows and the button stays disabled until onPostExecute fills
 * membshipList through the static report_adapter.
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

public class Admin_Membership_Report extends AppCompatActivity implements View.OnClickListener{

    private Button button;
    private EditText editTextDate1, editTextDate2;
    /**
     * Which date field the open picker belongs to: 1 for the first, 2 for the second. It is 0
     * until a field is tapped, and in that case updateLabel writes nothing.
     */
    private int i=0;
    ProgressDialog progressDialog1;
    List<ReportData> membshipList;
    public static Admin_Membership_Report_Adapter report_adapter;
    Spinner spin;
    /**
     * Start and end of the last searched range as epoch milliseconds at local midnight; static, so
     * shared across instances, and set only when the search button is pressed.
     */
    public static long Reportstartdate,Reportenddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__membership__report);

        button = (Button)findViewById(R.id.btn_search);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        spin = (Spinner)findViewById(R.id.spinner);

        Toolbar mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts Admin_PayMembershipFee_Unit afresh and finishes this
                // report screen.
                Intent i = new Intent(getApplicationContext(), Admin_PayMembershipFee_Unit.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView;
        recyclerView = (RecyclerView) findViewById(R.id.search_recycleview);
        membshipList=new ArrayList<>();
        // The adapter keeps a reference to membshipList, so clearing or appending here changes
        // what it shows once notified.
        report_adapter=new Admin_Membership_Report_Adapter(getApplicationContext(),membshipList);
        getResources();

        // single vertical column
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);

        // Both fields start at today, because calendar is created with the current time at
        // construction, before onCreate runs; this pattern must match the one used to parse the
        // fields on search.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    /**
     * One calendar serves both pickers, so each picker opens on the last chosen day, whichever
     * field that day was chosen for.
     */
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            // Copies the chosen day into the shared calendar; monthOfYear is zero-based like
            // Calendar.MONTH, so it is stored unchanged.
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
            // The target is recorded before the dialog shows, since the shared listener learns the
            // field only from i.
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Days after the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if(v==button)
        {
            // Old results are removed first, so they vanish even if the new search fails or is
            // rejected.
            membshipList.clear();
            report_adapter.notifyDataSetChanged();
            String date1=editTextDate1.getText().toString();
            String date2=editTextDate2.getText().toString();

            String givenDateString1 = date1;
            // Parsing uses a default, lenient SimpleDateFormat in the device time zone, so the
            // text becomes local midnight of that day and an out-of-range day rolls over rather
            // than failing. Text that does not fit the pattern toasts 'Invalid date' and stops the
            // search.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);

                // Stored in the static field before the range is checked.
                Reportstartdate=timeInMilliseconds1;

            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);

                Reportenddate=timeInMilliseconds2;

            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            // Equal days pass: when both fields hold the same text, start equals end and the
            // search runs with that text as both from and to.
            if(Reportstartdate > Reportenddate){
                Toast toast=Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }else if(Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }
            else {
                // The server gets the raw dd-MM-yyyy texts, not the parsed millisecond values.
                getmembershipReport(date1,date2);
            }

        }
    }

    private void getmembershipReport(String date1,String date2)
    {
        // The dialog and the disabled button block a second search until onPostExecute restores
        // them.
        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Searching...");
        progressDialog1.show();
        button.setEnabled(false);

        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String...params) {

                // Form fields presidentid, from and to come from the three execute arguments, in
                // that order.
                HashMap<String,String> data = new HashMap<>();
                data.put("presidentid",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/membershipreport",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Runs on the UI thread; the dialog is dismissed and the button re-enabled before
                // any branch, so every outcome frees the screen, including an unrecognised
                // response that shows nothing.
                progressDialog1.dismiss();
                button.setEnabled(true);
                Log.v("response",s);

                // A blank body is reported as a database error and a body containing 'Failed' as a
                // failure; only a body containing 'pdata' is parsed. The checks run in this order.
                if (s.isEmpty()) {
                    Toast toast=Toast.makeText(getBaseContext(),"Database error",Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Gives the Toast its custom background
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be editted
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast=Toast.makeText(getBaseContext(),"Failed",Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Gives the Toast its custom background
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be editted
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("pdata")) {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s)
            {
                try {
                    // Expected shape: an array whose first object holds a 'pdata' array; each
                    // entry has string fields pdate, unit_passbook_no, unit_name, amount and year.
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                            JSONArray array1 = object.getJSONArray("pdata");
                            if (array1.length() > 0) {
                                for (int i = 0; i < array1.length(); i++) {
                                    JSONObject object1 = array1.getJSONObject(i);
                                    String date = object1.getString("pdate");
                                    String passbook = object1.getString("unit_passbook_no");
                                    String name = object1.getString("unit_name");
                                    // amount arrives as text and becomes a float, e.g. "250.50"
                                    // gives 250.5, which the adapter later shows as "250.5".
                                    float amount = Float.parseFloat(object1.getString("amount"));
                                    String year = object1.getString("year");

                                    // Constructor argument order is name, date, year, passbook,
                                    // amount.
                                    ReportData reportData = new ReportData(name, date, year, passbook, amount);

                                    membshipList.add(reportData);
                                    report_adapter.notifyDataSetChanged();
                                }
                            }
                        else {
                                // An empty 'pdata' array means no entries in the range; the list
                                // stays as cleared by the search click.
                                Toast toast = Toast.makeText(getBaseContext(), "No data for this dates", Toast.LENGTH_SHORT);
                                View view = toast.getView();

                                //Gives the Toast its custom background
                                view.setBackgroundResource(R.drawable.toast_bg);

                                //Gets the TextView from the Toast so it can be editted
                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15);
                                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                toast.show();
                            }

                } catch (JSONException e) {
                    // A malformed body or missing key is only logged; entries added before the
                    // error stay listed.
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // These arguments fill params[0] to params[2] in doInBackground.
        ru.execute(Admin_MainActivity.presidentid,date1,date2);
    }

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // Writes the shared calendar's day into whichever field opened the picker, in the same
        // pattern the search parses.
        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog here keeps its window from leaking when the activity
        // is destroyed mid-request.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Like the toolbar arrow, returns by starting Admin_PayMembershipFee_Unit and finishing
        // this screen.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_PayMembershipFee_Unit.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
