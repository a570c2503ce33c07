/*
 * Loads the grants for the region in Head_MainActivity.regionId and shows them in a single-column
 * RecyclerView. onCreate creates the empty list and the static adapter, then calls showGrantData.
 * Its AsyncTask posts the region id, and on the main thread it either shows a "Database error!"
 * toast or parses the JSON reply into Grant rows added to the list. The toolbar navigation button
 * and the back key both start a new Head_MainActivity and finish this one.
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

public class Head_RegionLogin_Grant extends AppCompatActivity {
    /**
     * Shared with grant_adapter by reference; only jsonparser adds to it, and only once per screen
     * creation.
     */
    List<Grant> grandlist;
    /**
     * Static, so each onCreate replaces it with the adapter of the newest screen.
     */
    public static Head_RegionLogin_Grant_Adapter grant_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__region_login__grant);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Navigation starts a fresh Head_MainActivity rather than popping the stack, then finishes
        // this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_RegionLogin_Grant.this, Head_MainActivity.class);
                Head_RegionLogin_Grant.this.startActivity(intent);
                Head_RegionLogin_Grant.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.grant_search_recycler);

        // The list and adapter must exist before showGrantData runs, because onPostExecute writes
        // to both.
        grandlist = new ArrayList<>();
        grant_adapter=new Head_RegionLogin_Grant_Adapter(getApplicationContext(),grandlist);
        getResources();
        // One vertical span makes the staggered grid a plain list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(grant_adapter);
        showGrantData();
    }






    private void showGrantData() {

        // Local AsyncTask: the network call runs in doInBackground off the main thread, and list
        // updates happen in onPostExecute on the main thread.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();

                // params[0] is the region id passed to execute at the end of showGrantData.
                data.put("regionid", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Head/regiongrant", data);

                return result;
            }

            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp", s);
                // Tested in order: empty reply, any "Empty", then "Error Registering". Each shows
                // the same styled "Database error!" toast and adds nothing; every other reply goes
                // to jsonparser.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else {
                    jsonparser(s);
                }

            }


            /**
             * Expects a top-level array whose first object holds a "data" array. Each entry
             * becomes a Grant from gdate, type, amount and id, with amount read as a string and
             * parsed with Float.parseFloat, so "1500.50" becomes 1500.5. A non-numeric amount
             * raises NumberFormatException, which is not a JSONException and is not caught here.
             * JSON errors are only printed, and rows already added remain.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array0 = new JSONArray(s);
                    JSONObject object0 = array0.getJSONObject(0);
                    JSONArray array1 = object0.getJSONArray("data");

                    for (int i=0;i<array1.length();i++){
                        JSONObject grant = array1.getJSONObject(i);
                        grandlist.add(new Grant(grant.getString("gdate"), grant.getString("type"), Float.parseFloat(grant.getString("amount")), grant.getString("id")));
                        // The notify call inside the loop refreshes the adapter once per row.
                        grant_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The region id is read from Head_MainActivity's static field when the task starts.
        ru.execute(Head_MainActivity.regionId);
    }







    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Head_MainActivity.class);
        this.startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
