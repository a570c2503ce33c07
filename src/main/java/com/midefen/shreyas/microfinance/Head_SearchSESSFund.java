/*
 * Fetches a list of fund records for the current head id from the server and shows them in a
 * single-column RecyclerView. onCreate wires up the toolbar and the list, then starts
 * showSessReport. That method's AsyncTask posts the id off the main thread and hands the reply to
 * onPostExecute on the main thread. Status replies become styled toasts, and a reply containing
 * "date" is parsed by jsonparser into LoanDetails rows. The rows go into sessdetailsList, the same
 * list instance the static fund_adapter was built over, so notifying the adapter is enough to
 * redraw.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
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

public class Head_SearchSESSFund extends AppCompatActivity {

    /**
     * Filled only by jsonparser and read by fund_adapter by reference, so it must exist before the
     * adapter is built around it.
     */
    List<LoanDetails> sessdetailsList;
    /**
     * Static and public so it can be reached without an instance of this activity; each run of
     * onCreate replaces it.
     */
    public static Head_SearchSESSFund_Adapter fund_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__search_sessfund);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);

        // Toolbar navigation reopens Head_MainActivity and finishes this screen instead of popping
        // the back stack, using the same slide animation as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_SearchSESSFund.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        sessdetailsList = new ArrayList<>();
        fund_adapter = new Head_SearchSESSFund_Adapter(getApplicationContext(), sessdetailsList);

        getResources();
        // One span in vertical orientation lays the rows out as a plain single column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fund_adapter);

        // Called last so the adapter is already attached before any rows arrive.
        showSessReport();
    }

    private void showSessReport() {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<>();
                // Head_MainActivity.headId, passed in through execute, is sent as the adminid form
                // field.
                data.put("adminid",params[0]);

                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/Admin/sessfund",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                // The branches are tested in order and the first match wins, so a reply holding
                // both "Failed" and "date" shows the Failed toast and is never parsed. A reply
                // that matches none of the five checks is dropped without any message.
                if(s.isEmpty())
                {
                    // Every toast in this callback gets the same custom background, 10-pixel side
                    // padding, 15sp text size and white text colour.
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("Failed"))
                {
                     Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT);
                     View view = toast.getView();
                     view.setBackgroundResource(R.drawable.toast_bg);
                     TextView text = (TextView) view.findViewById(android.R.id.message);
                     text.setPadding(10,0,10,0);
                     text.setTextSize(15);
                     text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                     toast.show();
                }

                else if(s.contains("empty"))
                {
                     Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                     View view = toast.getView();
                     view.setBackgroundResource(R.drawable.toast_bg);
                     TextView text = (TextView) view.findViewById(android.R.id.message);
                     text.setPadding(10,0,10,0);
                     text.setTextSize(15);
                     text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                     toast.show();
                }

                else if(s.contains("date"))
                {
                    // Only reached when the reply contains "date", the key expected inside each
                    // row of the JSON data array.
                    jsonparser(s);
                }
            }

            /**
             * Expects a top-level JSON array whose first object holds a "data" array, where each
             * element carries date, passbook_no, member_name, amount, payment and balance.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonarr = new JSONArray(s);

                    JSONObject objectA = jsonarr.getJSONObject(0);

                    JSONArray jsonarr2 = objectA.getJSONArray("data");

                    for (int k = 0; k < jsonarr2.length(); k++) {
                        JSONObject objectB = jsonarr2.getJSONObject(k);

                        String date = objectB.getString("date");
                        String passbookno = objectB.getString("passbook_no");
                        String name = objectB.getString("member_name");
                        // The three money fields arrive as strings and must be whole numbers, so
                        // "1500" becomes 1500L.
                        long amount = Long.parseLong(objectB.getString("amount"));
                        long paidAmt = Long.parseLong(objectB.getString("payment"));
                        long balance = Long.parseLong(objectB.getString("balance"));

                        LoanDetails loan = new LoanDetails(date,paidAmt,balance,name,amount,passbookno);
                        sessdetailsList.add(loan);
                        // The adapter is notified after every row, so the list redraws as each row
                        // is appended rather than once at the end.
                        fund_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException npe){
                    Log.w("NullPointerException", npe);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // execute must be called on the main thread, and AsyncTask runs onPostExecute back on that
        // thread, which is why the callback can touch views and the list.
        ru.execute(Head_MainActivity.headId);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; starting Head_MainActivity here makes
        // back land on that screen with the slide animation.
        super.onBackPressed();
        Intent intent = new Intent(Head_SearchSESSFund.this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
