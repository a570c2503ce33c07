/*
 * Lets a member pick two days as dd-MM-yyyy text, checks that they are in order, and posts the
 * member id, unit id and both texts to the server, then lists the returned date and amount rows.
 * Both date fields share one Calendar. onClick records in i which field is being edited before it
 * shows the picker, and the picker's callback calls updateLabel, which writes the chosen day into
 * that field. The search button parses both texts, and only a pair in order starts the background
 * request. Its reply is parsed into user_sessfundList, the same list object the static adapter
 * reads, so each add followed by notifyDataSetChanged updates the screen.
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

/**
 * onClick handles the two date fields and the search button. The toolbar arrow and the back key
 * both return to User_Show_SESSFunds.
 */
public class User_Check_SessFunds extends AppCompatActivity implements View.OnClickListener{
    private EditText editTextDate1,editTextDate2;
    /**
     * Static, so every onCreate replaces it. It wraps the list built there by reference, as the
     * adapter's constructor shows, so nothing has to be copied across.
     */
    public static User_Check_SessFunds_Adapter fundsAdapter;
    List<Admin_Add_User_Table> user_sessfundList;
    ProgressDialog progressDialog;
    private Button button;
    /**
     * Both pickers share this Calendar, so each picker opens on the last day chosen in either
     * field, not on the text now in the field being edited.
     */
    Calendar myCalendar = Calendar.getInstance();
    // Which date field the picker is editing: 1 = first, 2 = second
    private int i=0;
    /**
     * Midnight millis of the parsed date fields, kept static. If a field fails to parse, the search
     * stops with a toast.
     */
    public static long startdate,enddate;


