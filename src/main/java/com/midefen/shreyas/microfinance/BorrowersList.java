/*
 * Loads the loan borrowers of the current president's unit from the server and lists them.
 * onCreate wires the toolbar, binds borrowerList to a single-column RecyclerView through
 * borroweradapter, then calls loanborrowers. Its background task posts
 * Admin_MainActivity.presidentid and hands the reply to onPostExecute on the main thread. That
 * method either shows a toast or passes the reply to jsonparser, which appends one LoanDetails per
 * borrower to the shared list and notifies the adapter. The toolbar's navigation button and the
 * back key both leave for Admin_Loan with the same slide animation.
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

public class BorrowersList extends AppCompatActivity {
    private DatabaseReference mDatabase;
    /**
     * Static, so each run of onCreate replaces it with a new adapter that wraps that instance's
     * borrowerList.
     */
    public static Admin_Borrower_List_Adapter borroweradapter;
    /**
     * Filled only by jsonparser. The adapter reads this same list object, so rows appear only for
     * items added to it.
     */
    List<LoanDetails> borrowerList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowers_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.loan_titlebar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Opens Admin_Loan and finishes this screen, so the borrower list is not left on the back
        // stack.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_Loan.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.borrower_recycler_view);
        borrowerList = new ArrayList<>();
        borroweradapter = new Admin_Borrower_List_Adapter(getApplicationContext(), borrowerList);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span makes the staggered grid behave as a plain vertical list.
        int spanCount = 1;
        mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(borroweradapter);
        // The list is new and empty at this point, so the fetch always starts from an empty list.
        borrowerList.clear();
        loanborrowers();
    }

    /**
     * Runs a local AsyncTask. doInBackground posts the president id on a worker thread, and
     * onPostExecute reads the reply on the main thread, where views and toasts may be touched.
     */
    private void loanborrowers() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("presidentid",params[0]);
                // The raw reply text is returned unchanged; all classification happens in
                // onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/unitloanborrowers",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Loan borrowers response",s);
                // Checks run in order: an empty reply, then one containing "empty", then one
                // containing "Error Registering". Only a reply matching none of them is parsed as
                // JSON, and a reply holding both marker words shows the no-borrowers toast.
                if(s.isEmpty()) {
                    Toast toast = Toast.makeText(BorrowersList.this, "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(BorrowersList.this,R.color.white));
                    toast.show();
                }else if(s.contains("empty")){
                    Toast toast = Toast.makeText(BorrowersList.this, "No bank loan borrowers!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(BorrowersList.this,R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(BorrowersList.this, "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(BorrowersList.this,R.color.white));
                    toast.show();
                }
                else {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first element holds a "loandata" array. Numeric fields
             * arrive as strings and are parsed one by one, so
             * {"amount":"5000","bal":"3000","interest":"1.5","period":"12","installment":"458.5"}
             * gives 5000L, 3000L, 1.5f, 12 and 458.5f. The constructor takes name, date, balance,
             * loan id, member id, amount, period, interest and installment, in that order.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonArr = new JSONArray(s);
                    JSONObject jsonObj = jsonArr.getJSONObject(0);
                    JSONArray userArray = jsonObj.getJSONArray("loandata");
                    for(int i = 0; i < userArray.length(); i++)
                    {
                        JSONObject jsonObject1 = userArray.getJSONObject(i);
                        String loanid =jsonObject1.getString("loanid");
                        String memberid = jsonObject1.getString("memberid");
                        String membername = jsonObject1.getString("membername");
                        String loandate = jsonObject1.getString("ldate");
                        long amount = Long.parseLong(jsonObject1.getString("amount"));
                        long loanbalance = Long.parseLong(jsonObject1.getString("bal"));
                        float interest = Float.parseFloat(jsonObject1.getString("interest"));
                        int loanperiod = Integer.parseInt(jsonObject1.getString("period"));
                        float install = Float.parseFloat(jsonObject1.getString("installment"));
                        LoanDetails usa = new LoanDetails(membername, loandate, loanbalance, loanid, memberid, amount, loanperiod, interest, install);
                        borrowerList.add(usa);
                        // Notifying inside the loop redraws the list after every added borrower.
                        borroweradapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    // A malformed reply stops parsing at the failing entry, and borrowers already
                    // added stay in the list.
                    e1.printStackTrace();
                    Toast.makeText(BorrowersList.this, "Database error!", Toast.LENGTH_LONG).show();
                }
            }

        }
        RegisterUser ru = new RegisterUser();
        // The president id is read when the task starts, not when the reply arrives.
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_Loan.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
