/*
 * Records one expense for a region: the user types a reason, an amount and a date, and picks an
 * accounting head from a spinner. On start the date field shows the current day, and a background
 * task fetches the heads from the server and appends them after a "Select Type" placeholder. The
 * add button rejects the placeholder, checks that the text fields are filled, and then posts the
 * expense in another background task, which shows a toast for the reply. myCalendar is shared by
 * the date picker, the date label and the report request, and accHeadlist with its adapter is
 * shared by the spinner and the head loader. Back and toolbar navigation return to
 * Region_MainActivity, and the menu opens Region_SearchExpense.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region_AddExpense extends AppCompatActivity {

    EditText exp_reason, exp_amount, exp_date;
    Button exp_add,calender;
    TextView total_sambhadyam;
    ProgressDialog pd;
    /**
     * Starts at the current time; the date picker writes the chosen day back here, and updateLabel
     * and showcurrentexpenses read it.
     */
    Calendar myCalendar = Calendar.getInstance();
    ArrayAdapter<String> accHeadadapter;
    Spinner spin;
    /**
     * Index 0 is always the "Select Type" placeholder added in onCreate, and any heads from the
     * server are appended after it.
     */
    ArrayList<String> accHeadlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so no field grabs focus and pops
        // it up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_region__add_expense);
        exp_reason = (EditText) findViewById(R.id.reason);
        // Keeps plain text input but capitalises the first letter of each sentence.
        exp_reason.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        exp_amount = (EditText) findViewById(R.id.amount);
        exp_date = (EditText) findViewById(R.id.date);
        exp_add = (Button) findViewById(R.id.btn_add_expense);
        total_sambhadyam = (TextView) findViewById(R.id.total_expense);
        calender=(Button)findViewById(R.id.calender);

        // Prefills the date field with today's date, as two-digit day, two-digit month and
        // four-digit year joined by dashes. This formatter uses the default locale, while
        // updateLabel fixes Locale.US.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        exp_date.setText(formattedDate);

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker on the day held in myCalendar, so reopening it shows the last
                // choice. The result comes back through the date listener below.
                DatePickerDialog datePickerDialog=new DatePickerDialog(Region_AddExpense.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the present moment, so future days cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        exp_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // spin is assigned further down in onCreate, but this handler only runs on a click
                // after onCreate has finished, so spin is set by then. Until the heads arrive, the
                // only item to select is the placeholder.
                String spinnerdata = spin.getSelectedItem().toString();
                // The check is a substring match, so it rejects the placeholder and also any head
                // whose text contains that phrase.
                if (spinnerdata.contains("Select Type"))
                {
                    // Every toast in this class gets the same styling: the toast_bg background, 10
                    // px of side padding, text size 15 and white text.
                    Toast toast = Toast.makeText(getBaseContext(), "Please select head!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    addexpense(spinnerdata);
                }
            }
        });
        spin=(Spinner) findViewById(R.id.spinner);
        // The placeholder has to go in before the adapter is built, so that it stays at position 0
        // when the loader appends heads.
        accHeadlist.add("Select Type");
        accHeadadapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, accHeadlist);
        spin.setAdapter(accHeadadapter);
        // Sets the layout for the open drop-down list. Setting it after setAdapter still works
        // because the adapter builds its drop-down views only when the list opens.
        accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Goes to Region_MainActivity explicitly, finishes this screen and plays the slide-left
        // animation. onBackPressed does the same.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_AddExpense.this, Region_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Runs last so that the list, adapter and spinner all exist before the task's reply writes
        // into them.
        showAccountHead();
    }

    /**
     * Fetches the accounting heads for the current passbook number and adds them to the spinner's
     * list.
     */
    private void showAccountHead() {
        // doInBackground runs off the UI thread and only makes the request. onPostExecute runs on
        // the UI thread, which is why the toasts and list changes happen there.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is Region_MainActivity.regionpbno, passed in at the execute call
                // below.
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://finance-server.example/index.php?micro/Region/getaccountinghead", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The tests run in this order: empty reply, "Error Registering", "Failed", then
                // "head". The first match wins, so a reply containing both "Failed" and "head"
                // shows a toast and is not parsed. A reply matching none of the tests changes
                // nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if (s.contains("head")) {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {

                    // Expects an array whose first object holds an "expensedata" array of objects,
                    // each with a "head" string. For example,
                    // [{"expensedata":[{"head":"Rent"},{"head":"Travel"}]}] leaves the list as
                    // Select Type, Rent, Travel.
                    JSONArray array1 = new JSONArray(s).getJSONObject(0).getJSONArray("expensedata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String data1 = object1.getString("head");
                        accHeadlist.add(data1);
                        // Tells the spinner about each appended head as it is added.
                        accHeadadapter.notifyDataSetChanged();
                    }

                    // Setting the adapter again moves the selection back to position 0, the
                    // placeholder.
                    spin.setAdapter(accHeadadapter);
                    accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }catch (NullPointerException npe)
                {
                    Log.w("NullPointerException", npe);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }

    /**
     * Receives the picker's choice. monthOfYear is zero-based, the same as Calendar.MONTH, so it
     * is stored without conversion.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Applies the same no-future cap to the picker view that delivered the choice.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };
    /**
     * Writes myCalendar into the date field in the same dd-MM-yyyy shape used in onCreate, here
     * with the US locale.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        exp_date.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Requests the expense report for the single day held in myCalendar, sending that day as both
     * ends of the range.
     */
    private void showcurrentexpenses() {
        // The date is read from myCalendar when this method is called, so a day picked earlier
        // replaces today.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Keys must match the execute order below: passbook number, then date1 and date2,
                // both given the same formatted day.
                data.put("passbookno", params[0]);
                data.put("date1", params[1]);
                data.put("date2", params[2]);
                String result = ruc.sendPostRequest("https://finance-server.example/index.php?micro/Region/expensereport", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Only an empty reply, "Empty" and "Error Registering" produce a toast. Any other
                // reply leaves the screen unchanged.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Empty"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            private void jsonparser(String s) {
                try {
                    // Expects [{"expdata":[{"reason":…,"amount":…,"edate":…}]}]. getString throws
                    // JSONException when a key is missing, and that is caught below.
                    JSONArray array1 = new JSONArray(s).getJSONObject(0).getJSONArray("expdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        object1. getString("reason");
                        object1. getString("amount");
                        object1. getString("edate");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno,formattedDate,formattedDate);
    }

    /**
     * Runs only when a real head is selected. Validation errors stop here before anything is sent.
     */
    private void addexpense(String spinnerdata) {
        if (!validate()) {
            onAddFailed();
            return;
        }
        // Disables the button so a second tap cannot post the same expense again while the request
        // runs. The reply re-enables it.
        exp_add.setEnabled(false);
        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        String e_reason = exp_reason.getText().toString();
        // The amount is sent exactly as typed, with no numeric parsing on the device.
        String e_amount = exp_amount.getText().toString();
        String e_date = exp_date.getText().toString();
        addregionexp(e_reason, e_amount, e_date,spinnerdata);
    }

    /**
     * Posts the expense with the current region passbook number and the chosen head, then reports
     * the server's reply with a toast.
     */
    private void addregionexp(String e_reason, String e_amount, String e_date, String spinnerdata) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Parameter positions must match the execute call below: reason, amount, date,
                // passbook number, accounting head.
                data.put("reason", params[0]);
                data.put("amount", params[1]);
                data.put("date", params[2]);
                data.put("passbookno", params[3]);
                data.put("accountinghead", params[4]);
                String result = ruc.sendPostRequest("https://finance-server.example/index.php?micro/Region/addexpense", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Re-enabled before the reply is checked, so every outcome allows another attempt.
                exp_add.setEnabled(true);
                Log.v("exp resp", s);
                // "Success" is tested before the error strings, so a reply containing it counts as
                // added even if it also holds an error word. Any reply matching no test only
                // re-enables the button.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Success"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Expense added successfully!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Empty"))
                {
                    // A reply containing "Empty" shows the same database error message as "Error
                    // Registering".
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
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
        RegisterUser ru = new RegisterUser();
        ru.execute(e_reason, e_amount, e_date,Region_MainActivity.regionpbno,spinnerdata);
    }

    /**
     * Shown after validation fails. Leaves the add button enabled so the user can correct the
     * fields and retry.
     */
    private void onAddFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Expense adding failed!", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        exp_add.setEnabled(true);
    }
    /**
     * Checks all three fields instead of stopping at the first failure, so every empty field gets
     * its own error mark at once. setError(null) clears marks left from an earlier attempt.
     */
    private boolean validate() {
        boolean valid = true;

        String reason = exp_reason.getText().toString();
        String amount = exp_amount.getText().toString();
        String date = exp_date.getText().toString();

        if (reason.isEmpty()) {
            exp_reason.setError("Enter a valid reason");
            valid = false;
        } else {
            exp_reason.setError(null);
        }

        // Only emptiness is tested here, so any non-empty text, "0" included, counts as a valid
        // amount.
        if (amount.isEmpty()) {
            exp_amount.setError("Enter a valid amount");
            valid = false;
        } else {
            exp_amount.setError(null);
        }
        if (date.isEmpty()) {
            exp_date.setError("Enter a valid date");
            valid = false;
        } else {
            exp_date.setError(null);
        }
        return valid;
    }
    /**
     * Adds the search item to the toolbar. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_searchexpense, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens Region_SearchExpense and finishes this screen. Every item then
        // falls through to the superclass, whose result is returned.
        if (R.id.action_searchexp==item.getItemId())
        {
            Intent i = new Intent(getApplicationContext(), Region_SearchExpense.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The superclass call finishes this activity, and then Region_MainActivity is started with the
     * same slide animation as the toolbar's navigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Region_AddExpense.this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
