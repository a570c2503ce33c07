/*
 * Screen that transfers a president's insurance balance as of a chosen date. onCreate puts today's
 * date in the date field, wires a date picker that cannot go past the current time, and sets up a
 * pay button, then getInsuranceData loads the balance into insureAmt. Pay takes the label text as
 * the amount and, unless it is blank or "0", giveInsurance posts the president id, amount and
 * date. A success reply triggers getInsuranceData again so the label shows the new balance.
 * myCalendar is shared state: the picker opens at its value, and onDateSet writes the chosen date
 * back before updateLabel formats it.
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

public class Admin_GiveInsurance extends AppCompatActivity {
    /**
     * The balance text from the server. The same text is sent as the transfer amount, so what the
     * label shows is exactly what is transferred.
     */
    TextView insureAmt;
    private EditText editTextDate;
    private Button buttonCalender;
    private Button payButton;

    /**
     * Starts at the current time when the activity is constructed; only onDateSet changes it
     * afterward.
     */
    Calendar myCalendar = Calendar.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__give_insurance);

        insureAmt = (TextView)findViewById(R.id.insAmt);
        payButton=(Button)findViewById(R.id.buttonPay);
        editTextDate=(EditText)findViewById(R.id.med_date);
        buttonCalender=(Button)findViewById(R.id.calender);

        //setting todays date as default
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        Log.w("date",formattedDate);
        editTextDate.setText(formattedDate);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_GiveInsurance.this, Admin_AddInsurance.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        buttonCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.MONTH and the dialog's month are both zero-based, so values pass
                // through unchanged.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Admin_GiveInsurance.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Capping at the current time keeps future dates from being picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get values from the date field and amount label
                final String date=editTextDate.getText().toString();
                final String amt=insureAmt.getText().toString();

                // Blocks the transfer when the balance has not loaded (label empty) or is exactly
                // "0". A text such as "0.00" is not equal to "0" and passes this check.
                if (amt.isEmpty() || amt.equals("0")){

                    Toast toast = Toast.makeText(getApplicationContext(), "Current balance is zero!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }  else {
                    giveInsurance(date, amt);
                }

            }
        });
        getInsuranceData();
    }

    /**
     * Posts the transfer to the transferinsurance endpoint and reports the outcome. Only a success
     * reply reloads the balance.
     */
    private void giveInsurance(final String date, final String amt) {
        class RegisterUser extends AsyncTask< String,Void,String > {

            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String,String>();
                // execute passes president id, amount, date in that order, which maps to
                // params[0], params[1], params[2] here.
                data.put("presidentid",params[0]);
                data.put("amount",params[1]);
                data.put("date", params[2]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/President/transferinsurance",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP",s);
                // Checks run in order: empty first, then the literal substring "Sucess", then
                // "Failed", then "Error Registering".
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Sucess")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Insurance Transfered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Refetching replaces the label with the server's balance after the transfer
                    // rather than computing it locally.
                    getInsuranceData();
                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("Error Registering")){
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
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid,amt,date);
    }


    /**
     * Posts the president id to the insurance endpoint and shows the returned balance in
     * insureAmt.
     */
    private void getInsuranceData() {
        class RegisterUser extends AsyncTask< String,Void,String > {

            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String,String>();
                data.put("presidentid",params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/President/insurance",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP pay",s);
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } //parsing the insurance balance
                else  if (s.contains("insurance")){
                    jsonparser(s);
                }

            }

            /**
             * Reads the insurance key of the first array element. For example,
             * [{"insurance":"1200"}] sets the label to "1200". On a parse failure the label keeps
             * its old text.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray json = new JSONArray(s);
                    String amt=json.getJSONObject(0).getString("insurance");
                    insureAmt.setText(amt);
                }  catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }

        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
    }



    /**
     * Created when the activity is constructed, so it already exists when the calendar button
     * handler passes it to the dialog.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Reapplies the current-time cap on the picker view after each selection.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    //shows the picked date in the date field
    private void updateLabel() {
        // Same pattern as the default date in onCreate, with Locale.US so the digits are formatted
        // the same way on every device locale.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    //back button action
    @Override
    public void onBackPressed() {
        // Default back handling closes this screen, then Admin_AddInsurance is started, the same
        // target as the toolbar's navigation icon.
        super.onBackPressed();
        Intent intent = new Intent(Admin_GiveInsurance.this,Admin_AddInsurance.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
