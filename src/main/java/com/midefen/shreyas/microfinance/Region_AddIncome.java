/*
 * Records one income entry for a region account and posts it to a backend. On creation it fills
 * the income-type spinner from a fixed array, sets the date field to today and starts a background
 * POST that loads accounting heads into a second spinner. The add button runs validate, then sends
 * the form through one of two AsyncTask routines, picked by whether "Others" is chosen; it stays
 * disabled until a response arrives. Responses are matched by substring and shown as styled
 * toasts. Toolbar, back and menu navigation each start another activity and finish this one.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

/**
 * Listens for item selection on the income-type spinner; onItemSelected ignores any other spinner
 * by checking the view id.
 */
public class Region_AddIncome extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Amount is sent as the raw field text; validate only checks that it is non-empty.
     */
    private EditText editTextExpenseAmount;
    private EditText editTextExpenseDate;
    /**
     * Free-text description, sent only when the income type is "Others"; it is hidden until then.
     */
    private EditText editTextOthers;
    private Button addincome;
    private Button calender;
    Spinner incometype;
    TextView others;
    /**
     * Accounting-head spinner, backed by accHeadadapter over accHeadlist.
     */
    Spinner spin;
    /**
     * Adapter over accHeadlist, whose first entry is the "Select Type" placeholder added in
     * onCreate; jsonparser appends the server heads after it.
     */
    ArrayAdapter<String> accHeadadapter;
    /**
     * Index 0 is a placeholder that validate rejects, and onItemSelected reads this array by
     * position, so its order must match the spinner's adapter.
     */
    String[] type = {"Select income type","Chitty","Business","Agriculture","Others"};

    /**
     * Shared by the picker's starting date, onDateSet and updateLabel; it starts at the current
     * time.
     */
    Calendar myCalendar = Calendar.getInstance();

    // Array List
    ArrayList<String> accHeadlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout, or the later calls on the views
        // fail.
        setContentView(R.layout.activity_region__add_income);

        incometype = (Spinner) findViewById(R.id.spinnerr);
        calender = (Button) findViewById(R.id.calender);
        addincome = (Button) findViewById(R.id.btn_add_income);
        others = (TextView) findViewById(R.id.textOthers);
        editTextOthers = (EditText) findViewById(R.id.EditTextOthers);
        // The Others label and field start hidden; onItemSelected shows them only for the "Others"
        // type.
        others.setVisibility(View.GONE);
        editTextOthers.setVisibility(View.GONE);

        editTextExpenseAmount = (EditText) findViewById(R.id.expense_amt);
        editTextExpenseDate = (EditText) findViewById(R.id.expense_date);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon starts Region_MainActivity and finishes this screen, instead
                // of returning to whatever was below it.
                Intent intent=new Intent(Region_AddIncome.this,Region_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        spin=(Spinner)findViewById(R.id.spinner);
        // The placeholder must stay first so the "Select Type" check in validate catches a head
        // that was never chosen.
        accHeadlist.add("Select Type");
        accHeadadapter=new ArrayAdapter<String>(Region_AddIncome.this, android.R.layout.simple_spinner_item, accHeadlist);
        spin.setAdapter(accHeadadapter);
        accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Today's date goes in with the same day-month-year pattern updateLabel uses, so the
        // server gets one format whichever way the date was set.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        editTextExpenseDate.setText(formattedDate);

        //Spinner select income type and add others
        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,type);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        incometype.setAdapter(aa);
        // Selecting a type shows or hides the Others fields at once.
        incometype.setOnItemSelectedListener(this);


        addincome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validate fails it has already marked the bad fields; this only adds the
                // general toast.
                if (!validate()) {
                    onAddExpenseFailed();
                } else {

                    // The button is disabled to stop duplicate submissions; each onPostExecute
                    // re-enables it, as does the blank-Others branch below.
                    addincome.setEnabled(false);
                    // All values are read here on the UI thread and passed to the task as plain
                    // strings.
                    String head = spin.getSelectedItem().toString();
                    String selected = incometype.getSelectedItem().toString();
                    String amount = editTextExpenseAmount.getText().toString();
                    String date = editTextExpenseDate.getText().toString();
                    // The "Others" type needs a non-blank description and goes to the five-field
                    // addExpense; the actual blocking happens here, because validate only flags
                    // the field.
                    if (selected.equals("Others")) {
                        String others = editTextOthers.getText().toString();
                        if (others.isEmpty()) {
                            editTextOthers.setError("Can't be blank");
                            // No request is sent on this path, so the button has to be re-enabled
                            // here.
                            addincome.setEnabled(true);
                        } else {
                            addExpense(selected, amount, date, others, head);
                        }
                    } else {
                        // Every other type goes to addexpense, which sends no "others" field.
                        addexpense(selected, amount, date, head);
                    }
                }
            }
        });

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on myCalendar's date, so reopening it shows the last chosen
                // day.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Region_AddIncome.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // A max date of now keeps future days out of the picker.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // Called after spin's adapter is set, so the heads that jsonparser appends go into the
        // adapter the spinner already shows.
        showAccountHead();
    }

    /**
     * Copies the picked year, month and day into myCalendar and then redraws the text field; the
     * picker's month is zero-based like Calendar.MONTH, so it passes straight through.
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

    private void showAccountHead() {
        // doInBackground runs off the UI thread, and onPostExecute runs on it, so it can change
        // accHeadlist and the adapter.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is Region_MainActivity.regionpbno, supplied by the execute call at the
                // end of this method.
                data.put("passbookno", params[0]);

                // The response text from RegisterUserClass becomes the argument of onPostExecute.
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/getaccountinghead", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Checks run in order: empty, "Error Registering", "Failed", then "head" as the
                // sign of a heads payload; a response that matches none of them has no effect.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getBaseContext(), "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("head")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose element at index 1 holds an "incomedata" array of objects
             * with a "head" key. For example, [{...},{"incomedata":[{"head":"A"},{"head":"B"}]}]
             * appends A and B, making the list "Select Type", A, B.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                    JSONArray j1 = jsonObject1.getJSONArray("incomedata");
                    for(int i = 0; i< j1.length(); i++) {
                        JSONObject jsonObject = j1.getJSONObject(i);
                        String head = jsonObject.getString("head");
                        accHeadlist.add(head);
                        // The adapter is notified after each add, so the dropdown refreshes as
                        // every head arrives.
                        accHeadadapter.notifyDataSetChanged();
                    }
                    spin.setAdapter(accHeadadapter);
                    accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The passbook number is read from a static field on Region_MainActivity.
        ru.execute(Region_MainActivity.regionpbno);
    }

    /**
     * Sends an income entry without a description; the execute call passes passbook, date, amount,
     * type and head, in that order.
     */
    private void addexpense(final String selected, final String amount, final String date,final String head) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Each key is bound to its position in the execute arguments at the end of this
                // method, so reordering one side means reordering the other.
                data.put("regionpassbookno",params[0]);
                data.put("date",params[1]);
                data.put("amount",params[2]);
                data.put("type",params[3]);
                data.put("accountinghead", params[4]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/addotherincome", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The button is re-enabled before the response is examined, so the user can retry
                // whatever the outcome.
                addincome.setEnabled(true);
                Log.v("resp", s);
                // The order is empty, "Error Registering", "Income added", "Failed"; a response
                // containing both "Income added" and "Failed" therefore shows the success toast.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Income added")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Income added successfully!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Income adding failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The argument order here must match the indexes read in doInBackground above.
        ru.execute(Region_MainActivity.regionpbno,date,amount,selected,head);
    }


    /**
     * Sends an "Others" entry with its description, passing the arguments as passbook, amount,
     * date, type, others and head, which is not the order addexpense uses.
     */
    private void addExpense(final String selected, final String amount, final String date, final String others, final String head) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Indexes follow this method's own execute order, not addexpense's, so amount is
                // params[1] here but params[2] there.
                data.put("regionpassbookno", params[0]);
                data.put("amount",params[1]);
                data.put("date",params[2]);
                data.put("type",params[3]);
                data.put("others",params[4]);
                data.put("accountinghead", params[5]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/addotherincome", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                addincome.setEnabled(true);
                Log.v("resp", s);
                // Success is checked first here and emptiness last; an empty string contains none
                // of the markers, so it still reaches the final branch.
                if (s.contains("Income added")) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getApplicationContext(), "Income added successfully!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getApplicationContext(), "Income add failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_AddIncome.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno,amount,date,selected,others,head);
    }

    /**
     * Uses the same toast styling as the response handlers: background drawable, side padding,
     * size 15 and white text.
     */
    private void onAddExpenseFailed(){
        Toast toast = Toast.makeText(getApplicationContext(), "Please add details properly!", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        toast.show();
    }

    //to validate inputs
    private boolean validate(){
        // All checks run even after one fails, so every bad field gets its error mark in a single
        // pass.
        boolean valid = true;
        String inctype = incometype.getSelectedItem().toString();
        String head = spin.getSelectedItem().toString();
        String amount = editTextExpenseAmount.getText().toString();
        String am = editTextOthers.getText().toString();
        // An empty description only shows an error and leaves valid unchanged, whatever the
        // selected type.
        if(am.isEmpty()){
            editTextOthers.setError("Enter details");
        }

        if(inctype.contains("Select income type")){
            valid = false;
            // The selected view is the TextView inflated from simple_spinner_item; an empty error
            // shows just the error icon on it.
            TextView errorText = (TextView)incometype.getSelectedView();
            errorText.setError("");
        }

        // Only emptiness is checked, so a value such as "0" passes.
        if (amount.isEmpty()) {
            valid = false;
            editTextExpenseAmount.setError("Enter a valid amount");
        }

        // The placeholder is matched with contains, so a server head whose text includes "Select
        // Type" would also be rejected.
        if (head.contains("Select Type")) {
            valid = false;
            TextView errorText = (TextView)spin.getSelectedView();
            errorText.setError("");
        }
        return valid;
    }

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // Locale.US makes the formatted digits ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextExpenseDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner=(Spinner)adapterView;
        if (spinner.getId() == R.id.spinnerr) {
            // Position i indexes the type array directly, which holds only while the adapter was
            // built from that same array.
            if(type[i] == "Others") {
                others.setVisibility(View.VISIBLE);
                editTextOthers.setVisibility(View.VISIBLE);
            }
            // Each of the other four labels hides the Others fields again, clearing them from view
            // after a switch away from "Others".
            if(type[i] == "Select income type" || type[i] == "Chitty" || type[i] == "Business" || type[i] == "Agriculture") {
                others.setVisibility(View.GONE);
                editTextOthers.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing happens when the selection is cleared, so the Others fields keep their last
     * visibility.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the report menu; returning true shows it.
        getMenuInflater().inflate(R.menu.income_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The report item opens Region_Income_Report and finishes this screen; super still runs
        // for every item.
        if (R.id.action_income == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Region_Income_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Region_MainActivity is started explicitly with the same
        // slide animation as the toolbar path.
        super.onBackPressed();
        Intent intent = new Intent(this,Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
