/*
 * Shows the bank linkage record loaded for the current unit passbook and lets the user record a
 * payment against it on a chosen date. On creation the date field gets today's date, and a
 * background request fetches the linkage and writes its date, amount and balance into three text
 * views while storing its id in loanid. The pay button proceeds only when all four fields hold
 * text; it then sends the pay date, the passbook number and loanid in a second background request
 * and shows the returned payment summary in a dialog. Both requests read the static passbook
 * number from Unit_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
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

public class Unit_ShowBankLinkage_FromRegion extends AppCompatActivity {

    private EditText editTextDate;
    private TextView textViewDate,textViewAmount,textViewBalance;
    private Button pay,calender;
    /**
     * Assigned only by the linkage parser in getbkdata, just before it fills the three linkage
     * views, and sent as the loan id when paying; it stays null until that parse reaches it.
     */
    String loanid;
    /**
     * Shared by the date field, the picker's starting day and the date listener; it starts at the
     * moment the activity is created and afterwards holds the last picked day, with its time of
     * day unchanged.
     */
    Calendar myCalendar = Calendar.getInstance();


    /**
     * Runs when the user confirms a day in the picker opened by the calendar button, and feeds the
     * result back into the editable pay-date field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The picker already had this cap when it was opened, so this only sets the limit
            // again at the current moment.
            view.setMaxDate(System.currentTimeMillis());

            updateLabel();

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__show_bank_linkage__from_region);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        textViewDate = (TextView) findViewById(R.id.textView5);
        textViewAmount = (TextView) findViewById(R.id.textView7);
        textViewBalance = (TextView) findViewById(R.id.textView9);
        pay = (Button) findViewById(R.id.button3);
        calender = (Button) findViewById(R.id.calenderr);

        // Day, month and year as two, two and four digits joined by hyphens; Locale.US keeps the
        // digits ASCII whatever the device locale, and updateLabel uses the same pattern so both
        // paths produce one format.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation opens the linkage listing and finishes this screen rather than
        // relying on the back stack, mirroring onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Unit_ShowBankLinkage_FromRegion.this, Unit_Show_Banklinkage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The fetch is asynchronous, so the linkage views and loanid are still empty when the
        // listeners below are attached and become usable only after the response is parsed.
        getbkdata();
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paydate = editTextDate.getText().toString();
                String date = textViewDate.getText().toString();
                String amount = textViewAmount.getText().toString();
                String balance = textViewBalance.getText().toString();
                // The three linkage views are filled only by a successful parse, so any empty one
                // means the fetch failed or has not returned; example: before the response arrives
                // amount is empty and the toast appears instead of a request.
                if (date.isEmpty() || amount.isEmpty() || balance.isEmpty() || paydate.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data loading incomplete!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();

                } else {
                    // Passes the field loanid, which the parse set in the same step that filled
                    // the views checked above.
                    getData(paydate,loanid);

                }
            }
        });

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog;
                datePickerDialog = new DatePickerDialog(Unit_ShowBankLinkage_FromRegion.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Limits selection to today or earlier; the picker opens on whatever day
                // myCalendar currently holds.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

    }
    //task to make pay
    private void getData(String paydate, String loanid) {
        // A new task object is built per call because an AsyncTask instance can be executed only
        // once.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String>  data = new HashMap<String, String>();
                // Positions must match the execute call at the end of getData: pay date, passbook
                // number, then loan id.
                data.put("pdate", params[0]);
                data.put("unitpassbookno",params[1]);
                data.put("loanid",params[2]);

                // Runs off the UI thread; whatever string the request returns is handed to
                // onPostExecute on the UI thread.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/banklinkagepayment", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp", s);
                // Matching is by substring in this fixed order and the first hit wins; example: a
                // body containing both "Failed" and "Success" shows "Data unavailable!" and is
                // never parsed, and a body matching none of the phrases produces no feedback at
                // all.
                if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                } else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                }else if(s.contains("empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                }else if(s.contains("There is no bank linkage")){
                    Toast toast = Toast.makeText(getBaseContext(), "There is no bank linkage from member to pay the region!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                } else if(s.contains("Success")) {
                    // Only responses containing "Success" reach the parser, which still throws if
                    // the JSON shape differs.
                    jsonparser(s);

                }
            }
            /**
             * Expects a top-level array of at least four elements: element 1 holds a "blink" array
             * whose first object carries ldate, amount and bal, element 2 holds "sum" and element
             * 3 holds "pdate"; element 0 is not read. A missing element or key throws before show
             * is called, so no dialog appears.
             */
            private void jsonparser(String s) {

                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            Unit_ShowBankLinkage_FromRegion.this);
                    // set dialog title
                    alertDialogBuilder.setTitle("Payment Details");

                    LayoutInflater li = LayoutInflater.from(Unit_ShowBankLinkage_FromRegion.this);
                    // Inflated without a parent because the builder takes the view as its content.
                    View dialogView = li.inflate(R.layout.unit_banklinkage_payresult, null);
                    alertDialogBuilder.setView(dialogView);
                    TextView Ldate = (TextView) dialogView.findViewById(R.id.date);
                    TextView Amount = (TextView) dialogView.findViewById(R.id.amount);
                    TextView Balance = (TextView) dialogView.findViewById(R.id.balance);
                    TextView Tamount = (TextView) dialogView.findViewById(R.id.tAmount);
                    TextView Paydate = (TextView) dialogView.findViewById(R.id.paydate);

                    JSONArray array = new JSONArray(s);

                    JSONObject object=array.getJSONObject(1);
                    JSONArray array1= object.getJSONArray("blink");

                            JSONObject object1 = array1.getJSONObject(0);
                        String  ldate = object1.getString("ldate");
                        String amount = object1.getString("amount");
                        String balance = object1.getString("bal");

                        Ldate.setText(ldate);
                        Amount.setText(amount);
                        Balance.setText(balance);

                    JSONObject object2 = array.getJSONObject(2);
                    String sum = object2.getString("sum");
                    Tamount.setText(sum);

                    JSONObject object3 = array.getJSONObject(3);
                    String pdate = object3.getString("pdate");
                        Paydate.setText(pdate);


                            // set positive button: Ok
                            alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                } catch (JSONException e) {
                    // On a parse failure the user sees nothing and only the stack trace is
                    // printed.
                    e.printStackTrace();
                }

            }


        }


        RegisterUser ru = new RegisterUser();

        // The passbook number comes from Unit_MainActivity's static field at the moment of the
        // tap.
        ru.execute(paydate,Unit_MainActivity.unitpbno,loanid);
    }

    //task to get bank linkage details
    private void getbkdata(){
        // Same request-and-dispatch pattern as in getData, but it fetches the linkage instead of
        // posting a payment.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String>  data = new HashMap<String, String>();
                // Only the passbook number identifies what to fetch.
                data.put("unitpassbookno", params[0]);


                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/viewbanklinkage", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp", s);
                // Same ordered substring checks as the payment response, without the no-linkage
                // phrase; a body matching none leaves the views empty and the pay button refusing.
                if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                } else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                }else if(s.contains("empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                } else if(s.contains("Success")) {
                    jsonparser(s);

                }
            }

            /**
             * Reads only the first object of the "blink" array inside element 0; any further
             * linkage entries are ignored. Because loanid is assigned before the other keys are
             * read, a missing ldate still leaves loanid set while the views stay empty, and the
             * pay guard then blocks the request.
             */
            private void jsonparser(String s) {
                try {

                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);


                    JSONArray array1 = object.getJSONArray("blink");

                    JSONObject object1 = array1.getJSONObject(0);

                    loanid = object1.getString("id");
                    String ldate = object1.getString("ldate");
                    String amount = object1.getString("amount");
                    String balance = object1.getString("bal");


                     textViewDate.setText(ldate);
                     textViewAmount.setText(amount);
                     textViewBalance.setText(balance);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }


        RegisterUser ru = new RegisterUser();

        ru.execute(Unit_MainActivity.unitpbno);
    }
    /**
     * Called by the date listener after myCalendar changes, to rewrite the pay-date field in the
     * pattern onCreate used.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US); editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the intent then reopens the linkage listing with the same
        // slide animation as the toolbar button.
        super.onBackPressed();

        Intent intent = new Intent(Unit_ShowBankLinkage_FromRegion.this, Unit_Show_Banklinkage.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
