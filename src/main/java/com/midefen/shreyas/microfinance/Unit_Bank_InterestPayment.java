/*
 * Screen for recording a yearly interest payment to a bank, for the passbook number held in
 * Unit_MainActivity.unitpbno. onCreate fills the date field with today, wires a date picker capped
 * at the current time, and starts getBankdata, which posts the passbook number and loads the
 * returned bank names into the spinner. The pay button checks that a bank and an interest amount
 * are given, then payInterest posts passbook, bank, interest and date and shows a toast picked by
 * matching substrings in the reply. The progress dialog pd is shared by payInterest and onDestroy,
 * and both toolbar navigation and back return to Unit_PayBalance_ToBank.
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
import android.util.Log;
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

public class Unit_Bank_InterestPayment extends AppCompatActivity {
    /**
     * Holds the chosen payment date; it starts at the current moment, is changed by the date
     * listener, and is read both for the initial label and to open the picker on the last chosen
     * day.
     */
    Calendar myCalendar = Calendar.getInstance();
    private Button buttonPay, calender;
    private EditText editTextDate, editTextInterest;
    ProgressDialog pd;
    /**
     * Index 0 is always the "Select Bank" entry added in onCreate; jsonparser only appends after
     * it, so the spinner opens on that entry and the pay click rejects it until a real bank is
     * picked.
     */
    ArrayList<String> banklist = new ArrayList<>();
    Spinner spin;
    ArrayAdapter<String> bankadapter;

    /**
     * Copies the picked year, month and day into myCalendar and then refreshes the text field;
     * monthOfYear is zero-based just like Calendar.MONTH, so it is stored unchanged.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, since the date is normally set
        // through the picker button.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__bank__interest_payment);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        calender = (Button) findViewById(R.id.calenderr);
        buttonPay = (Button) findViewById(R.id.buttonPay);
        spin = (Spinner) findViewById(R.id.spinner);
        editTextInterest = (EditText) findViewById(R.id.interest);
        // The entry is added before the adapter is built, but the adapter is not attached to the
        // spinner until jsonparser succeeds, so until then the spinner shows no items.
        banklist.add("Select Bank");
        bankadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, banklist);
        // Shows today's date as day-month-year with two-digit day and month, so day 7 of month 4
        // is written as 07-04 followed by the four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starts Unit_PayBalance_ToBank and finishes this activity so it is not left behind it on
        // the back stack; onBackPressed follows the same path.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Unit_Bank_InterestPayment.this, Unit_PayBalance_ToBank.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on the date already held in myCalendar rather than always on
                // today.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Unit_Bank_InterestPayment.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current time so a future payment date cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String interest = editTextInterest.getText().toString();
                // The date sent is whatever text the field shows, which is in dd-MM-yyyy form from
                // onCreate or updateLabel.
                String date = editTextDate.getText().toString();
                // The spinner has no adapter until the bank list has loaded
                Object selected = spin.getSelectedItem();
                // A null selection is treated as the placeholder, so paying before the bank list
                // has loaded gives the same "Please select a bank" toast.
                String bank = selected == null ? "Select Bank" : selected.toString();

                if (bank.contains("Select Bank")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Please select a bank", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (interest.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Enter interest", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    payInterest(bank, interest, date);
                }


            }
        });
        getBankdata();
    }

    /**
     * Shows a blocking indeterminate dialog kept in pd before the request starts; onPostExecute
     * dismisses it when the reply arrives, and onDestroy dismisses it if the activity closes
     * first.
     */
    private void payInterest(final String bank, final String interest, final String date) {
        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("Please wait...");
        pd.show();
        // The params read in doInBackground are positional and must stay in the order passed at
        // the execute call: passbook number, bank, interest, date.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("passbookno", params[0]);
                data.put("bank", params[1]);
                data.put("interest", params[2]);
                data.put("date", params[3]);


                // The reply string from sendPostRequest is returned unchanged and handed to
                // onPostExecute on the main thread.
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/bankyearlyinterestdetails", data);
                return result;

            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                pd.dismiss();
                Log.v("resp", s);
                // The checks run in order and only the first match shows a toast, so a reply
                // containing both "empty" and "paid to Bank" reports a database error; a reply
                // matching none of the checks shows nothing.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT);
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
                } else if (s.contains("paid to Bank")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Yearly Interest paid to Bank!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Already given")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Already given Yearly Interest!", Toast.LENGTH_SHORT);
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
        // The passbook number comes from the static field in Unit_MainActivity, so it must be set
        // before this screen is opened.
        ru.execute(Unit_MainActivity.unitpbno, bank, interest, date);

    }

    /**
     * Loads the bank names for the current passbook; unlike payInterest it shows no progress
     * dialog, so the screen stays usable while the list loads.
     */
    private void getBankdata() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // Only the passbook number is sent, taken from the single argument given at the
                // execute call.
                data.put("passbookno", params[0]);


                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/bankyearlyinterest", data);
                return result;

            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The error checks mirror those in payInterest; only a reply that passes them all
                // and contains "bank" is parsed.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT);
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
                } else if (s.contains("bank")) {
                    jsonparser(s);
                }


            }

            /**
             * Expects a top-level JSON array whose first object has a "bankdata" array of objects,
             * each with a "bank" string; for example [{"bankdata":[{"bank":"A"},{"bank":"B"}]}]
             * leaves the list as Select Bank, A, B.
             */
            private void jsonparser(String s) {
                try {
                    JSONObject jobj = new JSONArray(s).getJSONObject(0);
                    JSONArray array1 = jobj.getJSONArray("bankdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject objmem = array1.getJSONObject(i);
                        String bankname = objmem.getString("bank");

                        banklist.add(bankname);
                        // The adapter is told of each addition inside the loop, one call per bank
                        // name.
                        bankadapter.notifyDataSetChanged();
                    }
                    // The adapter is attached only after every entry parses; if parsing throws
                    // partway, names already added stay in banklist but the spinner keeps no
                    // adapter, so the pay click sees a null selection.
                    spin.setAdapter(bankadapter);
                    bankadapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                } catch (JSONException e) {
                    // Parse errors are only printed to the log; the user sees no toast and the
                    // spinner stays empty.
                    e.printStackTrace();
                } catch (NullPointerException r){
                    Log.w("NullPointerException", r);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // getBankdata runs once, from onCreate; running it again would append the same names a
        // second time, since banklist is never cleared.
        ru.execute(Unit_MainActivity.unitpbno);

    }

    /**
     * Formats myCalendar as dd-MM-yyyy with the US locale, the same pattern used for the initial
     * label in onCreate.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing from payInterest so it does not outlive the activity's
        // window; pd is null when no payment was attempted.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the explicit start then opens
        // Unit_PayBalance_ToBank with the same slide transition as the toolbar button.
        super.onBackPressed();
        Intent intent = new Intent(Unit_Bank_InterestPayment.this, Unit_PayBalance_ToBank.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
