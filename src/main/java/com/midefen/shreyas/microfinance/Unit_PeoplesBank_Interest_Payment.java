/*
 * Shows an interest amount read from the static interestAmount JSON text, lets the user pick a
 * payment date no later than today, and posts the date, amount and two passbook numbers to a
 * server in the background. jsonparser must run in onCreate before any tap on pay, because it
 * fills the amount text and PBpassbookno, which the pay listener reads. myCalendar is shared by
 * the date field, the picker's starting day and the date listener. The reply text is matched by
 * substring to choose a styled toast. The toolbar arrow and the back key both reopen
 * Unit_PeoplesBank_Interest and close this screen.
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

public class Unit_PeoplesBank_Interest_Payment extends AppCompatActivity {
/**
 * Filled by jsonparser; whatever text it holds when pay is tapped is sent as the amount.
 */
TextView interest_amount;

EditText paydate;
Button pay,buttonCalender;
    /**
     * Starts at the current moment; the picker only changes its year, month and day, so the time
     * of day stays.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Set only by jsonparser, and stays null if parsing fails before it is assigned.
     */
    String PBpassbookno;
    /**
     * Expected to hold a JSON array as text; it is read only once, in onCreate, so later changes
     * are not shown on an open screen.
     */
    public static String interestAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__peoples_bank__interest__payment);
        interest_amount=(TextView)findViewById(R.id.Amount);

        paydate=(EditText)findViewById(R.id.date);
        pay=(Button)findViewById(R.id.btn_pay);
        buttonCalender = (Button) findViewById(R.id.calenderr);

        // Two-digit day and month with a four-digit year, so the 5th of March shows as 05-03
        // followed by the year; updateLabel uses the same pattern so both paths look alike.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        paydate.setText(formattedDate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Unit_PeoplesBank_Interest_Payment.this,Unit_PeoplesBank_Interest.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        // Runs before the pay listener is attached, so the amount and passbook number are in place
        // before the first tap.
        jsonparser(interestAmount);

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the shown texts as they are; the date is the dd-MM-yyyy string, not a
                // parsed value.
                String date=paydate.getText().toString();
                String amount=interest_amount.getText().toString();
                payinterest(date,amount,PBpassbookno);

            }
        });

        buttonCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the day held in myCalendar, and the chosen day goes to the
                // date listener field below.
                DatePickerDialog datePickerDialog=new DatePickerDialog(Unit_PeoplesBank_Interest_Payment.this,date,myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
                DatePicker dp=datePickerDialog.getDatePicker();
                // Caps selection at the present moment, so future days cannot be picked.
                dp.setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });


    }
    /**
     * Needs element 0 with key interest and element 1 with key pbpassbook_no, e.g.
     * [{"interest":"120"},{"pbpassbook_no":"PB7"}] shows 120 and stores PB7. Both reads come
     * before either assignment, so a JSONException leaves the amount text and PBpassbookno
     * unchanged and only prints the trace.
     */
    private void jsonparser(String interestAmount) {
        try {
            JSONArray mAry=new JSONArray(interestAmount);
            String interest=mAry.getJSONObject(0).getString("interest");
            String PBpbno=mAry.getJSONObject(1).getString("pbpassbook_no");
            interest_amount.setText(interest);
            PBpassbookno=PBpbno;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * The PBpassbookno parameter shadows the field; the values are passed to execute in a fixed
     * order that sets the params indexes read in doInBackground.
     */
    private void payinterest(String date, String amount,String PBpassbookno) {

        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // Indexes 0 to 3 match the order of arguments given to execute below: date,
                // amount, PB passbook number, unit passbook number.
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("date",params[0]);
                data.put("amount",params[1]);
                data.put("pbpassbookno",params[2]);
                data.put("unitpassbookno",params[3]);

                // Runs on a background thread, and the returned string is passed to onPostExecute
                // on the main thread.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/addpbyearlyinterest",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Resp",s);
                // Checks run in order and the first match wins; a reply containing both Empty and
                // Success shows the database error. An empty reply, Empty and Error Registering
                // all show the same database error, and a reply matching none shows nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Interest_Payment.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Each branch repeats the same styling: background drawable, padding, 15 text
                    // size and white text on the toast's message view.
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Interest_Payment.this.getApplicationContext(), R.color.white));
                    toast.show();

                }else if (s.contains("Already given Yearly Interest for this year")) {
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Interest_Payment.this.getBaseContext(), "Already given Yearly Interest for this year!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Interest_Payment.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Amount exceeds sambhadyam")) {
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Interest_Payment.this.getBaseContext(), "Amount exceeds sambhadyam!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Interest_Payment.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Empty")){
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Interest_Payment.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Interest_Payment.this.getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Interest_Payment.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Interest_Payment.this.getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("Success")){
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Interest_Payment.this.getBaseContext(), "Payment Success!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Interest_Payment.this.getApplicationContext(), R.color.white));
                    toast.show();

                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // The unit passbook number is read from Unit_MainActivity.unitpbno at the moment of the
        // tap.
        ru.execute(date,amount,PBpassbookno,Unit_MainActivity.unitpbno);

    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored without an offset.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        paydate.setText(sdf.format(myCalendar.getTime()));
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent=new Intent(this,Unit_PeoplesBank_Interest.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

}
