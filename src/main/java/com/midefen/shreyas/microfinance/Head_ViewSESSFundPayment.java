/*
 * Shows the head user the total SESS fund paid out and a list of payments per region, both loaded
 * from the server. onCreate sets up the toolbar and sets the total to "0". It then attaches an
 * adapter over an empty list and starts a background POST keyed by Head_MainActivity.headId. Error
 * replies raise styled toasts. A reply containing trans_date is parsed into the total and into
 * LoanDetails rows added to the adapter's list. The toolbar arrow and the back key both open
 * Head_Give_SESSFund and finish this screen.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_ViewSESSFundPayment extends AppCompatActivity {
    TextView sessAmount;
    /**
     * Public and static, so it outlives this instance; each onCreate replaces it with an adapter
     * over that instance's own list.
     */
    public static Region_PaySessFund_Adapter fundAdapter;
    List<LoanDetails> sesspaymentlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__view_sessfund_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Head_Give_SESSFund and finishes this activity so it is not left in the
                // back stack behind it; the slide animation is set after startActivity and finish.
                Intent intent = new Intent(Head_ViewSESSFundPayment.this,Head_Give_SESSFund.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        sessAmount = (TextView)findViewById(R.id.textViewAmount);
        sessAmount.setText("0");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        sesspaymentlist = new ArrayList<>();
        // The adapter keeps this same list object, which the parser later appends to; giving
        // sesspaymentlist a new list would leave the adapter showing the old one.
        fundAdapter = new Region_PaySessFund_Adapter(getApplicationContext(), sesspaymentlist);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, giving a
        // single vertical column.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(fundAdapter);

        showSessFundpayments();
    }

    private void showSessFundpayments() {
        // doInBackground makes the network call off the main thread; onPostExecute runs on the
        // main thread, so the views can be updated there.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // params[0] is the head id passed to execute, sent to the server as adminid.
                data.put("adminid", params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/paymentview", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Checks run in order, so a reply containing both "Failed" and "trans_date" is
                // shown as a failed transfer and never parsed; a reply matching none of the four
                // cases changes nothing on screen.
                if(s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);;
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                    toast.show();
                }
                else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);;
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                    toast.show();
                }
                else if(s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Transfer Failed!",Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);;
                    TextView toastMsg = (TextView) toastView.findViewById(android.R.id.message);
                    toastMsg.setPadding(10,0,10,0);
                    toastMsg.setTextSize(15);
                    toastMsg.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }
                else if(s.contains("trans_date")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array: element 0 holds totalamt and element 1 holds a data array of
             * payment objects. For example
             * [{"totalamt":"700"},{"data":[{"total_paid":"700","region_name":"North","trans_date":"d"}]}]
             * sets the total text to 700 and appends one row.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray auth =  new JSONArray(s);
                    JSONObject a = auth.getJSONObject(0);
                    String amt = a.getString("totalamt");
                    sessAmount.setText(amt);
                    JSONObject b = auth.getJSONObject(1);
                    JSONArray data = b.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject ver_data = data.getJSONObject(i);
                        String stramt = ver_data.getString("total_paid");
                        // total_paid must be a whole-number string such as "700", since
                        // Long.parseLong accepts no decimal point.
                        long amount = Long.parseLong(stramt);
                        String region = ver_data.getString("region_name");
                        String date = ver_data.getString("trans_date");
                        // This matches the (date, loantype, amt) constructor, so the region name
                        // is stored in the loantype field and read back with getLoantype.
                        LoanDetails loan = new LoanDetails(date,region,amount);
                        sesspaymentlist.add(loan);
                        // Notifying inside the loop refreshes the whole list once per appended
                        // row.
                        fundAdapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The static head id becomes params[0] in doInBackground; a new task object is made on
        // each call.
        ru.execute(Head_MainActivity.headId);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; Head_Give_SESSFund is then started
        // with the same slide animation as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this,Head_Give_SESSFund.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