    /**
     * Wires up the views, the list and the adapter, and fills both fields with today's date.
     * Pressing search at once therefore queries one day through the equal-text branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__check__sess_funds);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        button = (Button) findViewById(R.id.btn_search);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),User_Show_SESSFunds.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.search_recycler_view);
        user_sessfundList = new ArrayList<>();
        // The adapter keeps this exact list. Clearing it or adding to it, then calling
        // notifyDataSetChanged, is how the rows on screen change.
        fundsAdapter = new User_Check_SessFunds_Adapter(getApplicationContext(), user_sessfundList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        // One span with orientation 1 (vertical), which lays the rows out as a single plain
        // column.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fundsAdapter);
        // A local Calendar that hides the field of the same name. It only supplies today's date
        // for the starting text and leaves the pickers' Calendar unchanged.
        Calendar myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat df = new SimpleDateFormat(myFormat);
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        button.setOnClickListener(this);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
    }

    /**
     * Runs when a day is confirmed in either picker. It stores that day in the shared Calendar and
     * leaves the choice of target field to updateLabel through i.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * The three checks are separate ifs matched by view identity, so only the block for the
     * clicked view runs.
     */
    @Override
    public void onClick(View v) {
        if(v==editTextDate1){
            // Must be set before the dialog shows, because onDateSet has no other way to know
            // which field to fill.
            i=1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current moment, so no future day can be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==editTextDate2){
            i=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==button){
            final String date1 = editTextDate1.getText().toString();
           final String date2 = editTextDate2.getText().toString();
           // Old results are cleared before the texts are checked, so an invalid or reversed pair
           // leaves the list empty instead of showing the previous search.
           user_sessfundList.clear();
           fundsAdapter.notifyDataSetChanged();
            String givenDateString = date1;
            // SimpleDateFormat is lenient by default, so a day of 32 rolls into the next month
            // instead of failing. Only text whose start cannot be read with the pattern reaches
            // the catch. The result is midnight of that day in the device's time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString);
                long timeInMilliseconds = mDate.getTime();
                Log.w("time1",String.valueOf(timeInMilliseconds));
                startdate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf2.parse(givenDateString2);
                long timeInMilliseconds = mDate.getTime();
                Log.w("time2",String.valueOf(timeInMilliseconds));
                enddate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Start after end shows a warning and sends nothing. Equal times only search when both
            // texts match exactly. Equal times from differently written text reach the last branch.
            if(startdate>enddate){
                // Restyles the view returned by getView with the shared toast background, side
                // padding and white text before showing it.
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                toast.show();
            }
            else if(startdate<enddate){
                // A strictly earlier start always searches. The original texts, not the millis,
                // are what the server receives.
                userchecksessfund(date1, date2);
            }
            else if(date1.compareTo(date2)==0){
                userchecksessfund(date1, date2);
            }
            else{
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a progress dialog and disables the button, so only one search runs at a time.
     * onPostExecute restores both, and onDestroy dismisses the dialog if the screen closes first.
     */
    private void userchecksessfund(final String date1, final String date2) {
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Searching...");
            progressDialog.show();
            button.setEnabled(false);
            // A local AsyncTask. doInBackground sends the POST off the main thread, and
            // onPostExecute handles the reply back on it, where views and the list may be changed.
            class RegisterUser extends AsyncTask<String,Void,String> {
                RegisterUserClass ruc = new RegisterUserClass();
                @Override
                protected String doInBackground(String... params) {
                    // params are read by position, so the execute arguments at the end of this
                    // method must stay in the order member id, unit id, first date, second date.
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("memberid",params[0]);
                    data.put("unitid",params[1]);
                    data.put("date1",params[2]);
                    data.put("date2",params[3]);
                    String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/searchsessfund", data);
                    return  result;
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    progressDialog.dismiss();
                    button.setEnabled(true);
                    Log.v("sess resp",s);
                    // The checks run in this order and match substrings. A reply containing
                    // "Failed" anywhere is reported as a failure even if it also holds data, and a
                    // reply matching none of the four leaves the list empty with no message.
                    if(s.isEmpty()){
                        Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else if(s.contains("Failed")){
                        Toast toast = Toast.makeText(getApplicationContext(), "check failed!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else if(s.contains("There is no data"))
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no sess fund taken on that date!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else if(s.contains("sessfunddata"))
                    {
                        jsonparser(s);
                    }
                }
                /**
                 * Expects a JSON array whose first object holds a "sessfunddata" array of objects
                 * with "date" and "amt". Each entry becomes one row.
                 */
                private void jsonparser(String s) {

                    try {
                        JSONArray ar = new JSONArray(s);
                        JSONObject jo1 = ar.getJSONObject(0);
                        JSONArray ar1 = jo1.getJSONArray("sessfunddata");
                        if(ar1.length()>0){
                            for(int i=0;i<ar1.length();i++){
                                JSONObject jo = ar1.getJSONObject(i);
                                String date = jo.getString("date");
                                String amtstr = jo.getString("amt");
                                // amt must be whole-number text. Long.parseLong rejects a value
                                // such as "12.5" with NumberFormatException, which neither catch
                                // below handles.
                                long amount = Long.parseLong(amtstr);
                                Admin_Add_User_Table usa = new Admin_Add_User_Table(date,amount);
                                user_sessfundList.add(usa);
                                // Notifying inside the loop refreshes the list once per added row,
                                // so three entries cause three refreshes.
                                fundsAdapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            // An empty sessfunddata array is reported with a toast, not left as a
                            // silent blank list.
                            Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no sess fund taken on that dates!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    catch(NullPointerException e){

                        Log.w("NullPointerException",e);
                    }
                }
            }

            RegisterUser ru = new RegisterUser();
            // The member and unit ids come from static fields of User_MainActivity, so that screen
            // must have set them before this search runs.
            ru.execute(User_MainActivity.memberid,User_MainActivity.microunitid,date1, date2);

        }
    }
        /**
         * Writes the shared Calendar's day into the field chosen by i. While i is still 0, neither
         * field changes.
         */
        private void updateLabel()
        {

            String myFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            if(i==1)
            {
                editTextDate1.setText(sdf.format(myCalendar.getTime()));
            }
            if(i==2)
            {
                editTextDate2.setText(sdf.format(myCalendar.getTime()));
            }
        }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first. The null check covers a screen where no search was ever started.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The explicit start then opens
        // User_Show_SESSFunds, the same target as the toolbar arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),User_Show_SESSFunds.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    }
