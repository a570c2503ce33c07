/*
 * Shows a region's grants in a single-column list and leads to a grant report screen. onCreate
 * sets up the toolbar and creates an empty grant list, shared by reference with a new
 * Region_ShowGrant_Adapter kept in a static field, then calls showgrant. showgrant posts
 * Region_MainActivity.regionpbno in the background. When the reply contains "grantdata",
 * jsonparser appends parsed Grant objects to that same list and notifies the adapter, so rows
 * appear without re-attaching it. Toolbar navigation and Back both start Region_MainActivity,
 * finish this activity and play the same slide animation.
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

public class Region_ShowGrant extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance; each onCreate replaces it with an adapter
     * bound to the new list.
     */
    public static Region_ShowGrant_Adapter rsadapter;
    /**
     * The adapter holds this exact list object, so it must be changed in place, not reassigned,
     * for the RecyclerView to see new grants.
     */
    List<Grant> grandlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__show_grant);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Region_ShowGrant.this, Region_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_grant_recycler);


        grandlist = new ArrayList<Grant>();

        // Passing the application context means the adapter launches activities from a
        // non-activity context, which is why the adapter adds FLAG_ACTIVITY_NEW_TASK.
        rsadapter = new Region_ShowGrant_Adapter(getApplicationContext(), grandlist);

        getResources();

        int numberOfColumns = 1;
        // A staggered grid with one column places one row per line, top to bottom, like a plain
        // vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(numberOfColumns, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(rsadapter);

        //Method used to fetch Json response and store it to ListArraygrandlist
        showgrant();

    }

    /**
     * Runs once per onCreate on a freshly emptied list, and the parser only appends, so grants are
     * duplicated only if this is called again on the same list.
     */
    private void showgrant() {

        class RegisterUser extends AsyncTask<String,Void,String> {


            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<>();

                data.put("regionpassbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/viewgrant",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("Region grant resp",s);

                // Checks run in order: an empty reply, "Failed" and "Error Registering" each give
                // the same "Database error!" toast, and only a reply free of those but containing
                // "grantdata" is parsed; any other reply leaves the list empty without a message.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15.0f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                    toast.show();
                }
                else if (s.contains("Failed")){

                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15.0f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                    toast.show();

                }
                else if (s.contains("Error Registering")){

                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15.0f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                    toast.show();

                }
                else if (s.contains("grantdata"))
                {
                    jsonparser(s);
                }



            }

            /**
             * Expects a JSON array whose first object holds a "grantdata" array. For example,
             * [{"grantdata":[{"id":"7","gdate":"…","type":"…","amount":"250.5"}]}] yields one
             * Grant with amount 250.5f. A reply that contains the word but lacks this shape throws
             * JSONException, which is only printed, so the list stays empty.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray grantarray = new JSONArray(s);

                    JSONObject object = grantarray.getJSONObject(0);

                    JSONArray grantResult = object.getJSONArray("grantdata");

                    // An empty grantdata array is the one case reported as no data; the adapter is
                    // not notified because nothing was added.
                    if (grantResult.length() == 0)
                    {
                        Toast toast = Toast.makeText(getBaseContext(),"No grant data available!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);

                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15.0f);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                        toast.show();
                    }
                    else
                    {
                        for (int a = 0; a < grantResult.length(); a++)
                        {

                            JSONObject grant = grantResult.getJSONObject(a);

                            String id = grant.getString("id");
                            String date = grant.getString("gdate");
                            String type = grant.getString("type");
                            float amount = Float.parseFloat(grant.getString("amount"));

                            // The constructor takes date, type, amount, id, which differs from the
                            // order the fields are read; swapping them would show the id in the
                            // date column.
                            Grant g = new Grant(date,type,amount,id);

                            grandlist.add(g);

                            // Called inside the loop, so the list is rebound after each added
                            // grant; the end state matches notifying once after the loop.
                            rsadapter.notifyDataSetChanged();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e){

                    Log.w("NullPointerException", e);
                }
            }


        }

        RegisterUser ru = new RegisterUser();
        // One argument, matching params[0], the only field posted.
        ru.execute(Region_MainActivity.regionpbno);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_grant, menu);
        return true;
    }

    /**
     * Only action_grant is handled: it opens Region_Grant_Report and finishes this activity. Every
     * item, handled or not, still goes on to the superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if(R.id.action_grant == item.getItemId())
        {
            Intent i = new Intent(getApplicationContext(), Region_Grant_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // The default implementation finishes this activity; the main screen is then started
        // explicitly with the slide animation, so Back leads there.
        super.onBackPressed();

        Intent intent = new Intent(Region_ShowGrant.this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
