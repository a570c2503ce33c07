/*
 * Lets a unit record paying its outstanding balance to a bank. On creation the screen puts today's
 * date in the date field and wires the toolbar, date picker and pay button. It then asks the
 * server for the current balance and shows it in the amount view, which starts at "0". The pay
 * button checks the fields and, when the balance is not "0", posts the passbook number, bank,
 * amount, interest and date. A reply reporting payment clears the text fields and fetches the
 * balance again, and every server reply is matched by substring to choose which toast to show.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay-balance form screen. The amount view is filled only from the server, while bank, interest
 * and date come from the user and the date picker.
 */
public class Unit_PayBalance_ToBank extends AppCompatActivity {
    private EditText editTextBank,editTextInterest,editTextDate;
    private TextView amount;
    private Button buttonPay,calender;
    /**
     * Kept as a field rather than a local so that payBalance's task can dismiss it in
     * onPostExecute and onDestroy can close it if it is still showing when the activity goes away.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_region__pay_balance__to_bank);

        editTextDate = (EditText) findViewById(R.id.editTextDate);
        amount=(TextView) findViewById(R.id.sambhadyam);
        // The "0" placeholder stays until the balance fetch succeeds. If the fetch fails or cannot
        // be parsed, the pay button keeps reporting a zero balance, so no payment can be sent
        // without a fetched amount.
        amount.setText("0");


        calender = (Button)findViewById(R.id.calenderr);
        buttonPay = (Button) findViewById(R.id.buttonPay);
        editTextBank= (EditText) findViewById(R.id.bankname);
        editTextBank.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextInterest= (EditText) findViewById(R.id.interest);

        // myCalendar is an instance field, initialised when the activity is constructed, so at
        // this point it still holds the current time. The field therefore opens on today's date in
        // the same dd-MM-yyyy pattern that updateLabel uses.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow starts Unit_MainActivity explicitly and finishes this screen,
        // rather than popping back through the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_PayBalance_ToBank.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's fields, so after a date has been chosen,
                // reopening the picker shows that date instead of today.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Unit_PayBalance_ToBank.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps selection at the present moment, so a payment date cannot be set in the
                // future.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });



        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bankname= editTextBank.getText().toString();
                String interest=editTextInterest.getText().toString();
                String balance_amount = amount.getText().toString();
                String date = editTextDate.getText().toString();
                // All four values are read as text. The amount comes from the server-filled view,
                // not from user input, so it is empty only if a reply set it that way.
                if (bankname.isEmpty() || interest.isEmpty() || balance_amount.isEmpty() || date.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Please fill all details", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (balance_amount.equals("0")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Sambhadyam Balance is zero", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else{

                    // Argument order here must match the params indices read in payBalance's
                    // doInBackground.
                    payBalance(bankname,balance_amount,interest,date);
                }
            }
        });
        // Called after every listener is attached. Until the reply arrives, the amount still reads
        // "0", so a pay press in that window is refused as a zero balance.
        getBalanceSambhadyam();
    }

    private void getBalanceSambhadyam() {
        // Declared locally, so each call to getBalanceSambhadyam builds and runs a fresh one-shot
        // task; an AsyncTask instance cannot be executed twice.
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc= new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                // params[0] is the passbook number passed to execute at the end of this method.
                data.put("passbookno",params[0]);
                String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Unit/unitdata",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The branches are tested in order and the first match wins, so a reply containing
                // "empty" is handled before the isEmpty test. A reply matching none of the
                // substrings shows nothing and leaves the amount as it was.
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
                } else if (s.contains("sambadhyam")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds a "unitdata" array, whose first object
             * in turn carries "sambadhyam". Only that first entry is read.
             */
            private void jsonparser(String s) {
                try {
                    String amt;

                    JSONArray jsonarray = new JSONArray(s);
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    JSONArray jsonarray2 = jsonobject.getJSONArray("unitdata");
                    JSONObject obj = jsonarray2.getJSONObject(0);
                    amt = obj.getString("sambadhyam");

                    amount.setText(amt);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // Sends the passbook number held in Unit_MainActivity.unitpbno as the only parameter.
        ru.execute(Unit_MainActivity.unitpbno);
    }


    private void payBalance(String bankname,String balance_amount, String interest, String date) {
        // The dialog is shown before the task starts and is dismissed at the top of onPostExecute,
        // so every reply branch, including unmatched ones, closes it.
        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("Please wait...");
        pd.show();
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc= new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                // Keys map to the execute arguments by position: passbook, bank, amount, interest,
                // date. Reordering either side sends values under the wrong keys.
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("passbookno",params[0]);
                data.put("bank",params[1]);
                data.put("amount",params[2]);
                data.put("interest",params[3]);
                data.put("date",params[4]);
                String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Unit/paybank",data);
                return result;

            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                pd.dismiss();

                Log.v("resp",s);
                // First match wins, and the error substrings are checked before "paid". A reply
                // containing both "Failed" and "paid", for example, shows "Failed!" and does not
                // clear the form.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }

                else if (s.contains("Failed")) {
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
                }
                else if (s.contains("paid")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Yearly Balance paid to Bank!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();


                    // Only the bank and interest fields are cleared. The date keeps the chosen
                    // value, and the amount is replaced by the balance reload that follows.
                    editTextBank.setText("");
                    editTextInterest.setText("");

                    // Reload the remaining balance after a successful payment
                    getBalanceSambhadyam();
                }

                else if (s.contains("Already given")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Already given Yearly Balance!", Toast.LENGTH_SHORT);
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
        ru.execute(Unit_MainActivity.unitpbno,bankname,balance_amount,interest,date);
    }

    /**
     * The one date source shared by onCreate's initial text, the picker's starting values and
     * onDateSet. The picker only writes to it through the listener below.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Passed to every DatePickerDialog built by the calender button, so every confirmed pick lands
     * here.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker's monthOfYear is zero-based like Calendar.MONTH, so it is stored
            // unchanged. For example, monthOfYear 2 becomes MONTH 2 and is printed as "03" by the
            // MM pattern.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Sets the max date on the picker view again after each selection, keeping the limit
            // to the present in place.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // The pattern matches the one used in onCreate. Day 5 with month index 2 formats as
        // "05-03-" followed by the four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the two items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.unit_bankinterest, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are independent ifs. Each matching item starts its screen, finishes this
        // one and applies the same slide animation as the other exits.
        if (R.id.action_interest_payment == item.getItemId()) {
            Intent i=new Intent(getApplicationContext(),Unit_Bank_InterestPayment.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        if (R.id.action_bank_report == item.getItemId()) {
            Intent i=new Intent(getApplicationContext(),Unit_Bank_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        // Always falls through to the superclass result, including for the two handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // pd is null until the first pay attempt, and it may already have been dismissed by the
        // task, so both conditions are checked before dismissing.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed already finishes this activity. The explicit start of
        // Unit_MainActivity then reopens the main screen, keeping this exit path in line with the
        // toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(Unit_PayBalance_ToBank.this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
