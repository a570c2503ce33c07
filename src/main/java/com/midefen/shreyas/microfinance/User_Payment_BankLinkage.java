/*
 * Shows a member's bank linkage loan and lets them record a payment against it. onCreate sets up
 * the date field, pay button and back navigation, then calls getBankData, whose AsyncTask posts
 * the passbook number and, on a "Success" reply, fills the date, amount and balance views and
 * stores loanId. The pay button only proceeds once loanId is set; payBankLinkage then posts loan
 * id, amount, date and passbook number and reports the result with a toast. The date field uses
 * myCalendar and updateLabel to show dd-MM-yyyy, the same text sent to the server.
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

public class User_Payment_BankLinkage extends AppCompatActivity {
    /**
     * Holds the chosen payment date; it seeds the picker and is updated by the date listener.
     */
    Calendar myCalendar = Calendar.getInstance();
    TextView textViewAmount,textViewBalance,textViewDate;
    EditText payAmt,editTextDate;
    Button pay;
    /**
     * Set only by getBankData's parser; stays null until a "Success" reply with entries arrives,
     * which gates the pay button.
     */
    String loanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__payment__bank_linkage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow opens User_MainActivity and finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                Intent intent = new Intent(User_Payment_BankLinkage.this, User_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        payAmt = (EditText) findViewById(R.id.editTextPayAmt);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        textViewAmount = (TextView) findViewById(R.id.textviewAmount);
        textViewBalance = (TextView) findViewById(R.id.textviewBalance);
        textViewDate = (TextView) findViewById(R.id.textviewBKDate);
        pay = (Button) findViewById(R.id.buttonPay);
        // The date field starts at today's date, so a payment made without picking a date is sent
        // with today.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);
        editTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // Opens on the date last stored in myCalendar, which is today until a date is
                // picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(User_Payment_BankLinkage.this, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Payment dates after now cannot be selected.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();

            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amt = payAmt.getText().toString();
                String date = editTextDate.getText().toString();
                // Rejects an empty field or the exact text "0"; any other text, such as "00" or
                // "250", is sent as typed.
                if(amt.equals("0") || amt.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Please enter an amount", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(loanId == null) {
                    Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT).show();
                }
                else{
                    payBankLinkage(amt, loanId,date);
                }
            }
        });
        // Runs last in onCreate so every view the reply fills is already bound.
        getBankData();
    }

    private void getBankData(){
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            /**
             * Sends only the passbook number, taken from User_MainActivity at call time.
             */
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/viewbanklinkage",data);
                return result;
            }

            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // "Success" is tested first, so a reply containing it is parsed even if it also
                // contains another keyword; an empty reply matches no contains check and reaches
                // the isEmpty branch.
                Log.v("RESP",s);
                if(s.contains("Success")){
                    jsonparser(s);

                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a JSON array whose first object holds a "granddata" array; each entry
             * supplies blink_id, blink_date, amount and bal as strings. Every entry overwrites
             * loanId and the three views, so with two entries the second one is shown and paid
             * against. JSON or null errors are logged and leave loanId as it was.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("granddata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String id = object1.getString("blink_id");
                        String date = object1.getString("blink_date");
                        String amount = object1.getString("amount");
                        String balance = object1.getString("bal");
                        loanId = id;

                        textViewDate.setText(date);
                        textViewAmount.setText(amount);
                        textViewBalance.setText(balance);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch(NullPointerException e){
                    Log.w("NullPointerException",e);
                }

            }

        }
        RegisterUser ru = new RegisterUser();
        ru.execute(User_MainActivity.userpbno);
    }

    private void payBankLinkage(String amt, String loanid,String date) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            /**
             * params follow the execute call's order: loan id, amount, date, passbook number;
             * changing one side without the other sends values under the wrong keys.
             */
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();
                data.put("loanid", params[0]);
                data.put("amount", params[1]);
                data.put("date",params[2]);
                data.put("passbookno",params[3]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/addbanklinkagepayment", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP", s);
                // On success only the amount field is cleared; the date field and the shown loan
                // values stay as they were.
                if(s.contains("Success")){
                    payAmt.setText("");
                    Toast toast = Toast.makeText(getApplicationContext(), "Payment successfull!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Payment Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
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
        // The passbook number is read from User_MainActivity's static field when the payment is
        // sent.
        ru.execute(loanid,amt,date,User_MainActivity.userpbno);
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Keeps the picked date in myCalendar so the picker reopens on it and updateLabel can
            // format it.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    /**
     * Formats the shared calendar as dd-MM-yyyy into the date field, the text later sent as the
     * payment date.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(myCalendar.getTime()));

    }

    @Override
    public void onBackPressed() {
        // After default back handling, User_MainActivity is started and this screen finished, as
        // the toolbar arrow does.
        super.onBackPressed();
        Intent intent = new Intent(User_Payment_BankLinkage.this, User_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
