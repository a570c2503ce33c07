/*
 * Lists the region's bank linkage loans. onCreate sets up a single-column RecyclerView over an
 * initially empty list, then showbkls posts the region passbook number in the background. When the
 * reply contains "bnkdata", jsonparser turns each entry into a LoanDetails, adds it to the shared
 * list and notifies the adapter, so rows appear as they are parsed. Other replies only produce a
 * toast. The toolbar arrow and the back key both lead to Region_AddBankLinkage.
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

public class Region_ShowBankLinkage extends AppCompatActivity {
    List<LoanDetails> bklinklist;
    /**
     * Because this field is static, it holds the adapter of the most recently created instance of
     * this screen.
     */
    public static Region_ShowBankLinkage_Adapter bkladapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__show_bank_linkage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Region_ShowBankLinkage.this, Region_AddBankLinkage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.region_bl_recycler);
        bklinklist = new ArrayList<>();
        // The adapter receives this same list object, so rows that jsonparser adds later appear
        // once it notifies the adapter.
        bkladapter = new Region_ShowBankLinkage_Adapter(getApplicationContext(),bklinklist);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;

        // A span count of 1 makes the staggered grid a single vertical column.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(bkladapter);
        showbkls();


    }

    /**
     * Sends only the region passbook number, and the reply is handled on the main thread in
     * onPostExecute.
     */
    private void showbkls() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("regionpassbookno", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/viewbanklinkage",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The checks run in order, and "Empty" and "Error Registering" are tested before
                // "bnkdata". A reply containing either of them never reaches the parser, and a
                // reply matching none of the texts is ignored.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_ShowBankLinkage.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_ShowBankLinkage.this.getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Empty")) {
                    Toast toast = Toast.makeText(Region_ShowBankLinkage.this.getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_ShowBankLinkage.this.getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_ShowBankLinkage.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_ShowBankLinkage.this.getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("bnkdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first object holds "bnkdata". amount and bal must be
             * whole-number strings such as "2500", because Long.parseLong accepts no decimal point
             * and no blank. A JSONException prints a trace and keeps the rows already added.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray mainArray = new JSONArray(s);
                    JSONObject shgObject = mainArray.getJSONObject(0);
                    JSONArray shgArray = shgObject.getJSONArray("bnkdata");
                    for (int i = 0; i < shgArray.length(); i++) {
                        JSONObject shgmObject = shgArray.getJSONObject(i);
                        String loanid = shgmObject.getString("id");
                        String date = shgmObject.getString("ldate");
                        long amount = Long.parseLong(shgmObject.getString("amount"));
                        long bal = Long.parseLong(shgmObject.getString("bal"));
                        // The constructor takes date, balance, id and amount in that order, which
                        // differs from the order the fields are read.
                        LoanDetails a = new LoanDetails(date, bal,loanid, amount);
                        bklinklist.add(a);
                        bkladapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The static region passbook number from Region_MainActivity is read when the request
        // starts.
        ru.execute(Region_MainActivity.regionpbno);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen before Region_AddBankLinkage is opened.
        super.onBackPressed();
        Intent intent = new Intent(this, Region_AddBankLinkage.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
