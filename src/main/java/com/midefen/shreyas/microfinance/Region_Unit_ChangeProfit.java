/*
 * Shows one unit's current profit rate and lets the user send a new rate to the server. On
 * creation it reads the static profitArray string, which this class never assigns, and parses it
 * as a JSON array whose first three objects carry the unit name, the profit and the unit passbook
 * number; the passbook number is kept in pbno for the request. The add button checks the input
 * and, when a unit name is shown, calls changeProfit, which posts the unit passbook number, new
 * profit, unit name and Region_MainActivity.regionpbno on a background task and reports the reply
 * in a styled toast. Toolbar navigation and the back key both return to Region_UnitProfit.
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

public class Region_Unit_ChangeProfit extends AppCompatActivity {
    /**
     * Set only by jsonparser; if profitArray is empty or parsing stops early it stays null, and
     * changeProfit is then called with null.
     */
    String pbno;
    TextView UnitName;
    EditText profit;
    Button addButton;
    /**
     * JSON array text read once in onCreate; objects at index 0, 1 and 2 must hold "unit",
     * "profit" and "unitpassbookno" respectively.
     */
    public static String profitArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__unit__change_profit);
        UnitName = (TextView) findViewById(R.id.textView1);
        profit = (EditText) findViewById(R.id.profitrate);
        addButton = (Button) findViewById(R.id.buttonAdd);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_Unit_ChangeProfit.this, Region_UnitProfit.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newProfit=profit.getText().toString();
                // empty input is rejected below, so it is not parsed
                float pro = 0;
                try {
                    // Text such as "abc" throws here; blanking newProfit makes the check below
                    // reject it as if nothing had been typed.
                    if(!newProfit.isEmpty()) pro = Float.parseFloat(newProfit);
                } catch (NumberFormatException e) {
                    newProfit = "";
                }
                String name = UnitName.getText().toString();
                // The name is empty when jsonparser never filled it, so no request can be sent
                // without a loaded unit.
                if(name.isEmpty()){
                    Toast toast= Toast.makeText(getBaseContext(), "No unit available!",Toast.LENGTH_SHORT);
                    // The toast's own view is restyled with a background, padding, text size and
                    // white text; the same block recurs for every message in these screens.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else{
                    // Accepts any parsed value below 100, e.g. "12.5" passes and "100" or "150" is
                    // rejected; negative values such as "-5" also pass. The typed string, not the
                    // parsed float, is what gets sent.
                    if(newProfit.isEmpty()||(pro >=100)){
                        Toast toast= Toast.makeText(getBaseContext(), "Enter a valid profit!",Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                    else
                        changeProfit(pbno , newProfit,name);
                }
            }
        });
        // Without data the fields keep their layout contents and pbno stays null.
        if(profitArray == null || profitArray.isEmpty()){
            Toast toast= Toast.makeText(getBaseContext(), "No data available!",Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }
        else
            jsonparser(profitArray);
    }
    /**
     * Fields are set in order name, profit, passbook number, so a failure part way keeps what was
     * already set; e.g. an array of only two objects fills name and profit, then getJSONObject(2)
     * throws and pbno stays null.
     */
    private void jsonparser(String profitArray)
    {
        try {
            JSONArray arr = new JSONArray(profitArray);
            String unitname = arr.getJSONObject(0).getString("unit");
            UnitName.setText(unitname);
            String proft = arr.getJSONObject(1).getString("profit");
            profit.setText(proft);
            String passbookno = arr.getJSONObject(2).getString("unitpassbookno");
            pbno=passbookno;

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e )
        {
            Log.w("NullPointerException", e );
        }

    }
    /**
     * The execute call passes arguments in the same order that doInBackground reads them as
     * params[0] to params[3].
     */
    private void changeProfit(final String pbno, final String newProfit,final String name)
    {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("unitpassbookno",params[0]);
                data.put("profit",params[1]);
                data.put("unit",params[2]);
                data.put("regionpassbookno",params[3]);
                // Runs off the main thread; the reply body string is handed to onPostExecute.
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/changeunitprofit", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("resp",s);

                // The reply is matched by substring in this order and the first match wins; a
                // non-empty reply containing none of these phrases shows no message.
                if(s.contains("Profit Updated"))
                {
                    Toast toast=Toast.makeText(getBaseContext(), "Profit Updated!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Clearing the field after success means a second tap is rejected until a new
                    // rate is typed.
                    profit.setText("");
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Updation Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty())
                {
                    // An empty reply gets the same message as "Error Registering".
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
        RegisterUser ru = new RegisterUser();
        // The region passbook number is read from Region_MainActivity's static field at the moment
        // the task is started.
        ru.execute(pbno,newProfit,name, Region_MainActivity.regionpbno);
    }
    /**
     * Goes to the same screen, with the same animation, as the toolbar arrow.
     */
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent = new Intent(this, Region_UnitProfit.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
