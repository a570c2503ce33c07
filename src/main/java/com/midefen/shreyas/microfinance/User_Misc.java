/*
 * Lets a member pick a start and end date and lists the monthly collection entries the server
 * returns for that range. onCreate wires two date fields, a search button and a one-column
 * RecyclerView backed by user_ffundList. Tapping a date field opens a picker, and dateSetListener
 * with updateLabel writes the picked date back into the field recorded in i. The search button
 * parses both dates, checks their order and calls usercheckmonthlyfund, whose AsyncTask posts the
 * member id, unit id and both date strings and, on a "moncolldata" reply, appends rows to the
 * list. Both date fields share myCalendar, so each picker opens at the last date chosen in either
 * field.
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

public class User_Misc extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives the activity instance; it is rebuilt on every onCreate around the new
     * list.
     */
    public static User_Sambadyam_List_Adapter userffundadapter;
    ProgressDialog progressDialog;
    /**
     * Rows shown by the adapter; cleared at the start of each search and filled by jsonparser.
     */
    List<Admin_Add_User_Table> user_ffundList;
    /**
     * Shared by both pickers: it seeds each dialog and holds the last date picked in either field.
     */
    Calendar myCalendar = Calendar.getInstance();
    private Button button;
    private EditText editTextDate1, editTextDate2;
    /**
     * Which field opened the picker: 1 for the start date, 2 for the end date; onClick sets it
     * before showing the dialog and updateLabel reads it when a date is set.
     */
    private int i = 0;
    /**
     * Start of the last parsed range in epoch milliseconds; set each time the search button parses
     * the start field.
     */
    public static long startdate;
    public static long enddate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__misc);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        button = (Button) findViewById(R.id.btn_search);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar back arrow returns to User_MainActivity by starting it afresh and finishing
        // this screen, the same as onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        user_ffundList = new ArrayList<>();
        userffundadapter = new User_Sambadyam_List_Adapter(getApplicationContext(), user_ffundList);
        getResources();
        // One span, vertical, so the staggered grid lays rows out as a plain list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userffundadapter);
        // Both fields start at today's date in the same dd-MM-yyyy form the search later parses,
        // so a search without picking covers today only.
        Calendar myCalendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        button.setOnClickListener(this);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Dates after now cannot be chosen in either field.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == button) {
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            // Empties the list before parsing, so rows from an earlier search never mix with the
            // new results, even if this search then stops early.
            user_ffundList.clear();
            userffundadapter.notifyDataSetChanged();
            String givenDateString1 = date1;
            // SimpleDateFormat is lenient by default and parses in the device time zone, so
            // "05-03-2024" becomes local midnight on 5 March 2024; unparseable text shows "Invalid
            // date" and returns before any request is sent.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                Log.w("time1", String.valueOf(timeInMilliseconds1));
                startdate = timeInMilliseconds1;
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
                Log.w("time2", String.valueOf(timeInMilliseconds2));
                enddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Order check on the parsed milliseconds: start after end only warns, start before end
            // searches, and equal values fall to the last branch.
            if (startdate > enddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (startdate < enddate) {
                usercheckmonthlyfund(date1, date2);
            }
            else {
                // Equal times with identical text, such as both fields left at today, search that
                // single day.
                if (date1.compareTo(date2) == 0) {
                    usercheckmonthlyfund(date1, date2);
                }
                else {
                    Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows an indeterminate progress dialog and disables the search button so a second search
     * cannot start while one runs; onPostExecute undoes both.
     */
    private void usercheckmonthlyfund(final String date1, final String date2) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Searching...");
        progressDialog.show();
        button.setEnabled(false);
        class RegisterUser extends AsyncTask < String, Void, String > {
            RegisterUserClass ruc = new RegisterUserClass();
            /**
             * params arrive in the order passed to execute: member id, unit id, start date, end
             * date, the dates being the dd-MM-yyyy strings from the fields.
             */
            protected String doInBackground( String...params) {
                HashMap < String, String > data = new HashMap < > ();
                data.put("memberid", params[0]);
                data.put("unitid", params[1]);
                data.put("date1", params[2]);
                data.put("date2", params[3]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/searchmonthlycollection", data);
                return result;
            }
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                button.setEnabled(true);
                // Checks run in order and stop at the first match: empty reply, then "Failed",
                // then "There is no data" or "Empty", then "moncolldata"; a reply matching none
                // leaves the list empty with no message.
                Log.v("member m resp", s);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Monthly collection check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("There is no data")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no fund taken on that date!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Empty")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no fund taken on that date!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("moncolldata")) {
                    jsonparser(s);
                }

            }

            /**
             * Expects a JSON array whose first object holds a "moncolldata" array of objects with
             * string fields "date" and "amt"; each becomes one row, e.g.
             * {"date":"05-03-2024","amt":"1500"} adds a row with amount 1500 via Long.parseLong.
             * An empty array shows the no-fund toast; JSON or null errors are logged and keep the
             * rows added before the failure.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("moncolldata");
                    if (array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object1 = array1.getJSONObject(i);
                            String date = object1.getString("date");
                            long amount = Long.parseLong(object1.getString("amt"));
                            Admin_Add_User_Table usa = new Admin_Add_User_Table(date, amount);
                            user_ffundList.add(usa);
                            // Notifies after each added row, so the list grows item by item.
                            userffundadapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no fund taken on that date!", Toast.LENGTH_SHORT);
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
                catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // Member and unit ids are read from User_MainActivity's static fields at the moment of the
        // search.
        ru.execute(User_MainActivity.memberid, User_MainActivity.microunitid, date1, date2);
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Stores the pick in the shared calendar, so the next picker for either field opens on
            // this date.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    // Writes the picked date into whichever field opened the picker
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i == 1) {
            editTextDate1.setText(sdf.format(myCalendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(myCalendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-open progress dialog, since a dialog left showing when its activity is
        // destroyed leaks its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After default back handling, User_MainActivity is started explicitly and this screen
        // finished, matching the toolbar arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
