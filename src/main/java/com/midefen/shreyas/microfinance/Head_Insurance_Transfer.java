/*
 * Screen for moving the current insurance balance to a named company on a chosen date. On creation
 * it fills the date field with today's date and wires the date picker, pay button and navigation.
 * It then fetches the balance with a background POST, and the reply fills the amount label. The
 * pay button checks the company name, and checks that the shown balance is neither empty nor "0",
 * before posting company, amount and date. A reply containing "sucessfully" clears the company
 * field and fetches the balance again, while the shared Calendar carries the selected date between
 * the picker and the date field.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

public class Head_Insurance_Transfer extends AppCompatActivity {
    /**
     * Shows the balance from the server; its text is also the amount sent with a transfer, so
     * whatever this label holds is what gets posted.
     */
    TextView insureAmt;
    private Button payButton;
    private Button buttonCalender;
    private EditText editTextCompany;
    private EditText editTextDate;
    /**
     * Holds the selected date: it starts at the current moment, seeds the picker and is written by
     * the date listener, so reopening the picker starts at the last chosen day.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Stores the picked day into myCalendar and rewrites the date field; monthOfYear is zero-based
     * like Calendar.MONTH, so it is set as is and the MM pattern prints index 0 as 01.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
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
        // Keeps the keyboard closed when the screen opens, even though the form has an editable
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__insurance__transfer);
        insureAmt=findViewById(R.id.insAmt);
        payButton = findViewById(R.id.buttonPay);
        editTextCompany=findViewById(R.id.company);
        editTextCompany.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextDate=findViewById(R.id.insure_date);
        buttonCalender=findViewById(R.id.calender);
        // Prefills the date field with today in the same dd-MM-yyyy shape updateLabel writes, so a
        // transfer can be sent without opening the picker.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        Log.w("date",formattedDate);
        editTextDate.setText(formattedDate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation starts Head_MainActivity and finishes this screen rather than simply
        // popping the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_Insurance_Transfer.this,Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        buttonCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(Head_Insurance_Transfer.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current time so no future day can be chosen; earlier days
                // stay open.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are read as text at press time; the amount is the label's
                // current text, as left by the last balance fetch.
                String date=editTextDate.getText().toString();
                String amt=insureAmt.getText().toString();
                String companyName=editTextCompany.getText().toString();
                // Company name is checked first: an empty name only shows a field error and
                // nothing is sent, and a later press with a name clears that error.
                if (companyName.isEmpty()) {
                    editTextCompany.setError("Enter name");
                } else {
                    editTextCompany.setError(null);
                    // Blocks only an empty label or the exact text "0"; any other text goes on to
                    // the transfer unchanged.
                    if (amt.isEmpty()||amt.equals("0")) {
                        // Every toast in this class gets the same look: toast_bg background, 10px
                        // side padding, 15sp text size and white text, applied to the toast's own
                        // message view before it is shown.
                        Toast toast=Toast.makeText(getApplicationContext(), "Current balance is zero!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    } else {
                        TransferInsurance(companyName, date, amt);
                    }
                }
            }
        });
        // Starts the balance fetch once all views are wired; until its reply arrives, the pay
        // check sees whatever the label already held.
        getInsuranceData();
    }

    /**
     * Posts an empty form to the insurance endpoint off the main thread, then updates the label or
     * shows a toast from onPostExecute on the main thread.
     */
    private void getInsuranceData() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc=new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data=new HashMap<>();
                String result=ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Admin/insurance",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP pay",s);
                // Reply checks run in order: empty, "Failed", "Error Registering", then "amount".
                // The first match wins, and a reply matching none changes nothing and shows no
                // message.
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("amount")){

                    jsonparser(s);
                }
            }
            /**
             * Expects a JSON array whose first element has an "amount" field; for example
             * [{"amount":"1500"}] puts 1500 in the label. A malformed reply or missing key is only
             * logged and the label keeps its old text.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray arr=new JSONArray(s);
                    JSONObject object=arr.getJSONObject(0);
                    String amt =object.getString("amount");
                    insureAmt.setText(amt);

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }

        }
        RegisterUser ru=new RegisterUser();
        ru.execute();
    }

    /**
     * Sends the transfer in the background; the execute arguments must stay in the order company,
     * amount, date because doInBackground maps them by index to cname, amount and date.
     */
    private void TransferInsurance(String companyName, String date, String amt) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc=new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data=new HashMap<>();
                data.put("cname",params[0]);
                data.put("amount",params[1]);
                data.put("date",params[2]);
                String result=ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Admin/transferinsurance",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP",s);
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("sucessfully")){
                    Toast toast1=Toast.makeText(getApplicationContext(),"Insurance Transfered!", Toast.LENGTH_SHORT);
                    View view = toast1.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast1.show();
                    // After a transfer the company field is cleared and the balance fetched again,
                    // so the label shows the server's new amount; the chosen date is kept.
                    editTextCompany.setText("");
                    getInsuranceData();
                }else if(s.contains("Failed")){
                    Toast toast1=Toast.makeText(getApplicationContext(),"Failed!", Toast.LENGTH_SHORT);
                    View view = toast1.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast1.show();
                }else if (s.contains("Error Registering")){
                    Toast toast1=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast1.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast1.show();
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        ru.execute(companyName,amt,date);
    }
    /**
     * Writes myCalendar into the date field as dd-MM-yyyy with a US locale, the same shape the
     * field gets when the screen opens.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(myCalendar.getTime()));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.head_insurance, menu);
        return true;
    }

    /**
     * The report item opens Head_Insurance_Report and closes this screen; every item, including
     * that one, still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (R.id.action_insurance_report==item.getItemId()) {
            Intent i=new Intent(getApplicationContext(), Head_Insurance_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Back starts Head_MainActivity as a fresh activity and finishes this one, matching the
     * toolbar navigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
