/*
 * Shows the region's medical-aid entries in a single-column list. On creation it sets up the
 * RecyclerView around an empty list, then posts the passbook number from
 * Region_MainActivity.regionpbno on a background task and fills the list from the JSON reply. The
 * adapter is kept in the static field madapter and holds the same list object. That lets
 * Region_Medical_Aid_Adapter remove a row after a transfer and refresh through that field. The
 * toolbar, the back key and two menu items each start another screen and finish this one.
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

public class Region_Medical_Aid extends AppCompatActivity {
    /**
     * Rows shown by the adapter. The list is created empty in onCreate and only jsonparser appends
     * to it here, while the adapter removes entries after a successful transfer.
     */
    List<LoanDetails> unitMedList;
    /**
     * Static so the adapter can call notifyDataSetChanged on the instance showing the list; each
     * onCreate replaces it with a new adapter.
     */
    public static Region_Medical_Aid_Adapter madapter;
    /**
     * Message view made visible when the server reply contains "Failed"; no other branch changes
     * its visibility.
     */
    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__medical__aid);
        textView = (TextView) findViewById(R.id.nullmsg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon opens Region_MainActivity and finishes this screen, so this screen
        // is not kept beneath the main screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_Medical_Aid.this, Region_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.region_medical_recycler);
        unitMedList = new ArrayList<>();

        // The adapter keeps a reference to unitMedList itself rather than a copy, so items added
        // later appear once notifyDataSetChanged is called.
        madapter = new Region_Medical_Aid_Adapter(getApplicationContext(), unitMedList);

        getResources();
        // One span with orientation 1 (vertical) gives a single scrolling column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1 );
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(madapter);
        // The load starts only after the adapter is attached, so rows added from the reply have a
        // view to appear in.
        showMedicalAid();

    }

    private void showMedicalAid(){
        // Local AsyncTask: doInBackground sends the POST off the UI thread, and onPostExecute
        // handles the reply on the UI thread, where views and the list may be touched.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();
                // params[0] is the passbook number passed to execute below.
                data.put("passbookno", params[0]);

                String result = ruc.sendPostRequest("https://microfinance-backend.example/index.php?micro/Region/regionmedicalaid", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);

                // Checks run in this order and only the first match acts, so a reply containing
                // both "Failed" and "sdata" only shows the message view; a reply that matches none
                // does nothing.
                if(s.contains("Failed")){
                    textView.setVisibility(View.VISIBLE);
                }
                else if(s.isEmpty()) {
                    final Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }

                else if(s.contains("Error Registering")){
                    final Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("sdata")){
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds an "sdata" array. For example,
             * [{"sdata":[{"mid":"4","pdate":"d","amount":"2500","unitname":"U"}]}] adds one
             * LoanDetails with name "U", date "d", mid "4" and amount 2500.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONArray array1 = array.getJSONObject(0).getJSONArray("sdata");
                    for(int i= 0; i<array1.length();i++){
                        JSONObject object1 = array1.getJSONObject(i);
                        String mid = object1.getString("mid");
                        String date = object1.getString("pdate");
                        // The amount arrives as a string and is parsed to a long, so "2500"
                        // becomes 2500L.
                        long amount = Long.parseLong(object1.getString("amount"));
                        String unitname = object1.getString("unitname");
                        LoanDetails details = new LoanDetails(unitname, date, mid, amount);
                        unitMedList.add(details);
                        // Refreshing inside the loop redraws after each added row; an "sdata"
                        // array with no elements leaves the screen unchanged.
                        madapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The passbook number comes from a static field on Region_MainActivity; AsyncTask.execute
        // must be called from the UI thread.
        ru.execute(Region_MainActivity.regionpbno);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_medical_individual, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if(R.id.action_individualAid == id){
            Intent i = new Intent(getApplicationContext(), Region_Medical_Aid_Individual.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if(R.id.action_medicalreport == id){
            Intent i = new Intent(getApplicationContext(), Region_MedicalAid_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
