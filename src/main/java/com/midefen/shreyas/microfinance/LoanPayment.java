/*
 * Lists a unit's loan borrowers fetched from a web endpoint and lets an administrator record
 * either an interest payment or a principal repayment for the loan they tap. onCreate builds the
 * list and its adapter, then unitloanborrowers fills the list in the background. Tapping a row
 * starts a background fetch of that loan's interest into the static totalinterest and opens a
 * dialog whose two radio options decide which POST request the Update button sends. Every network
 * call runs in a local AsyncTask subclass through RegisterUserClass.sendPostRequest and reports
 * its outcome in a styled toast. A second group of helpers reads Firebase nodes under the path
 * built from Admin_MainActivity.unitName and uplace and writes recomputed values back with
 * setValue.
 */
package com.midefen.shreyas.microfinance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in instance and static fields that the nested listeners and AsyncTask
 * callbacks read and write on the main thread, so the order in which callbacks arrive decides what
 * the dialog shows.
 */
public class LoanPayment extends AppCompatActivity {

    /**
     * Reassigned to the unit's root reference just before each Firebase use, so no method depends
     * on an earlier method having set it.
     */
    private DatabaseReference mDatabase;

    /**
     * Created once in onCreate; unitloanborrowers calls notifyDataSetChanged on it after each
     * parsed row so the list redraws as rows arrive.
     */
    public static Loan_Payment_List_Adapter loanpaymentadapter;
    /**
     * The same list instance is handed to the adapter, so adding to or clearing it changes what
     * the RecyclerView shows; only the borrower parser adds rows, while several Firebase helpers
     * clear it.
     */
    List<LoanDetails> loanPaymentList;
    /**
     * Written by the asynchronous interest fetch and read by the dialog: null before the reply
     * arrives or after a parse error, the sentinel text when interest is already paid, otherwise
     * the monthly_interest string from the server.
     */
    public static String totalinterest;
    /**
     * Hold the label of whichever radio option was last selected; selecting one sets the other to
     * an empty string.
     */
    public String r1,r2;

