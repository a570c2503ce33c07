/*
 * Shows SESS fund rows fetched from a server for the current president and lets an admin transfer
 * the listed total. onCreate wires the list to a shared adapter and then calls showSessFunds. Its
 * background POST returns JSON, which jsonparser turns into LoanDetails rows plus a total written
 * to the amount label. The transfer button reads that label and hands it to transferSess, which
 * posts it and, on success, calls showSessFunds again so the list and total reload. Both requests
 * run as AsyncTasks whose replies are matched by substring on the UI thread.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_PaySessFund extends AppCompatActivity {
    /**
     * Backing list for fund_adapter. The adapter holds this same reference, so jsonparser changes
     * it in place and only needs a notify call rather than a new adapter.
     */
    List<LoanDetails> sesspaymentlist;
    /**
     * Static and reassigned in every onCreate, so the parser notifies whichever adapter was
     * created last.
     */
    public static Admin_PaySessFund_Adapter fund_adapter;
    Button sessTransfer;
    /**
     * Holds the total from the last successful load. Its text is exactly what the transfer button
     * sends, so it doubles as the amount state.
     */
    TextView sessAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__pay_sess_fund);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation icon starts Admin_AddSESS and finishes this screen, the same
        // path onBackPressed takes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Admin_PaySessFund.this,Admin_AddSESS.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        sesspaymentlist = new ArrayList<>();
        // The adapter must exist before showSessFunds runs at the end of onCreate, because
        // jsonparser calls fund_adapter.notifyDataSetChanged.
        fund_adapter = new Admin_PaySessFund_Adapter(getApplicationContext(), sesspaymentlist);
        getResources();
        // One span with orientation 1 (vertical) makes the staggered grid act as a single
        // scrolling column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fund_adapter);

        sessAmount=(TextView)findViewById(R.id.textViewAmount);
        sessTransfer=(Button)findViewById(R.id.transferButton);
        sessTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label stays empty until a load sets totalamt, so pressing Transfer before
                // that shows the toast instead of posting. Example: after a load returning
                // totalamt "2500", the click calls transferSess("2500").
                String amt=sessAmount.getText().toString();
                if(amt.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else {
                    transferSess(amt);
                }
            }
        });
        // Initial fetch. It runs after the listeners are set, so the list fills asynchronously
        // while the screen is already usable.
        showSessFunds();
    }

    /**
     * Posts Admin_MainActivity.presidentid with the amount string and reports the server's reply
     * by toast. amt is sent as the label's text, unparsed.
     */
    private void transferSess(String amt) {
        // Local AsyncTask: doInBackground runs the blocking POST off the UI thread, and
        // onPostExecute runs back on the UI thread, where toasts and the reload may touch views.
        class RegisterUser extends AsyncTask<String, Void, String> {
            private RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // The params order is fixed by the execute call below: index 0 is the president id
                // and index 1 is the amount.
                data.put("presidentid", params[0]);
                data.put("amount", params[1]);
                String result = ruc.sendPostRequest("https://sessfund.example/index.php?micro/President/transfer_payment", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No sess data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("Success")){
                    Toast toast = Toast.makeText(getBaseContext(), "Success", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                    // Reloads rows and total after a successful transfer, so the label and list
                    // show the server's new state.
                    showSessFunds();
                }else if(s.contains("Error")){
                    Toast toast = Toast.makeText(getBaseContext(), "Already Transfered", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid, amt);
    }

    /**
     * Fetches the rows for Admin_MainActivity.presidentpbno, sent as shgpassbookno, and passes any
     * reply containing sessfund_date to jsonparser.
     */
    private void showSessFunds() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            private RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("shgpassbookno", params[0]);
                String result = ruc.sendPostRequest("https://sessfund.example/index.php?micro/President/sessfundpayment", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No sess data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if(s.contains("sessfund_date")){
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose element 0 holds the sessdata row array and whose element
             * 1 holds totalamt. Amount fields arrive as strings and are parsed with
             * Long.parseLong, so "1500" becomes 1500.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jarray=new JSONArray(s);
                    JSONObject jsonObject=jarray.getJSONObject(0);
                    JSONArray data=jsonObject.getJSONArray("sessdata");
                    // a reload replaces the rows instead of appending them again
                    sesspaymentlist.clear();
                    // Each row object becomes one LoanDetails, added to the shared list in reply
                    // order; the adapter is notified after each add.
                    for(int i=0;i<data.length();i++){
                        JSONObject jo=data.getJSONObject(i);
                        String sessid=jo.getString("c_sessid");
                        String name = jo.getString("member_name");
                        long amount = Long.parseLong(jo.getString("amount"));
                        long balance= Long.parseLong(jo.getString("balance_amt"));
                        String sessdate = jo.getString("sessfund_date");
                        long paidAmount = Long.parseLong(jo.getString("paid"));
                        String paydate = jo.getString("pay_date");
                        String memberpbno = jo.getString("member_passbook_no");
                        String shgpbno = jo.getString("shg_passbook_no");
                        LoanDetails a = new LoanDetails(sessdate, shgpbno, paidAmount, balance, name, sessid, amount, paydate, memberpbno);
                        sesspaymentlist.add(a);
                        fund_adapter.notifyDataSetChanged();
                    }
                    // The total is read after the rows. If element 1 is missing, the rows are
                    // already shown, the label keeps its previous text, and the JSONException is
                    // only printed.
                    String amt=jarray.getJSONObject(1).getString("totalamt");
                    sessAmount.setText(amt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    Log.w("NullPointerException", ex);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentpbno);
    }

    /**
     * super.onBackPressed finishes this activity; Admin_AddSESS is then started explicitly, with
     * the same slide animation as the toolbar path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i=new Intent(Admin_PaySessFund.this,Admin_AddSESS.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
