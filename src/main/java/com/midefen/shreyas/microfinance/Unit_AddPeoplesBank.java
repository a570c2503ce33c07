/*
 * Form where a unit records a people's bank entry: a date, a passbook number and an amount, which
 * are sent as a POST. The date field starts at today and is set from a date picker that stops at
 * the current time. myCalendar holds the chosen date between the picker listener and updateLabel.
 * Submitting runs validate, disables the add button, and starts a background task that turns the
 * button back on and shows a toast for error replies. Toolbar navigation and back both return to
 * Unit_MainActivity.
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

public class Unit_AddPeoplesBank extends AppCompatActivity {

    Button addpb, buttonCalender;
    EditText editTextdate;
    EditText editTextpassbk;
    EditText editTextamount;
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the picked fields into myCalendar, then reformats the date field. Months are
     * zero-based in both DatePicker and Calendar, so monthOfYear is passed straight through.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Caps the picker again at the current time.
            view.setMaxDate(System.currentTimeMillis());

            updateLabel();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__add_peoples_bank);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation icon restarts Unit_MainActivity and finishes this form, the same as back
        // does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Unit_AddPeoplesBank.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

            }
        });



        editTextdate = (EditText)findViewById(R.id.editTextDate);
        editTextpassbk = (EditText)findViewById(R.id.editTextPassNo);
        editTextamount = (EditText)findViewById(R.id.editTextAmount);

        // The format gives a two-digit day and month and a four-digit year, joined by dashes.
        // Locale.US keeps the digits Western whatever the device locale is.
        String myFormat = "dd-MM-yyyy";

        SimpleDateFormat df = new SimpleDateFormat(myFormat, Locale.US);
        String formattedDate = df.format(myCalendar.getTime());

        editTextdate.setText(formattedDate);

        addpb = (Button)findViewById(R.id.btn_add_pb);
        buttonCalender = (Button)findViewById(R.id.calender);

        buttonCalender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The dialog opens on myCalendar's date, so it reopens on the last pick. The max
                // date blocks future days.
                DatePickerDialog datePickerDialog=new DatePickerDialog(Unit_AddPeoplesBank.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });


        addpb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!validate()) {
                    onPBaddFailed();
                } else {
                    // Disabled so repeated taps do not send duplicate entries while the request
                    // runs; onPostExecute turns it back on.
                    addpb.setEnabled(false);

                    // The date is not validated; it holds whatever text is in the field.
                    String date = editTextdate.getText().toString();
                    String passno = editTextpassbk.getText().toString();
                    String amount = editTextamount.getText().toString();


                    addpeoplebank(date, passno, amount);
                }
            }

        });

    }

    private void addpeoplebank(String date, String passno, String amount) {

        // params are read by position, so their order must match the execute call below: date,
        // passno, amount.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("date", params[0]);
                data.put("passno", params[1]);
                data.put("amount", params[2]);

                String result = ruc.sendPostRequest("https://microapi.example/index.php?micro/Unit/peoplebank", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Turned back on before the reply is checked, so any outcome allows another try.
                addpb.setEnabled(true);
                Log.v("Resp", s);

                // Empty, "Failed" and "Error Registering" replies all show the same toast. Any
                // other reply, success included, shows nothing and leaves the fields filled.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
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
        ru.execute(date, passno, amount);


    }


    /**
     * Shown when validate fails; the field errors from validate stay visible beside this toast.
     */
    private void onPBaddFailed() {


        Toast toast = Toast.makeText(getApplicationContext(), "Please fill the details properly", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        addpb.setEnabled(true);

    }

    /**
     * Checks both fields before returning, so both errors can show at once. Only emptiness is
     * checked.
     */
    private boolean validate() {

        boolean valid = true;

        String passno = editTextpassbk.getText().toString();
        String amount = editTextamount.getText().toString();

        if (passno.isEmpty()) {
            editTextpassbk.setError("Enter a valid pass no:");
            valid = false;
        }
        else {
            // Clears an error left by an earlier failed attempt.
            editTextpassbk.setError(null);
        }

        if (amount.isEmpty()) {
            editTextamount.setError("Enter a amount");
            valid = false;
        } else {
            editTextamount.setError(null);
        }

        return valid;
    }


    /**
     * Uses the same pattern as onCreate, so picked dates look the same as the initial one.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextdate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then Unit_MainActivity is started explicitly.
        super.onBackPressed();
        Intent intent = new Intent(this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

    }
}
