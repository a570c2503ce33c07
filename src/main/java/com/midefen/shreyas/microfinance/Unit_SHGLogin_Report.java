/*
 * Shows one loan and payment report for the logged-in president over a date range. onCreate wires
 * the toolbar and twelve text views and fills the name and president headers from static fields of
 * Unit_SHGLogin_MainActivity. It then calls getReport with the static reportFromDate and
 * reportToDate, which are read only once, at creation. getReport posts the president id and both
 * dates on a background thread. onPostExecute then runs on the main thread and either shows an
 * error toast or hands the reply to jsonparser, which copies ten values into the text views.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_SHGLogin_Report extends AppCompatActivity {
    /**
     * Public and static, so they can be assigned from outside before this activity is created;
     * onCreate reads them once, so changing them later does not affect a report already on screen.
     */
    public static String reportFromDate, reportToDate;
    private TextView textViewUnitPresident, textViewUnitName;
    /**
     * One view per report value; jsonparser fills each from a fixed array index, e.g. textviewnokl
     * from index 1 and textviewbla from index 9.
     */
    private TextView textviewsambhadyam, textviewnokl, textviewkpla, textviewkia, textviewbkla, textviewlamt, textviewnobl, textviewplaib, textviewbb, textviewbla;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__report);
        //toolbar button
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Leaves by starting a new Unit_SHGLogin_MainActivity and finishing this one, with the
        // same slide animation as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Unit_SHGLogin_Report.this, Unit_SHGLogin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //set textview items
        textViewUnitPresident = (TextView) findViewById(R.id.report_unitpresident);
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

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(c.getTime());

        //taking unit name and president from the main activity and showing them in the report
        textViewUnitName.setText("Micro Finance Name : " + Unit_SHGLogin_MainActivity.shgname);
        textViewUnitPresident.setText("Unit president : " + Unit_SHGLogin_MainActivity.umailId);
        // Each creation of the activity, including one after a configuration change, sends a fresh
        // request with the same static range.
        getReport(reportFromDate, reportToDate);

    }

    //connection to backend
    private void getReport(String d1, String d2) {
        // doInBackground runs the network post off the main thread and onPostExecute runs back on
        // the main thread, which is why jsonparser can set the text views directly.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();

                //Post form data
                data.put("presidentid", params[0]);
                // params are positional: index 0 is the president id, 1 and 2 are the from and to
                // dates, matching the argument order of the execute call at the end of getReport.
                data.put("date1", params[1]);
                data.put("date2", params[2]);


                // The reply string goes unchanged to onPostExecute, where an empty string counts
                // as a database error.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/report", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("report response", s);

                //Check if database connection error

                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("sambadhyam")) {
                    //Send to parser
                    jsonparser(s);
                }

            }

            //parsing the response
            private void jsonparser(String s) {

                try {
                    // Expects a JSON array of at least ten objects, each read at a fixed index for
                    // one key; the position, not the key, decides which view receives a value.
                    JSONArray jsonArray = new JSONArray(s);

                    JSONObject object = jsonArray.getJSONObject(0);
                    String sam = object.getString("sambadhyam");
                    Log.v("sam", sam);
                    textviewsambhadyam.setText(sam);

                    JSONObject object1 = jsonArray.getJSONObject(1);
                    String nokl = object1.getString("no_of_loan");
                    Log.v("nokl", nokl);
                    textviewnokl.setText(nokl);

                    JSONObject object2 = jsonArray.getJSONObject(2);
                    String kpla = object2.getString("paid_loan_amt");
                    Log.v("kpla", kpla);
                    textviewkpla.setText(kpla);

                    JSONObject object3 = jsonArray.getJSONObject(3);
                    String kia = object3.getString("interest_amt");
                    Log.v("kia", kia);
                    textviewkia.setText(kia);

                    // Index 4 holds "bal" for the unit loan balance and index 5 holds "lamt" for
                    // the unit loan amount; the indices must stay in step with the reply layout.
                    JSONObject object4 = jsonArray.getJSONObject(4);
                    String bkla = object4.getString("bal");
                    Log.v("kbla", bkla);
                    textviewbkla.setText(bkla);

                    JSONObject object5 = jsonArray.getJSONObject(5);
                    String lamt = object5.getString("lamt");
                    Log.v("lamt", lamt);
                    textviewlamt.setText(lamt);


                    JSONObject object6 = jsonArray.getJSONObject(6);
                    String nobl = object6.getString("no_of_bloan");
                    Log.v("nobl", nobl);
                    textviewnobl.setText(nobl);

                    JSONObject object7 = jsonArray.getJSONObject(7);
                    String plaib = object7.getString("bank_paid_loan_amt");
                    Log.v("plaib", plaib);
                    textviewplaib.setText(plaib);

                    JSONObject object8 = jsonArray.getJSONObject(8);
                    String bb = object8.getString("bank_bal");
                    Log.v("bb", bb);
                    textviewbb.setText(bb);

                    JSONObject object9 = jsonArray.getJSONObject(9);
                    String bla = object9.getString("bank_lamt");
                    Log.v("bla", bla);
                    textviewbla.setText(bla);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    Log.w("NullPointerException", ex);
                }


            }
        }
        RegisterUser ru = new RegisterUser();
        // Admin_MainActivity.presidentid is read here on the main thread and arrives in
        // doInBackground as params[0].
        ru.execute(Admin_MainActivity.presidentid, d1, d2);
    }

    //back button pressed go back to unit main activity
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; a new Unit_SHGLogin_MainActivity is then
        // started so the user returns to it with the slide-left animation.
        super.onBackPressed();
        Intent i = new Intent(Unit_SHGLogin_Report.this, Unit_SHGLogin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
