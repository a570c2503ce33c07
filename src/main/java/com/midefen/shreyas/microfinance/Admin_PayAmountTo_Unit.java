/*
 * Shows an amount computed from a server value and lets an admin post it, with a chosen date,
 * against the president's passbook. On create it fills the date field with today's date, disables
 * the pay button and calls showAmount. showAmount posts presidentid in the background, takes 15
 * percent of the returned "sambhadyam" value into the amount view and only then enables the pay
 * button. The date picker and updateLabel share myCalendar to rewrite the date field. The pay
 * button posts presidentpbno, the date text and the amount text through payamounttounit, and a
 * toast reports the outcome.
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

public class Admin_PayAmountTo_Unit extends AppCompatActivity {
    /**
     * Holds the date as dd-MM-yyyy text; the pay request sends whatever this field shows, whether
     * it came from onCreate or from updateLabel.
     */
    private EditText editTextDate;
    /**
     * Starts empty and is filled only by jsonparser; its text is posted unchanged as the payment
     * amount.
     */
    private TextView amount;
    private Button calender,buttonPay;
    /**
     * Shared by onCreate, the picker listener and updateLabel; it starts at the current time and
     * then keeps the last picked date, so the picker reopens on that date.
     */
    Calendar myCalendar = Calendar.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__pay_amount_to__unit);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        amount=(TextView)findViewById(R.id.textView5);
        calender = (Button) findViewById(R.id.calenderr);
        buttonPay=(Button)findViewById(R.id.button3);
        // Same pattern and locale as updateLabel, so the field has a single format whether it was
        // set here or after a pick.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation starts the main screen and finishes this one, so this screen is not
        // left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_PayAmountTo_Unit.this, Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on myCalendar's current fields and reports the user's choice to
                // the date listener declared below.
                DatePickerDialog datePickerDialog=new DatePickerDialog(Admin_PayAmountTo_Unit.this, date,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
                // Capping at the current time stops a future date from being picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = editTextDate.getText().toString();
                // The amount comes from the text view filled by showAmount. The button stays
                // disabled until that fetch succeeds.
                String amt=amount.getText().toString();
                payamounttounit(date,amt);
            }
        });
        // The fetch starts after the listeners are set. The pay button is enabled only once the
        // amount arrives.
        buttonPay.setEnabled(false);
        showAmount();

    }


    /**
     * Fetches the base value for the president and fills the amount view. doInBackground runs off
     * the UI thread and only does the POST. onPostExecute runs on the UI thread, which is why it
     * can safely touch views and toasts.
     */
    private void showAmount(){
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params){
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("presidentid",params[0]);

                // The raw response string is returned as is; all later decisions are substring
                // checks on it.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/sambhadyam", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("profit pay",s);
                // Each of the four marker checks shows the same toast and leaves the pay button
                // disabled. The "empty" substring check comes before the isEmpty check, but both
                // give the same result. Any other response is treated as JSON.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else{
                    //Getting sambhadyam from database and show profit calculation which is 15 %
                    jsonparser(s);
                }
            }
            /**
             * Expects a JSON array whose element at index 1 (the second) is an object with a
             * "sambhadyam" field holding a whole number as text.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray json = new JSONArray(s);
                    String sambhadyamString=json.getJSONObject(1).getString("sambhadyam");
                    long sambhadyam=Long.parseLong(sambhadyamString);
                    // Integer arithmetic truncates. For example, 2000 gives 2000*15/100 = 300, and
                    // 1005 gives 15075/100 = 150 rather than 150.75.
                    long profit=((sambhadyam*15)/100);
                    String proAmt=String.valueOf(profit);
                    amount.setText(proAmt);
                    // This is the only place the pay button is enabled, so no payment can be sent
                    // before a value is shown.
                    buttonPay.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // presidentid is read from Admin_MainActivity's static field when the task starts.
        ru.execute(Admin_MainActivity.presidentid);

    }
    /**
     * Copies the picked year, month and day into myCalendar and refreshes the date field. Because
     * the calendar is kept, the next pick starts from this date.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Re-applies the same upper bound on the picker that the click listener set.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    /**
     * Posts the payment in the background and maps the server's reply to a toast.
     */
    private void payamounttounit(String date,String amt) {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params){
                HashMap<String,String> data = new HashMap<String,String>();
                // The parameter indexes follow the execute call below: passbook number, then date,
                // then amount.
                data.put("passbookno",params[0]);
                data.put("date",params[1]);
                data.put("amount",params[2]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/payunit", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Branches are tried in order and the first match wins, so a reply containing both
                // "Success" and "Failed" counts as success. A reply matching none of them shows no
                // message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Payment Successfull!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

        }



        RegisterUser ru = new RegisterUser();
        // The passbook number comes from Admin_MainActivity's static field; the date and amount
        // are the texts captured when the button was clicked.
        ru.execute(Admin_MainActivity.presidentpbno,date,amt);

    }
    /**
     * Rebuilds the field from myCalendar with the same dd-MM-yyyy pattern that onCreate uses.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(myCalendar.getTime()));

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profit_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the profit report finishes this screen, as the toolbar navigation does.
        if (R.id.action_profit_report == item.getItemId()){
            Intent i = new Intent(getApplicationContext(),Admin_Profit_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        // The superclass is still called and its result returned, even after the report item has
        // been handled here.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Explicitly starts the main screen with the same transition as the toolbar, so the user
        // lands there even though screens that navigate away finish themselves.
        super.onBackPressed();
        Intent intent = new Intent(this, Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
