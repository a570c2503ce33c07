/*
 * Shows the signed-in member's loan interest payments in a one-column list. onCreate builds an
 * empty list, binds it to the static adapter, and then starts a background POST with the unit and
 * member ids held in User_MainActivity. onPostExecute turns known error markers in the response
 * into styled toasts. Any other response is parsed as JSON and appended row by row to that same
 * list. Both the toolbar's navigation icon and the back key finish this screen and open User_Loan
 * with the push-left animation.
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

public class User_Loan_Interest_PayDetails extends AppCompatActivity {
    /**
     * Backing list for the adapter. It is only appended to, on the main thread, so rows keep the
     * order they have in the response.
     */
    List<LoanPayDetails> loanListt;
    /**
     * Static so the adapter can be reached from outside the activity. Each onCreate replaces it
     * with one bound to that instance's list.
     */
    public static Interest_Payment_Adapter interest_payment_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__loan__interest__pay_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starts User_Loan explicitly and finishes, rather than relying on the back stack, so both
        // exits from this screen land in the same place with the same animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(User_Loan_Interest_PayDetails.this,User_Loan.class);
                User_Loan_Interest_PayDetails.this.startActivity(intent);
                User_Loan_Interest_PayDetails.this.finish();
                // overridePendingTransition is called after startActivity and finish so it applies
                // to this switch.
                User_Loan_Interest_PayDetails.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.loan_interest_recycler);
        loanListt = new ArrayList<>();
        interest_payment_adapter=new Interest_Payment_Adapter(getApplicationContext(),loanListt);
        getResources();
        // A span count of 1 with VERTICAL orientation gives a single scrolling column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(interest_payment_adapter);
        // Runs last so the list and adapter are already in place when the parser starts adding
        // rows.
        showinterestdetails();
    }

    /******Loads the member's loan interest payments*********/
    private void showinterestdetails() {
        // doInBackground runs the network call off the main thread. onPostExecute runs on the main
        // thread, which is why it may touch the list, the adapter and toasts.
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();

                // Index 0 is the unit id and index 1 the member id, matching the order of the
                // execute call below.
                data.put("unitid", params[0]);
                data.put("memberid", params[1]);
                String result = ruc.sendPostRequest("https://loans.example/index.php?micro/Member/unitloaninterestpayment",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("response",s);
                // The checks run in order and stop at the first match. Markers are found by
                // substring, so a body that contains "empty" anywhere takes the no-data branch
                // instead of being parsed.
                if(s.isEmpty()){
                    // Each toast is styled the same way: a custom background drawable, and the
                    // message TextView found through android.R.id.message given padding, 15sp text
                    // and white colour.
                    Toast erTst=Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = erTst.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    erTst.show();
                }else if(s.contains("empty")){
                    Toast erTst=Toast.makeText(getApplicationContext(), "No data available", Toast.LENGTH_SHORT);
                    View view = erTst.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    erTst.show();
                }else if(s.contains("Error Registering")){
                    Toast erTst=Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = erTst.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    erTst.show();
                }
                else if(s.contains("Failed")){
                    Toast erTst=Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = erTst.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    erTst.show();
                }
                else {
                    jsonparser(s);

                }
            }

            /**
             * Expects a top-level array whose first object holds a "loandata" array. For example,
             * [{"loandata":[{"membername":"A","pay_date":"d","paid_int_amt":12.5}]}] adds one row
             * showing A, d and 12.5.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray arr=new JSONArray(s);
                    JSONObject mainmember=arr.getJSONObject(0);
                    JSONArray jsonArray=mainmember.getJSONArray("loandata");
                    for(int i=0; i<jsonArray.length(); i++)
                    {

                        JSONObject json = jsonArray.getJSONObject(i);
                        String name =json.getString("membername");
                        String lpaydate =json.getString("pay_date");
                        // The double is narrowed to float because LoanPayDetails takes a float.
                        float paid_int_amt =(float) json.getDouble("paid_int_amt");

                        LoanPayDetails a= new LoanPayDetails(name,lpaydate,paid_int_amt);
                                  loanListt.add(a);
                       // The adapter is notified after each add, so the whole list is redrawn once
                       // per row.
                       interest_payment_adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(User_MainActivity.microunitid,User_MainActivity.memberid);
    }



    @Override
    public void onBackPressed(){
        // super finishes the activity first, then User_Loan is started explicitly, so back never
        // returns to the fragment that opened this screen.
        super.onBackPressed();
        Intent intent=new Intent(User_Loan_Interest_PayDetails.this,User_Loan.class);
        startActivity(intent);
        finish();
        User_Loan_Interest_PayDetails.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
