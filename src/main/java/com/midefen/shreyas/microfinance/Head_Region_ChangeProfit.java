/*
 * Shows one region's current profit and sends a new value for it. onCreate reads the reply that
 * Head_RegionProfit left in the static profitArray. From it, onCreate fills in the region name and
 * profit field and keeps the region's passbook number in pbno. Pressing the button validates the
 * entry and passes pbno with the new value to changeProfit, whose background task posts them and
 * reports the outcome in a toast. Back navigation returns by starting Head_RegionProfit again.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_Region_ChangeProfit extends AppCompatActivity {
    TextView regionName;
    EditText profit;
    Button addButton;

    /**
     * Set only by jsonparser; the button handler reads it at click time, so it holds whatever the
     * last parse stored.
     */
    String pbno;

    /**
     * Written by Head_RegionProfit just before this activity starts; null or empty means no reply
     * was stored.
     */
    public static String profitArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__region__change_profit);
        regionName = (TextView) findViewById(R.id.textView1);
        profit = (EditText) findViewById(R.id.profitrate);
        addButton = (Button) findViewById(R.id.buttonAdd);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Head_Region_ChangeProfit.this, Head_RegionProfit.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a whole number below 100 reaches changeProfit. "12" passes and "100" fails
                // the range check. "12.5" or "abc" throws NumberFormatException, which clears
                // newProfit so the empty check rejects it.
                String newProfit = profit.getText().toString();
                int pro = 0;
                try {
                    if (!newProfit.isEmpty()) pro = Integer.parseInt(newProfit);
                } catch (NumberFormatException e) {
                    newProfit = "";
                }

                if (newProfit.isEmpty() || pro >= 100){
                    Toast toast = Toast.makeText(getBaseContext(), "Enter a valid profit!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else{
                    // Sends the text as typed, not the parsed int, so the server receives the
                    // original string.
                    changeProfit(pbno, newProfit);
                }

            }
        });

        // The click listener above is registered first, but it only runs on a later click, after
        // this parse has filled pbno.
        if (profitArray == null || profitArray.isEmpty()) {
            Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }
        else {
            jsonparser(profitArray);
        }

    }


    /**
     * Posts passbookno and profit, which arrive as execute arguments params[0] and params[1].
     */
    private void changeProfit(String pbno, String newProfit){
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("passbookno", params[0]);
                data.put("profit", params[1]);


                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Admin/changeregionprofit", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);

                if (s.contains("Profit Updated")){
                    Toast toast = Toast.makeText(getBaseContext(), "Profit Updated!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    profit.setText("");

                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Updation Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

        }
        RegisterUser ru = new RegisterUser();
        ru.execute(pbno, newProfit);
    }

    // Response is an array of single-field objects: region, profit, regionpassbookno
    private  void jsonparser(String jsondata){
        // Values are read by fixed position: index 0 is the region, 1 the profit and 2 the
        // passbook number. For example
        // [{"region":"West"},{"profit":"8"},{"regionpassbookno":"77"}] shows West and 8 and stores
        // 77. A shorter array throws JSONException at the first missing index, and fields set
        // before that index keep their values.
        try {
            JSONArray parent = new JSONArray(jsondata);

            JSONObject child = parent.getJSONObject(0);
            String regionname = child.getString("region");
            regionName.setText(regionname);

            JSONObject myprofit = parent.getJSONObject(1);
            String proft = myprofit.getString("profit");
            // Pre-fills the editable field with the current profit, so pressing the button without
            // editing sends that same value again.
            profit.setText(proft);

            JSONObject regionpbno = parent.getJSONObject(2);
            String passbookno = regionpbno.getString("regionpassbookno");
            pbno = passbookno;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e){
            Log.w("NullPointerException", e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,Head_RegionProfit.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
