/*
 * Shows an insurance amount fetched from a server for the passbook number in
 * Unit_MainActivity.unitpbno, lets the user pick a date no later than today, and posts a transfer
 * of that amount. onCreate wires the views and listeners, then calls getInsuranceData, whose
 * background task posts the passbook number and, on a reply containing "sum", writes the parsed
 * value into insureAmt. The pay button reads that shown amount and the date text and calls
 * TransferInsurance. That task posts passbook, amount and date, and on a success reply calls
 * getInsuranceData again to refresh the amount.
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

public class Unit_Insurance_Transfer extends AppCompatActivity {

    /**
     * Also the source of the transfer amount: the pay button reads this text, so it sends whatever
     * the server last returned, or the layout's initial text before the first reply arrives.
     */
    TextView insureAmt;
    private EditText editTextDate;
    private Button buttonCalender;
    private Button payButton;
    /**
     * Shared by the initial date text, the picker's starting year, month and day, and onDateSet,
     * which overwrites its fields; it starts at the current time.
     */
    Calendar myCalendar = Calendar.getInstance();
    JSONArray jsondata = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__insurance__transfer);

        insureAmt = (TextView) findViewById(R.id.insAmt);
        payButton = (Button) findViewById(R.id.buttonPay);
        editTextDate = (EditText) findViewById(R.id.insure_date);
        buttonCalender = (Button) findViewById(R.id.calender);

        // Day, month and four-digit year, zero-padded and dash-separated, with a fixed locale so
        // digits do not vary by device; updateLabel uses the same pattern, so the server always
        // gets one format.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());

        Log.w("date",formattedDate);
        editTextDate.setText(formattedDate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Home navigation starts the main screen anew and finishes this one instead of
                // just popping the back stack.
                Intent intent = new Intent(Unit_Insurance_Transfer.this, Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        buttonCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog datePickerDialog=new DatePickerDialog(Unit_Insurance_Transfer.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                // Caps the picker at the current moment so no future date can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String date = editTextDate.getText().toString();
                String amt = insureAmt.getText().toString();

                // A plain string test: only an empty text or exactly "0" is refused, so a text
                // such as "0.00" still goes to TransferInsurance.
                if(!amt.isEmpty() && !amt.equals("0") ) {

                    TransferInsurance(date, amt);
                }
                else {

                    Toast toast = Toast.makeText(getApplicationContext(), "Current balance is zero!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
        });

        // The request runs asynchronously, so insureAmt is filled some time after onCreate
        // returns.
        getInsuranceData();
    }
    private void getInsuranceData() {

        // Declared locally inside the method; doInBackground runs on a worker thread and
        // onPostExecute on the UI thread, where the views may be touched.
        class RegisterUser extends AsyncTask<String,Void,String>
        {

            RegisterUserClass ruc = new RegisterUserClass();

            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String, String>();

                // params[0] is the passbook number given to execute below.
                data.put("unitpassbookno",params[0]);

                String result = ruc.sendPostRequest("https://bank.example/index.php?micro/Unit/insurance",data);


                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP pay", s);

                // Checks run in order: empty, "Failed", "Error Registering", then "sum"; a reply
                // matching none of them changes nothing and shows no message.
                if(s.isEmpty()) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){

                    Toast toast = Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
                else if(s.contains("Error Registering"))
                {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
                else if(s.contains("sum")) {

                    jsonparser(s);
                }
            }

            /**
             * Reads the reply as a JSON array and takes "sum" from its first object, e.g.
             * [{"sum":"1500"}] sets the text to "1500"; a parse error or missing key is only
             * logged, leaving the old amount shown.
             */
            private void jsonparser(String s) {
                try {

                    final String TAG_AMT = "sum";

                    JSONArray jsonArray = new JSONArray(s);

                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    final String amt = jsonObject.getString(TAG_AMT);

                    insureAmt.setText(amt);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException n) {
                    Log.w("NullPointerException",n);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Reads the static passbook number from Unit_MainActivity at call time, so it must already
        // be set there.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    /**
     * Posts a transfer of the given amount and date for the current passbook; date and amt arrive
     * as the on-screen strings, unchanged.
     */
    private void TransferInsurance(String date, String amt) {

        Log.v("amt", amt);
        Log.v("date", date);

        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String, String>();

                // The indexes depend on the argument order of execute below: passbook, amount,
                // date.
                data.put("unitpassbookno",params[0]);
                data.put("amount",params[1]);
                data.put("date",params[2]);

                String result = ruc.sendPostRequest("https://bank.example/index.php?micro/Unit/transferinsurance",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp", s);

                if(s.isEmpty()) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.contains("sucessfull")){

                    Toast toast = Toast.makeText(getApplicationContext(), "Insurance Transfered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                    // Re-fetches the amount so insureAmt shows the balance after the transfer
                    // rather than the amount just sent.
                    getInsuranceData();
                }
                else if(s.contains("Failed")){

                    Toast toast = Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
                else if(s.contains("Error Registering"))
                {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno, amt, date);
    }

    /**
     * A field initializer, so the listener exists before onCreate and is ready when the calendar
     * button builds its dialog.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker's month is zero-based, the same as Calendar.MONTH, so it is stored
            // without adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Rewrites the date text from myCalendar; the pay button reads this text, not the calendar.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.head_insurance, menu);
        return true;
    }

    /**
     * The report item opens the report screen and finishes this one; every item, this one
     * included, is still passed on to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.action_insurance_report == item.getItemId()) {

            Intent i = new Intent(getApplicationContext(), Unit_Insurance_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The superclass call finishes this activity; the main screen is then started explicitly
        // with the same slide animation used by home navigation.
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
