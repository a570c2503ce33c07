/*
 * Records an income entry against an accounting head: the screen loads the heads from the server
 * into one spinner, takes an income type from a second spinner, an amount and a date, and posts
 * the entry back. onCreate wires the views and listeners and then calls showAccountHead, whose
 * background task appends heads to accHeadlist through the shared accHeadadapter. The add button
 * runs validate and then one of two posting paths: addExpense when the type is Others, which also
 * sends the free-text detail, or addexpense for every other type. The button is disabled while a
 * post is in flight and re-enabled in that task's onPostExecute. The toolbar, back key and menu
 * each open another screen and finish this one.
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
import android.view.WindowManager;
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
 * Registered as the item-selected listener only for the income-type spinner; the account-head
 * spinner gets no listener here.
 */
public class Head_Income extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    Button calender, addincome;
    private EditText editTextExpenseDate, editTextOthers;
    private EditText editTextExpenseAmount;
    Spinner spin, incometype;
    ArrayAdapter<String> accHeadadapter;

    TextView others;

    /**
     * onItemSelected indexes this array by spinner position, and validate and the click handler
     * compare the selected text with the first and last entries, so renaming or reordering entries
     * must be matched in those places.
     */
    String[] type = {"Select income type","Chitty", "Business", "Agriculture", "Others"};

    // Calendar
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Backing list for the account-head spinner; the placeholder added in onCreate sits at index 0
     * and server heads are appended after it, which is how validate can reject an unchosen head.
     */
    ArrayList<String> accHeadlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, so the whole form shows before any
        // field is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__income);

        incometype = findViewById(R.id.spinnerr);

        calender = findViewById(R.id.calender);
        addincome = findViewById(R.id.btn_add_income);

        others = findViewById(R.id.textOthers);
        editTextOthers = findViewById(R.id.EditTextOthers);
        // The Others label and field start hidden; onItemSelected shows them only while Others is
        // the chosen income type.
        others.setVisibility(View.GONE);
        editTextOthers.setVisibility(View.GONE);

        editTextExpenseAmount = findViewById(R.id.expense_amt);

        editTextExpenseDate = findViewById(R.id.expense_date);

        spin = findViewById(R.id.spinner);

        // Added before the adapter is built, so the placeholder is the first and initially
        // selected item.
        accHeadlist.add("Select Type");

        accHeadadapter = new ArrayAdapter<>(Head_Income.this,android.R.layout.simple_spinner_item,accHeadlist);

        spin.setAdapter(accHeadadapter);

        accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_Income.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //Getting current date
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // Prefills today's date in the same dd-MM-yyyy pattern that updateLabel writes, so the
        // posted date has one format however it was set; for example the 5th day of the 3rd month
        // shows as 05-03 followed by the four-digit year.
        String formattedDate = df.format(myCalendar.getTime());
        editTextExpenseDate.setText(formattedDate);

        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item, type);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        incometype.setAdapter(aa);
        incometype.setOnItemSelectedListener(this);

        addincome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validate()) {
                    onAddExpenseFailed();
                }
                else {
                    // Disabled before the request so a second tap cannot post the same entry
                    // twice; each task's onPostExecute, and the blank-detail branch below, enables
                    // it again.
                    addincome.setEnabled(false);

                    String selected = incometype.getSelectedItem().toString();
                    String amount = editTextExpenseAmount.getText().toString();
                    String date = editTextExpenseDate.getText().toString();
                    String head = spin.getSelectedItem().toString();

                    if (selected.equals("Others")) {
                        String others = editTextOthers.getText().toString();
                        // validate only marks an empty detail field and does not fail on it, so
                        // this is the check that stops an Others entry with no detail from being
                        // sent.
                        if (others.isEmpty()) {
                            editTextOthers.setError("Can't be blank");
                            addincome.setEnabled(true);
                        }
                        else {
                            addExpense(selected,amount,date,others,head);
                        }
                    }
                    else {
                        // The detail field is not read on this path, so text left in it from an
                        // earlier Others choice is not sent.
                        addexpense(selected,amount,date,head);
                    }
                }
            }
        });

        // Calender
        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens at the date currently held in myCalendar, so reopening shows the last
                // chosen day rather than today; the picked date comes back through the date
                // listener field.
                DatePickerDialog dialog = new DatePickerDialog(Head_Income.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment so a future date cannot be chosen.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        // Called last because onPostExecute writes into accHeadadapter and spin, which must
        // already be set up.
        showAccountHead();
    }

    /**
     * Fetches the accounting heads with a POST carrying no fields on a background thread, then on
     * the main thread shows an error toast or, when the reply mentions head, parses it into the
     * spinner list.
     */
    private void showAccountHead() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/getaccountinghead",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Checks run in order: empty reply, error markers, then the head marker; a reply
                // matching none of them gives no feedback and the spinner keeps only its
                // placeholder.
                if (s.isEmpty()) {
                    // empty response
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    // database error
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Transfer Failed!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("head"))
                    jsonparser(s);
            }

            /**
             * Expects a JSON array whose second element, at index 1, is an object holding an
             * incomedata array of objects that each have a head string; a reply of [x,
             * {"incomedata":[{"head":"A"},{"head":"B"}]}] leaves the list as Select Type, A, B.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray data = new JSONArray(s);

                    JSONObject dataobj = data.getJSONObject(1);

                    JSONArray jsonArray = dataobj.getJSONArray("incomedata");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String head = jsonObject.getString("head");

                        accHeadlist.add(head);

                        // Notifies on each added head so the spinner redraws with the list as it
                        // grows.
                        accHeadadapter.notifyDataSetChanged();
                    }
                    // Setting the adapter again after the loop refreshes the spinner, which then
                    // shows its first item, the placeholder.
                    spin.setAdapter(accHeadadapter);
                    accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute();
    }

    /**
     * Posts an Others income entry, including the free-text detail, and reports the server's reply
     * in a toast.
     */
    private void addExpense(String selected, String amount, String date, String others, String head) {
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();

                // The keys read params by position, so their order must match the execute call at
                // the end of this method: adminid, amount, date, type, others, accountinghead.
                data.put("adminid",params[0]);
                data.put("amount",params[1]);
                data.put("date",params[2]);
                data.put("type",params[3]);
                data.put("others",params[4]);
                data.put("accountinghead",params[5]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/addotherincome",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Re-enabled before the reply is inspected, so the user can retry whatever the
                // outcome.
                addincome.setEnabled(true);
                Log.v("resp",s);
                // An empty reply contains none of the markers checked first, so it falls through
                // to the last branch; a reply containing none of the markers shows nothing.
                if (s.contains("Income added")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Income added successfully!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Only the amount is cleared after success; the date, type, head and detail
                    // stay set for the next entry.
                    editTextExpenseAmount.setText("");
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Income add failed!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.isEmpty()) {
                    // empty response
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The first argument, Head_MainActivity's static headId, is sent under the adminid key.
        ru.execute(Head_MainActivity.headId,amount,date,selected,others,head);
    }

    /**
     * Posts an income entry for any type other than Others to the same endpoint as addExpense, but
     * without an others key.
     */
    private void addexpense(String selected, String amount, String date, String head) {
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();

                // The positional order here is adminid, date, amount, type, accountinghead, which
                // differs from addExpense, so each method's execute call must keep its own order.
                data.put("adminid",params[0]);
                data.put("date",params[1]);
                data.put("amount",params[2]);
                data.put("type",params[3]);
                data.put("accountinghead",params[4]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/addotherincome",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                addincome.setEnabled(true);
                Log.v("resp",s);
                // Here the empty reply is checked first; unlike addExpense, a success leaves the
                // amount field filled.
                if (s.isEmpty()) {
                    // empty response
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")) {
                    // database error
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Income added")) {
                    // income added
                    Toast toast = Toast.makeText(getApplicationContext(), "Income added successfully!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    // income adding failed
                    Toast toast = Toast.makeText(getApplicationContext(), "Income adding failed!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Arguments follow the key order read in doInBackground above, with date before amount.
        ru.execute(Head_MainActivity.headId,date,amount,selected,head);
    }

    /**
     * Shared feedback when validate returns false; the per-field errors set by validate show the
     * specific problems.
     */
    private void onAddExpenseFailed() {
        Toast toast = Toast.makeText(getApplicationContext(), "Please add details properly!", Toast.LENGTH_SHORT);
        View toastView = toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_bg);
        TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
        toastMessage.setPadding(10, 0, 10, 0);
        toastMessage.setTextSize(15);
        toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
    }

    //Validating forms
    private boolean validate() {
        // Every check runs even after one fails, so all bad fields are marked at once; the result
        // is false when the income type or head is still its placeholder or the amount is empty.
        boolean valid = true;

        String inctype = incometype.getSelectedItem().toString();
        String head = spin.getSelectedItem().toString();
        String amount = editTextExpenseAmount.getText().toString();
        String am = editTextOthers.getText().toString();

        //check the strings
        if(am.isEmpty()){
            // Only marks the field, without changing valid; the click handler rechecks this field
            // when the type is Others.
            editTextOthers.setError("Enter details");
        }

        if (inctype.contains("Select income type")) {
            // A spinner has no setError of its own, so the error goes on its selected view; the
            // cast holds because simple_spinner_item rows are TextViews, and an empty message
            // shows just the error icon.
            TextView errorText = (TextView)incometype.getSelectedView();
            errorText.setError("");
            valid = false;
        }

        if (amount.isEmpty()) {
            editTextExpenseAmount.setError("Enter a valid amount");
            valid = false;
        }

        // Matches the account-head placeholder added in onCreate; a server head whose text
        // contains Select Type would also be rejected.
        if (head.contains("Select Type")) {
            TextView errorText = (TextView)spin.getSelectedView();
            errorText.setError("");
            valid = false;
        }

        return valid;
    }

    //Getting date
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            // The picker's month is zero-based like Calendar.MONTH, so it is stored without
            // adjustment.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            // Writes the new date into the field the add button reads; myCalendar also keeps it as
            // the picker's starting date.
            updateLabel();
        }
    };

    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits in a fixed form whatever the device locale, so the posted
        // date string does not vary between devices.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextExpenseDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The listener is shared by type, so the spinner id decides whether to react; only the
        // income-type spinner toggles the Others field.
        Spinner spinner = (Spinner) parent;

        if (spinner.getId() == R.id.spinnerr) {

            // The position indexes the same type array that fills this spinner, so the entry there
            // is the chosen label.
            if (type[position] == "Others") {
                others.setVisibility(View.VISIBLE);
                editTextOthers.setVisibility(View.VISIBLE);
            }

            // Any other choice hides the detail field again, but text already typed in it stays.
            if (type[position] == "Select income type" || type[position] == "Chitty" || type[position] == "Business" || type[position] == "Agriculture") {
                others.setVisibility(View.GONE);
                editTextOthers.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.income_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the income report screen and finishes this one, so returning from the report does
        // not come back to this form.
        if (R.id.action_income == id) {
            Intent i = new Intent(getApplicationContext(), Head_Income_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        // Returning the superclass result lets other menu items, including any home handling, be
        // processed as usual.
        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed finishes this activity; the main screen is then started explicitly with
     * the same slide animation as the toolbar button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
