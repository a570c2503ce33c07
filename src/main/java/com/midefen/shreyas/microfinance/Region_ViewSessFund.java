/*
 * Lists the region's fund entries as a single-column list, fetched once by a POST request when the
 * screen is created. The request carries only Region_MainActivity.regionpbno. A reply containing
 * "sessdata" is parsed, and each entry becomes a LoanDetails appended to sessfunddetails, the list
 * the adapter shares. Each row's button, wired in Region_ViewSessFund_Adapter, sends a further
 * request of its own. Leaving by the toolbar or the back key opens Region_SESSFund_HeadTransfer
 * and finishes this screen.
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

public class Region_ViewSessFund extends AppCompatActivity {
    /**
     * Message view made visible only when the server returns an empty "sessdata" array.
     */
    private TextView textView;

    /**
     * Same list object handed to sessFundAdapter, so rows appended here appear after a notify
     * call.
     */
    List<LoanDetails> sessfunddetails;
    /**
     * Static, and replaced by a fresh adapter each time onCreate runs.
     */
    public static Region_ViewSessFund_Adapter sessFundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__view_sess_fund);

        textView = (TextView) findViewById(R.id.nullmsg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous screen is started explicitly and this one finished, instead of
                // relying on the back stack.
                Intent intent = new Intent(Region_ViewSessFund.this, Region_SESSFund_HeadTransfer.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.show_sessfund_recycler);
        // Created before the adapter because the adapter keeps this very reference.
        sessfunddetails = new ArrayList<>();
        sessFundAdapter = new Region_ViewSessFund_Adapter(getApplicationContext(), sessfunddetails);
        getResources();
        // One span with vertical orientation, so the staggered grid lays rows out as a plain
        // vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(sessFundAdapter);

        // Called after the adapter is attached, so rows added when the reply arrives have a view
        // to render into.
        showSessFunds();
    }

    private void showSessFunds() {
        class RegisterUser extends AsyncTask<String, Void, String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                // The only parameter is the region passbook number, passed as params[0] by the
                // execute call at the end of showSessFunds.
                data.put("regionpassbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/viewsessfund",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s.toString());

                // Tests run in order: empty reply, "Empty", "Error Registering", then "sessdata",
                // and only the first match acts. A reply containing both "Empty" and "sessdata"
                // shows the no-data toast and is never parsed. A reply matching none of them gives
                // no feedback.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(Region_ViewSessFund.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if(s.contains("Empty")) {
                    Toast toast = Toast.makeText(Region_ViewSessFund.this.getBaseContext(), "No sess data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_ViewSessFund.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if(s.contains("sessdata")){
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first element holds a "sessdata" array of objects with
             * string fields "amount", "cdate", "period" and "id".
             */
            private void jsonparser(String s) {
                JSONArray dataArray1;
                try {
                    dataArray1 = new JSONArray(s);
                    JSONObject jobj1 = dataArray1.getJSONObject(0);
                    JSONArray alljobname1 = jobj1.getJSONArray("sessdata");
                    if(alljobname1.length()>0) {
                        for (int i = 0; i < alljobname1.length(); i++) {
                            JSONObject jsonObj = alljobname1.getJSONObject(i);
                            // The amount text must hold a whole number. For example, "1500" gives
                            // 1500L, while "1500.50" makes parseLong throw a
                            // NumberFormatException.
                            long amount = Long.parseLong(jsonObj.getString("amount"));
                            String date = jsonObj.getString("cdate");
                            String period = jsonObj.getString("period");
                            String id = jsonObj.getString("id");
                            // Argument order is period, date, id, amount. The adapter shows
                            // getName() in the period field and sends getKey() as the id.
                            LoanDetails details = new LoanDetails(period,date,id,amount);
                            sessfunddetails.add(details);
                            // Notified once per appended row, so the whole list is rebound on
                            // every iteration.
                            sessFundAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty array adds no rows, so the message view is shown instead.
                        textView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On a JSON error the failure is only logged, and any rows added before it
                    // stay in the list.
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    Log.w("NullPointerException", ex);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the head-transfer screen is then started
        // explicitly, matching the toolbar handler.
        super.onBackPressed();
        Intent intent = new Intent(Region_ViewSessFund.this, Region_SESSFund_HeadTransfer.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
