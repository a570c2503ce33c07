/*
 * Lets a user pick a date and list each member's monthly collection payment for that day. onCreate
 * wires the toolbar, a one-column RecyclerView whose adapter shares mcList, and a date field
 * preset to today as dd-MM-yyyy. The calendar button opens a picker that writes the myCalendar
 * field and the field's text. The search button empties the list and starts a background POST of
 * presidentid and that text. A new search cancels the one before it through searchTask, so only
 * the latest reply fills the list.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_SHGLogin_MonthlyCollection extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so each onCreate replaces it with an adapter over that instance's mcList.
     */
    public static Unit_SHGLogin_MonthlyCollection_Adapter monthlyCollection_adapter;
    private EditText editText;
    /**
     * Holds the last chosen date; it seeds the picker and feeds updateLabel.
     */
    Calendar myCalendar = Calendar.getInstance();
    private Button button, buttonCalender;
    /**
     * Shared by reference with the adapter; changes show only after a notify call on the main
     * thread.
     */
    List<Admin_Add_User_Table> mcList;
    /**
     * The search started most recently; null until the first search.
     */
    private AsyncTask<String, Void, String> searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__monthly_collection);


        editText = (EditText) findViewById(R.id.search_date_ffund);
        buttonCalender = (Button) findViewById(R.id.calender);
        button = (Button) findViewById(R.id.btn_search_date_ffund);


        //To Set ToolBar as the Action Bar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        //To Display Up Button in a Tool Bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Handle the Back Navigation in a Tool Bar
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_SHGLogin_MonthlyCollection.this, Unit_SHGLogin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unit_mc_recycleview);
        mcList = new ArrayList();
        monthlyCollection_adapter = new Unit_SHGLogin_MonthlyCollection_Adapter(getApplicationContext(), mcList);
        getResources();
        // One span, orientation 1 (VERTICAL), giving a single column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(monthlyCollection_adapter);

        // A fresh local Calendar for today, separate from the myCalendar field.
        Calendar myCalendar = Calendar.getInstance();
        // MM is month and yyyy the four-digit year. Locale.US keeps the digits ASCII, as in
        // updateLabel.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        editText.setText(formattedDate);

        buttonCalender.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == buttonCalender) {

            // Calendar.MONTH and the picker's month are both zero-based, so they pass through
            // unchanged.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Stops the picker from offering days after the current moment.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == button) {
            String date = editText.getText().toString();
            // Cleared first so old rows vanish while the request runs and stay gone if it fails.
            mcList.clear();
            monthlyCollection_adapter.notifyDataSetChanged();
            usercheckmcfund(date);
        }

    }

    /**
     * Posts the SHG id (as unitid) and date to the unit search endpoint and lists what each member
     * paid, or reports the outcome with a toast.
     */
    private void usercheckmcfund(String date) {

        // Declared locally so it can reach mcList and the adapter of this activity.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Key order matters: execute passes presidentid first and the date second.
                data.put("unitid", params[0]);
                data.put("date", params[1]);
                // Runs off the main thread; the returned string is handed to onPostExecute.
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/search", data);
                return result;
            }

            /**
             * Runs on the main thread. The checks are made in order: empty, then "Failed", then
             * "There is no data". Matching is by substring, and any other response is the list.
             */
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("shg ff resp", s);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Restyles the toast's own view: custom background, 10 px side padding, 15 sp
                    // white text. Each branch repeats it.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Monthly fund check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("There is no data")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no monthly fund taken on that date!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    try {
                        // Expects mcdata in the first object; for example
                        // [{"mcdata":[{"membername":"A","amt":200},{"membername":"B","amt":150}]}]
                        // appends two rows. Nothing is cleared here, so the list depends on
                        // onClick's clear and on older tasks being cancelled. A JSONException is
                        // only logged, so a bad reply shows no message.
                        JSONArray paid = new JSONArray(s).getJSONObject(0).getJSONArray("mcdata");
                        for (int i = 0; i < paid.length(); i++) {
                            JSONObject member = paid.getJSONObject(i);
                            mcList.add(new Admin_Add_User_Table(member.getString("membername"), member.getLong("amt")));
                        }
                        monthlyCollection_adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
        if (searchTask != null) {
            // With false, a running request is not interrupted, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so an older reply never adds rows after a
            // newer search has cleared the list.
            searchTask.cancel(false);
        }
        RegisterUser ru = new RegisterUser();
        searchTask = ru;
        // presidentid becomes unitid and the date the second parameter.
        ru.execute(Admin_MainActivity.presidentid, date);
    }

    /**
     * Called when the user confirms a day in the dialog.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Example: day 5 with monthOfYear 2 prints as 05-03 followed by the year, since MM is
            // one-based.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Moves the picker's limit forward to the current time.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };


    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editText.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        // After the default handling, reopens Unit_SHGLogin_MainActivity with the same slide
        // animation as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_SHGLogin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