    /**
     * Builds the toolbar, the list and the row-click dialog, then starts loading borrowers; the
     * adapter must be attached before unitloanborrowers runs because its parser notifies that
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_payment);
        Toolbar mToolbar = findViewById(R.id.loan_payment_titlebar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation icon leaves the same way as onBackPressed: open Admin_Loan,
        // finish this activity and play the left-push animation.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_Loan.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.loan_payment_recycler_view);
        // Created before the adapter so the adapter and this activity share one list instance.
        loanPaymentList = new ArrayList<>();

        // The click callback receives the adapter position, which indexes loanPaymentList
        // directly, so the list must not be cleared while a row is still on screen and tappable.
        loanpaymentadapter = new Loan_Payment_List_Adapter(getApplicationContext(), loanPaymentList, new ClickListener() {
            @Override
            public void onPositionClicked(View v, int position) {
                // Every row value is copied into a final local so the radio, button and helper
                // listeners created below can read it after this method returns.
                final LoanDetails album = loanPaymentList.get(position);
                final long lamt = album.getAmt();
                final String name = album.getName();
                final long balanceloan = album.getLbalance();
                final int lt = album.getTym();
                final float ltp = album.getIntrst();
                final String date = album.getDate();
                final String newdate = album.getNewdate();
                final float install = album.getInstall();
                final String key = album.getKey();
                final String loanid = album.getLoanid();
                // Clearing the field first keeps an interest figure fetched for a previously
                // tapped loan from being shown or posted for this one; the fetch then completes
                // later on the main thread.
                totalinterest = null;
                totalinterest(loanid);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                LayoutInflater li = LayoutInflater.from(v.getContext());
                // The inflated layout has no parent because the dialog becomes its container once
                // setView is applied.
                View dialogView = li.inflate(R.layout.loan_update, null);
                dialogBuilder.setView(dialogView);
                final RadioButton rd1 = dialogView.findViewById(R.id.radioButton);
                final RadioButton rd2 = dialogView.findViewById(R.id.radioButton1);
                final TextView i1 = dialogView.findViewById(R.id.interest_total_head);
                final TextView i2 = dialogView.findViewById(R.id.interest_total);
                final TextView i3 = dialogView.findViewById(R.id.interest_remain_head);
                final TextView i4 = dialogView.findViewById(R.id.interest_remain);
                final TextView i5 = dialogView.findViewById(R.id.loan_balance_head);
                final TextView i6 = dialogView.findViewById(R.id.loan_balance);
                final TextView i7 =  dialogView.findViewById(R.id.pay);
                final EditText e = dialogView.findViewById(R.id.pay_amount);
                // All detail views start hidden so the dialog shows only the two options until one
                // is chosen.
                i1.setVisibility(View.GONE);
                i2.setVisibility(View.GONE);
                i3.setVisibility(View.GONE);
                i4.setVisibility(View.GONE);
                i5.setVisibility(View.GONE);
                i6.setVisibility(View.GONE);
                i7.setVisibility(View.GONE);
                e.setVisibility(View.GONE);

                rd1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option's listener unchecks the other one itself and shows its own
                        // group of views while hiding the other group, so exactly one group is
                        // visible after any click.
                        if(rd1.isChecked()){
                            rd2.setChecked(false);
                            r1 = rd1.getText().toString();
                            r2 ="";
                            i1.setVisibility(View.VISIBLE);
                            i2.setVisibility(View.VISIBLE);
                            // Shows whatever totalinterest holds at the moment of the click; if
                            // the fetch has not answered yet it is still null and the field is
                            // blank.
                            i2.setText(totalinterest);
                            i3.setVisibility(View.VISIBLE);
                            i4.setVisibility(View.VISIBLE);
                            // ltp is the row's interest figure, which the borrower parser read
                            // from the monthlyinterest field.
                            i4.setText(String.valueOf(ltp));
                            i5.setVisibility(View.GONE);
                            i6.setVisibility(View.GONE);
                            i7.setVisibility(View.GONE);
                            e.setVisibility(View.GONE);
                        }
                    }
                });

                rd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(rd2.isChecked()){
                            rd1.setChecked(false);
                            r2 = rd2.getText().toString();
                            r1 = "";
                            i1.setVisibility(View.GONE);
                            i2.setVisibility(View.GONE);
                            i3.setVisibility(View.GONE);
                            i4.setVisibility(View.GONE);
                            i5.setVisibility(View.VISIBLE);
                            i6.setVisibility(View.VISIBLE);
                            // balanceloan is the row's remaining balance, parsed from the bal
                            // field of the borrower reply.
                            i6.setText(String.valueOf(balanceloan));
                            i7.setVisibility(View.VISIBLE);
                            e.setVisibility(View.VISIBLE);
                        }
                    }
                });

                dialogBuilder.setTitle("Kudumbashree Loan");

                dialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If neither option is checked the click does nothing and the dialog
                        // simply closes.
                        if(rd1.isChecked()) {
                            // Rejects both the unloaded state and the already-paid sentinel
                            // written by the fetch, so only a real figure from the server is
                            // posted.
                            if (totalinterest == null || totalinterest.equals("Interest already paid!")) {
                                Toast.makeText(getApplicationContext(), "Interest amount not available", Toast.LENGTH_SHORT).show();
                            } else {
                                updateunitloaninterest(loanid, totalinterest);
                            }
                        }else if(rd2.isChecked()){
                            String amount_pay = e.getText().toString();
                            // An empty box is rejected with a toast; any other text is passed to
                            // Long.parseLong as a whole number of rupee-style units with no
                            // decimal part.
                            if (amount_pay.isEmpty()) {
                                Toast toast = Toast.makeText(getApplicationContext(), "Please enter an amount", Toast.LENGTH_SHORT);
                                View view = toast.getView();
                                view.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = view.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15);
                                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                toast.show();
                            } else {
                                long paying_amt = Long.parseLong(amount_pay);
                                // Only loanid, today's date and the entered amount go into the
                                // request; lamt is passed along but updatemyloanamount does not
                                // send it.
                                updatemyloanamount(loanid,paying_amt,lamt);
                            }
                        }
                    }

                    // Turns the gap between the stored newdate and today into a day count and
                    // passes it to updation; both dates use the dd-MM-yyyy pattern, so a stored
                    // date in another pattern throws ParseException, which is printed and stops
                    // the update.
                    private void updateunitloan(long lamt, String key, int lt, float ltp, float install, long paying_amt, String date, String newdate) {
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        String presentdate = df.format(c.getTime());
                        Date date1 = null;
                        Date date2 = null;
                        long days;
                        try {
                            date1 = df.parse(newdate);
                            date2 = df.parse(presentdate);
                            // Absolute difference in milliseconds divided by 86400000 ms per day,
                            // truncated; two dates ten days apart give 864000000 / 86400000 = 10,
                            // and the order of the dates does not matter.
                            days = Math.abs(date2.getTime()-date1.getTime())/(24*60*60*1000);
                            // A payment on the same day as newdate would give zero days and zero
                            // interest, so the count is raised to one day.
                            if(days==0) {
                                days = 1;
                                updation(lamt, key, lt, ltp, install, paying_amt, days);
                            }else{
                                updation(lamt, key, lt, ltp, install, paying_amt, days);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Computes an installment and the interest accrued over days, then chooses a
                    // Firebase update path by the signs of the interest and the new balance.
                    private void updation(long lamt, String key, int lt, float ltp, float install, long paying_amt, float days) {
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                        String formattedDate = df.format(c.getTime());
                        long a = lamt;
                        // Standard annuity factor over n = lt * 365 daily periods: d = ((1+i)^n -
                        // 1) / (i(1+i)^n); with lt = 1 and ltp = 12, i = 0.12 / 365 ≈ 0.000329 and
                        // d ≈ 343.6.
                        int n = lt * 365;
                        float i = (ltp / 100) / n;
                        float num = (float) (Math.pow((1 + i), n) - 1);
                        float dem = (float) (i * Math.pow((1 + i), n));
                        float d = num / dem;
                        // For lamt = 10000 that factor gives 10000 / 343.6 ≈ 29.1, rounded to 29.
                        float newinstall = Math.round((a / d));
                        float f = newinstall * days;
                        // The rate is recomputed as a simple daily rate: 12 / 36500 / 1 ≈ 0.000329
                        // per day.
                        i = (ltp / 36500) / lt;
                        // Simple interest on the full amount; 10000 * 0.000329 * 10 days ≈ 32.88,
                        // so amt rounds to 10033, and paying 2000 leaves updatedamt = 8033.
                        float intrst = lamt * i * days;
                        float amt = Math.round(lamt + intrst);
                        float updatedamt = Math.round(amt - paying_amt);
                        String balance_amt = String.valueOf(updatedamt);
                        // Positive interest with a balance still owing records the payment and
                        // then rewrites the loan amount and the cash total through minusLoanAmount
                        // and makeChangeinSambadyamAmt.
                        if (intrst > 0 && updatedamt > 0) {
                            mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
                            LoanPayDetails loanPayDetails = new LoanPayDetails(name, formattedDate, intrst, updatedamt);
                            // push() creates a new child with a generated key under Loan Payment /
                            // key, so every payment is kept as a separate record rather than
                            // overwriting the last one.
                            mDatabase.child("Loan Payment").child(key).push().setValue(loanPayDetails);
                            Toast toast = Toast.makeText(getApplicationContext(), "Loan paid Successfully", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(5, 0, 5, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                            minusLoanAmount(key, updatedamt, intrst);
                            makeChangeinSambadyamAmt(paying_amt);
                        } else if (updatedamt > 0 && intrst <= 0) {
                            mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
                            LoanPayDetails loanPayDetails = new LoanPayDetails(name, formattedDate, intrst, updatedamt);
                            mDatabase.child("Loan Payment").child(key).push().setValue(loanPayDetails);
                            Toast toast = Toast.makeText(getApplicationContext(), "Loan paid Successfully", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                            // The list is cleared before the Firebase callbacks run; nothing here
                            // reloads it.
                            loanPaymentList.clear();
                            makeChangeinLoanAmt(key, updatedamt);
                            changeSambadyamAmount(paying_amt);
                        } else if (!(updatedamt <= 0) || !(intrst > 0)) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Please Fill the Fields", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                        }
                    }

                });
                // The empty handler just lets the dialog close without sending anything.
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                // A new dialog is built on every row tap, so no view state carries over between
                // taps.
                AlertDialog b = dialogBuilder.create();
                b.show();
            }

            @Override
            public void onLongClicked(View v, int position) {

            }
        });
        getResources();
        // One span in vertical orientation, which makes the staggered grid behave as a
        // single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(loanpaymentadapter);
        // Empties the list right before the background load so the parser's rows are the only ones
        // shown.
        loanPaymentList.clear();
        unitloanborrowers();

    }

    /**
     * Posts a principal repayment for one loan with today's date in dd-MM-yyyy form and reports
     * the server's text reply in a toast.
     */
    private void updatemyloanamount(String loanid, long paying_amt, long lamt) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        final String amount = String.valueOf(paying_amt);
        // A new task class and instance are created for each call, and an AsyncTask instance can
        // run only once.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // The keys are read by position from execute's arguments: loanid, date, then
                // amount.
                HashMap<String, String> data = new HashMap<>();
                data.put("loanid", params[0]);
                data.put("date", params[1]);
                data.put("amount", params[2]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/addunitloanpayment", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("loan pay resp",s);
                // The reply is matched by substring in a fixed order, so a reply containing
                // "Success" is reported as success even if it also contains other text; a reply
                // matching none of the checks shows nothing.
                if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Loan Updated!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("There is no such loan")){
                    Toast toast = Toast.makeText(getApplicationContext(), "There is no such loan!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Loan Updation failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // Argument order must match the params indexes read in doInBackground.
        ru.execute(loanid,formattedDate,amount);
    }

    /**
     * Posts the interest figure fetched for the loan, again with today's date, and reports the
     * reply; the parameter shadows the static field of the same name.
     */
    private void updateunitloaninterest(String loanid,String totalinterest) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("loanid",params[0]);
                data.put("date",params[1]);
                data.put("interest",params[2]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/addinterestpayment",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("interest update reslt",s);
                // Same substring matching as the repayment reply, with the empty check last; an
                // empty string contains none of the earlier texts, so it still ends up here.
                if(s.contains("Success")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Interest Updated!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("There is no such loan")){
                    Toast toast = Toast.makeText(getApplicationContext(), "There is no such loan!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Interest Updation failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // totalinterest here is the parameter value captured when Update was pressed, not a later
        // value of the static field.
        ru.execute(loanid,formattedDate,totalinterest);
    }

    /**
     * Asks the server for one loan's monthly interest and stores the answer in the static
     * totalinterest, which the dialog reads later.
     */
    private void totalinterest(String id) {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("loanid",params[0]);
                // The request carries only loanid; the server decides whether interest is still
                // due.
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/interestpayment",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Total interest",s);
                // An empty reply leaves totalinterest null, so the Update button then shows that
                // no interest amount is available.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("Interest is already paid for this month")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Interest is already paid for this month", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    totalinterest = "Interest already paid!";
                } else {
                    jsonparser(s);
                }
            }
            /**
             * Expects a JSON array whose first object has a monthly_interest string, and stores
             * that string as is.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    // Only element 0 is read; any further elements are ignored, and an empty array
                    // throws JSONException.
                    JSONObject object = array.getJSONObject(0);
                    String interest = object.getString("monthly_interest");
                    totalinterest = interest;
                } catch (JSONException e) {
                    // Any parse failure leaves the field null, which the Update handler treats the
                    // same as not loaded.
                    totalinterest = null;
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(id);
    }

    /**
     * Loads the borrower rows for the signed-in president and appends each to the list shown by
     * the adapter.
     */
    private void unitloanborrowers() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // The president id comes from the static Admin_MainActivity.presidentid; the reply
                // depends on it alone.
                data.put("presidentid",params[0]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/unitloaninterestpayment",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Unit loan brwrs",s);
                // An empty reply is treated as an empty borrower list, and the list is left as it
                // is.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "No Borrowers in list", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }
            }
            /**
             * Expects an array whose first object holds a loandata array; each entry becomes one
             * LoanDetails row in the order received.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("loandata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String loanid = object1.getString("loanid");
                        String memberid = object1.getString("memberid");
                        String membername = object1.getString("membername");
                        String loandate = object1.getString("ldate");
                        // amount and bal arrive as strings and are parsed as whole numbers, and
                        // monthlyinterest as a float.
                        long amount = Long.parseLong(object1.getString("amount"));
                        long loanbalance = Long.parseLong(object1.getString("bal"));
                        float interest = Float.parseFloat(object1.getString("monthlyinterest"));
                        // This constructor takes name, date, balance, loan id, member id, amount
                        // and interest; the row-click handler later reads these through the
                        // LoanDetails getters.
                        LoanDetails usa = new LoanDetails(membername,loandate,loanbalance,loanid,memberid,amount,interest);
                        loanPaymentList.add(usa);
                        // Notifying inside the loop redraws after each added row; rows parsed
                        // before a JSONException stay in the list.
                        loanpaymentadapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The id is passed as the single execute argument read as params[0].
        ru.execute(Admin_MainActivity.presidentid);
    }

    /**
     * Reads the loan node under Loan List / key once, keeps every field but the amount, which it
     * replaces with la, and writes the whole node back through addNewLoanAmtToDb.
     */
    private void minusLoanAmount(final String key, final float la, final float lia) {
        // The list is cleared before the read is issued, so the screen shows no rows while this
        // update runs.
        loanPaymentList.clear();
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        mDatabase.child("Loan List").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot is mapped to LoanDetails by field names, so the node's keys must
                // match that class's getters and setters.
                LoanDetails loandetails = dataSnapshot.getValue(LoanDetails.class);
                long loanamt = loandetails.getAmt();
                Log.w("loanamt",String.valueOf(loanamt));
                int loantym = loandetails.getTym();
                String name = loandetails.getName();
                String date = loandetails.getDate();
                String newdate = loandetails.getNewdate();
                float intrst = loandetails.getIntrst();
                float install = loandetails.getInstall();
                // The new balance is truncated to int before widening to long; 8033.0 becomes
                // 8033, and any fraction is dropped.
                loanamt = (int) la ;
                Log.w("loanamt",String.valueOf(loanamt));
                // lia, the interest passed in, is not written; the stored intrst and install
                // values are kept unchanged.
                addNewLoanAmtToDb(loanamt, loantym, name, date, newdate, install, intrst, key);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("FAILED", "Failed to read value.", databaseError.toException());
            }
        });
    }

    /**
     * Does the same read-and-rewrite as minusLoanAmount but casts the new amount straight to long,
     * so the value is truncated the same way without passing through int.
     */
    private void makeChangeinLoanAmt(final String key, final float amt) {
        Log.w("amt",String.valueOf(amt));
        loanPaymentList.clear();
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        mDatabase.child("Loan List").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                LoanDetails loandetails = dataSnapshot.getValue(LoanDetails.class);
                long loanamt = loandetails.getAmt();
                Log.w("loanamt",String.valueOf(loanamt));
                int loantym = loandetails.getTym();
                String name = loandetails.getName();
                String date = loandetails.getDate();
                String newdate = loandetails.getNewdate();
                float intrst = loandetails.getIntrst();
                float install = loandetails.getInstall();
                loanamt = (long) amt;
                Log.w("loanamt",String.valueOf(loanamt));
                addNewLoanAmtToDb(loanamt,loantym,name,date,newdate,install, intrst, key);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("FAILED", "Failed to read value.", databaseError.toException());
            }
        });
    }

    /**
     * Overwrites the loan node with a LoanDetails holding the given values, shows a toast and
     * opens Admin_Loan.
     */
    private void addNewLoanAmtToDb(long amount, int loantym, String name, String date, String newdate, float install, float intst, String key) {
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        // This seven-argument constructor takes newdate, term and installment, unlike the one the
        // borrower parser uses.
        LoanDetails loanDetails = new LoanDetails(name, date, newdate, amount, loantym, intst, install);
        // setValue replaces every child of the node, so any field not carried in loanDetails is
        // removed from the stored loan.
        mDatabase.child("Loan List").child(key).setValue(loanDetails);
        Toast toast = Toast.makeText(getApplicationContext(), "Loan Updated", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        // Admin_Loan is started without finishing this activity, unlike the toolbar and back
        // paths.
        Intent intents = new Intent(this, Admin_Loan.class);
        startActivity(intents);
    }

    /**
     * Adds a paid amount to the cash total stored under Total Cash / From Sambadyam / the
     * logged-in user's mobile, keeps the result in Admin_Sambadyam.totalsambadyam and writes it
     * back.
     */
    private void makeChangeinSambadyamAmt(final float paid_amount) {
        loanPaymentList.clear();
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Admin_Total_Amount_Table adminTotalAmountTable = dataSnapshot.getValue(Admin_Total_Amount_Table.class);
                // The sum is truncated to int; a stored 50000 plus a payment of 2000 gives 52000.
                Admin_Sambadyam.totalsambadyam = (int) (adminTotalAmountTable.getAmt()+paid_amount);
                Log.w("totalsambadyam",String.valueOf(Admin_Sambadyam.totalsambadyam));
                // The write happens inside the read callback, so it uses the value as it stood at
                // the moment of that single read.
                addTotalAmounttoDb(Admin_Sambadyam.totalsambadyam);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("FAILED", "Failed to read value.", databaseError.toException());
            }
        });
    }

    /**
     * Replaces the cash-total node for the logged-in user with a new Admin_Total_Amount_Table
     * wrapping the amount.
     */
    private void addTotalAmounttoDb(long amount) {
        loanPaymentList.clear();
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        Admin_Total_Amount_Table admintotalamounttable = new Admin_Total_Amount_Table(amount);
        mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob).setValue(admintotalamounttable);
    }

    /**
     * Performs the same read, add and write as makeChangeinSambadyamAmt, except that it leaves
     * loanPaymentList untouched.
     */
    private void changeSambadyamAmount(final float amt) {
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Admin_Total_Amount_Table adminTotalAmountTable = dataSnapshot.getValue(Admin_Total_Amount_Table.class);
                // Updates the shared static total before writing, so other screens reading
                // Admin_Sambadyam.totalsambadyam see the new figure.
                Admin_Sambadyam.totalsambadyam = (int) (adminTotalAmountTable.getAmt()+amt);
                Log.w("totalsambadyam",String.valueOf(Admin_Sambadyam.totalsambadyam));
                addTotalAmounttoDb(Admin_Sambadyam.totalsambadyam);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("FAILED", "Failed to read value.", databaseError.toException());
            }
        });
    }

    /**
     * Back returns to Admin_Loan with the same animation as the toolbar icon, and finish removes
     * this screen from the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_Loan.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
