/*
 * Records an income entry for the account whose number is held in
 * Admin_MainActivity.presidentpbno, by posting a form to the server. On start it fetches
 * accounting heads into one spinner, while a second spinner holds fixed income types, and choosing
 * "Others" reveals an extra text field. The add button runs validate, then calls either addexpense
 * or addotherincome; both post to the same endpoint and differ only by the extra "others" field.
 * Each network call runs in an AsyncTask whose onPostExecute maps substrings of the reply to toast
 * messages. The chosen date lives in myCalendar, which the picker listener and updateLabel share.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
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

public class Admin_Income extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    /**
     * spin lists accounting heads loaded from the server, and incometype lists the fixed entries
     * of type.
     */
    Spinner spin, incometype;
    Button calender, addincome;
    TextView others;
    EditText editTextOthers;
    private EditText editTextExpenseAmount, editTextExpenseDate;
    /**
     * Index 0 is a placeholder that validate rejects. onItemSelected compares against these exact
     * labels to toggle the Others field, so a renamed label needs matching edits there.
     */
    String[] type = {"Select income type","Chitty","Business", "Agriculture", "Others"};
    /**
     * Holds the chosen date. It starts as the current time and only the date picker listener
     * changes it.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Starts with the placeholder "Select Type" at index 0. Heads from the server are appended
     * after it, so the placeholder stays first.
     */
    ArrayList<String> accHeadlist = new ArrayList<>();
    ArrayAdapter<String> accHeadadapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, until the user taps a field.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_admin__income);


        incometype = (Spinner)findViewById(R.id.Spinner);
        calender = (Button)findViewById(R.id.calender);
        addincome = (Button)findViewById(R.id.btn_add_income);
        others = (TextView)findViewById(R.id.textOthers);
        editTextOthers = (EditText)findViewById(R.id.EditTextOthers);
        editTextOthers.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The Others label and field stay hidden until "Others" is picked in incometype.
        others.setVisibility(View.GONE);
        editTextOthers.setVisibility(View.GONE);
        editTextExpenseAmount = (EditText)findViewById(R.id.expense_amt);
        editTextExpenseDate = (EditText)findViewById(R.id.expense_date);

        spin = (Spinner)findViewById(R.id.spinner);
        accHeadlist.add("Select Type");
        accHeadadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accHeadlist);
        spin.setAdapter(accHeadadapter);
        accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Toolbar toolbar = (Toolbar) findViewById(R.id.loan_titlebar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_Income.this, Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }

        });

        // Prefills the date field with today's date in day-month-year form, the same pattern
        // updateLabel uses after a pick.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        editTextExpenseDate.setText(formattedDate);

        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,type);

        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        incometype.setAdapter(aa);
        incometype.setOnItemSelectedListener(this);

        addincome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure only a toast is added here; validate has already marked each bad
                // field.
                if (!validate()) {
                    onAddExpenseFailed();
                } else {
                    addincome.setEnabled(true);
                    String head = spin.getSelectedItem().toString();
                    String selected = incometype.getSelectedItem().toString();
                    String amount = editTextExpenseAmount.getText().toString();
                    String date = editTextExpenseDate.getText().toString();

                    // "Others" needs the extra description. If it is blank, the field is marked
                    // and nothing is sent.
                    if (selected.equals("Others")) {
                        String other = editTextOthers.getText().toString();

                        if (other.isEmpty()) {
                            editTextOthers.setError("Can't be blank");
                        } else {
                            addotherincome(selected, amount, date, other,head);
                        }
                    } else {
                        // Every other type is sent without the "others" field.
                        addexpense(selected, amount, date, head);
                    }
                }
            }

        });

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(Admin_Income.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The picker's upper limit is the moment the dialog opens, so future dates cannot
                // be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // The heads request starts after spin already has its adapter, so replies can be appended
        // to accHeadlist as soon as they arrive.
        showAccountHead();

    }
    private void showAccountHead(){
        // The local task sends the POST in doInBackground, off the main thread. It handles the
        // reply in onPostExecute on the main thread, where views and the adapter may be touched.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String...params) {
                HashMap<String, String> data = new HashMap<>();
                // The only value sent is the number passed to execute, under the key "passbookno".
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/getaccountinghead", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // The checks run in order, so an empty reply or an error word wins over the "head"
                // check, and heads are parsed only if no error substring is found.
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

                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if(s.contains("head")) {
                    jsonparser(s);
                }

            }
            /**
             * Expects a JSON array whose element at index 1 is an object holding an "incomedata"
             * array of objects, each with a "head" string; two such objects add two entries after
             * the placeholder. On a parse error or missing key the exception is logged, and any
             * heads added before it stay in the list.
             */
            private void jsonparser(String s){
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(1);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("incomedata");

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        String head = jsonObject1.getString("head");
                        accHeadlist.add(head);
                        // accHeadlist is the adapter's own backing list, so appending to it and
                        // notifying is enough for the spinner to show the new entry.
                        accHeadadapter.notifyDataSetChanged();
                    }
                    // Attaching the same adapter again refreshes the spinner with the full list
                    // once all heads are added.
                    spin.setAdapter(accHeadadapter);
                    accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


               }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // A new task is created for each call because an AsyncTask instance can be executed only
        // once.
        ru.execute(Admin_MainActivity.presidentpbno);
    }

    /**
     * Posts an income record without a description. The values travel through execute, and
     * doInBackground reads them back by position.
     */
    private void addexpense(final String selected, final String amount, final String date,final String head) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String...params) {
                HashMap<String, String> data = new HashMap<>();
                // These indices follow the execute call below: passbook, income type, amount,
                // date, accounting head.
                data.put("passbookno", params[0]);
                data.put("incometype", params[1]);
                data.put("amount", params[2]);
                data.put("date", params[3]);
                data.put("accountinghead", params[4]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/addotherincome", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The reply is matched by substring in a fixed order: empty, "Error Registering",
                // "Failed", then "Success". The first match decides the one toast shown.
                Log.v("income resp",s);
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
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Income check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Income added successfully!", Toast.LENGTH_LONG);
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
        ru.execute(Admin_MainActivity.presidentpbno ,selected,amount,date, head);
    }

    /**
     * Sends the same request as addexpense plus the user's description under "others". Six values
     * are passed, so params[4] is the description and params[5] the accounting head.
     */
    private void addotherincome(final String selected, final String amount, final String date, final String other, final String head) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String...params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("passbookno", params[0]);
                data.put("incometype", params[1]);
                data.put("amount", params[2]);
                data.put("date", params[3]);
                data.put("others", params[4]);
                data.put("accountinghead",params[5]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/addotherincome", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP",s);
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
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Income check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Success")) {
                    // Clearing the amount after success means a second submission needs a new
                    // amount, since validate rejects an empty one.
                    editTextExpenseAmount.setText("");
                    Toast toast = Toast.makeText(getApplicationContext(), "Income added successfully!", Toast.LENGTH_LONG);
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
        ru.execute(Admin_MainActivity.presidentpbno ,selected,amount,date,other,head);
    }

    /**
     * Shows the toast style used across this screen (custom background, padded white 15sp text),
     * then turns the add button back on.
     */
    private void onAddExpenseFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        addincome.setEnabled(true);
    }
    /**
     * Checks all three inputs without stopping at the first failure, so every bad field is marked
     * at once. A spinner fails when its selected text contains its placeholder label. The Others
     * description is checked later, in the click handler.
     */
    private boolean validate() {
        boolean valid = true;
        String head = spin.getSelectedItem().toString();
        String inctype = incometype.getSelectedItem().toString();
        String amount = editTextExpenseAmount.getText().toString();
        // An empty error string still shows the error icon on the spinner's selected view.
        if (head.contains("Select Type")) {
            ((TextView) spin.getSelectedView()).setError("");
            valid = false;
        }
        if (inctype.contains("Select income type")) {
            ((TextView) incometype.getSelectedView()).setError("");
            valid = false;
        }
        // Only emptiness is checked here; any other check on the amount is left to the input field
        // and the server.
        if (amount.isEmpty()) {
            valid = false;
            editTextExpenseAmount.setError("Enter a valid amount");
        }


        return valid;
    }
    /**
     * Picker callback. Months arrive zero-based, like Calendar.MONTH, so they are stored
     * unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Keeps the picker's upper limit at the current moment.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };
    /**
     * Writes myCalendar into the date field as a two-digit day, two-digit month and four-digit
     * year joined by hyphens. The fixed Locale.US keeps the output the same on every device
     * language.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextExpenseDate.setText(sdf.format(myCalendar.getTime()));


    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only incometype registers this activity as its listener, and the id check limits the
        // toggling to that spinner.
        Spinner spinner = (Spinner)adapterView;
        if(spinner.getId() == R.id.Spinner)
        {
            // "Others" shows the description field. The placeholder and the three named types hide
            // it again, so moving away from Others hides it.
            if(type[i] == "Others"){
                others.setVisibility(View.VISIBLE);
                editTextOthers.setVisibility(View.VISIBLE);}
            if(type[i] == "Select income type" || type[i] == "Chitty" || type[i] == "Business" || type[i] == "Agriculture"){
                others.setVisibility(View.GONE);
                editTextOthers.setVisibility(View.GONE);}
        } }

    /**
     * Nothing to do here; the visibility stays as last set.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    /**
     * As with the toolbar button, the main admin screen is started and this one finished with the
     * slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(Admin_Income.this, Admin_MainActivity.class);
        startActivity(intent);

        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
