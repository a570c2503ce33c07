/*
 * Shows the medical aid balance fetched from the server for the current president and lets the
 * admin pay it out on a chosen date. onCreate wires the views, puts today's date in the date field
 * and starts showAmount, whose background task posts the president id and writes the parsed amount
 * into medicalAmt. The pay button reads that same TextView and the date field and hands them to
 * givemedicalAid, which posts the passbook number, amount and date and reports the server's reply
 * in a toast. The Calendar myCalendar is shared by the startup date text, the date picker and
 * updateLabel, so the picker reopens on the last chosen day.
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

public class Admin_GiveMedicalAid extends AppCompatActivity{
    private Button buttonPay;
    /**
     * Holds the balance as text; showAmount writes it and the pay button sends it, so the amount
     * paid is exactly the string shown here.
     */
    TextView medicalAmt;
    private EditText editTextDate;
    private Button buttonCalender;
    /**
     * Set to the moment the activity object is built and moved afterwards only by onDateSet; its
     * time is what both the startup text and updateLabel format.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__give_medical_aid);

        buttonPay= (Button) findViewById(R.id.buttonPay);
        medicalAmt=(TextView) findViewById(R.id.MedAmt);
        editTextDate = (EditText)findViewById(R.id.med_date);
        buttonCalender = (Button)findViewById(R.id.calender);
        //displaying current date
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime()); //Formatting the current system date .. Note the myCalender object created above
        Log.w("date",formattedDate);
        editTextDate.setText(formattedDate);  //displaying the current system date

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //back button code (on toolbar)
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to Admin_AddMedicalAid instead of only popping this screen, and finish()
                // removes this activity so it is not left underneath; the slide animation is
                // applied after the switch.
                Intent i=new Intent(Admin_GiveMedicalAid.this,Admin_AddMedicalAid.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // The request runs in the background, so until its reply arrives the pay button sees
        // whatever text the layout gave medicalAmt.
        showAmount();          //loads the current medical aid amount

        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amt=medicalAmt.getText().toString();
                String date=editTextDate.getText().toString();
                // Only an empty field or the exact text "0" is refused; any other string, such as
                // "0.00", goes to givemedicalAid with no further check.
                if(amt.equals("0") || amt.isEmpty()) {
                    {
                        // The toast's own view is restyled with the toast_bg drawable, 10 px side
                        // padding, size 15 text and white text; the same block is repeated for
                        // every message in this class.
                        Toast toast=Toast.makeText(getApplicationContext(),"Current balance is zero!", Toast.LENGTH_SHORT);
                        View toastView = toast.getView();
                        toastView.setBackgroundResource(R.drawable.toast_bg);
                        TextView text= (TextView) toastView.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                }
                else {
                    givemedicalAid(amt,date);
                }
            }
        });

        //Setting up the date listener for calender
        buttonCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the picker on myCalendar's current date and sends the result to the date
                // listener field, which is initialised when the object is built, before onCreate,
                // so it is already set here.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Admin_GiveMedicalAid.this, date,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps selection at the present moment, so no future day can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
    }

    private void showAmount() { //this function gets the medical aid amount from php and displays it on a textview
        // Local AsyncTask: doInBackground posts the request off the main thread, and onPostExecute
        // runs on the main thread, which is why it may update medicalAmt and show toasts.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();   //this class send data to the php url as POST method request
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // params[0] is the president id passed to execute at the end of showAmount.
                data.put("presidentid", params[0]);
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/President/sambhadyam",
                        data);
                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP pay",s);
                // Replies are classified by substring in this order and the first match wins; an
                // empty reply counts as a database error, and a reply matching none of the tests
                // leaves the screen unchanged.
                if (s.isEmpty()) {

                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text= (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast=Toast.makeText(getApplicationContext(),"failed!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text= (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text= (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("medicalaid")) {
                    // Only a reply that mentions the medicalaid key reaches the parser.
                    jsonparser(s);//amount is parsed from the json string  "s" here
                }
            }

            private void jsonparser(String s) {
                try {
                    JSONArray arr = new JSONArray(s);
                    // Takes the object at array position 5; a shorter array or a missing
                    // medicalaid key throws JSONException, caught below, so the field keeps its
                    // previous text.
                    JSONObject jObj = arr.getJSONObject(5);
                    String amount = jObj.getString("medicalaid");
                    medicalAmt.setText(amount);       //displaying the amount in the textview
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The president id is read from Admin_MainActivity's static field at the moment of this
        // call.
        ru.execute(Admin_MainActivity.presidentid);

    }

    /**
     * Posts one medical aid payment with the amount and date taken from the screen and reports the
     * outcome with a toast.
     */
    private void givemedicalAid(String amt,String date) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // Positions follow the execute call below: passbook number, then amount, then the
                // date in dd-MM-yyyy form.
                data.put("passbookno", params[0]);
                data.put("amount", params[1]);
                data.put("date", params[2]);
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/President/paymedicalaid",
                        data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP", s);
                // Same substring order as showAmount except that "Success" is tested before
                // "Failed", so a reply containing both is shown as a success; no branch here
                // changes the displayed amount.
                if (s.isEmpty()) {

                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text= (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Success")) {
                    Toast toast=Toast.makeText(getApplicationContext(),"Medical aid paid successfully!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text= (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast=Toast.makeText(getApplicationContext(),"Failed!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text= (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {

                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text= (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The passbook number comes from Admin_MainActivity's static presidentpbno, not from the
        // president id that showAmount sends.
        ru.execute(Admin_MainActivity.presidentpbno,amt,date);
    }

    //Function(s) for calender input for date
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Reapplies the upper bound on the picker view after each selection.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };
    /**
     * Formats myCalendar as dd-MM-yyyy with the US locale so the digits do not follow the device
     * locale; day 5 with month index 2 appears as 05-03 followed by the four-digit year.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then opens Admin_AddMedicalAid and finishes this screen
        // with the same slide animation as the toolbar button.
        super.onBackPressed();
        Intent i=new Intent(Admin_GiveMedicalAid.this,Admin_AddMedicalAid.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
