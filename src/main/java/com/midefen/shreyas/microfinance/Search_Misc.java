/*
 * Lets a president pick one member and a date range, then lists the date and amount entries a web
 * service returns for that member. onCreate fills both date fields with today in dd-MM-yyyy, sets
 * up a one-column list over user_ffundList, and starts a background request that loads the members
 * into the spinner. Both date fields share one DatePickerDialog listener, and field i tells it
 * which field to update. A search parses both dates into Reportstartdate and Reportenddate and
 * checks their order and that members were loaded. It then posts the president id, dates and
 * member id, and turns the reply's "memdata" array into Admin_Add_User_Table rows. Back navigation
 * returns to Admin_Misc_Expense.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Misc extends AppCompatActivity implements View.OnClickListener {
    private EditText editTextDate1, editTextDate2;
    private Button button;
    ArrayAdapter<String> membadapter;
    /**
     * Which date field opened the picker: 0 until a field is tapped, then 1 or 2. updateLabel
     * reads it to decide which field to write.
     */
    private int i = 0;
    Spinner spin;
    /**
     * Shared by both date pickers, so each dialog opens on the date last picked in either field;
     * onDateSet writes every pick back into it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Spinner entries in the form "membername-memberid". The search step strips everything up to
     * the last hyphen to recover the id.
     */
    ArrayList<String> memblist = new ArrayList<>();
    /**
     * Millisecond values of the two parsed dates at local midnight, rewritten on each search
     * before the range check.
     */
    public static long Reportstartdate, Reportenddate;
    List<Admin_Add_User_Table> user_ffundList;
    public static User_Sambadyam_List_Adapter userffundadapter;
    /**
     * Kept as a field so onPostExecute and onDestroy can dismiss it.
     */
    ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search__misc);
        button = (Button) findViewById(R.id.btn_search);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        spin = (Spinner) findViewById(R.id.spinner);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_Misc_Expense.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //        RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycleview);
        user_ffundList = new ArrayList<>();
        userffundadapter = new User_Sambadyam_List_Adapter(getApplicationContext(), user_ffundList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userffundadapter);
        //        Today's date in both date fields
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The same dd-MM-yyyy pattern is used for parsing in onClick and in updateLabel, so these
        // defaults parse back without error.
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        button.setOnClickListener(this);
        // Built here but attached to the spinner only after the member list has been parsed.
        membadapter = new ArrayAdapter<>(this, R.layout.spinner_text, memblist);
        // Starts the member request as soon as the screen opens, keyed by
        // Admin_MainActivity.presidentid.
        getMemberdata();
    }

    /**
     * Posts the president id from a background AsyncTask. The reply is checked on the UI thread
     * and, if it carries "memberdata", parsed into memblist.
     */
    private void getMemberdata() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                //creating a hashmap object to send parameters to the web service
                HashMap<String, String> data = new HashMap<>();

                data.put("presidentid", params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/memberlist", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP", s);
                // Empty and "Error Registering" replies show a database-error toast. A reply that
                // is neither and lacks "memberdata" is ignored, leaving the spinner with no
                // adapter.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("memberdata")) {

                    jsonparser(s);
                }
            }

            /**
             * Reads the "memberdata" array from the first object of the top-level array and turns
             * each entry into "membername-memberid"; for example
             * {"memberid":"12","membername":"X"} becomes "X-12". A JSONException stops the loop
             * before the spinner is given its adapter.
             */
            private void jsonparser(String s) {
                String memberid, membername;

                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("memberdata");

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject ob = array1.getJSONObject(i);
                        memberid = ob.getString("memberid");
                        membername = ob.getString("membername");
                        memblist.add(membername + "-" + memberid);
                        membadapter.notifyDataSetChanged();
                    }
                    // The adapter is attached only after all entries are added, so the spinner is
                    // empty until the list has loaded. The dropdown layout is then set on the same
                    // adapter.
                    spin.setAdapter(membadapter);
                    membadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);


    }

    @Override
    public void onClick(View v) {
        // Each date field records itself in i before opening the picker, because both dialogs
        // share the single date listener.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog =  new DatePickerDialog(
                    this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // A max date of now stops dates after today from being picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
        if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog =  new DatePickerDialog(
                    this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == button) {
            // Previous results are cleared before validation, so a rejected search also empties
            // the list.
            user_ffundList.clear();
            userffundadapter.notifyDataSetChanged();
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                // parse reads the text as local midnight of that day. Text not in dd-MM-yyyy form
                // throws ParseException, which shows "Invalid date" and returns without sending
                // anything.
                long timeInMilliseconds1 = sdf.parse(givenDateString1).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                long timeInMilliseconds1 = sdf1.parse(givenDateString2).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportenddate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rejects a range whose start is later than its end. Equal dates pass, so a single-day
            // search works.
            if (Reportstartdate > Reportenddate) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();

            } else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();

            } else if (memblist.size() > 0) {

                // The greedy ".+-" removes everything up to the last hyphen, so "X-12" gives "12",
                // and "A-B-12" also gives "12".
                String memberid = spin.getSelectedItem().toString().replaceAll(".+-", "");
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                // Disabled so the request can't be sent twice while one is pending; onPostExecute
                // turns it back on.
                button.setEnabled(false);
                // The dates are sent as the typed dd-MM-yyyy strings, not as the parsed
                // millisecond values.
                getReport(date1, date2, memberid);

            } else {
                Toast toast = Toast.makeText(getBaseContext(), "Select a member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }


    }

    /**
     * Posts four parameters in the execute order: president id as "presidentid", the from date,
     * the to date, and the member id under the key "name".
     */
    private void getReport(final String date1, final String date2, final String memberid) {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                //creating a hashmap object to send parameters to the web service
                HashMap<String, String> data = new HashMap<>();

                data.put("presidentid", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                data.put("name", params[3]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/searchmonthlycollection", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed and the button re-enabled before the reply is inspected,
                // so every outcome restores the screen.
                progressDialog1.dismiss();
                button.setEnabled(true);
                Log.v("Search misc response", s);
                // Checked in order: empty reply, the "There is no data" marker, then "memdata". A
                // reply matching none of them leaves the list empty with no message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("There is no data")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Sorry, no fund taken on these dates", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("memdata")) {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {

                try {
                    JSONArray array = new JSONArray(s);

                    // Reads the third element, index 2, of the top-level array, so the reply needs
                    // at least three entries. For example [a, b,
                    // {"memdata":[{"date":"d","amt":"250"}]}] yields one row with amount 250. A
                    // shorter array throws JSONException and adds nothing.
                    JSONObject object = array.getJSONObject(2);
                    JSONArray array1 = object.getJSONArray("memdata");
                    // An empty memdata array gets its own toast, separate from the "There is no
                    // data" reply.
                    if (array1.length() == 0) {
                        Toast toast = Toast.makeText(getBaseContext(), "Sorry, no fund taken on that date", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    } else {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object1 = array1.getJSONObject(i);
                            String date;
                            long amount;
                            date = object1.getString("date");
                            // amt arrives as a string and is converted with Long.parseLong, so it
                            // must hold a whole number such as "250".
                            amount = Long.parseLong(object1.getString("amt"));

                            Admin_Add_User_Table usa = new Admin_Add_User_Table(date, amount);
                            user_ffundList.add(usa);
                            userffundadapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid, date1, date2, memberid);


    }

    /**
     * Formats the shared calendar into the field chosen by i; while i is still 0 neither field
     * changes.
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

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // The picked day goes into the shared calendar first, so both updateLabel and the next
            // picker opened use it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids a
        // leaked-window error.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default; Admin_Misc_Expense is then
        // started explicitly, matching the toolbar icon.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_Misc_Expense.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
