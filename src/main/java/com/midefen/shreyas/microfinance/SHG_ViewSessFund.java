/*
 * Shows the fund entries for the passbook held in Admin_MainActivity.presidentpbno. onCreate wires
 * a RecyclerView to an adapter over a list that this activity owns, then starts a background POST.
 * When the request finishes on the main thread, the response text is checked against fixed
 * markers. A response carrying entries is parsed into LoanDetails items that are added to that
 * shared list. The toolbar arrow and the back key both go to Admin_AddSESS and close this screen.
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

public class SHG_ViewSessFund extends AppCompatActivity {

    /**
     * The adapter is given this very list instance. Adding to it and then notifying the adapter is
     * how rows appear.
     */
    List<LoanDetails> sessfunddetails;
    /**
     * Static, so each new instance of this activity replaces the adapter reachable from elsewhere.
     */
    public static SHG_ViewSessFund_Adapter sessFund_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shg__view_sess_fund);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SHG_ViewSessFund.this,Admin_AddSESS.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.show_sessfund_recycler);
        sessfunddetails = new ArrayList<>();
        // Gets the application context, not the activity. That is why the adapter later needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        sessFund_adapter = new SHG_ViewSessFund_Adapter(getApplicationContext(),sessfunddetails);
        RecyclerView.LayoutManager mLayoutManager = null;
        getResources();
        // A single-column vertical staggered grid behaves as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(sessFund_adapter);
        // Runs last, so the adapter is already attached when results arrive.
        showSessFunds();
    }

    private void showSessFunds() {

        // doInBackground runs off the main thread. onPostExecute runs on the main thread, which is
        // where the list and adapter may safely be changed.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                // params[0] is the passbook number passed to execute at the bottom of this method.
                data.put("passbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/viewsessfund",data);
                return  result;

            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // The checks run in order and the first match wins. contains is case-sensitive.
                // For example, a reply holding both "Empty" and "sessfund_date" shows the no-data
                // toast and is never parsed. A reply matching none of the markers changes nothing
                // on screen.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No sess data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("sessfund_date")) {
                    jsonparser(s);
                }
            }
            private void jsonparser(String s) {
                try{
                    // Expects a top-level array whose first object holds "sessdata", e.g.
                    // [{"sessdata":[{"amount":"1500","sessfund_date":"...","period":"...","c_sessid":"..."}]}].
                    JSONArray array1= (new JSONArray(s)).getJSONObject(0).getJSONArray("sessdata");
                    for (int i = 0; i<array1.length();i++) {
                        JSONObject object1 = array1.getJSONObject(i);

                        // The amount must be whole-number text: "1500" gives 1500. Text like
                        // "1500.50" throws NumberFormatException, which is neither of the two
                        // caught types and so propagates out of onPostExecute.
                        long amount = Long.parseLong(object1.getString("amount"));
                        String date = object1.getString("sessfund_date");
                        String period = object1.getString("period");
                        String id = object1.getString("c_sessid");

                        // Period goes in the first constructor slot and the id in the third. The
                        // adapter reads them back through getName and getKey.
                        LoanDetails a = new LoanDetails(period, date,id,amount);
                        sessfunddetails.add(a);
                        // The adapter is notified after every single add, not once after the loop.
                        sessFund_adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The passbook number sent is whatever the static presidentpbno holds at this moment.
        ru.execute(Admin_MainActivity.presidentpbno);
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes this activity. The explicit start then opens
        // Admin_AddSESS with the slide animation.
        super.onBackPressed();
        Intent intent = new Intent(SHG_ViewSessFund.this, Admin_AddSESS.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
