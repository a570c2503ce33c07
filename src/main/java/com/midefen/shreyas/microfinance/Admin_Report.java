/*
 * Shows a summary report for the range held in the static reportFromDate and reportToDate strings,
 * which this class only reads. onCreate fills the unit name and president labels from
 * Admin_MainActivity and zeroes the totals. It then parses both strings to milliseconds and, when
 * the start is not after the end, posts the president id and both strings to the server on a
 * background task. The reply is a JSON array of ten single-value objects in a fixed order, and
 * jsonparser copies each value into its own label. Back navigation opens Admin_MainActivity and
 * closes this screen.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Report extends AppCompatActivity implements View.OnClickListener {
    /**
     * Labels filled in onCreate from Admin_MainActivity, or by jsonparser from the server reply.
     */
    private TextView textViewReportDate ;
    private TextView textViewUnitName ;
    private TextView textViewUnitPresident ;
    private TextView textviewsambhadyam ;
    private TextView textviewnokl ;
    private TextView textviewlamt ;
    private TextView textviewkpla ;
    private TextView textviewkia ;
    private TextView textviewbkla ;
    private TextView textviewnobl ;
    private TextView textviewbla ;
    private TextView textviewplaib ;
    private TextView textviewbb ;

    private DatabaseReference mDatabase;
    private TextView textViewLoanNumber;
    private TextView textViewLoanAmount;
    private TextView textViewLoanPayment;
    private TextView textViewLoanIntrstPayment;
    private TextView textViewTotalSambadyam;

    private EditText editTextWardNumber;
    private EditText editTextAmtWDfromBank;
    private EditText editTextAmtPaidBank;
    private EditText editTextBANum;
    private EditText editTextBalance;

    int totalloanpaymentamount;
    int totalloanintrstamount;
    int tloanpayamt;
    int tloanintrstpayamt;
    public static long totalloanamount;
    public static long totalloaninterest;
    /**
     * Range endpoints as dd-MM-yyyy text. This class never assigns them, and a null or unparsable
     * value leaves the matching millisecond field unchanged.
     */
    public static String reportFromDate;
    public static String reportToDate;
    /**
     * Millisecond forms of the two endpoints. They are static, so each keeps the value from an
     * earlier report when parsing fails here.
     */
    public static long reportstartdate;
    public static long reportenddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation button does the same as the back key: it opens
        // Admin_MainActivity with a slide animation and finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Admin_Report.this,Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });



        textViewUnitPresident = (TextView) findViewById(R.id.report_unitpresident);
        textViewUnitName= (TextView) findViewById(R.id.report_unitname);
        textviewsambhadyam=(TextView) findViewById(R.id.Rsambhadyam);
        textviewnokl = (TextView) findViewById(R.id.total_unit_loans);
        textviewlamt = (TextView) findViewById(R.id.unit_loan_amt);
        textviewkpla = (TextView) findViewById(R.id.kloan_payment);
        textviewkia = (TextView) findViewById(R.id.k_interest_payment);
        textviewbkla= (TextView) findViewById(R.id.unit_loan_bal);
        textviewnobl = (TextView) findViewById(R.id.no_of_b);
        textviewbla =(TextView) findViewById(R.id.total_bank_loan);
        textviewplaib = (TextView) findViewById(R.id.bank_loan_payment);
        textviewbb = (TextView) findViewById(R.id.bank_loan_bal);
        // Today's date is formatted only for logging; the report range comes from the static
        // strings.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(c.getTime());
        Log.w("date", formattedDate);
        textViewUnitName.setText("MicroFinance Name : "+ Admin_MainActivity.unitName);
        textViewUnitPresident.setText("Unit president : "+Admin_MainActivity.umailid);
        // Totals are zeroed on each creation, and the static ones are shared by all instances, so
        // a new report starts from nothing.
        totalloanamount=0;
        totalloaninterest=0;
        totalloanpaymentamount=0;
        totalloanintrstamount=0;

        tloanpayamt=0;
        tloanintrstpayamt=0;


        String date1=reportFromDate;
        String date2=reportToDate;
        String givenDateString1=date1;
        // The multi-catch covers a null string as well as text that does not fit the pattern.
        // Either way only the stack trace is printed and onCreate goes on with the old timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date mDate = sdf.parse(givenDateString1);
            long timeInMilliseconds1 = mDate.getTime();
            Log.w("time1",String.valueOf(timeInMilliseconds1));
            reportstartdate=timeInMilliseconds1;
        } catch (ParseException | NullPointerException e1) {
            e1.printStackTrace();
        }
        String givenDateString2=date2;
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                Log.w("time2",String.valueOf(timeInMilliseconds2));
                reportenddate=timeInMilliseconds2;
            } catch (ParseException | NullPointerException e1) {
                e1.printStackTrace();
            }


        // Uses the same ordering rule as the profit search. A start after the end only warns, a
        // start before the end loads the report, and equal timestamps load it only when both
        // strings are non-null and identical.
        if(reportstartdate>reportenddate)
        {
            //date 1 is after date 2
            Toast toast=Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
            View view=toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text=(TextView) view.findViewById(android.R.id.message);
            text.setPadding(10,0,10,0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            toast.show();
        }

        else if(reportstartdate<reportenddate)
        {
            //date 1 is before date 2
            showmyreport(date1,date2);

        }
        else if(date1 != null && date2 != null && date1.compareTo(date2) == 0)
        {
            // if both date are same
            showmyreport(date1,date2);
        }
        else
        {
            Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Unlike the profit search, there is no progress dialog or disabled control. The request runs
     * in the background and fills the labels when it returns, so calling it again starts another
     * request.
     */
    private void showmyreport(final String date1, final String date2) {
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                // The fields here are named date1 and date2, unlike from and to in the profit
                // request; the values are the raw dd-MM-yyyy strings.
                HashMap<String,String> data = new HashMap<>();
                data.put("presidentid",params[0]);
                data.put("date1",params[1]);
                data.put("date2",params[2]);
                // Runs on the worker thread; the returned string is handed to onPostExecute on the
                // main thread.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/report",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Report data",s);
                // Checks run in order: empty, then "Error Registering", then "Failed", each with
                // its own styled toast. Only a reply containing "sambadhyam" is parsed, and any
                // other reply changes nothing on screen.
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
                else if (s.contains("Error Registering")) {
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                } else if (s.contains("Failed")) {
                    Toast toast=Toast.makeText(getApplicationContext(),"Failed!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
                else if (s.contains("sambadhyam")) {

                    jsonparser(s);
                }

            }
            /**
             * Reads elements 0 to 9 by fixed position. Each element is an object with one key, and
             * its value goes to one label, so the reply's order must match these indexes. For
             * example, element 5 must hold "lamt", which is shown in textviewlamt.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object0 = array.getJSONObject(0);
                    String sambhadyam=object0.getString("sambadhyam");
                    Log.v("sam",sambhadyam);
                    textviewsambhadyam.setText(sambhadyam);
                    JSONObject object1 = array.getJSONObject(1);
                    String nokl=object1.getString("no_of_loan");
                    Log.v("nokl",nokl);
                    textviewnokl.setText(nokl);
                    JSONObject object2 = array.getJSONObject(2);
                    String kpla=object2.getString("paid_loan_amt");
                    Log.v("kpla",kpla);
                    textviewkpla.setText(kpla);
                    JSONObject object3 = array.getJSONObject(3);
                    String kia=object3.getString("interest_amt");
                    Log.v("kia",kia);
                    textviewkia.setText(kia);
                    JSONObject object4 = array.getJSONObject(4);
                    String bkla=object4.getString("bal");
                    Log.v("kbla",bkla);
                    textviewbkla.setText(bkla);
                    JSONObject object5 = array.getJSONObject(5);
                    String lamt=object5.getString("lamt");
                    Log.v("lamt",lamt);
                    textviewlamt.setText(lamt);
                    JSONObject object6 = array.getJSONObject(6);
                    String nobl=object6.getString("no_of_bloan");
                    Log.v("nobl",nobl);
                    textviewnobl.setText(nobl);
                    JSONObject object7 = array.getJSONObject(7);
                    String plaib=object7.getString("bank_paid_loan_amt");
                    Log.v("plaib",plaib);
                    textviewplaib.setText(plaib);
                    JSONObject object8 = array.getJSONObject(8);
                    String bb=object8.getString("bank_bal");
                    Log.v("bb",bb);
                    textviewbb.setText(bb);
                    JSONObject object9 = array.getJSONObject(9);
                    String bla=object9.getString("bank_lamt");
                    Log.v("bla",bla);
                    textviewbla.setText(bla);
                }
                catch (JSONException e) {

                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid,date1,date2);
    }

    /**
     * Required by View.OnClickListener. Nothing in this class registers this activity as a click
     * listener, so this method is never reached from here.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBackPressed() {
        // The default behaviour finishes this activity; Admin_MainActivity is then started with
        // the same slide animation as the toolbar button.
        super.onBackPressed();

        Intent intent=new Intent(Admin_Report.this,Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

}
