/*
 * Lets the user pick a self-help group from a server-filled spinner, fetches that group's profit
 * record and opens Unit_Change_SHGProfitRate with the raw response. onCreate seeds the list with a
 * placeholder and calls getAllSHGs, whose background POST appends "name-passbookno" entries to
 * shglist and then attaches shgadapter to the spinner. The profit button strips the chosen entry
 * down to the passbook number and calls getProfit. getProfit stores the response in the static
 * Unit_Change_SHGProfitRate.profitArray before starting that activity. Both requests read the unit
 * passbook number from the static Unit_MainActivity.unitpbno, so it must already be set when this
 * screen opens.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class Unit_Change_SHGProfit extends AppCompatActivity {

    private Button getprofit;
    Spinner spinner;
    /**
     * Backing list for shgadapter: index 0 is the placeholder, and the fetched groups follow as
     * "shgname-passbookno" strings.
     */
    ArrayList<String> shglist=new ArrayList<>();
    ArrayAdapter<String> shgadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unit__change__shgprofit);

        getprofit=(Button)findViewById(R.id.buttonProfit);
        spinner = (Spinner) findViewById(R.id.spinner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation button and the back key both lead to Unit_PayProfitToRegion and
        // finish this screen.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Unit_Change_SHGProfit.this,Unit_PayProfitToRegion.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        // Adding the placeholder first makes it the default selection once the adapter is
        // attached, so a user who never opens the spinner hits the "Please select" branch.
        shglist.add("Select SHG");
        shgadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, shglist);
        getAllSHGs();

        getprofit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner has no adapter until the group list has loaded and parsed, so
                // getSelectedItem is null before then; that case is treated like the placeholder.
                String shgname=spinner.getSelectedItem()==null?"Select SHG":spinner.getSelectedItem().toString();
                if(shgname.contains("Select SHG")){
                    // Each toast here gets the same styling: the toast_bg background, 10px side
                    // padding, size 15 text and white text colour.
                    Toast toast= Toast.makeText(getBaseContext(), "Please select an SHG!",  Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView)view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else{
                    // The greedy ".+" consumes everything up to the last hyphen, so "Asha
                    // Group-SHG12" becomes "SHG12". Hyphens inside the group name are harmless,
                    // and text with no hyphen passes through unchanged.
                    String shgpbno=shgname.replaceAll(".+-","");
                    getProfit(shgpbno);
                }
            }
        });
    }

    private void getProfit(String shgpbno) {

        // Local AsyncTask: params[0] is the unit passbook number and params[1] the SHG passbook
        // number, in the order passed to execute below.
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params){
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitpassbookno", params[0]);
                data.put("shgpassbookno", params[1]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/shgprofitview", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // The response is classified by substring in this order. Because "empty" is tested
                // before "profit", a body containing both words shows "No data available!". A body
                // matching none of the tests does nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("profit")){
                    // The raw response is passed through a static field that the next activity
                    // parses in its onCreate, so it has to be assigned before startActivity.
                    Unit_Change_SHGProfitRate.profitArray=s;
                    Intent intent = new Intent(Unit_Change_SHGProfit.this, Unit_Change_SHGProfitRate.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno,shgpbno);
    }

    private void getAllSHGs() {
        // Same request pattern as getProfit, but only the unit passbook number is sent, as
        // "passbookno".
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/getallshg", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("shg resp", s);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("shgname")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a top-level array whose first object holds an "sdata" array of {shgname,
             * passbookno} objects. For example, [{"sdata":[{"shgname":"A","passbookno":"7"}]}]
             * appends "A-7". A missing key throws JSONException partway through the loop, which
             * skips setAdapter, so the spinner stays empty.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object = array1.getJSONObject(0);
                    JSONArray array = object.getJSONArray("sdata");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        String shgname = object1.getString("shgname");
                        String shgpbno = object1.getString("passbookno");
                        shglist.add(shgname+"-"+shgpbno);
                        shgadapter.notifyDataSetChanged();
                    }
                    // The adapter is attached only after every entry has been added, so the
                    // spinner shows either the placeholder plus the full list or nothing.
                    spinner.setAdapter(shgadapter);
                    shgadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the previous screen is started explicitly.
        super.onBackPressed();
        Intent intent=new Intent(this,Unit_PayProfitToRegion.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
