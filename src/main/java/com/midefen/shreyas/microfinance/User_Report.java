/*
 * Shows a report for a date range. On creation it reads the static reportFromDate and reportToDate
 * strings and parses both as dd-MM-yyyy into reportstartdate and reportenddate. When the start is
 * not after the end, it posts the unit id and both dates through RegisterUserClass on an
 * AsyncTask. The response text is checked for error markers on the UI thread, and a JSON array of
 * ten single-key objects is written into ten TextViews by position. Toolbar navigation and Back
 * both return to User_MainActivity with the same slide animation.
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
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Report extends AppCompatActivity {
    private TextView textViewUnitName, textViewUnitPresident;
    private TextView textviewsambhadyam;
    private TextView textviewnokl;
    int tloanintrstpayamt;

    private TextView textviewnobl, textviewbla, textviewplaib, textviewbb, textviewlamt, textviewkpla, textviewkia, textviewbkla;
    int tloanpayamt;
    int totalloanpaymentamount;
    int totalloanintrstamount;
    /**
     * Read once in onCreate as the two ends of the range, so they must hold dd-MM-yyyy text before
     * this activity is created.
     */
    public static String reportFromDate, reportToDate;
    /**
     * Local midnight of the from-date in epoch milliseconds, assigned only when parsing succeeds.
     * Being static, a failed parse leaves the value from an earlier report in place for the
     * comparison.
     */
    public static long reportstartdate;
    public static long reportenddate;

    public static long totalloanamount;
    public static long totalloaninterest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon starts a fresh User_MainActivity and finishes this one instead of
        // popping back, then plays the slide-left transition; onBackPressed does the same.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(User_Report.this, User_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        textViewUnitName = (TextView) findViewById(R.id.report_unitname);

        textviewsambhadyam = (TextView) findViewById(R.id.Rsambhadyam);

        textviewnokl = (TextView) findViewById(R.id.total_unit_loans);
        textviewlamt = (TextView) findViewById(R.id.unit_loan_amt);
        textviewkpla = (TextView) findViewById(R.id.kloan_payment);
        textviewkia = (TextView) findViewById(R.id.k_interest_payment);
        textviewbkla = (TextView) findViewById(R.id.unit_loan_bal);
        textviewnobl = (TextView) findViewById(R.id.no_of_b);
        textviewbla = (TextView) findViewById(R.id.total_bank_loan);
        textviewplaib = (TextView) findViewById(R.id.bank_loan_payment);
        textviewbb = (TextView) findViewById(R.id.bank_loan_bal);

        // Today's date is formatted and logged only; the report range comes from the static
        // fields, not from this value.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df;
        df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(c.getTime());
        Log.w("date", formattedDate);

        textViewUnitName.setText("MicroFinance Name : " + User_MainActivity.userunitname);

        // The two static totals survive between activity instances, so they are zeroed here; the
        // four instance counters start at zero anyway.
        totalloanamount = 0;
        totalloaninterest = 0;
        totalloanpaymentamount = 0;
        totalloanintrstamount = 0;
        tloanpayamt = 0;
        tloanintrstpayamt = 0;

        final String date1 = reportFromDate;
        final String date2 = reportToDate;

        //converting date to long date1
        String givenDateString1 = date1;
        // SimpleDateFormat is lenient by default, so out-of-range text such as 32-01-2020 rolls
        // over to 01-02-2020 instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date mDate = sdf.parse(givenDateString1);
            long timeInMilliseconds1 = mDate.getTime();
            Log.w("time1", String.valueOf(timeInMilliseconds1));
            reportstartdate = timeInMilliseconds1;

        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e1) {
            Log.w("NullPointerException", e1);
        }
        //converting date to long 2
        String givenDateString2 = date2;
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date mDate = sdf1.parse(givenDateString2);
            long timeInMilliseconds2 = mDate.getTime();
            Log.w("time2", String.valueOf(timeInMilliseconds2));
            reportenddate = timeInMilliseconds2;

        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e1) {
            Log.w("NullPointerException", e1);
        }
        // Three-way check on the millisecond values. A start after the end only shows a toast, and
        // a start before the end requests the report. Equal values request it only when the two
        // strings are identical text. Example: 05-03-2020 to 05-03-2020 gives equal millis and
        // equal strings, so the report is fetched. With lenient parsing, 5-3-2020 and 05-03-2020
        // give equal millis but different text, so they reach the last branch.
        if (reportstartdate > reportenddate) {
            Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
            // The toast's own view is restyled with the app background, padding, text size and
            // white text; every styled toast in this file repeats this block.
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();


        } else if (reportstartdate < reportenddate) {
            showmyreport(date1, date2);

        } else if (date1 != null && date2 != null && date1.compareTo(date2) == 0) {
            showmyreport(date1, date2);
        } else {
            Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * date1 and date2 are sent as the original dd-MM-yyyy strings, not as the parsed milliseconds.
     */
    private void showmyreport(String date1, String date2) {


        // doInBackground performs the blocking POST. onPostExecute runs on the UI thread and
        // routes the returned text either to a toast or to jsonparser, which writes into the
        // activity's TextViews.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();
                // params follow the execute call below: index 0 is User_MainActivity.microunitid,
                // sent under the key presidentid, then the two dates.
                data.put("presidentid", params[0]);
                data.put("date1", params[1]);
                data.put("date2", params[2]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/report", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Report data", s);
                // The checks are substring tests taken in order: empty, Error Registering, Failed,
                // then the sambadhyam key. A response containing both Failed and sambadhyam is
                // treated as a failure, and one matching none of them changes nothing on screen.
                if (s.isEmpty()) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();


                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();


                } else if (s.contains("Failed")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();


                } else if (s.contains("sambadhyam")) {
                    jsonparser(s);

                }
            }

            /**
             * Expects a JSON array whose element at each fixed index from 0 to 9 is an object with
             * one known key, and copies each string value into its TextView in that order.
             * Example: an array of only five objects fills the first five views (sambadhyam
             * through bal). getJSONObject(5) then throws JSONException, parsing stops, and the
             * remaining five views keep their earlier text.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonarray = new JSONArray(s);
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    String sambhadyam = jsonobject.getString("sambadhyam");
                    Log.v("sam", sambhadyam);
                    textviewsambhadyam.setText(sambhadyam);

                    JSONObject jsonobject1 = jsonarray.getJSONObject(1);
                    String nokl = jsonobject1.getString("no_of_loan");
                    Log.v("nokl", nokl);
                    textviewnokl.setText(nokl);

                    JSONObject jsonobject2 = jsonarray.getJSONObject(2);
                    String kpla = jsonobject2.getString("paid_loan_amt");
                    Log.v("kpla", kpla);
                    textviewkpla.setText(kpla);

                    JSONObject jsonobject3 = jsonarray.getJSONObject(3);
                    String kia = jsonobject3.getString("interest_amt");
                    Log.v("kia", kia);
                    textviewkia.setText(kia);

                    JSONObject jsonobject4 = jsonarray.getJSONObject(4);
                    String bkla = jsonobject4.getString("bal");
                    Log.v("kbla", bkla);
                    textviewbkla.setText(bkla);

                    JSONObject jsonobject5 = jsonarray.getJSONObject(5);
                    String lamt = jsonobject5.getString("lamt");
                    Log.v("lamt", lamt);
                    textviewlamt.setText(lamt);

                    JSONObject jsonobject6 = jsonarray.getJSONObject(6);
                    String nobl = jsonobject6.getString("no_of_bloan");
                    Log.v("nobl", nobl);
                    textviewnobl.setText(nobl);

                    JSONObject jsonobject7 = jsonarray.getJSONObject(7);
                    String plaib = jsonobject7.getString("bank_paid_loan_amt");
                    Log.v("plaib", plaib);
                    textviewplaib.setText(plaib);

                    JSONObject jsonobject8 = jsonarray.getJSONObject(8);
                    String bb = jsonobject8.getString("bank_bal");
                    Log.v("bb", bb);
                    textviewbb.setText(bb);

                    JSONObject jsonobject9 = jsonarray.getJSONObject(9);
                    String bla = jsonobject9.getString("bank_lamt");
                    Log.v("bla", bla);
                    textviewbla.setText(bla);


                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        // The argument order must match the params indices read in doInBackground.
        ru.execute(User_MainActivity.microunitid, date1, date2);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity, and a new User_MainActivity is then
        // started, so Back leads to the same place as the toolbar icon.
        super.onBackPressed();
        Intent intent = new Intent(this, User_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

}
