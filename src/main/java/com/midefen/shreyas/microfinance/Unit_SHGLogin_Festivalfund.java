/*
 * Lets a user pick a date and list what each member paid into the festival fund on that day.
 * onCreate wires the toolbar, a one-column RecyclerView whose adapter shares the shg_ffundList
 * list, and an EditText preset to today in dd-MM-yyyy form. The calendar button opens a date
 * picker whose choice lands in the myCalendar field and is copied to the EditText by updateLabel.
 * The search button reads that text, empties the list and starts a background POST. The reply is
 * parsed on the main thread into shg_ffundList, and the adapter is told to redraw.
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

public class Unit_SHGLogin_Festivalfund extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so each onCreate replaces it; it wraps the shg_ffundList of the most recently
     * created instance.
     */
    public static Unit_SHGLogin_Festivalfund_Adapter festivalfund_adapter;
    private EditText editText;
    /**
     * Holds the date chosen in the picker; it seeds the dialog and feeds updateLabel, so the
     * picker reopens at the last chosen day.
     */
    Calendar myCalendar = Calendar.getInstance();
    private Button button, buttonCalender;
    /**
     * Owned by this activity and shared by reference with the adapter, so each change needs a
     * notify call on the main thread before the rows update.
     */
    List<Admin_Add_User_Table> shg_ffundList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__festivalfund);



        editText = (EditText) findViewById(R.id.search_date_ffund);
        buttonCalender = (Button)findViewById(R.id.calender);
        button= (Button)findViewById(R.id.btn_search_date_ffund);



        //To Set ToolBar as the Action Bar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        //To Display Up Button in a Tool Bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Handle the Back Navigation in a Tool Bar
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens Unit_SHGLogin_MainActivity and finishes this one so it leaves the back
                // stack; the slide animation applies to that switch.
                Intent intent = new Intent(Unit_SHGLogin_Festivalfund.this, Unit_SHGLogin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unit_ffund_recycleview);
        shg_ffundList = new ArrayList();
        festivalfund_adapter = new Unit_SHGLogin_Festivalfund_Adapter(getApplicationContext(), shg_ffundList);
        getResources();
        // One span, orientation 1 (VERTICAL), giving a single scrolling column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(festivalfund_adapter);

        // A fresh local Calendar for today, separate from the myCalendar field, which keeps its
        // own time from when the activity was built.
        Calendar myCalendar = Calendar.getInstance();
        // MM is month and yyyy the four-digit year; lowercase mm would give minutes. Locale.US
        // keeps the digits ASCII, as in updateLabel.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        // The search sends this text as it stands, so a hand-edited value is what the server
        // receives as the date.
        editText.setText(formattedDate);

        // Both buttons share onClick, which tells them apart by reference.
        buttonCalender.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v == buttonCalender){

            // Calendar.MONTH and the picker's month are both zero-based, so they pass through
            // unchanged.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this,date,myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Stops the picker from offering days after the current moment.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v == button){
            String date = editText.getText().toString();
            // Clearing first means the old rows vanish while the request runs, and stay gone if it
            // fails.
            shg_ffundList.clear();
            festivalfund_adapter.notifyDataSetChanged();
            usercheckfestivalfund(date);
        }

    }

    /**
     * Posts the SHG id (as unitid) and date to the festival fund search endpoint and lists what
     * each member paid, or reports the outcome with a toast.
     */
    private void usercheckfestivalfund(String date) {

        // Declared locally so it can reach shg_ffundList and the adapter of this activity.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                // Key order matters: execute passes presidentid first and the date second.
                data.put("unitid",params[0]);
                data.put("date",params[1]);
                // Runs off the main thread; the string returned becomes the argument of
                // onPostExecute.
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Member/searchfestivalfund",data);
                return  result;
            }

            /**
             * Runs on the main thread. The checks are made in order: empty, then "Failed", then
             * "There is no data". Matching is by substring, and any other response is the list.
             */
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("shg ff resp", s);
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Restyles the toast's own view: custom background, 10 px side padding, 15 sp
                    // text in white. The same block repeats in each branch.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Festival fund check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("There is no data")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no festival fund taken on that date!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first object holds a festivalfunddata array; for example
             * [{"festivalfunddata":[{"membername":"A","amt":50}]}] yields one row showing A and
             * 50. A missing key or a non-numeric amt throws JSONException, which stops the loop,
             * skips the redraw and shows the failed toast.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray paid = new JSONArray(s).getJSONObject(0).getJSONArray("festivalfunddata");
                    // Cleared again here so only this reply's rows remain, even when two searches
                    // finish one after the other.
                    shg_ffundList.clear();
                    for (int i = 0; i < paid.length(); i++) {
                        JSONObject member = paid.getJSONObject(i);
                        shg_ffundList.add(new Admin_Add_User_Table(member.getString("membername"), member.getLong("amt")));
                    }
                    festivalfund_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Festival fund check failed!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // presidentid is sent as the unitid field and the date as the second parameter.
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
