/*
 * Shows the bank loans returned by a server request as a one-column list, and lets each row be
 * paid through Bank_Loan_Payment_Adapter. onCreate builds the toolbar and RecyclerView and hands
 * the adapter the same list instance that it fills later. It then starts an AsyncTask that posts
 * the president id. The task's onPostExecute routes the raw response by substring either to an
 * error toast or to JSON parsing, and each parsed row is appended to the shared list with a
 * refresh after it. The toolbar arrow and the back key both reopen Admin_Bank_Loan and close this
 * screen.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankLoanPayment extends AppCompatActivity {
    /**
     * Static, so the adapter can be reached from other classes without this activity object; it is
     * replaced on each onCreate.
     */
    public static Bank_Loan_Payment_Adapter bankloanpaymentadapter;
    /**
     * Same list object the adapter reads, so rows appended here appear after notifyDataSetChanged.
     */
    List<LoanDetails> bankloanPaymentList;
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_loan_payment);
        Toolbar mToolbar = findViewById(R.id.loan_payment_titlebar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigating up opens Admin_Bank_Loan explicitly and finishes this activity, so it
                // does not stay on the back stack; the animation override comes after finish to
                // set the exit transition.
                Intent i = new Intent(getApplicationContext(), Admin_Bank_Loan.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.loan_payment_recycler_view);
        bankloanPaymentList = new ArrayList<>();
        // The adapter stores this list reference rather than a copy, which is why later adds in
        // jsonparser need only a notify.
        bankloanpaymentadapter = new Bank_Loan_Payment_Adapter(getApplicationContext(), bankloanPaymentList);
        getResources();
        // A span count of 1 with vertical orientation gives a single scrolling column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(bankloanpaymentadapter);
        // Emptied before loading so that only rows from this request are listed.
        bankloanPaymentList.clear();
        bankloanlist();
    }

    private void bankloanlist() {
        // The request runs off the main thread in doInBackground; the string it returns is
        // delivered to onPostExecute on the main thread, where the views and the list are touched.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();

                // params[0] is the president id passed to execute below.
                data.put("presidentid", params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/bankloanpayment", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("Bankloan pay resp", s);
                // The checks run in this order and the first match wins, so a response holding
                // both "Failed" and "loandata" shows an error and is not parsed; a response that
                // matches no branch leaves the list empty and shows no message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(BankLoanPayment.this, "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Borrowers", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("loandata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a top-level array whose first object holds a "loandata" array, shaped like
             * [{"loandata":[{"loanid":..,"memberid":..,"membername":..,"ldate":..,"amount":..,"bal":..}]}];
             * each entry becomes one LoanDetails row.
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
                        // amount and bal arrive as strings and are parsed to long, e.g. "5000"
                        // gives 5000; only JSONException is caught below, so a
                        // NumberFormatException here is not handled by this block.
                        long amount = Long.parseLong(object1.getString("amount"));
                        long loanbalance = Long.parseLong(object1.getString("bal"));

                        // The argument order must match this LoanDetails constructor's parameter
                        // order: name, date, balance, loan id, member id, amount.
                        LoanDetails usa = new LoanDetails(membername, loandate, loanbalance, loanid, memberid, amount);
                        bankloanPaymentList.add(usa);
                        // refreshing recycler view
                        bankloanpaymentadapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // A malformed response stops parsing at the failing entry, and rows added
                    // before it stay in the list.
                    e.printStackTrace();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Admin_MainActivity.presidentid becomes params[0] in doInBackground.
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Admin_Bank_Loan is opened explicitly with the same
        // slide animation as the toolbar arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_Bank_Loan.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
