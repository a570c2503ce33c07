/*
 * Fetches a list of names for the current region from the server and shows them in a one-column
 * list. onCreate connects an empty list to the shared static adapter and then calls showunit.
 * showunit posts Region_MainActivity.regionpbno on a background task. onPostExecute checks the
 * reply text for "Failed", "Empty" and "sdata", in that order: the first two show a styled toast,
 * and the last adds one MemberList per "shgname" entry and notifies the adapter. The toolbar
 * navigation and the back button both return to Region_MainActivity with a slide animation and
 * close this screen.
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

public class Region_Sambhadyam extends AppCompatActivity {
    /**
     * Static, so other classes can reach it; each onCreate replaces it with the adapter built for
     * that instance.
     */
    public static Region_Sambhadyam_Adapter region_sambhadyam_adapter;
    /**
     * The adapter is given this same list object, so items added here only appear on screen after
     * notifyDataSetChanged is called.
     */
    List<MemberList> samlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__sambhadyam);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_Sambhadyam.this,Region_MainActivity.class);
                startActivity(intent);
                // Finishing after starting the target removes this screen, so it is not left
                // underneath the new one.
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.region_sambhadyam_recycler);
        samlist = new ArrayList<MemberList>();
        region_sambhadyam_adapter = new Region_Sambhadyam_Adapter(getApplicationContext(),samlist);
        getResources();
        // A staggered grid with a span count of 1 lays the rows out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(region_sambhadyam_adapter);
        // Called after the adapter is attached, so the notify in onPostExecute reaches a
        // RecyclerView that is already bound to it.
        showunit();
    }

    private void showunit() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();
                // params[0] is the region number passed to execute below, sent under the key
                // "regionid".
                data.put("regionid", params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/sambhadyam",data);


                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                Log.v("sam resp", s);

                // These are substring checks on the raw reply, and the first match wins, so a
                // reply containing both "Failed" and "sdata" is treated as a failure.
                if (s.contains("Failed")) {
                    Toast toast= Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Empty")) {
                    Toast toast= Toast.makeText(getBaseContext(), "No units!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("sdata")) {
                    try {
                        // Expects a top-level array whose first object holds "sdata", for example
                        // [{"sdata":[{"shgname":"A"},{"shgname":"B"}]}], which adds two rows. On a
                        // parse error the trace is only printed, and rows added before the bad
                        // entry stay in the list.
                        JSONArray array = new JSONArray(s).getJSONObject(0).getJSONArray("sdata");
                        for (int i = 0; i < array.length(); i++) {
                            samlist.add(new MemberList(array.getJSONObject(i).getString("shgname")));
                        }
                        // One notify after the loop refreshes the whole list at once.
                        region_sambhadyam_adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        RegisterUser ru = new RegisterUser();
        // execute runs doInBackground on a worker thread and then onPostExecute on the main
        // thread, where touching the list and views is allowed.
        ru.execute(Region_MainActivity.regionpbno);


    }
    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; the explicit start then makes sure
        // Region_MainActivity is shown.
        super.onBackPressed();
        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
