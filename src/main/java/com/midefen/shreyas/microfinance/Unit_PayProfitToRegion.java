/*
 * Fetches a profit figure for the unit passbook and posts it as a payment with a chosen date.
 * onCreate fills the date field with the current day and wires the toolbar, date picker and Pay
 * button. It then calls showAmount, whose background task fetches the figure and writes it into
 * the amount view. Pressing Pay reads the date field and the amount view as they stand and hands
 * both to payamount, which posts them with Unit_MainActivity.unitpbno. The picker listener and
 * updateLabel share myCalendar, which keeps the selected day between dialog openings.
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

public class Unit_PayProfitToRegion extends AppCompatActivity {

    /**
     * Holds the chosen day as dd-MM-yyyy text; this text, not myCalendar, is what Pay sends.
     */
    EditText editTextDate;
    /**
     * Starts at the current time when the activity is built; the picker opens on its fields and
     * writes the picked day back into it.
     */
    Calendar myCalendar = Calendar.getInstance();
    private TextView amount;
    private Button buttonPay;

    /**
     * Copies the picked day into myCalendar and rewrites the field. DatePicker months are
     * zero-based like Calendar.MONTH, so month index 2 and day 5 give text starting 05-03.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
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
        setContentView(R.layout.activity_unit__pay_profit_to_region);

        editTextDate = (EditText)findViewById(R.id.editTextDate);
        amount = (TextView)findViewById(R.id.textView5);
        buttonPay = (Button)findViewById(R.id.button3);
        // Same pattern and locale as updateLabel, so the first text matches later picks; Locale.US
        // keeps the digits ASCII whatever the device locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation icon opens a new Unit_MainActivity and finishes this one, sliding left,
        // the same exit as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Unit_PayProfitToRegion.this, Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Runs after the views are bound, because the task's reply writes into amount and may
        // disable buttonPay.
        showAmount();

        editTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(Unit_PayProfitToRegion.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Limits the picker to now or earlier, so no future day can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // Both values go to payamount exactly as displayed; nothing here checks for an empty
        // amount.
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = editTextDate.getText().toString();
                String amt = amount.getText().toString();

                payamount(date, amt);
            }
        });
    }

    /**
     * Fetches the payable profit for the unit passbook. The request runs off the main thread in
     * doInBackground, and onPostExecute then runs on the main thread, where it may touch views.
     */
    private void showAmount() {

        // A local AsyncTask class; a fresh instance is made on each call because a task can
        // execute only once.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitpassbookno", params[0]);

                // The result is whatever RegisterUserClass.sendPostRequest returns for this map.
                String result = ruc.sendPostRequest("https://app-backend.example/index.php?micro/Unit/payregion", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP", s);

                // These are case-sensitive substring checks and the first match wins, so a reply
                // containing any of these words, even inside JSON, is never parsed. Only replies
                // that match none reach jsonparser.
                if (s.contains("Error Registering")) {
                    // getView lets the default toast be restyled with the toast_bg background,
                    // 10px side padding, size 15 text and white colour; the other styled toasts in
                    // this class repeat this block.
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else{
                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {
                try {
                    // Only the first array element is read. An empty array or non-JSON text throws
                    // JSONException, which shows a message and disables Pay, so the amount view's
                    // previous text is not posted.
                    JSONArray jsonArray=new JSONArray(s);

                    JSONObject jsonobjects=jsonArray.getJSONObject(0);

                    // Read as text, so a fraction such as 1250.75 is shown and paid in full.
                    String profit=jsonobjects.getString("profit");

                    // Replaces the text that Pay will read.
                    amount.setText(profit);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_LONG).show();
                    buttonPay.setEnabled(false);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // unitpbno is the only argument and becomes params[0].
        ru.execute(Unit_MainActivity.unitpbno);
    }

    /**
     * Posts the payment. The three params map in order to unitpassbookno, date and amount.
     */
    private void payamount(String date, String amt) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitpassbookno", params[0]);
                data.put("date", params[1]);
                data.put("amount", params[2]);

                String result = ruc.sendPostRequest("https://app-backend.example/index.php?micro/Unit/payregiondetails", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Resp",s);
                // Only these three replies produce a message; any other reply is just logged, and
                // the screen stays as it is.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }  else if (s.contains("Already given")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Already given Yearly Profit for this year!", Toast.LENGTH_LONG);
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
        ru.execute(Unit_MainActivity.unitpbno,date,amt);
    }

    /**
     * Rewrites the date field from myCalendar in the same dd-MM-yyyy pattern used in onCreate.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_profitreport,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The two checks are independent. After starting a screen and finishing, control still
        // falls through to super, whose return value is passed back.
        if(R.id.action_profit_change == item.getItemId()){
            Intent i = new Intent(getApplicationContext(), Unit_Change_SHGProfit.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if(R.id.action_profit_report == item.getItemId()){
            Intent i = new Intent(getApplicationContext(), Unit_Profit_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity; the intent then opens a new Unit_MainActivity instead of
        // returning through the back stack.
        super.onBackPressed();

        Intent intent = new Intent(this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
