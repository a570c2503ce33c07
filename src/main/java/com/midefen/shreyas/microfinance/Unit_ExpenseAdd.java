/*
 * Lets the user record an expense. On creation it fills in today's date and starts a background
 * POST, keyed on the passbook number in Unit_MainActivity.unitpbno, that loads accounting heads
 * into a spinner. On save it checks the reason and amount, then posts the expense with the chosen
 * head. Both network calls run in local AsyncTask classes: doInBackground returns the raw response
 * text, and onPostExecute, on the UI thread, sorts it by substring and then shows a styled toast
 * or parses JSON. The shared myCalendar feeds the date picker's start values and the date text.
 * accHeadlist backs the spinner adapter, and its first entry is the placeholder that the save
 * check looks for.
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

public class Unit_ExpenseAdd extends AppCompatActivity {
    EditText expense_reason, expense_amount, expensedate;
    TextView sambhadyam;
    Button date_select, save_exp;
    Spinner spin;
    ProgressDialog pd;

    /**
     * Holds the current expense date. The picker opens at this date and onDateSet writes the
     * picked date back, so reopening the picker starts at the last date picked.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Backing list for accHeadadapter. Index 0 is always the "Select Type" placeholder, and
     * jsonparser appends each fetched head after it.
     */
    ArrayList<String> accHeadlist = new ArrayList<>();
    ArrayAdapter<String> accHeadadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the reason field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__expense_add);
        expense_reason = (EditText) findViewById(R.id.reason);
        // Capitalizes the first letter of each sentence typed as the reason.
        expense_reason.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        expense_amount = (EditText) findViewById(R.id.amount);
        expensedate = (EditText) findViewById(R.id.date);
        date_select = (Button) findViewById(R.id.calenderr);
        save_exp = (Button) findViewById(R.id.btn_add_expense);

        // Fills in today's date in dd-MM-yyyy, the same pattern updateLabel uses, so the posted
        // date has one format whether or not the picker is used. This formatter uses the default
        // locale, while updateLabel uses Locale.US.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        expensedate.setText(formattedDate);

        spin = (Spinner) findViewById(R.id.spinner);
        // The placeholder goes in before the adapter is attached, so until the heads response
        // arrives the spinner offers only this entry. Saving with it selected is rejected.
        accHeadlist.add("Select Type");
        accHeadadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accHeadlist);
        spin.setAdapter(accHeadadapter);
        accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow starts Unit_MainActivity and finishes this screen, rather than
        // simply going back to the previous one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_ExpenseAdd.this, Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Stores the picked values straight into myCalendar. DatePicker months are 0-based
                // like Calendar.MONTH, so no shift is needed: picking 5 March gives monthOfYear 2,
                // which maps to March.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                view.setMaxDate(System.currentTimeMillis());
                updateLabel();
            }
        };
        
        date_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialog at myCalendar's date, so it shows either today or the last date
                // picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Unit_ExpenseAdd.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The maximum is the current time, so future dates cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        save_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is matched by substring. Any entry whose text contains "Select
                // Type" counts as no head chosen and only triggers a toast. Any other entry's text
                // is sent as the accounting head.
                final String spinnerdata = spin.getSelectedItem().toString();
                if(spinnerdata.contains("Select Type")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Please select head!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else{
                    addexpense(spinnerdata);
                }
            }
        });
        // Runs last, after accHeadadapter exists, because the response handler appends into
        // accHeadlist and notifies that adapter.
        showAccountHead();
    }

    private void showAccountHead(){
        // Local task that posts the passbook number and gives the raw response text to
        // onPostExecute to sort.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is the passbook number passed to execute below.
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/getaccountinghead", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The response is checked in this order: empty, "Error Registering", "Failed",
                // then text containing "head", which is parsed. A response that matches none of
                // these shows nothing, and the spinner keeps only the placeholder.
                if(s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT);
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

            /**
             * Expects an array whose first object has an "expensedata" array of objects, each with
             * a "head" string. For example, [{"expensedata":[{"head":"Rent"},{"head":"Travel"}]}]
             * gives the spinner entries Select Type, Rent, Travel.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object = array1.getJSONObject(0);
                    JSONArray array2 = object.getJSONArray("expensedata");
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject json = array2.getJSONObject(i);
                        String head = json.getString("head");
                        accHeadlist.add(head);
                        accHeadadapter.notifyDataSetChanged();
                    }
                    // Attaches the same adapter again and restores the dropdown layout after the
                    // list has grown.
                    spin.setAdapter(accHeadadapter);
                    accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }catch(JSONException e){
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e);
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // The static passbook number is read when the task starts and becomes params[0].
        ru.execute(Unit_MainActivity.unitpbno);
    }

    /**
     * Shows field errors and a toast when validation fails. Otherwise it disables the save button
     * until the post's response arrives, then sends the current field texts.
     */
    private void addexpense(String spinnerdata) {
        if (!validate()) {
            onAddFailed();
        } else {
            // Disabling the button stops repeated taps from starting overlapping posts.
            // onPostExecute turns it back on.
            save_exp.setEnabled(false);
            pd = new ProgressDialog(Unit_ExpenseAdd.this);
            pd.setIndeterminate(true);
            String reason = expense_reason.getText().toString();
            String amount = expense_amount.getText().toString();
            String date = expensedate.getText().toString();
            expadd(reason, amount, date, spinnerdata);
        }
    }

    /**
     * Posts one expense. The order of the execute arguments below sets which key each value is
     * sent under.
     */
    private void expadd(String reason, String amount, String date, String spinnerdata) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Indices follow the execute call: 0 reason, 1 amount, 2 date, 3 passbook number,
                // 4 accounting head.
                data.put("reason", params[0]);
                data.put("amount", params[1]);
                data.put("date", params[2]);
                data.put("passbookno", params[3]);
                data.put("accountinghead", params[4]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/addexpense", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Expense",s);
                // The button is turned back on before the response is checked, so every outcome,
                // including an unrecognized one, allows another try.
                save_exp.setEnabled(true);
                if(s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Success")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Expense added successfully!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Expense adding failed!", Toast.LENGTH_SHORT);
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
        ru.execute(reason, amount, date, Unit_MainActivity.unitpbno, spinnerdata);
    }

    /**
     * Called only when validate fails. The per-field errors set there show which inputs are
     * missing, and this toast gives the general message.
     */
    private void onAddFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Expense adding failed!", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        save_exp.setEnabled(true);
    }

    /**
     * Checks only that each field is non-empty; the amount text is not parsed here. Both fields
     * are always checked, so both errors can show at once. A field that now passes has its earlier
     * error cleared.
     */
    private boolean validate() {
        boolean valid = true;

        String reason = expense_reason.getText().toString();
        String amt = expense_amount.getText().toString();

        if (reason.isEmpty()) {
            expense_reason.setError("Enter a valid reason");
            valid = false;
        } else {
            expense_reason.setError(null);
        }

        if (amt.isEmpty()) {
            expense_amount.setError("Enter a valid amount");
            valid = false;
        } else {
            expense_amount.setError(null);
        }
        return valid;
    }

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits and separators in this fixed pattern the same whatever the
        // device language is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        expensedate.setText(sdf.format(myCalendar.getTime()));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.unit_searchexpense, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search item opens Unit_SearchExpense and finishes this screen. The call still goes
        // on to the superclass and returns its result.
        if (R.id.action_searchexp == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Unit_SearchExpense.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first. The explicit start then sends the user to
        // Unit_MainActivity with the same slide animation used by the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(Unit_ExpenseAdd.this, Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
