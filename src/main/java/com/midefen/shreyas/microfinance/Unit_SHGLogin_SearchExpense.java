/*
 * Lets the user choose a start and end day, checks the range, posts both days with the president
 * id to the server and lists the expenses that come back. onCreate puts today's date in both
 * fields and routes their clicks and the search button to one onClick. Each field opens a date
 * picker that shares one listener; the field that opened it is recorded in i so updateLabel knows
 * where to write. The search branch parses both fields into the static millisecond fields, then
 * expensechecker runs a background request whose reply is parsed on the main thread into the list
 * the adapter displays.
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

public class Unit_SHGLogin_SearchExpense extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextDate1;
    private EditText editTextDate2;
    /**
     * Shared by both pickers: each picker opens on the day last chosen in either field, and
     * onDateSet writes the chosen day back here.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Tells updateLabel which field the open picker belongs to: 0 before any picker is opened, 1
     * for the first field, 2 for the second.
     */
    private int i = 0;
    private Button buttonSearchExpense;
    /**
     * Set only by the search branch of onClick, as milliseconds at midnight of the parsed day in
     * the device's default time zone, because the SimpleDateFormat is given no zone.
     */
    public static long shgexpensestartdate;
    public static long shgexpenseenddate;
    /**
     * The same list instance is passed to the adapter, so clearing or filling it here and then
     * calling notifyDataSetChanged changes what the RecyclerView shows.
     */
    List<AddExpense> shgmemberExpenseList;
    public static Unit_SHGLogin_SearchExpense_Adapter searchExpense_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__search_expense);
        editTextDate1=(EditText)findViewById(R.id.date1);
        editTextDate2=(EditText)findViewById(R.id.date2);
        buttonSearchExpense=(Button)findViewById(R.id.btn_search_expense);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon returns to Unit_SHGLogin_MainActivity the same way onBackPressed
        // does: it starts that activity, finishes this one and plays the slide-left animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_SHGLogin_SearchExpense.this, Unit_SHGLogin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The same dd-MM-yyyy pattern with Locale.US is used for parsing in onClick and for
        // formatting in updateLabel, so text written into the fields always parses back.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        Log.w("date", formattedDate);
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearchExpense.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_search_recycler_view);
        shgmemberExpenseList = new ArrayList<>();
        searchExpense_adapter = new Unit_SHGLogin_SearchExpense_Adapter(getApplicationContext(), shgmemberExpenseList);
        getResources();
        // A staggered grid with one vertical span lays the rows out as a plain single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(searchExpense_adapter);
    }

    @Override
    public void onClick(View v) {

        // i must be set before show() because the shared listener only learns which field to fill
        // from i.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // The upper limit is the current time, so a day in the future can't be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        // Parses both fields first; if either fails, a toast is shown and the request is not sent.
        // A failure on the second field leaves the start field's new value already stored.
        if (v == buttonSearchExpense)
        {
            String s = editTextDate1.getText().toString();
            Log.v("DATE1",s);
            String s1 = editTextDate2.getText().toString();
            String givenDateString = s;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf.parse(givenDateString);
                long timeInMilliseconds = mDate.getTime();
                Log.w("time1", String.valueOf(timeInMilliseconds));
                shgexpensestartdate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString1 = s1;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf1.parse(givenDateString1);
                long timeInMilliseconds = mDate.getTime();
                Log.w("time2", String.valueOf(timeInMilliseconds));
                shgexpenseenddate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Three outcomes: a start after the end only warns; a start before the end clears the
            // list and searches. When the two times are equal, the request goes out only if the
            // two texts match exactly, so text that parses to the same day but is written
            // differently, such as without a leading zero, reaches the last branch.
            if(shgexpensestartdate>shgexpenseenddate)
            {
                Toast toast=Toast.makeText(getApplicationContext(), "Date1 is after Date2",Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                toast.show();
            }
            else if(shgexpensestartdate<shgexpenseenddate)
            {
                // The old results are cleared and shown as empty before the request, so they don't
                // stay on screen while waiting or when the server reports no expenses.
                shgmemberExpenseList.clear();
                searchExpense_adapter.notifyDataSetChanged();
                // The raw dd-MM-yyyy texts are sent to the server, not the parsed millisecond
                // values.
                expensechecker(s,s1);
            }
            else if(s.compareTo(s1) == 0)
            {
                shgmemberExpenseList.clear();
                searchExpense_adapter.notifyDataSetChanged();
                expensechecker(s,s1);
            }
            else
            {
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Declares a one-shot AsyncTask and runs it with the president id and the two date texts. The
     * order of the execute arguments must match params[0], params[1] and params[2] in
     * doInBackground.
     */
    private void expensechecker(String date1,String date2)
    {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("presidentid",params[0]);
                data.put("date1",params[1]);
                data.put("date2",params[2]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/expensedates",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("EXPENSE DATES",s);
                // These are substring tests made in a fixed order: any reply that contains "empty"
                // anywhere counts as "no expenses" before the blank and error checks are reached.
                if(s.contains("empty"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Sorry, No expense added on that date!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else
                {
                    // Only a reply that matches none of the earlier tests and has no "Error
                    // Registering" is parsed as JSON.
                    if(s.contains("Error Registering"))
                    {
                        Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else
                    {
                        jsonparser(s);
                    }
                }
            }

            /**
             * Expects a top-level JSON array whose first object holds an "expdata" array, where
             * each element has a string "reason", a long "amount" and a string "edate". A missing
             * key or a bad shape throws JSONException and shows a toast. The loop variable i is
             * local and does not change the activity's field i.
             */
            private void jsonparser(String s)
            {
                try {
                    JSONArray expenses = new JSONArray(s).getJSONObject(0).getJSONArray("expdata");
                    // The list is cleared again before filling, so a reply can't add to rows left
                    // from another search.
                    shgmemberExpenseList.clear();
                    for (int i = 0; i < expenses.length(); i++) {
                        JSONObject expense = expenses.getJSONObject(i);
                        shgmemberExpenseList.add(new AddExpense(expense.getString("reason"), expense.getLong("amount"), expense.getString("edate")));
                    }
                    searchExpense_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG).show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid, date1, date2);
    }

    /**
     * One listener serves both pickers. It copies the chosen year, month and day into calendar and
     * leaves the time of day alone, which the dd-MM-yyyy format drops anyway.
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

    /**
     * Writes calendar into whichever field i names. With i at 0 neither field changes.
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
     * After the default back handling, this starts Unit_SHGLogin_MainActivity and plays the same
     * slide-left animation as the toolbar's navigation icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(Unit_SHGLogin_SearchExpense.this, Unit_SHGLogin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
