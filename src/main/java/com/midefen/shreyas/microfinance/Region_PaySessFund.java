/*
 * Shows a region's SESS fund payments in a list and lets the user send the displayed total as one
 * transfer. onCreate wires the toolbar, sets the amount TextView to "0", binds a RecyclerView to
 * the shared list through the adapter, then starts the fetch. The fetch posts the region passbook
 * number held in Region_MainActivity; on a JSON reply it writes the total into the amount TextView
 * and appends one LoanDetails per payment to the list. The transfer button reads that same
 * TextView, so the amount sent is whatever the last fetch wrote there. Both toolbar navigation and
 * Back replace this screen with Region_SESSFund_HeadTransfer.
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

public class Region_PaySessFund extends AppCompatActivity
{
    /**
     * Static, so it holds the adapter of the most recently created instance; jsonparser notifies
     * through this field.
     */
    public static Region_PaySessFund_Adapter fundAdapter;
    /**
     * Shared with the adapter by reference, so rows added here show up once the adapter is
     * notified.
     */
    List<LoanDetails> sesspaymentlist;
    Button sessTransfer;
    TextView sessAmount;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__pay_sess_fund);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the head-transfer screen and finishes this one, so this screen does not
                // stay on the back stack.
                Intent intent = new Intent(Region_PaySessFund.this,Region_SESSFund_HeadTransfer.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        sessAmount = findViewById(R.id.textViewAmount);
        sessTransfer = findViewById(R.id.transferButton);
        // Starting at "0" means a tap before the fetch completes shows the zero-amount toast
        // instead of sending anything.
        sessAmount.setText("0");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        sesspaymentlist = new ArrayList<>();
        // The adapter keeps this same list object, which jsonparser later fills.
        fundAdapter = new Region_PaySessFund_Adapter(getApplicationContext(), sesspaymentlist);

        getResources();
        // One span in vertical orientation, so rows stack as a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fundAdapter);

        sessTransfer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: empty text, then a value of zero or less (e.g. "0" or
                // "-5"), and only a positive whole number such as "1500" reaches transferSess.
                // Integer.parseInt accepts only whole-number text within int range.
                String amount = sessAmount.getText().toString();
                if (amount.isEmpty())
                {
                    // Each toast in this file is styled the same way: custom background drawable,
                    // 10px side padding, size 15 text in white.
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (Integer.parseInt(amount) <= 0)
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "Payment Amount is zero!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else
                    {
                        transferSess(amount);
                    }
            }
        });

        // Started last, after the adapter and listeners are in place, so fetched rows land in a
        // list the RecyclerView already displays.
        showSessFundpayments();
    }

    /**
     * Posts the region passbook number on a background thread and sorts the reply by substring
     * checks on the main thread.
     */
    private void showSessFundpayments()
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            /**
             * Used only inside doInBackground, which AsyncTask runs on a worker thread;
             * onPostExecute runs on the main thread, so it may touch views.
             */
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String,String> data = new HashMap<>();
                // params[0] is the Region_MainActivity.regionpbno value passed to execute.
                data.put("regionpassbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/paymentsessfundtransfer",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);

                Log.v("RESP",s);

                // Checks run in order and stop at the first match: a reply containing both
                // "Failed" and "trans_date" shows the failure toast and is not parsed. A reply
                // matching none of the checks changes nothing on screen.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("trans_date"))
                {
                    jsonparser(s);
                }
                else if(s.contains("No sess fund Payment"))
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "No payment details available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a JSON array whose element 0 holds "totalamt" and whose element 1 holds a
             * "datas" array of objects with "total_paid", "unit_name" and "trans_date".
             */
            private void jsonparser(String s)
            {
                try
                {
                    JSONArray jsonArray = new JSONArray(s);

                    String amt = jsonArray.getJSONObject(0).getString("totalamt");
                    // This text becomes the amount the transfer button sends.
                    sessAmount.setText(amt);

                    JSONArray data = jsonArray.getJSONObject(1).getJSONArray("datas");

                    for(int i=0; i<data.length(); i++)
                    {
                        JSONObject sess = data.getJSONObject(i);
                        // The amount arrives as a string; Long.parseLong accepts only whole-number
                        // text, e.g. "250", while "250.00" throws NumberFormatException, which
                        // neither catch block handles.
                        long total_paid = Long.parseLong(sess.getString("total_paid"));
                        String unitname = sess.getString("unit_name");
                        String date = sess.getString("trans_date");

                        LoanDetails album = new LoanDetails(date, unitname, total_paid);
                        sesspaymentlist.add(album);
                        // Called once per row, so each added row triggers a full refresh.
                        fundAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Reads the passbook number at the moment the fetch starts.
        ru.execute(Region_MainActivity.regionpbno);

    }

    /**
     * Posts the passbook number and the validated amount to the transfer endpoint and reports the
     * outcome by toast; the list and the displayed total stay as they were.
     */
    private void transferSess(String amount)
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String,String> data = new HashMap<>();
                data.put("regionpassbookno",params[0]);
                // Sent as the same text the button read, e.g. "1500".
                data.put("amount", params[1]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/transferpayment",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("resp", s);

                // "Failed" is checked before "Success", so a reply containing both shows the
                // failure toast; a reply matching none shows nothing.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Success"))
                {
                    Toast toast = Toast.makeText(Region_PaySessFund.this.getBaseContext(), "Transfered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_PaySessFund.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno, amount);
    }

    @Override
    public void onBackPressed()
    {
        // Back leads to the same head-transfer screen with the same slide animation as the toolbar
        // navigation.
        super.onBackPressed();
        Intent intent = new Intent(Region_PaySessFund.this,Region_SESSFund_HeadTransfer.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
