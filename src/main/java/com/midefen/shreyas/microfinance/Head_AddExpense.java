/*
 * Records an expense under an accounting head chosen from a spinner, posting it to a remote
 * endpoint. onCreate wires the views, puts today's date in the date field and starts a background
 * fetch that appends head names after the "Select Type" placeholder. The add button rejects the
 * placeholder, then validate() checks the fields, and a second background POST sends reason,
 * amount, date, Head_MainActivity.headId and the head. Replies are plain text matched by substring
 * to pick a toast. myCalendar is shared by the date picker, its listener and updateLabel, and pd
 * lives from addexpense until onPostExecute or onDestroy dismisses it.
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

public class Head_AddExpense extends AppCompatActivity {

    EditText exp_reason, exp_date, exp_amount;
    Button calender, exp_add;
    TextView total_sambhadyam;
    Spinner spin;
    /**
     * Stays null until the first add attempt passes validation, which is why onDestroy checks it
     * before dismissing.
     */
    ProgressDialog pd;

    /**
     * Starts at the current time and afterwards holds the last picked date, so the picker reopens
     * on that date rather than on today.
     */
    Calendar myCalendar = Calendar.getInstance();
    ArrayAdapter<String> accHeadadapter;
    /**
     * Index 0 is always the "Select Type" placeholder and fetched heads are appended after it; the
     * adapter reads this same list, so changes show after notifyDataSetChanged.
     */
    ArrayList<String> accHeadlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so no field grabs input until
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__add_expense);

        exp_reason = (EditText) findViewById(R.id.reason);
        // Capitalises the first letter of each sentence typed as the reason.
        exp_reason.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        exp_amount = (EditText) findViewById(R.id.amount);
        exp_date = (EditText) findViewById(R.id.date);
        exp_add = (Button) findViewById(R.id.btn_add_expense);
        total_sambhadyam = (TextView) findViewById(R.id.total_expense);
        calender = (Button) findViewById(R.id.calender);
        spin =(Spinner)findViewById(R.id.spinner);
        // Added before the adapter is built so the spinner always has at least one item, and
        // getSelectedItem in the add handler never sees an empty spinner.
        accHeadlist.add("Select Type");
        accHeadadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,accHeadlist);
        spin.setAdapter(accHeadadapter);
        accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_AddExpense.this,Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //setting today's date in date field
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // Uses the same day-month-year pattern as updateLabel, so the field looks the same before
        // and after a date is picked.
        String formattedDate = df.format(myCalendar.getTime());
        exp_date.setText(formattedDate);

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.MONTH is zero-based, and DatePickerDialog takes the month in the same
                // form, so the value passes straight through.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Head_AddExpense.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the current moment cannot be picked, so an expense can only be dated
                // today or earlier.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() );
                datePickerDialog.show();

            }
        });

        exp_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String spinnerdata = spin.getSelectedItem().toString();
                // The placeholder is spotted by its text, so no request is sent until a fetched
                // head is chosen.
                if(spinnerdata.contains("Select Type"))
                {
                    // The toast's default view is restyled with a background drawable, side
                    // padding, larger text and white text colour; the same styling recurs for
                    // every toast in this activity.
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Please select head!", Toast.LENGTH_SHORT);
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
                    addexpense(spinnerdata);
                }
            }
        });

        // Runs after the spinner and adapter exist, because the fetch's onPostExecute writes into
        // both.
        showAccountHead();
    }



    /**
     * Fetches the head list in the background with an empty parameter map and fills the spinner on
     * the UI thread when the reply arrives.
     */
    private void showAccountHead() {

        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();

                String result = ruc.sendPostRequest("https://finance-portal.example/index.php?micro/Admin/getaccountinghead",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);

                // Empty, "Error Registering" and "Failed" replies each show a toast, while a reply
                // containing "head" takes an empty branch; none of these branches returns early.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if(s.contains("head"))
                {
                }
                // Runs for every reply, error replies included; text that is not JSON ends in a
                // JSONException caught below, leaving the spinner with only what it already held.
                jsonparser(s);
            }

            /**
             * Expects a JSON array whose first object holds an "expensedata" array of objects,
             * each with a "head" string. For example
             * [{"expensedata":[{"head":"Rent"},{"head":"Travel"}]}] makes the spinner read "Select
             * Type", "Rent", "Travel".
             */
            private void jsonparser(String s) {
                try {
                    //Getting the full response
                    JSONObject userObj = new JSONArray(s).getJSONObject(0);
                    //Getting the expense head array from the response
                    JSONArray zoneArray = userObj.getJSONArray("expensedata");
                    for (int i = 0; i < zoneArray.length(); i++) {

                        JSONObject zoneobj = zoneArray.getJSONObject(i);
                        String zonedata = zoneobj.getString("head");
                        accHeadlist.add(zonedata);

                        accHeadadapter.notifyDataSetChanged();
                    }
                    // Re-attaches the adapter and drop-down layout once all heads are appended.
                    spin.setAdapter(accHeadadapter);
                    accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // Logged as a warning so a bad reply does not crash the screen.
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute();
    }


    /**
     * Shows field errors through validate(). On success it disables the add button and shows a
     * progress dialog before the request, so a second tap cannot send a duplicate while one is
     * pending.
     */
    private void addexpense(String spinnerdata) {
        if (!validate()) {
            onAddFailed();
        } else {
            exp_add.setEnabled(false);

            // A new dialog is made for each attempt and kept in pd so onPostExecute and onDestroy
            // can close it.
            pd = new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.setMessage("Adding...");
            pd.show();

            String e_reason = exp_reason.getText().toString();
            String e_amount = exp_amount.getText().toString();
            String e_date = exp_date.getText().toString();
            addregionexp(e_reason, e_amount, e_date,spinnerdata);
        }
    }

    /**
     * Posts one expense in the background. The values arrive as positional execute() arguments in
     * the order reason, amount, date, admin id, head, and doInBackground maps them to form fields
     * by index.
     */
    private void addregionexp(String e_reason, String e_amount, String e_date,String spinnerdata) {

        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("reason", params[0]);
                data.put("amount", params[1]);
                data.put("date", params[2]);
                // Filled from Head_MainActivity.headId, read when execute() is called.
                data.put("adminid", params[3]);
                data.put("accountinghead", params[4]);

                String result = ruc.sendPostRequest("https://finance-portal.example/index.php?micro/Admin/addexpense", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Closing the dialog and re-enabling the button come before the reply is examined,
                // so the form unlocks whatever the server returns.
                pd.dismiss();
                exp_add.setEnabled(true);
                Log.v("exp resp", s);
                // Empty, "Error Registering" and "Empty" replies all show the same "Database
                // error!" toast; a reply matching none of the checks shows nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Expense is added successfully")) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Expense added successfully!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                    //refreshing the fields
                    exp_reason.setText("");
                    // Only reason and amount are cleared; the date and selected head stay for the
                    // next entry.
                    exp_amount.setText("");
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Empty")) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);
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
        // The argument order here must match the params indexes read in doInBackground.
        ru.execute(e_reason, e_amount, e_date, Head_MainActivity.headId,spinnerdata);
    }










    /**
     * Shows a failure toast and re-enables the add button.
     */
    private void onAddFailed() {
        Toast toast = Toast.makeText(getBaseContext(),
                "Expense adding failed!", Toast.LENGTH_SHORT);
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
     * Stores the picked date in myCalendar so both the label and the next picker use it.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Caps the picker at the current moment again each time a date is set.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits of the formatted date in ASCII whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        exp_date.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Checks all three fields without stopping at the first failure, so every empty field shows
     * its error at once, and a filled field has any earlier error cleared. Only emptiness is
     * checked here.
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




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_searchexpense, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search action opens Head_ShowExpense and closes this screen, so back from there does
        // not return here.
        if ((R.id.action_searchexp == item.getItemId())) {

            Intent i = new Intent(getApplicationContext(), Head_ShowExpense.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        // Passed to the superclass for every item, including the handled one.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        // Closes a still-showing progress dialog when the activity goes away mid-request, so the
        // dialog's window is not left attached to a destroyed activity.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity; Head_MainActivity is then started explicitly
        // with the same slide animation used by the toolbar's navigation button.
        super.onBackPressed();

        //redirect to Head_MainActivity
        Intent intent = new Intent(this,Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
