/*
 * Screen where a region user adds a bank linkage for one of its units. On creation it posts the
 * region passbook number, read from Region_MainActivity, to the backend. It then appends each
 * returned unit to the spinner as "unit-passbook" after a placeholder entry. Pressing the button
 * checks the four inputs, then posts the region passbook, amount, period, date and the unit
 * passbook from the spinner. Every outcome is shown as a toast with the same custom style. The
 * fetch task fills unitlist and unitadapter; the submit task shares dialog and add_bank with
 * addlinkage, which creates the dialog and disables the button before the task starts.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each backend call runs in a local AsyncTask, so the request is off the UI thread while
 * onPostExecute updates views on it.
 */
public class Region_AddBankLinkage extends AppCompatActivity {
    Button add_bank;
    EditText addamount,addPeriod,addPaydate;
    /**
     * Created anew on each submit in addlinkage, then dismissed by the submit task's onPostExecute
     * or by onDestroy, whichever runs first.
     */
    ProgressDialog dialog;
    Spinner unit_selection;

    /**
     * Index 0 always holds the placeholder "Select a unit", which validate rejects; fetched units
     * are appended after it, so the list only grows while the screen is open.
     */
    ArrayList<String> unitlist= new ArrayList<String>();
    ArrayAdapter<String> unitadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the first views are
        // text fields.
        getWindow().setSoftInputMode(                WindowManager
                .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_region__add_bank_linkage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Up navigation opens the main region screen and finishes this one, matching what
        // onBackPressed does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_AddBankLinkage.this, Region_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        unit_selection = (Spinner)findViewById(R.id.spinner);
        addamount=(EditText)findViewById(R.id.linkage_amount);
        addPeriod=(EditText)findViewById(R.id.editTextPeriod);
        addPaydate=(EditText)findViewById(R.id.editTextPayDate);
        add_bank=(Button)findViewById(R.id.button);

        // The placeholder is added before the adapter is attached, so the spinner shows a prompt
        // while the unit fetch is still running.
        unitlist.add("Select a unit");

        unitadapter= new ArrayAdapter<String>(Region_AddBankLinkage.this,android.R.layout.simple_spinner_item,unitlist);
        unit_selection.setAdapter(unitadapter);

        add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addlinkage();
            }
        });

        // Started only after unitadapter exists, because jsonparser appends to unitlist and
        // notifies that adapter.
        showallUnits();


    }

    /**
     * Fetches the region's units and fills the spinner; the passbook number is read from the
     * static field at the moment this runs.
     */
    private void showallUnits() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

             @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("regionpassbookno", params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/getunitsregion", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP",s);
                // Branches are tested in order, so a reply containing "bnkdata" is parsed even if
                // it also contains another marker. A reply that matches no branch is only logged
                // and leaves the spinner with just the placeholder.
                if(s.contains("bnkdata")){

                    jsonparser(s);


                }
                else if(s.isEmpty()){
                    Toast toast=Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("empty")){
                    Toast toast=Toast.makeText(getBaseContext(), "No regions available!", Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
            /**
             * Expects a top-level array whose first object holds a "bnkdata" array of objects with
             * "unit" and "passbook_no". For example {"unit":"North","passbook_no":"P12"} becomes
             * the entry "North-P12". On a JSONException the trace is printed and entries added
             * before the failure stay in the list.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jarray1 = new JSONArray(s);
                    JSONObject jsonobject = jarray1.getJSONObject(0);
                    JSONArray jarray2 = jsonobject.getJSONArray("bnkdata");
                    for (int i=0;i<jarray2.length();i++){

                        JSONObject jsonObject1 = jarray2.getJSONObject(i);
                        String regName = jsonObject1.getString("unit");
                        String regPbno = jsonObject1.getString("passbook_no");
                        unitlist.add(regName + "-" + regPbno);
                        unitadapter.notifyDataSetChanged();

                    }
                    // The adapter, dropdown layout and item listener are attached only after a
                    // successful parse.
                    unit_selection.setAdapter(unitadapter);
                    unitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    unit_selection.setOnItemSelectedListener(new CustomOnItemSelectedListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        RegisterUser ru = new RegisterUser();                               //Object for AsyncTask
        // execute hands the region passbook number to doInBackground as params[0].
        ru.execute(Region_MainActivity.regionpbno);                        //Calling the backend


    }

    /**
     * The button is disabled only after validation passes, which blocks repeat submits until the
     * reply arrives and onPostExecute enables it again.
     */
    private void addlinkage() {

        if (!validate()) {
            onAddFailed();
            return;
        }
        else{
            add_bank.setEnabled(false);
            dialog=new ProgressDialog(Region_AddBankLinkage.this);
            dialog.setIndeterminate(true);
            dialog.setMessage("Adding...");
            dialog.show();

            String amt=addamount.getText().toString();
            // The greedy pattern removes everything up to and including the last hyphen, so
            // "North-P12" yields "P12" and "A-B-P12" also yields "P12"; the placeholder never
            // reaches here because validate rejects it.
            String unitPassbook= unit_selection.getSelectedItem().toString().replaceAll(".+-","");
            String period=addPeriod.getText().toString();
            String payDate=addPaydate.getText().toString();

            addtodb(amt,period,payDate,unitPassbook);

        }
    }

    /**
     * Posts the linkage fields; the order of execute's arguments must match the params indices
     * read in doInBackground.
     */
    private void addtodb(String amt, String period, String payDate,String unitPassbook) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("regionpassbookno", params[0]);
                data.put("amount", params[1]);
                data.put("period", params[2]);
                data.put("date", params[3]);
                data.put("unitpassbookno", params[4]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/addbanklinkage", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed and the button enabled before the reply is examined, so
                // the form is restored for any reply, even one that matches no branch.
                dialog.dismiss();
                add_bank.setEnabled(true);
                Log.v("resp",s);
                if(s.isEmpty()){
                    Toast toast=Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("empty")){
                    Toast toast=Toast.makeText(getBaseContext(), "No regions available!", Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Added bank Linkage for the Unit")){
                    Toast toast=Toast.makeText(getBaseContext(), "Added bank Linkage for the Unit!", Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
        }


        RegisterUser ru = new RegisterUser();                               //Object for AsyncTask
        ru.execute(Region_MainActivity.regionpbno,amt,period,payDate,unitPassbook);

    }

    /**
     * Shown when validate fails; the per-field error markers set by validate tell the user which
     * input is wrong.
     */
    private void onAddFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        add_bank.setEnabled(true);

    }

    /**
     * All four checks run without stopping early, so every bad field gets its error marker at
     * once. The result is true only if none failed; a field that passes has its earlier error
     * cleared.
     */
    private boolean validate() {
        boolean valid=true;
        String amt=addamount.getText().toString();
        String period=addPeriod.getText().toString();
        String payDate=addPaydate.getText().toString();
        // The item always exists, because the placeholder keeps the list from ever being empty.
        String unitname=unit_selection.getSelectedItem().toString();


        if(amt.isEmpty()){
            valid=false;
            addamount.setError("Enter a valid amount");
        }
        else{
            addamount.setError(null);
        }
        // The selected view is cast to TextView because the adapter uses
        // android.R.layout.simple_spinner_item, whose root is a TextView.
        if (unitname.contains("Select a unit")) {
            valid = false;
            ((TextView) unit_selection.getSelectedView()).setError("Please select any option");
        } else {
            ((TextView) unit_selection.getSelectedView()).setError(null);
        }
        if(period.isEmpty()){
            addPeriod.setError("Enter period");
            valid= false;
        }
        else
        {
            addPeriod.setError(null);
        }
        if(payDate.isEmpty()){
            addPaydate.setError("Enter valid date");
            valid=false;
        }
        else{
            addPaydate.setError(null);
        }

        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.head_viewbkl, menu);
        return true;
    }

    /**
     * Each of the two menu items opens its screen and finishes this one; the call still falls
     * through to the superclass either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if(R.id.action_viewbkl == item.getItemId()){

            Intent i = new Intent(getApplicationContext(), Region_ShowBankLinkage.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if(R.id.action_viewbkreport == item.getItemId()){

            Intent i = new Intent(getApplicationContext(), Region_BankLinkage_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes a dialog that is still showing, as when the screen is destroyed while a submit
     * request is pending, before the window goes away.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * After the default back handling, the main region screen is started explicitly with the same
     * slide transition used elsewhere.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
