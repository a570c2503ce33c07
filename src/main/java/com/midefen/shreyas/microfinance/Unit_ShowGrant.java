/*
 * Lists the grants recorded for the current unit passbook in a single vertical column. onCreate
 * builds an empty list, hands it to a Unit_ShowGrant_Adapter kept in a static field, attaches that
 * adapter to the RecyclerView and then starts a background request. When the response contains
 * grant data, each entry is parsed into a Grant, appended to the list and the adapter is notified.
 * The options menu opens the grant report screen, while toolbar navigation and back return to the
 * unit main screen.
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

public class Unit_ShowGrant extends AppCompatActivity {
    /**
     * Public and static, so other code can reach it; a new adapter replaces it on every onCreate
     * and is built with the application context rather than the activity.
     */
    public static Unit_ShowGrant_Adapter usadapter;
    /**
     * Passed to the adapter in onCreate; the parser appends to this list and then notifies the
     * adapter.
     */
    List<Grant> grandlist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__show_grant);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_ShowGrant.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_grant_recycler);
        grandlist=new ArrayList<>();

        usadapter = new Unit_ShowGrant_Adapter(getApplicationContext(),grandlist);
        // A staggered grid with one span lays items out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(usadapter);
        // Started only after the adapter is attached, so the notifications sent while parsing
        // reach a connected list.
        showgrant();
    }

    private void showgrant() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String>  data = new HashMap<String, String>();

                // The passbook number from Unit_MainActivity's static field is the only request
                // parameter.
                data.put("unitpassbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/viewgrant", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("unit resp", s);
                // Checked in this order and the first match wins: empty body, then "Empty"
                // (case-sensitive), then "Error Registering", then "grantdata"; a body matching
                // none of these shows nothing.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                }
                else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No grant data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Sets the custom background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be edited
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.white)));


                    toast.show();
                }
                else if(s.contains("grantdata")){
                    jsonparser(s);
                }
            }

            /**
             * Reads the "grantdata" array from element 0 of the top-level array and turns each
             * entry into a Grant of date, type, amount and id, in the argument order the
             * constructor takes.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);


                    JSONArray array1 = object.getJSONArray("grantdata");

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        // The amount arrives as text and is parsed to a float; example: "1500.50"
                        // becomes 1500.5.
                        float amount =Float.parseFloat(object1.getString("amount"));
                        String type = object1.getString("type");
                        String date = object1.getString("grand_date");
                        String id = object1.getString("id");
                        Grant grant = new Grant(date,type,amount,id);
                        grandlist.add(grant);
                        // Notifies after each append, so entries added before a failing one stay
                        // in the list and remain visible.
                        usadapter.notifyDataSetChanged();


                    }
                } catch (JSONException e) {
                    // A JSON failure stops the loop at the failing entry without any message to
                    // the user.
                    e.printStackTrace();
                }

            }


        }


        RegisterUser ru = new RegisterUser();

        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the unit_grant menu, whose action_grant item is handled below.
        getMenuInflater().inflate(R.menu.unit_grant, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_grant:
                // Opens the grant report and finishes this screen, so back from the report does
                // not return here.
                Intent i = new Intent(getApplicationContext(), Unit_Grant_Report.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

        }
        // Every item, including action_grant, still goes through the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super finishes this screen; the intent then reopens the unit main screen with the slide
        // animation used by the toolbar button.
        super.onBackPressed();

        Intent intent = new Intent(Unit_ShowGrant.this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
