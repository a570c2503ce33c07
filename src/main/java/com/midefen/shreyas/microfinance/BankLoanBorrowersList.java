/*
 * Fetches the bank loan borrowers for the id in Admin_MainActivity.presidentid and shows them in a
 * one-column list. showborrowers runs a POST in the background; when it returns, the reply is
 * checked in turn for empty text, "Error Registering" and "empty", each ending in its own toast,
 * and any other reply is parsed as JSON. Parsing reads the first element's loandata array and
 * turns each entry into a LoanDetails row added to the list behind the static adapter. Toolbar
 * navigation and Back both return to Admin_Bank_Loan.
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

public class BankLoanBorrowersList extends AppCompatActivity {
    List<LoanDetails> bankloanborrowerList;
    /**
     * Public and static, so other code can reach the adapter of the most recently created screen.
     */
    public static Admin_Bank_Loan_Borrower_Adapter bankloanborroweradapter;
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_loan_borrowers_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.loan_titlebar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), Admin_Bank_Loan.class);
                startActivity(i);
                BankLoanBorrowersList.this.finish();
                BankLoanBorrowersList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.borrower_recycler_view);
        bankloanborrowerList = new ArrayList<>();
        // The adapter is given the list itself, so rows added during parsing appear after each
        // notifyDataSetChanged.
        bankloanborroweradapter = new Admin_Bank_Loan_Borrower_Adapter(getApplicationContext(), bankloanborrowerList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(bankloanborroweradapter);
        bankloanborrowerList.clear();

        showborrowers();
    }
    private void showborrowers(){
        class RegisterUser extends AsyncTask<String, Void, String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String,String>();

                // The id is the only field sent.
                data.put("presidentid",params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/bankloanborrowers",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Bank loan borrowerlist",s);
                // Order matters: an empty reply is tested before the text checks, and "Error
                // Registering" before "empty", so a reply containing both words shows the database
                // error.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(BankLoanBorrowersList.this, "No bank loan borrowers!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    // Each toast here is restyled the same way: app background, padded text of
                    // size 15, white colour.
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(BankLoanBorrowersList.this, R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(BankLoanBorrowersList.this, "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(BankLoanBorrowersList.this, R.color.white));
                    toast.show();
                }
                else if(s.contains("empty"))
                {
                    Toast toast = Toast.makeText(BankLoanBorrowersList.this, "No borrowers!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(BankLoanBorrowersList.this, R.color.white));
                    toast.show();
                }
                else{
                    jsonparser(s);

                }
            }
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    // Only the first element is read; the expected shape is [{"loandata":[{...},
                    // ...]}].
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("loandata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String loanid = object1.getString("loanid");
                        String memberid = object1.getString("memberid");
                        String membername = object1.getString("membername");
                        String loandate = object1.getString("ldate");
                        // Every numeric field arrives as a string and is parsed here:
                        // "amount":"5000" gives 5000L and "interest":"2.5" gives 2.5f. Only
                        // JSONException is caught below, so each of these strings must hold a
                        // valid number.
                        long amount = Long.parseLong(object1.getString("amount"));
                        long loanbalance = Long.parseLong(object1.getString("bal"));
                        float interest = Float.parseFloat(object1.getString("interest"));
                        int loanperiod = Integer.parseInt(object1.getString("period"));
                        float install = Float.parseFloat(object1.getString("installment"));
                        // The constructor takes its arguments in a different order from the reads
                        // above: name, date, balance, loan id, member id, amount, period,
                        // interest, installment.
                        LoanDetails usa = new LoanDetails(membername,loandate,loanbalance,loanid,memberid,amount,loanperiod,interest,install);
                        bankloanborrowerList.add(usa);
                        // Notifying inside the loop refreshes the whole list after each borrower
                        // is added.
                        bankloanborroweradapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    // A malformed reply stops parsing at the bad entry; borrowers added before it
                    // stay shown.
                    e.printStackTrace();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // presidentid is read once, when the screen is created.
        ru.execute(Admin_MainActivity.presidentid);

    }

    @Override
    public void onBackPressed() {
        // The parent handling runs first, then Admin_Bank_Loan is started and this screen finishes
        // with the slide-left animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_Bank_Loan.class);
        startActivity(i);
        this.finish();
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
