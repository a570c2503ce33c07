/*
 * Loads the bank-loan borrowers for the logged-in president and shows one loan per row. onCreate
 * attaches an empty list to a new adapter, then showborrowers posts the president id on a
 * background thread. On the UI thread, the reply either triggers a toast (for an empty reply,
 * "Error Registering" or "empty") or is parsed into LoanDetails objects. The list and the adapter
 * share one list object, so adding to it and then calling notifyDataSetChanged is how rows appear,
 * and row removals made by the adapter change this same list.
 */
package com.midefen.shreyas.microfinance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_SHGLogin_BankLoanBorrowers extends AppCompatActivity {
    List<LoanDetails> shgbankloanborrowerList;
    /**
     * Static, so each onCreate replaces it with the adapter for the newest instance.
     */
    public static Unit_SHGLogin_BankLoanBorrowers_Adapter borrowers_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__bank_loan_borrowers);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.borrower_recycler_view);

        shgbankloanborrowerList = new ArrayList<>();
        // The same list instance is passed in, so items that jsonparser adds later are what the
        // adapter displays.
        borrowers_adapter = new Unit_SHGLogin_BankLoanBorrowers_Adapter(getApplicationContext(),shgbankloanborrowerList);
        getResources();


        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(borrowers_adapter);
        // Called last, so the recycler view already has its adapter and layout manager when
        // results arrive.
        showborrowers();
    }

    private void showborrowers() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String,String>();
                // The only field sent is the president id read from Admin_MainActivity when
                // execute is called.
                data.put("presidentid",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/bankloanborrowers",data);

                return result;
            }
            /**
             * Expects a JSON array whose element 0 holds a "loandata" array. Each object's fields
             * are passed to LoanDetails in this order: membername, ldate, bal, loanid, memberid,
             * amount, period, interest, installment. Interest and installment are narrowed from
             * double to float. A missing or mistyped field stops the loop: rows added before it
             * stay in the list, but notifyDataSetChanged is not reached.
             */
            private void jsonparser(String result)
            {
                try {
                    JSONArray loans = new JSONArray(result).getJSONObject(0).getJSONArray("loandata");
                    for (int i = 0; i < loans.length(); i++) {
                        JSONObject loan = loans.getJSONObject(i);
                        shgbankloanborrowerList.add(new LoanDetails(loan.getString("membername"), loan.getString("ldate"), loan.getLong("bal"),
                                loan.getString("loanid"), loan.getString("memberid"), loan.getLong("amount"), loan.getInt("period"),
                                (float) loan.getDouble("interest"), (float) loan.getDouble("installment")));
                    }
                    // One full refresh after all rows are added, instead of one notification per
                    // row.
                    borrowers_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Bank loan borrowerlist", s);

                // The three checks run in order, and any reply matching none of them is assumed to
                // be JSON and parsed.
                if (s.isEmpty()) {
                    Toast customtoast = Toast.makeText(Unit_SHGLogin_BankLoanBorrowers.this, "No bank loan borrowers!", Toast.LENGTH_LONG);
                    View view = customtoast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit_SHGLogin_BankLoanBorrowers.this,R.color.white));
                    customtoast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast customtoast = Toast.makeText(Unit_SHGLogin_BankLoanBorrowers.this, "Database error!", Toast.LENGTH_LONG);
                    View view = customtoast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit_SHGLogin_BankLoanBorrowers.this,R.color.white));
                    customtoast.show();
                }
                else if (s.contains("empty")) {
                    Toast customtoast = Toast.makeText(Unit_SHGLogin_BankLoanBorrowers.this, "No borrowers!", Toast.LENGTH_LONG);
                    View view = customtoast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit_SHGLogin_BankLoanBorrowers.this,R.color.white));
                    customtoast.show();
                }
                else {
                    jsonparser(s);
                }

            }



        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
    }
}
