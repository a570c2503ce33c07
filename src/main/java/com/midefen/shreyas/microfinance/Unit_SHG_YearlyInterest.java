/*
 * Records a unit's yearly interest payment for one SHG. onCreate fills the date field with today
 * and parses the static JSON string interestArray through showInterestDetails, which puts the
 * interest amount on screen and keeps the SHG passbook number in passNumber. The pay button hands
 * the shown date and amount to sendDetails, which posts them with both passbook numbers on a
 * background AsyncTask and turns keywords in the reply into toasts. myCalendar is shared by the
 * first label, the date picker's starting day and the date listener, so the picked date persists
 * until the activity ends.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

public class Unit_SHG_YearlyInterest extends AppCompatActivity {

    EditText editTextDate;
    /**
     * Starts at the current moment. It is changed only by the date listener, and it is read again
     * by updateLabel and each time the picker opens.
     */
    Calendar myCalendar = Calendar.getInstance();
    TextView interestamount;
    /**
     * SHG passbook number from the second object of interestArray. It stays null when
     * showInterestDetails cannot parse it, and that null is then what sendDetails sends as
     * shgpassbookno.
     */
    String passNumber;
    /**
     * Static JSON text read once in onCreate. It must already hold an array whose first object has
     * "interest" and whose second has "shg_passbook_no"; otherwise parsing fails and the error is
     * only printed.
     */
    public static String interestArray;
    Button buttonPay;
    Button calender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shg__yearly_interest);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        buttonPay = (Button) findViewById(R.id.btn_pay_interest);
        interestamount = (TextView) findViewById(R.id.interest);
        calender = (Button) findViewById(R.id.calenderr);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unit_SHG_YearlyInterest.this, Unit_SHGSelection_YearlyInterest.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Pre-fills today's date in the same day-month-year pattern that updateLabel uses, so a
        // user who never opens the picker still sends a valid date string.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the date already held in myCalendar, so a second opening
                // shows the last choice rather than today.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Unit_SHG_YearlyInterest.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the present time, so payments cannot be dated in the future.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }

        });
        // Must run before any pay click: it is the only place that sets the amount text and
        // passNumber used by sendDetails.
        showInterestDetails(interestArray);

        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = editTextDate.getText().toString();
                String amount = interestamount.getText().toString();
                // The comparison is on text, so only the exact string "0" stops payment with a
                // toast. Any other text in the amount view is posted unchanged.
                if (amount.equals("0")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Zero interest!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    sendDetails(date, amount);
                }
            }

        });

    }

    /**
     * Builds a local AsyncTask whose positional params must follow the order of the execute call
     * below: date, amount, unit passbook number, SHG passbook number.
     */
    private void sendDetails(String date, String amount) {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("date", params[0]);
                data.put("amount", params[1]);
                data.put("unitpassbookno", params[2]);
                data.put("shgpassbookno", params[3]);
                // Blocks the background thread until the server answers. The returned text reaches
                // onPostExecute on the UI thread.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/shgyearlyinterestadd", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The checks are substring matches tried in this order, and only the first match
                // shows a toast. "Success" is checked first, so a reply containing it and an error
                // word counts as success. A non-empty reply that matches none of these phrases
                // shows nothing.
                if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Payment Successfull!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Empty")) {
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
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Already given Yearly Interest for this year")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Already given Yearly Interest for this year", Toast.LENGTH_SHORT);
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
        // The unit passbook number comes from the static field on Unit_MainActivity. Its place in
        // this call matches params[2] above.
        ru.execute(date, amount, Unit_MainActivity.unitpbno, passNumber);

    }

    private void showInterestDetails(String interestArray) {
        try {
            // Index 0 must supply "interest" and index 1 must supply "shg_passbook_no". If index 0
            // fails, neither the amount view nor passNumber is set.
            JSONArray array = new JSONArray(interestArray);
            JSONObject interesrobject = array.getJSONObject(0);
            String interest = interesrobject.getString("interest");
            interestamount.setText(interest);

            JSONObject pbobject = array.getJSONObject(1);
            String pbnumber = pbobject.getString("shg_passbook_no");
            passNumber = pbnumber;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the chosen day into myCalendar and refreshes the text field. DatePicker months are
     * zero-based like Calendar.MONTH, so monthOfYear 0 is stored as 0 and means January with no
     * offset.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Re-applies the upper limit of the present time on the picker that reported the date.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    /**
     * Formats myCalendar with the same dd-MM-yyyy pattern as onCreate, so the server always
     * receives a single date format.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the app explicitly reopens the SHG selection screen,
        // matching the toolbar arrow's target and slide animation.
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_SHGSelection_YearlyInterest.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
