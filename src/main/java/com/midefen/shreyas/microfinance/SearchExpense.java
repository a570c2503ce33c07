/*
 * Shows an expense search screen made of two dd-MM-yyyy date fields, a search button and a
 * recycler list of expenses filled from a background POST. The fields start at today and open a
 * date picker that writes back through the shared calendar and the selector i. The button parses
 * both fields, stops on unparseable text or on a start after the end, then clears the list and
 * calls expensechecker with the two field strings. expensechecker posts the president id and both
 * dates. Its onPostExecute then shows a toast or parses the expdata array into
 * unitmemberExpenseList, which esadapter displays.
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

public class SearchExpense extends AppCompatActivity implements View.OnClickListener {

    private Button buttonSearchExpense;
    /**
     * Chooses which field the next picked date goes to: 1 for editTextDate1, 2 for editTextDate2.
     * At 0, updateLabel writes to neither field.
     */
    private int i = 0;
    private EditText editTextDate1, editTextDate2;
    private DatabaseReference mDatabase;
    /**
     * Local-midnight milliseconds of the last successfully parsed bounds. Being public static,
     * they keep their values after this activity ends and are shared by all instances.
     */
    public static long expensestartdate, expenseenddate;

    /**
     * One calendar serves both pickers, so each picker opens on the last date chosen in either
     * field, not on its own field's text.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Static, so it refers to the adapter of the most recently created instance.
     */
    public static Search_Expense_Adapter esadapter;
    /**
     * The list object handed to esadapter. It is only cleared and refilled, never replaced, so the
     * adapter keeps seeing the current rows.
     */
    List<AddExpense> unitmemberExpenseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_expense);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow starts Admin_Expense and finishes this activity, the same steps as
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_Expense.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearchExpense = (Button) findViewById(R.id.btn_search_expense);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_search_recycler_view);
        unitmemberExpenseList = new ArrayList<>();
        esadapter = new Search_Expense_Adapter(getApplicationContext(), unitmemberExpenseList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(esadapter);

        // The initial text uses the pattern the search branch parses, so an untouched form
        // searches today against today and takes the equal-text branch.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        Log.w("date", formattedDate);
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        // No request is made in onCreate; the list stays empty until the search button is pressed.
        buttonSearchExpense.setOnClickListener(this);


    }

    /**
     * Writes the chosen day into calendar. monthOfYear is zero-based, so a value of 0 is January
     * and is printed as 01.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    @Override
    public void onClick(View v) {
        // Each field opens a new picker seeded from calendar and capped at the current time, which
        // blocks future days. i records which field receives the result.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog dpd = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = dpd.getDatePicker();
            dp.setMaxDate(System.currentTimeMillis());
            dpd.show();
        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog dpd = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = dpd.getDatePicker();
            dp.setMaxDate(System.currentTimeMillis());
            dpd.show();
        }
        // Reads both fields, parses each to milliseconds, compares them, and only then clears the
        // list and sends the request.
        if (v == buttonSearchExpense) {


            String date1 = editTextDate1.getText().toString();
            Log.v("DATE1", date1);
            String date2 = editTextDate2.getText().toString();
            String givenDateString = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // Returning on a parse failure keeps a stale static bound from being compared with a
            // fresh one.
            try {
                Date mDate = sdf.parse(givenDateString);
                long timeInMilliseconds1 = mDate.getTime();
                Log.w("time1", String.valueOf(timeInMilliseconds1));
                expensestartdate = timeInMilliseconds1;

            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                Log.w("time2", String.valueOf(timeInMilliseconds2));
                expenseenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            // Both values are local midnight of the parsed day, so the same day gives equal millis
            // and falls to the string check. A field that fails to parse stops the search with a
            // toast. "1-02-2024" against "01-02-2024" gives equal millis but unequal text,
            // so it reaches the final toast.
            if (expensestartdate > expenseenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if (expensestartdate < expenseenddate) {
                unitmemberExpenseList.clear();
                esadapter.notifyDataSetChanged();
                // Sends the field text as typed, not the parsed millis, so the server receives the
                // dd-MM-yyyy strings.
                expensechecker(date1, date2);


            } else if (date1.compareTo(date2) == 0) {
                unitmemberExpenseList.clear();
                esadapter.notifyDataSetChanged();
                expensechecker(date1, date2);

            } else
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Copies calendar into the field chosen by i, in the same dd-MM-yyyy pattern that onClick
     * parses.
     */
    private void updateLabel() {


        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }

        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    /**
     * Runs one POST per call. A second press before the first reply starts another task, and
     * whichever reply is parsed last decides the list contents.
     */
    private void expensechecker(final String d1, final String d2) {


        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                String register_url = "https://api.example/index.php?micro/President/expensedates";


                // Reads params by position, so execute must pass the president id, start date and
                // end date in that order.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("presidentid", params[0]);
                data.put("date1", params[1]);
                data.put("date2", params[2]);

                // The network call runs on the AsyncTask worker thread, and its string result is
                // handed unchanged to onPostExecute on the main thread.
                String result = ruc.sendPostRequest(register_url, data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("EXPENSE DATES", s);
                // Checked in this order, so a reply that holds no expdata and contains "empty"
                // shows the no-expense toast. Every other reply goes to the parser. Unexpected text there
                // throws JSONException, which is only logged, leaving the list blank with no
                // message.
                if (s.contains("empty") && !s.contains("expdata")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Sorry, No expense added on that date!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds an expdata array of objects with
             * reason, amount and edate. amount is read with getLong, so 120 and "120" both give
             * 120, and 12.5 is truncated to 12.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray parent = new JSONArray(s);
                    JSONObject parent1 = parent.getJSONObject(0);
                    JSONArray array = parent1.getJSONArray("expdata");
                    // Clears again before adding, so only this reply's rows remain. If an entry
                    // lacks a field, the JSONException stops the loop and the rows added before it
                    // stay.
                    unitmemberExpenseList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String reason = object.getString("reason");
                        long amount = object.getLong("amount");
                        String date = object.getString("edate");

                        AddExpense usa = new AddExpense(reason, amount, date);
                        unitmemberExpenseList.add(usa);

                        // Notifies after each added row, so the list grows on screen one entry at
                        // a time.
                        esadapter.notifyDataSetChanged();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The president id is read from Admin_MainActivity at call time and becomes params[0]; the
        // two field strings follow as params[1] and params[2].
        ru.execute(Admin_MainActivity.presidentid, d1, d2);


    }
    @Override
    public void onBackPressed() {
        // Navigates explicitly to Admin_Expense and finishes, so back lands on that screen with
        // the left-push animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_Expense.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
