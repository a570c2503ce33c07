/*
 * Shows the current SHG's members in a list, with two date fields for an attendance search.
 * onCreate sets both fields to today in dd-MM-yyyy, routes their clicks to one shared
 * DatePickerDialog listener, and calls showmembers. showmembers posts
 * Admin_MainActivity.presidentid as shgid and fills the adapter's list from the reply. The counter
 * i records which field opened the picker, so updateLabel writes the chosen date only there. Both
 * EditTexts and the adapter are static, and onDestroy clears the fields only while they still hold
 * this instance's views.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_SHGLogin_AttendanceSearch extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are static, so they outlive the activity; onDestroy sets them back to null when they
     * still point at this activity's views.
     */
    public static EditText editTextDate1,editTextDate2;
    /**
     * One calendar serves both pickers, so each picker opens at whichever date was chosen last,
     * not at the date already shown in its own field.
     */
    Calendar myCalendar = Calendar.getInstance();
    public static Unit_SHGLogin_AttendanceSearch_Adapter attendanceSearch_adapter;
    List<MemberList>shgmemberList;
    // Which date field the picker writes to: 1 for the first, 2 for the second
    private  int i=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__attendance_search);
        editTextDate1=(EditText)findViewById(R.id.date1);
        editTextDate2=(EditText)findViewById(R.id.date2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_SHGLogin_AttendanceSearch.this, Unit_SHGLogin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.attendance_search_recycler_view);
        shgmemberList = new ArrayList<>();
        attendanceSearch_adapter = new Unit_SHGLogin_AttendanceSearch_Adapter(getApplicationContext(), shgmemberList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(attendanceSearch_adapter);
        // Locale.US keeps the digits and pattern fixed whatever the device locale. For example,
        // day 5 of the third month prints as 05-03 followed by the four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        Log.w("date", formattedDate);
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        showmembers();
    }
    @Override
    public void onClick(View view) {
        // The comparison is by reference, against the exact view that was clicked.
        if (view == editTextDate1) {
            i = 1;
            final DatePickerDialog datePickerDialog=new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Setting the max date to the current time blocks choosing any future day.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
        if (view == editTextDate2) {
            i = 2;
            final DatePickerDialog datePickerDialog2=new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog2.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog2.show();
        }

    }
    /**
     * Fires when a date is confirmed in either picker. monthOfYear is zero-based like
     * Calendar.MONTH, so it can be stored without adjustment.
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

    // the SHG's members, each with a Search button
    private void showmembers() {
        // doInBackground posts on a worker thread, and onPostExecute parses on the UI thread,
        // where adding to shgmemberList and notifying the adapter is allowed.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("shgid", params[0]);
                return ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/showshg", data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // The expected reply is an array whose first object holds "memberdata". For
                    // example, [{"memberdata":[{"membername":"X","memberid":"7"}]}] adds one row
                    // named X with 7 as its second value.
                    JSONArray members = new JSONArray(s).getJSONObject(0).getJSONArray("memberdata");
                    for (int i = 0; i < members.length(); i++) {
                        JSONObject member = members.getJSONObject(i);
                        shgmemberList.add(new MemberList(member.getString("membername"), member.getString("memberid")));
                    }
                    // The adapter is notified once, after the loop. If parsing throws midway, rows
                    // already added stay in the list but this call is skipped.
                    attendanceSearch_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The shgid sent is whatever Admin_MainActivity.presidentid holds when this line runs.
        ru.execute(Admin_MainActivity.presidentid);
    }

    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // While i is still 0 nothing is written; after a pick, i keeps pointing at the last field
        // opened.
        if (i == 1) {
            editTextDate1.setText(sdf.format(myCalendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(myCalendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static fields. Comparing them against
        // this activity's own date1 view clears them only while they still belong to this
        // instance.
        if (editTextDate1 != null && editTextDate1 == findViewById(R.id.date1)) {
            editTextDate1 = null;
            editTextDate2 = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. Unit_SHGLogin_MainActivity is then started explicitly,
        // so back always lands on that screen.
        super.onBackPressed();
        Intent intent=new Intent(this,Unit_SHGLogin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
