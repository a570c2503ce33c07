/*
 * Lets the head pick a region and fetch its profit settings. onCreate seeds the spinner with a
 * "Select Region" entry and starts getAllRegions, which appends each returned region as
 * "name-passbookno". Pressing the button reduces the selection to its passbook number and calls
 * getRegionProfit, which posts that number with Head_MainActivity.headId. A reply containing
 * "profit" is stored in the static Head_Region_ChangeProfit.profitArray before that screen starts,
 * since the next screen reads the field rather than an Intent extra. The menu opens
 * Head_Profit_Report, and back navigation returns to Head_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_RegionProfit extends AppCompatActivity {
    private Button getprofit;

    /**
     * regadapter and reglist are shared by onCreate, the button handler and the region parser; the
     * adapter wraps reglist directly, so appended items show after notifyDataSetChanged.
     */
    ArrayAdapter<String> regadapter;
    ArrayList<String> reglist = new ArrayList<String>();
    Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__region_profit);

        getprofit = (Button) findViewById(R.id.buttonProfit);
        spinner = (Spinner) findViewById(R.id.spinner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Head_RegionProfit.this,Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        // Index 0 is the placeholder that the button handler checks for; real regions are appended
        // after it.
        reglist.add("Select Region");
        regadapter = new ArrayAdapter<String>(Head_RegionProfit.this,R.layout.spinner_text,reglist);
        spinner.setAdapter(regadapter);

        getprofit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time, so a click before the regions load yields the placeholder
                // and shows the toast.
                String regionname = spinner.getSelectedItem().toString();

                // Uses contains rather than equals, so any item whose text includes "Select
                // Region" is treated as no selection.
                if (regionname.contains("Select Region")){
                    Toast toast = Toast.makeText(getBaseContext(), "Please select a region!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else{
                    // Items are "region-passbookno"; keep only the passbook number
                    String regPassbook = regionname.replaceAll(".+-","");

                    // The pattern ".+-" is greedy, so "North-East-4021" loses everything through
                    // its last hyphen and only "4021" is sent.
                    getRegionProfit(regPassbook);
                }
            }
        });

        getAllRegions();

    }

    /**
     * Posts adminid and regionpassbookno. The values arrive as execute arguments: params[0] is the
     * head id and params[1] is the passbook number.
     */
    private void getRegionProfit(final String regPassbook){
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("adminid", params[0]);
                data.put("regionpassbookno", params[1]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Admin/regionprofit", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("profit")){
                    // Static handoff: it must be assigned before startActivity, because
                    // Head_Region_ChangeProfit parses it in its onCreate.
                    Head_Region_ChangeProfit.profitArray = s;
                    Intent intent = new Intent(Head_RegionProfit.this, Head_Region_ChangeProfit.class);
                    startActivity(intent);
                    // Finishing here means that returning from the next screen creates this one
                    // again, which reloads the region list.
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Head_MainActivity.headId, regPassbook);
    }

    private void getAllRegions() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // Posts with no parameters.
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Admin/getallregions", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP", s);
                if (s.contains("sdata")) {
                    jsonparser(s);
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No regions available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }




            /**
             * Expects [{"sdata":[{"region":..,"passbookno":..}, ...]}]. Each entry becomes
             * "region-passbookno"; for example region "West" with passbook "77" adds "West-77",
             * the form the button handler splits.
             */
            private  void jsonparser(String jsondata){
                try {
                    JSONArray parent = new JSONArray(jsondata);
                    JSONObject child = parent.getJSONObject(0);
                    JSONArray sdata = child.getJSONArray("sdata");
                    for (int j = 0 ; j < sdata.length() ; j++){
                        JSONObject grandchild = sdata.getJSONObject(j);
                        String regName = grandchild.getString("region");
                        String regPbno = grandchild.getString("passbookno");

                        reglist.add(regName + "-" + regPbno);
                        regadapter.notifyDataSetChanged();

                    }
                    // Re-attaches the adapter and sets the dropdown layout after all entries are
                    // added; CustomOnItemSelectedListener is attached only when parsing gets this
                    // far without an exception.
                    spinner.setAdapter(regadapter);
                    regadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.head_profitreport, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        if( R.id.action_profit_report == item.getItemId()){
            Intent i = new Intent(getApplicationContext(), Head_Profit_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
