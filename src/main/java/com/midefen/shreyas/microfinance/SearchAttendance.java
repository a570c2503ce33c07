/*
 * Shows an attendance search screen: two date fields start at today's date in dd-MM-yyyy form and
 * open a shared date picker, and a recycler list shows members returned by a background POST.
 * onCreate builds the list and runs datesearch once. datesearch posts the president id read from
 * Admin_MainActivity, and its onPostExecute either shows a toast or parses the JSON reply into
 * unitmemberList, which searchadapter displays. The date fields and the parsed millisecond bounds
 * are static, so every instance of this activity, and any other class, sees the same values. The
 * picker listener, onClick and updateLabel share myCalendar and the selector i, so i must be set
 * before the dialog reports a date.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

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

public class SearchAttendance extends AppCompatActivity implements View.OnClickListener {

    private TextView textView;
    private Spinner spinner;
    private Button buttonSearchAttendance;
    /**
     * Chooses which field the next picked date goes to: 1 for editTextDate1, 2 for editTextDate2.
     * Before any picker opens it is 0, and updateLabel then changes neither field.
     */
    private int i = 0;
    public static EditText editTextDate1, editTextDate2;
    /**
     * Local-midnight milliseconds of the two fields, set by the search branch of onClick. A field
     * that fails to parse leaves its previous value in place.
     */
    public static long startdate, enddate;
    private DatabaseReference mDatabase;

    /**
     * One calendar serves both pickers, so once a date is chosen for one field, the other field's
     * picker opens on that same date rather than on its own text.
     */
    Calendar myCalendar = Calendar.getInstance();

    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> spinnerdata = new ArrayList<>();

    ArrayAdapter<String> adapter;
    /**
     * Static, so it refers to the adapter of the most recently created instance.
     */
    public static Search_attendance_Adapter searchadapter;
    /**
     * Backs searchadapter. jsonparser clears and refills it in place, so the adapter must keep
     * this same list object.
     */
    List<MemberList> unitmemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_attendance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow returns to Admin_Attendance_Marking by starting it and finishing this
        // activity, the same steps as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchAttendance.this, Admin_Attendance_Marking.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.attendance_search_recycler_view);
        unitmemberList = new ArrayList<>();
        searchadapter = new Search_attendance_Adapter(getApplicationContext(), unitmemberList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(searchadapter);

        // The initial text uses the same dd-MM-yyyy pattern that the search branch later parses,
        // so an untouched form compares today against today.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        Log.w("date", formattedDate);
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);

        // Loads the list once on open, before the user touches either date.
        datesearch();
    }

    /**
     * Writes the chosen day into myCalendar. monthOfYear is zero-based, so a value of 2 means
     * March, which updateLabel prints as 03.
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

    @Override
    public void onClick(View v) {
        // Each field opens a new picker seeded from myCalendar and capped at the current time, so
        // no future day can be picked. i records which field receives the result.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog dpd = new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = dpd.getDatePicker();
            dp.setMaxDate(System.currentTimeMillis());
            dpd.show();
        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog dpd = new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = dpd.getDatePicker();
            dp.setMaxDate(System.currentTimeMillis());
            dpd.show();
        }

        // Parses both fields back to milliseconds and compares them. A start after the end shows a
        // styled toast and searches nothing; otherwise the list is cleared and datesearch runs
        // again.
        if (v == buttonSearchAttendance) {

            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String givenDateString = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // A parse failure is only printed, so the comparison below uses whatever startdate
            // held before.
            try {
                Date mDate = sdf.parse(givenDateString);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                startdate = timeInMilliseconds1;

            } catch (ParseException e) {
                e.printStackTrace();
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                enddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With dd-MM-yyyy both bounds fall at local midnight, so the same day in both fields
            // gives equal millis and reaches the text comparison.
            if (startdate > enddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (startdate < enddate) {
                unitmemberList.clear();
                datesearch();

            } else if (date1.compareTo(date2) == 0) {
                unitmemberList.clear();
                datesearch();

            } else
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Copies myCalendar into the field chosen by i, in the same dd-MM-yyyy pattern that onClick
     * parses.
     */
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


    /**
     * Starts a background POST that carries only the president id; neither the field text nor the
     * static bounds are sent. The reply is handled on the main thread in onPostExecute.
     */
    public void datesearch() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                String register_url = "https://api.example/index.php?micro/President/sambhadyam";


                HashMap<String, String> data = new HashMap<String, String>();
                data.put("presidentid", params[0]);

                // sendPostRequest runs on the AsyncTask worker thread, which keeps the network
                // call off the main thread. Its returned string goes unchanged to onPostExecute.
                String result = ruc.sendPostRequest(register_url, data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Search response", s);
                // The branches test substrings of the raw reply in order. Any reply containing
                // "empty" shows the no-attendance toast, even one that also holds memberdata. An
                // empty string or "Error Registering" shows a database-error toast. Only a reply
                // containing "memberdata" reaches the parser, and anything else shows nothing.
                if (s.contains("empty")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Sorry, no attendance taken on that date", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.isEmpty()) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();


                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("memberdata")) {
                    jsonparser(s);
                }


            }

            /**
             * Expects a JSON array whose first object has a memberdata array of objects with
             * string fields memberid and membername. For example,
             * [{"memberdata":[{"memberid":"7","membername":"A"}]}] yields one MemberList built as
             * (name, id).
             */
            private void jsonparser(String s) {
                try {
                    JSONArray parent = new JSONArray(s);
                    JSONObject parent1 = parent.getJSONObject(0);
                    JSONArray array = parent1.getJSONArray("memberdata");
                    // Cleared here as well, so a parsed reply never appends to old rows. If a
                    // later entry lacks a field, the JSONException ends the loop and the entries
                    // added before it stay.
                    unitmemberList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String memberid = object.getString("memberid");
                        String membername = object.getString("membername");

                        MemberList usa = new MemberList(membername, memberid);
                        unitmemberList.add(usa);

                        // Notifies once per added entry, so the adapter sees the list grow row by
                        // row.
                        searchadapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The president id is read when datesearch is called and reaches doInBackground as
        // params[0].
        ru.execute(Admin_MainActivity.presidentid);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static fields only while they still hold this activity's own view. Destroying
        // an older instance therefore does not wipe fields that a newer instance has reassigned.
        if (editTextDate1 != null && editTextDate1 == findViewById(R.id.date1)) {
            editTextDate1 = null;
            editTextDate2 = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Navigates explicitly to Admin_Attendance_Marking and finishes, so back lands on that
        // screen with the left-push animation.
        super.onBackPressed();
        Intent intent = new Intent(SearchAttendance.this, Admin_Attendance_Marking.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
