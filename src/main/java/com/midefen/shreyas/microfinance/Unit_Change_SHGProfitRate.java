/*
 * Shows the SHG name and current profit taken from the response the picker stored in profitArray,
 * lets the user edit the profit, and posts the new value. onCreate wires the views and then parses
 * profitArray, which fills UnitName, the profit field and the pbno field. The add button reads
 * those values back, so whatever the parse filled in is what changeProfit sends. changeProfit
 * posts the unit passbook number from Unit_MainActivity.unitpbno together with the new profit, the
 * displayed name and the SHG passbook number.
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

public class Unit_Change_SHGProfitRate extends AppCompatActivity {

    EditText profit;
    Button addButton;
    /**
     * Assigned by Unit_Change_SHGProfit just before it starts this activity. Being static, it
     * keeps the last response until that screen overwrites it.
     */
    public static String profitArray;
    TextView UnitName;
    /**
     * SHG passbook number. It is set only by jsonparser and stays null if the parse stops before
     * the third array element.
     */
    String pbno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unit__change__shgprofit_rate);

        UnitName = (TextView) findViewById(R.id.textView1);
        profit = (EditText) findViewById(R.id.profitrate);
        addButton = (Button) findViewById(R.id.buttonAdd);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_Change_SHGProfitRate.this, Unit_Change_SHGProfit.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the parsed response rather than user input. An empty name
                // therefore means nothing usable was loaded, and no request is made.
                String newProfit=profit.getText().toString();
                String name=UnitName.getText().toString();
                // Each toast here gets the same styling as on the picker screen: the toast_bg
                // background, 10px padding, size 15 and white text.
                if (name.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "No unit available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(newProfit.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Enter a valid profit!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else{
                    changeProfit(pbno,newProfit,name);
                }
            }
        });

        // With no stored response the toast is shown and the views keep their layout contents.
        if (profitArray == null || profitArray.isEmpty()){
            Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }else
            try {
                jsonparser(profitArray);
            } catch (NullPointerException e) {
                Log.w("NullPointerException", e);
            }

    }

    /**
     * Reads three objects by fixed position: index 0 "shg", index 1 "profit", index 2
     * "shgpassbookno". For example, [{"shg":"A"},{"profit":"2"},{"shgpassbookno":"7"}] shows "A",
     * prefills "2" and sets pbno to "7". An exception stops the parse but keeps the fields already
     * set.
     */
    private void jsonparser(String profitArray) {
        try {
            JSONArray array=new JSONArray(profitArray);
            JSONObject oj1=array.getJSONObject(0);
            String unitname=oj1.getString("shg");
            UnitName.setText(unitname);
            JSONObject oj2=array.getJSONObject(1);
            String proft=oj2.getString("profit");
            profit.setText(proft);
            JSONObject oj3=array.getJSONObject(2);
            String passbookno=oj3.getString("shgpassbookno");
            pbno=passbookno;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }
    }

    /**
     * The pbno parameter shadows the field of the same name. The values travel as params in the
     * execute order: unit passbook number, profit, name and SHG passbook number.
     */
    private void changeProfit(String pbno,String newProfit,String name) {
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc=new RegisterUserClass();
            @Override
            protected String doInBackground(String... params){
                HashMap<String,String> data=new HashMap<String,String>();
                data.put("unitpassbookno",params[0]);
                data.put("profit",params[1]);
                // The "unit" key carries the SHG name read from the UnitName view.
                data.put("unit",params[2]);
                data.put("shgpassbookno",params[3]);
                String result=ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/changeshgprofit",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Substring checks run in this order, and the empty-body case is tested last. A
                // non-empty body that matches none of the phrases shows nothing.
                if(s.contains("Profit Updated")){
                    Toast toast = Toast.makeText(getBaseContext(), "Profit Updated!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // The field is cleared only on success, so after a failure the typed value
                    // stays for another try.
                    profit.setText("");
                }else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Updation Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }

        RegisterUser ru=new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno,newProfit,name,pbno);
    }

    @Override
    public void onBackPressed() {
        // Returning to the picker starts a fresh instance, which fetches the group list again.
        super.onBackPressed();
        Intent intent=new Intent(this,Unit_Change_SHGProfit.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
