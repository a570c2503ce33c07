/*
 * Lets a region user pick one of its units and fetch that unit's profit data. onCreate puts a
 * "Select Unit" placeholder in the spinner and calls getAllUnits, which posts the region passbook
 * number in the background and appends "unit-passbook" entries from the reply's "bnkdata" array.
 * The profit button refuses the placeholder, cuts the passbook number out of the selection and
 * calls getUnitProfit. If that reply mentions "profit", it is stored in
 * Region_Unit_ChangeProfit.profitArray and that screen is opened. The toolbar arrow and back both
 * go to Region_PayProfit_ToCenter.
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

public class Region_UnitProfit extends AppCompatActivity {

    ArrayAdapter<String> unitadapter;
    /**
     * Index 0 is always the placeholder; the loaded units follow it.
     */
    ArrayList<String> unitlist = new ArrayList<>();
    Spinner spinner;
    private Button getprofit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__unit_profit);

        getprofit = (Button)findViewById(R.id.buttonProfit);
        spinner = (Spinner)findViewById(R.id.spinner);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_UnitProfit.this,Region_PayProfit_ToCenter.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Added before the adapter is attached, so the spinner has an item to show and select
        // before the network reply arrives.
        unitlist.add("Select Unit");
        unitadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,unitlist);
        spinner.setAdapter(unitadapter);
        // Starts the background request and returns at once; units appear in the spinner later, in
        // onPostExecute.
        getAllUnits();

        getprofit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unitname = spinner.getSelectedItem().toString();
                // A substring test, not equality, so any entry whose text contains "Select Unit"
                // is refused as well.
                if(unitname.contains("Select Unit")){
                    Toast toast = Toast.makeText(getBaseContext(), "Please select a region!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else {
                    // The greedy ".+-" keeps only the text after the last hyphen, which is the
                    // passbook number, as in "East-2048" becoming "2048".
                    String unitPassbook = unitname.replaceAll(".+-", "");
                    getUnitProfit(unitPassbook);
                }
            }
        });

    }

    private void getAllUnits(){
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap();
                // The only form field is the region passbook number, passed in from execute below.
                data.put("regionpassbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Region/getunitsregion",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                // "bnkdata" is tested before the empty check, so a reply carrying data is parsed
                // even if it also contains "empty" or an error phrase; a reply matching none of
                // the tests shows nothing.
                if(s.contains("bnkdata")) {
                    jsonparser(s);
                }
                else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No regions available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")) {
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

            private void jsonparser(String s) {
                try {
                    // Expects an array whose first object holds the "bnkdata" list of units.
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jo = jsonArray.getJSONObject(0);
                    JSONArray bankArray = jo.getJSONArray("bnkdata");
                    for (int i = 0; i < bankArray.length(); i++) {
                        JSONObject bnkObj = bankArray.getJSONObject(i);
                        String regName = bnkObj.getString("unit");
                        String regPbno = bnkObj.getString("passbook_no");
                        // Appended after the placeholder, so the placeholder stays first and
                        // remains the default selection.
                        unitlist.add(regName+"-"+regPbno);
                        unitadapter.notifyDataSetChanged();
                    }
                    spinner.setAdapter(unitadapter);
                    // The drop-down layout is set on the same adapter whose list was just filled.
                    unitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply shows a short plain "Database Error!" toast without the
                    // custom styling.
                    Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    // A NullPointerException during parsing is only logged as a warning; units
                    // added before it stay in the list.
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }

    private void getUnitProfit(String unitPassbook){
        // A separate local class, so the same name as in getAllUnits does not clash.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap();
                // The unit passbook comes first and the region passbook second, matching the
                // execute call at the end of this method.
                data.put("unitpassbookno",params[0]);
                data.put("regionpassbookno",params[1]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Region/unitprofitview",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

              // Tested in this order: empty, "empty", "Error Registering", then "profit"; a reply
              // containing an earlier keyword never reaches the profit branch.
              if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("empty")) {
                  Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                  View view = toast.getView();
                  view.setBackgroundResource(R.drawable.toast_bg);
                  TextView text = (TextView) view.findViewById(android.R.id.message);
                  text.setPadding(10, 0, 10, 0);
                  text.setTextSize(15);
                  text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                  toast.show();
                }
                else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("profit")){
                  // The whole raw reply is stored in a static field before startActivity, so it is
                  // already in place when Region_Unit_ChangeProfit opens.
                  Region_Unit_ChangeProfit.profitArray = s;
                  Intent intent = new Intent(Region_UnitProfit.this,Region_Unit_ChangeProfit.class);
                  startActivity(intent);
                  finish();
                  overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
              }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(unitPassbook,Region_MainActivity.regionpbno);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; Region_PayProfit_ToCenter is then started
        // explicitly, with the same slide animation as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(Region_UnitProfit.this,Region_PayProfit_ToCenter.class);
        startActivity(intent);
        finish();
        overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
    }

}
