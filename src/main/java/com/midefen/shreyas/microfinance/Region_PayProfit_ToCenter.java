/*
 * Shows a region's profit amount fetched from the server, and records paying that amount to the
 * center on a chosen date. onCreate fills the date field with today in dd-MM-yyyy and wires the
 * date picker and pay button. It then starts showAmount, whose background POST reads "profitamt"
 * from the JSON reply into the amount label. The pay button posts the passbook number, the date
 * text and whatever the label currently shows. The replies to both requests are classified by
 * substring and reported with styled toasts. myCalendar is shared by the picker, its listener and
 * updateLabel, and the options menu leads to the unit profit and profit report screens.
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

public class Region_PayProfit_ToCenter extends AppCompatActivity {
    private TextView amount;
    private EditText editTextDate;
    private Button calender, buttonPay;

    /**
     * Holds the currently chosen date. It starts at the moment the activity is created, the picker
     * opens on it, and onDateSet overwrites its year, month and day.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__pay_profit__to_center);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        amount = (TextView) findViewById(R.id.textView5);
        calender = (Button) findViewById(R.id.calenderr);
        buttonPay = (Button) findViewById(R.id.button3);
        // This formatter uses the device locale, while updateLabel fixes Locale.US. Both print
        // two-digit day, two-digit month and four-digit year, dash separated.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_PayProfit_ToCenter.this, Region_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // date picker dialog
        calender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                DatePickerDialog datePickerDialog =
                        new DatePickerDialog(Region_PayProfit_ToCenter.this, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps selection at the current time so a future date cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read from the views at tap time. If showAmount has not yet set
                // the label, or its reply was not parsed, the posted amount is the label's
                // existing text rather than a fetched value.
                String date = editTextDate.getText().toString();
                String amt = amount.getText().toString();
                payamounttocenter(date, amt);
            }
        });
        // The fetch starts after the listeners are wired, so the pay button can be tapped before
        // the amount arrives.
        showAmount();
    }
    private void showAmount() {

        class RegisterUser extends AsyncTask<String,Void,String>{
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // The lookup sends only the region passbook number, taken from params[0].
                data.put("regionpassbookno", params[0]);


                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/paycenterview",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("profit pay", s);
                // Branches are tested in order. Replies containing "empty", an empty reply,
                // "Failed" or "Error Registering" all show the same "Database error!". An empty
                // string does not contain "empty", so it reaches the isEmpty branch. Only a reply
                // containing "profitamt" is parsed, and any other reply is silently ignored.
                if(s.contains("empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    // setTextSize with a plain float is in scaled pixels, so 15 follows the user's
                    // font-size setting.
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("profitamt")) {
                    jsonparser(s);
                }


            }

            /**
             * Parses the whole reply as a JSON array and reads the "profitamt" string from the
             * object at index 4. If the array has fewer than five entries, the key is missing or
             * the text is not an array, a JSONException is printed and the label keeps its
             * previous text.
             */
            private void jsonparser(String s) {
                try {
                   JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject1 =  jsonArray.getJSONObject(4);
                    String proAmt = jsonObject1.getString("profitamt");
                    amount.setText(proAmt);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe){
                    Log.w( "NullPointerException", npe);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // The passbook number becomes params[0] in doInBackground.
        ru.execute(Region_MainActivity.regionpbno);
    }

    private void payamounttocenter(final String date, final String amt) {
        class RegisterUser extends AsyncTask<String,Void,String>{
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // Keys are filled from params by position: [0] passbook number, [1] date text, [2]
                // amount text.
                data.put("regionpassbookno", params[0]);
                data.put("date", params[1]);
                data.put("amount", params[2]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/paycenter",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Tested in order, and the first match wins. Empty or "Error Registering" gives a
                // database error, then the paid phrase, "Failed", "empty", and finally the
                // already-paid phrase. For example, a reply containing both "Failed" and "empty"
                // shows "Check failed!". A reply matching none of them shows nothing.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Yearly profit paid to center")) {
                    // Only success uses the long toast duration. The amount label is not refreshed
                    // after paying.
                    Toast toast = Toast.makeText(getBaseContext(), "Payment Successfull!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Already given Yearly Profit for this year")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Already given Yearly Profit for this year!", Toast.LENGTH_SHORT);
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
        // Argument order must match the params indexes used in doInBackground above.
        ru.execute(Region_MainActivity.regionpbno, date, amt);
    }


    /**
     * Field initialiser, so the listener exists before onCreate and the calender click handler can
     * pass it to the dialog.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based like Calendar's, so monthOfYear goes in unchanged.
            // Index 2 is stored as month 2 and printed as "03".
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    /**
     * Rewrites the date field from myCalendar. Locale.US keeps the digits ASCII whatever the
     * device language.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_profitreport, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Two separate checks. A matching item opens its screen and finishes this one. The
        // superclass result is returned for every item, including the handled ones.
        if (R.id.action_profit_change == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Region_UnitProfit.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        if (R.id.action_profit_report == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Region_Profit_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back reopens Region_MainActivity and finishes this screen, matching the toolbar
        // navigation.
        super.onBackPressed();
        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
