/*
 * Lets a member search their attendance between two dates. Both fields start at today's date in
 * dd-MM-yyyy form, and tapping one opens a date picker capped at the current time. The search
 * button parses both dates, checks their order and posts them with the member and unit ids. Both
 * pickers share one Calendar and the field i: i records which field was tapped, and updateLabel
 * writes the picked date only there. The reply, a JSON list of strings, fills a one-column list,
 * while a progress dialog and a disabled button mark a search in flight.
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

public class User_Attendance_List extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextDate1, editTextDate2;
    private Button button;
    /**
     * Shared by both pickers, so each picker opens at the date last chosen in either field, not at
     * that field's own text.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Which date field the picker writes to: 0 before any field is tapped, 1 for the first field,
     * 2 for the second. Read by updateLabel.
     */
    private int i = 0;
    List<MemberList> user_attendanceList;
    public static User_Attendance_List_Adapter userattendanceadapter;
    ProgressDialog progressDialog;
    /**
     * Set on each search to the parsed dates in milliseconds at local midnight, and kept as the
     * last search's values. startdate is assigned even when the second date then fails to parse.
     */
    public static long startdate, enddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__attendance__list);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        button = (Button) findViewById(R.id.btn_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        user_attendanceList = new ArrayList<>();
        userattendanceadapter = new User_Attendance_List_Adapter(getApplicationContext(), user_attendanceList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userattendanceadapter);

        // Uses the same pattern and US locale as updateLabel and the search parser, so the
        // prefilled text parses back cleanly on search.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        Log.w("date",formattedDate);
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        button.setOnClickListener(this);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);

    }


    /**
     * Copies the picked day into the shared calendar, then updateLabel writes it to whichever
     * field i names.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            v.setMaxDate(System.currentTimeMillis());

            updateLabel();
        }

    };

    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            // Limits the picker to dates up to the current time.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == button) {
            // Old rows are cleared before validation, so a rejected or failed search leaves the
            // list empty.
            user_attendanceList.clear();
            userattendanceadapter.notifyDataSetChanged();
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String givenDateString1 = date1;
            long timeInMilliseconds1;
            // Parses the text each field shows, not the shared calendar, so each field's own value
            // is checked. A parse failure shows a toast and returns before any request is made.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString1);
                timeInMilliseconds1 = mDate.getTime();
                Log.w("time1", String.valueOf(timeInMilliseconds1));
                startdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString2 = date2;
            long timeInMilliseconds2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf1.parse(givenDateString2);
                timeInMilliseconds2 = mDate.getTime();
                Log.w("time2", String.valueOf(timeInMilliseconds2));
                enddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            // Same-day searches are allowed. When both fields show the same text, both values are
            // equal, so the first two branches fail and the string comparison starts the search. A
            // start date after the end date only shows the warning.
            if (startdate > enddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View toastView = toast.getView();
                toastView.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) toastView.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (startdate < enddate) {
                showattendance(date1, date2);
            } else if (date1.compareTo(date2) == 0) {
                showattendance(date1, date2);
            } else {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the dialog and disables the button before the task starts, and onPostExecute undoes
     * both, so a second search cannot begin while one is running.
     */
    private void showattendance(final String date1, final String date2) {
        progressDialog = new ProgressDialog(User_Attendance_List.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Searching...");
        progressDialog.show();
        button.setEnabled(false);
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // The dates go to the server as the dd-MM-yyyy strings from the fields, not as the
                // millisecond values.
                data.put("memberid", params[0]);
                data.put("unitid", params[1]);
                data.put("date1", params[2]);
                data.put("date2", params[3]);
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Member/attendance", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("MSG", s);
                progressDialog.dismiss();
                button.setEnabled(true);
                // These checks run in this order. A reply that matches none of them still
                // dismisses the dialog, but shows nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_Attendance_List.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Attendance check failed!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_Attendance_List.this.getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Empty")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no attendance taken on that dates!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_Attendance_List.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("attendancedata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose element 0 holds an "attendancedata" array of strings, one
             * row per string. For example, [{"attendancedata":["a","b"]}] adds two rows, while an
             * empty array shows the no-attendance message instead.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonobjarray = new JSONArray(s);
                    JSONArray jsonArray1 = jsonobjarray.getJSONObject(0).getJSONArray("attendancedata");
                    if (jsonArray1.length() > 0) {
                        // This loop's own i shadows the field i, so parsing does not change which
                        // date field the picker updates.
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            String value = (String) jsonArray1.get(i);
                            MemberList usa = new MemberList(value);
                            user_attendanceList.add(usa);
                            userattendanceadapter.notifyDataSetChanged();
                        }
                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry, no attendance taken on that date!", Toast.LENGTH_SHORT);
                        View toastView = toast.getView();
                        toastView.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) toastView.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the list keeps the rows added before
                    // the error.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Member and unit ids are read from User_MainActivity's static fields when the search
        // starts. The argument order must match params[0] to params[3].
        ru.execute(User_MainActivity.memberid, User_MainActivity.microunitid, date1, date2);

    }


    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // With i still 0 nothing is written, but each picker is opened only after onClick sets i
        // to 1 or 2.
        if (i == 1) {
            editTextDate1.setText(sdf.format(myCalendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(myCalendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window if the screen
        // closes mid-search.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the member main screen is started with a slide
        // transition, matching the toolbar button.
        Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
