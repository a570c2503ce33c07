/*
 * Lists the grants recorded for the passbook number held in Admin_MainActivity.presidentpbno.
 * onCreate sets up a one-column RecyclerView over an empty list, then showgrant posts the passbook
 * number to the viewgrant endpoint on a background thread. Marker text in the reply leads either
 * to an error toast or to a JSON parse. The parse appends Grant objects to the shared list and
 * refreshes the adapter. The options menu leads to Admin_GrantReport, while toolbar navigation and
 * back return to Admin_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_ShowGrant extends AppCompatActivity {

    /**
     * Static, so one adapter is shared across instances of this screen; it is replaced each time
     * onCreate runs.
     */
    public static Admin_ShowGrant_Adapter grant_adapter;
    /**
     * Backing list handed to the adapter by reference; jsonparser appends to it, so the adapter
     * sees the new rows once it is notified.
     */
    List<Grant> grandlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__show_grant);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_ShowGrant.this, Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });



        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_grant_recycler);

        grandlist = new ArrayList<>();

        grant_adapter = new Admin_ShowGrant_Adapter(getApplicationContext(), grandlist);

        RecyclerView.LayoutManager mLayoutManager;

        // A staggered grid with one span and vertical orientation lays the rows out as a plain
        // single-column list.
        int spanCount = 1;
        int orientation = StaggeredGridLayoutManager.VERTICAL;
        Resources res = getResources();

        mLayoutManager = new StaggeredGridLayoutManager(spanCount,orientation);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(grant_adapter);

        // Called after the adapter is attached, so rows appended from the reply appear as soon as
        // the adapter is notified.
        showgrant();
    }

    private void showgrant(){
        // Local AsyncTask. doInBackground runs the POST off the main thread, and onPostExecute
        // handles the reply back on the main thread, where views and the list may be touched.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();

                // params[0] is the passbook number passed to execute below.
                data.put("passbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/viewgrant",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The markers are checked in this order and the first match wins. The "Empty" test
                // is case-sensitive, and a reply that matches none of them is dropped without any
                // message.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!" , Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No grant data available!" , Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!" , Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("grantdata")){
                    jsonparser(s);
                }
            }

            private void jsonparser(String s){
                try {
                    // Expected shape: a JSON array whose first object holds a "grantdata" array of
                    // objects, each with amount, type, grand_date and id, all read with getString.
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray result = jsonObject.getJSONArray("grantdata");
                    for(int i = 0 ; i < result.length();i++) {
                        JSONObject jsonObject1 = result.getJSONObject(i);

                        // Example: an amount of "1500.50" becomes 1500.5f, which the adapter later
                        // shows as "1500.5".
                        float amount = Float.parseFloat(jsonObject1.getString("amount"));
                        String type = jsonObject1.getString("type");
                        String date = jsonObject1.getString("grand_date");
                        String id = jsonObject1.getString("id");
                        Grant grant = new Grant(date,type,amount,id);
                        grandlist.add(grant);
                        // Notifying inside the loop refreshes the list after each row, so rows
                        // added before a JSON error stay in the list when the catch shows its
                        // toast.
                        grant_adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Could not read grant data!", Toast.LENGTH_SHORT).show();
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        // Runs the task with the passbook number as its single parameter.
        ru.execute(Admin_MainActivity.presidentpbno);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shg_grantreport, menu);
        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the report also finishes this screen, which removes it from the back stack;
        // super still runs for every item.
        if(R.id.action_grant_report==item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Admin_GrantReport.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }


        return super.onOptionsItemSelected(item);
    }


    //overriding the onBackPressed method to make the back button to match up our visual navigation.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
