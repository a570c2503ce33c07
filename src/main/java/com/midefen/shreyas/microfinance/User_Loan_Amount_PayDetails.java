/*
 * Lists a member's loan payments as soon as the screen opens, with no user input. onCreate builds
 * the single-column list and calls showamountpayment. That method's AsyncTask posts the unit id
 * and member id held statically on User_MainActivity. The reply is matched by substrings, and a
 * reply containing "loandata" is parsed into LoanPayDetails rows appended to amountpaylist, which
 * the adapter holds. Both the toolbar's navigation button and the back key return to the User_Loan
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Loan_Amount_PayDetails extends AppCompatActivity {
    List<LoanPayDetails> amountpaylist;
    /**
     * The adapter is public and static, so it stays reachable as a class field and holds the
     * latest instance's list.
     */
    public static Amount_Payment_Adapter amount_payment_adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__loan__amount__pay_details);
        //setting toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // enabling action bar app icon
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(User_Loan_Amount_PayDetails.this, User_Loan.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //initializing recycler view
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.loan_amount_recycler);
        amountpaylist = new ArrayList<>();
        amount_payment_adapter = new Amount_Payment_Adapter(getApplicationContext(), amountpaylist);
        int spanCount = 1;
        getResources();
        // A staggered grid with one span gives a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(spanCount,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(amount_payment_adapter);

        // The request starts straight from onCreate, so every time the screen is created it loads
        // again, with no progress dialog.
        showamountpayment();
    }

    private void showamountpayment() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            /**
             * Reads the parameters by position: unit id first, then member id, matching the order
             * passed to execute.
             */
            protected String doInBackground(String...params){
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("unitid",params[0]);
                data.put("memberid",params[1]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/unitloanpayment",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s){
                super.onPostExecute(s);
                Log.v("response",s);

                // The checks are ordered substring tests. "empty" and "Error Registering" both
                // show "No data available", and a reply matching none of the checks shows nothing.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.white));
                    toast.show();
                }
                else if (s.contains("empty")){
                    Toast toast = Toast.makeText(getApplicationContext(),"No data available",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(),"No data available",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.white));
                    toast.show();
                }
                else if (s.contains("loandata")){
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first element holds an array "loandata" directly. Entries
             * are appended one by one, and the adapter is notified after each append.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("loandata");
                    for(int i=0;i<array1.length();i++){
                        JSONObject object1=array1.getJSONObject(i);
                        String name = object1.getString("membername");
                        String date= object1.getString("pay_date");
                        // getLong drops any fractional part before the value is widened to float,
                        // so a loan_amt of 1250.75 becomes 1250.0.
                        float amt = object1.getLong("loan_amt");
                        float paid = object1.getLong("paid");
                        // The constructor takes the paid value before the loan amount, the reverse
                        // of the order in which they are read above.
                        LoanPayDetails a = new LoanPayDetails(name,date,paid,amt);
                        amountpaylist.add(a);
                        amount_payment_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                } catch (NullPointerException npe){
                    Log.w("NullPointerException",npe);
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(User_MainActivity.microunitid,User_MainActivity.memberid);
    }

    //onbackpressed
    @Override
    public void onBackPressed() {
        // After the default back handling, it explicitly opens the loan screen and finishes this
        // one, with the same slide animation as the toolbar's navigation button.
        super.onBackPressed();
        Intent i = new Intent(User_Loan_Amount_PayDetails.this,User_Loan.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
