/*
 * Lets a member pick a start and end date, asks a server for the festival fund entries in that
 * range, and lists them in a RecyclerView. Both date fields share one DatePickerDialog listener
 * and one Calendar, and the field i records which field the pending pick belongs to. Pressing
 * search clears the list, parses both dates to milliseconds and checks their order. It then runs
 * an AsyncTask that posts the member, unit and dates and parses the JSON reply into list rows. The
 * toolbar arrow and the back key both return to User_MainActivity.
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

public class User_Festival_Fund extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextDate1, editTextDate2;
    private Button button;
    /**
     * Static, so the adapter can be reached through the class as well as this instance; it wraps
     * user_ffundList, which each search clears and refills.
     */
    public static User_Sambadyam_List_Adapter userffundadapter;
    List<Admin_Add_User_Table> user_ffundList;
    /**
     * Start and end of the searched range in milliseconds, set by each search before the order
     * check and kept in static fields.
     */
    public static long startdate, enddate;
    ProgressDialog progressDialog;
    /**
     * Shared by both pickers, so each dialog opens at the last date picked in either field;
     * onDateSet writes the pick here before updateLabel formats it.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Which date field the next picked date goes to: 1 for the start field, 2 for the end field,
     * and 0 until a field is tapped, in which case updateLabel changes neither.
     */
    private int i=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__festival__fund);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        button = (Button) findViewById(R.id.btn_search);

        //Toolbar--------------------------------------------------------------------------------------------------------------------------//
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen and finishes this one instead of only popping the back
                // stack, with a slide animation.
                Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //End Toolbar----------------------------------------------------------------------------------------------------------------------//
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        user_ffundList = new ArrayList<>();
        // The adapter holds this same list object, so the screen is refreshed by clearing or
        // adding to user_ffundList and then calling notifyDataSetChanged.
        userffundadapter = new User_Sambadyam_List_Adapter(getApplicationContext(), user_ffundList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userffundadapter);
        // A local Calendar, separate from the myCalendar field; it only supplies today's date for
        // the default text, so the pickers still start from the field's value.
        Calendar myCalendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        button.setOnClickListener(this);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
    }

    /**
     * One listener serves both pickers; it copies the picked year, month and day into myCalendar
     * and lets updateLabel choose the target field from i.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };
    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {
            // Set before the dialog shows, so the shared listener knows this pick is the start
            // date.
            i=1;
            DatePickerDialog datePickerDialog=new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Days after the current moment cannot be picked, so the picker cannot set either
            // field to a future day.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
        if (v == editTextDate2) {
            i=2;
            DatePickerDialog datePickerDialog=new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == button) {
            //Calling String from EditText-------//
            user_ffundList.clear();
            userffundadapter.notifyDataSetChanged();
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            //Convert String field to Long for comparison//
            String givenDateString1 = date1;
            // Same pattern as the text shown in the fields, so a picked date parses to local
            // midnight of that day in milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                Log.w("time1", String.valueOf(timeInMilliseconds1));///time in milli////
                startdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                // Stops here so no search runs with a date left over from an earlier search.
                return;
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                Log.w("time2", String.valueOf(timeInMilliseconds2));////time in milli////
                enddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Comparing milliseconds gives calendar order; two fields holding the same day parse
            // to the same value and fall through to the text comparison below.
            if (startdate > enddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (startdate < enddate) {
                //Passing dates to server---//
                usercheckfestivalfund(date1, date2);

            } else if (date1.compareTo(date2) == 0) {
                //Passing dates to server---//
                usercheckfestivalfund(date1, date2);

            } else {
                // Reached only when both strings parse to the same instant yet differ as text, for
                // example when one day has a leading zero and the other does not.
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //Festival Fund Search---------------------------------------------------------------------------------------------------------------------------//
    private void usercheckfestivalfund(final String date1, final String date2) {
        // Kept in a field so onDestroy can dismiss it if the screen closes while the request is
        // running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Searching...");
        progressDialog.show();
        // Stays disabled until onPostExecute runs, so a second search cannot start while one is
        // pending.
        button.setEnabled(false);
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                // Keys are filled from params in the order passed to execute: member id, unit id,
                // start date, end date.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("memberid", params[0]);
                data.put("unitid", params[1]);
                data.put("date1", params[2]);
                data.put("date2", params[3]);
                // Runs on the background thread; the reply string is handed to onPostExecute on
                // the main thread.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/searchfestivalfund",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog and button are reset before any branch, so every reply, including one
                // that matches no branch, re-enables searching.
                progressDialog.dismiss();
                button.setEnabled(true);
                Log.v("microfinance sambhadyam resp", s);
                // Replies are checked in this order by substring match, so a reply containing
                // "Failed" is treated as a failure even if it also holds data, and a reply
                // matching none of the four checks shows nothing.
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Festival fund check failed!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("There is no data")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Sorry, no festival fund taken on that date!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("festivalfunddata")) {
                    jsonparser(s);
                }
            }
            /**
             * Expects a JSON array whose first object has a festivalfunddata array of objects,
             * each with a date string and an amt string holding a whole number.
             */
            private void jsonparser(String response) {
                try {
                    JSONArray parentArray = new JSONArray(response);
                    JSONObject parentObject = parentArray.getJSONObject(0);
                    JSONArray myEmployeeArray = parentObject.getJSONArray("festivalfunddata");
                    if(myEmployeeArray.length()>0) {
                        for (int i = 0; i < myEmployeeArray.length(); i++) {
                            JSONObject jobject = myEmployeeArray.getJSONObject(i);
                            String date = jobject.getString("date");
                            // The amount arrives as text and is converted to a long before the row
                            // is built.
                            long amount = Long.parseLong(jobject.getString("amt"));
                            Admin_Add_User_Table usa = new Admin_Add_User_Table(date, amount);
                            user_ffundList.add(usa);
                            // Notifies once per row added, so the list redraws as each entry is
                            // added.
                            userffundadapter.notifyDataSetChanged();//**********Refresh RecyclerView********//
                        }
                    }else{
                        // A reply that has the key but an empty array gets the same message as the
                        // no-data reply.
                        Toast toast=Toast.makeText(getApplicationContext(),"Sorry, no festival fund taken on that date!",Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key lands here and shows the failure message;
                    // rows added before the error stay in the list.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Festival fund check failed!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Member and unit ids come from static fields of User_MainActivity and fill params[0] and
        // params[1].
        ru.execute(User_MainActivity.memberid, User_MainActivity.microunitid, date1, date2);
    }
    //End Festival Fund Search-----------------------------------------------------------------------------------------------------------------------------//
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // i is 1 or 2 depending on which field opened the picker; any other value leaves both
        // fields unchanged.
        if(i==1){
            editTextDate1.setText(sdf.format(myCalendar.getTime()));
        }
        if(i==2){
            editTextDate2.setText(sdf.format(myCalendar.getTime()));
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity when it closes mid-search.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Like the toolbar arrow, back goes to User_MainActivity and finishes this screen.
        Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
