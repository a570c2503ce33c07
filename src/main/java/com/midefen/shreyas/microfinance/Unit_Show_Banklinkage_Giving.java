/*
 * Records a bank linkage for one member. onCreate fills the first spinner with the single group
 * name from the intent extra. It fills the member spinner by parsing the static jsonarray reply
 * left by the adapter, with each entry formatted as "name-passbook". The add button validates
 * amount, period and date, and takes the member passbook from the text after the last dash. It
 * then posts the unit passbook, member passbook and form values on a background task. The button
 * stays disabled until the reply arrives, and the reply is matched against known phrases to pick a
 * toast.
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

public class Unit_Show_Banklinkage_Giving extends AppCompatActivity {
    Button buttonAdd;
    private EditText editTextAmount;
    private EditText editTextPeriod;
    private EditText editTextPayDate;
    private Spinner shgname, memberlist;
    /**
     * Written by the adapter just before this screen starts and read once in onCreate; nothing
     * here clears it afterwards.
     */
    public static String jsonarray;
    /**
     * Backs memberAdapter; each entry is "member_name-passbook_no" so the passbook can be split
     * off later.
     */
    ArrayList<String > memblist = new ArrayList<String>();
    /**
     * Holds only the group name from the intent, giving the first spinner exactly one entry.
     */
    ArrayList<String > unitlist = new ArrayList<String>();
    ArrayAdapter<String> memberAdapter;
    ArrayAdapter<String> unitAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form first opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__show__banklinkage__giving);
        shgname = (Spinner) findViewById(R.id.spinner);
        memberlist = (Spinner) findViewById(R.id.spinner1);
        editTextAmount = (EditText) findViewById(R.id.editTextAmount);
        editTextPeriod = (EditText) findViewById(R.id.editTextPeriod);
        editTextPayDate = (EditText) findViewById(R.id.editTextPayDate);
        buttonAdd = (Button) findViewById(R.id.button4);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_Show_Banklinkage_Giving.this, Unit_Show_Banklinkage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        memberAdapter = new ArrayAdapter<String>(
                this,android.R.layout.simple_spinner_item, memblist);
        unitAdapter = new ArrayAdapter<String>(
                this,android.R.layout.simple_spinner_item, unitlist);
        // Requires the launching intent to carry extras with "shgname", as the adapter's click
        // handler supplies.
        Bundle b = getIntent().getExtras();
        String shgna = b.getString("shgname");
        unitlist.add(shgna);
        unitAdapter.notifyDataSetChanged();
        shgname.setAdapter(unitAdapter);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Without a stored reply the member spinner gets no adapter, so it has no selection and
        // addBK returns early.
        if (jsonarray != null) jsonparser(jsonarray);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBK();
            }
        });
    }

    private void addBK() {
        if (!validate()) {
            onAddFailed();
            return;
        }
        // With an empty member list there is nothing to submit, so it returns without disabling
        // the button or sending anything.
        if (memberlist.getSelectedItem() == null) {
            return;
        }
        // Disabled to block repeat submissions; onPostExecute re-enables it.
        buttonAdd.setEnabled(false);
        String amount = editTextAmount.getText().toString();
        String period = editTextPeriod.getText().toString();
        String date = editTextPayDate.getText().toString();
        // Spinner items are "name-passbook"; keep only the part after the last dash
        String sName = shgname.getSelectedItem().toString().replaceAll(".+-","");
        // The greedy ".+-" removes everything through the last dash: "Ravi-102" gives "102" and
        // "A-B-7" gives "7".
        String memberpb = memberlist.getSelectedItem().toString().replaceAll(".+-","");
        Log.v("1",memberpb);
        addBklData(sName,memberpb,amount,period,date);

    }

    private void addBklData(final String sName, final String memberpb, final String amount, final String period, final String date) {
        class RegisterUser extends AsyncTask<String,Void,String>{
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // The order matches execute at the end: unit passbook from
                // Unit_MainActivity.unitpbno, then member passbook, amount, period and date.
                data.put("unitpassbookno",params[0]);
                data.put("memberpassbookno",params[1]);
                data.put("amount",params[2]);
                data.put("period",params[3]);
                data.put("date",params[4]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/banklinkageadd",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Re-enabled before any check, so every reply frees the button, including one that
                // matches no phrase.
                buttonAdd.setEnabled(true);
                Log.v("resp",s);
                // Phrases are tested in order and the first match wins; a reply containing none of
                // them shows no message.
                if(s.contains("Already has a Bank Linkage")){
                    Toast toast = Toast.makeText(getBaseContext(), "Already has a Bank Linkage!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Added bank Linkage for the Member")){
                    Toast toast = Toast.makeText(getBaseContext(), "Added bank Linkage for the Member!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno,memberpb,amount,period,date);
    }

    /**
     * All three fields are checked without an early return, so every bad field shows its error
     * together. Only the exact text "0" counts as zero: "00" or "0.5" passes.
     */
    private boolean validate() {
        boolean valid = true;
        String amount = editTextAmount.getText().toString();
        String period = editTextPeriod.getText().toString();
        String date = editTextPayDate.getText().toString();
        if (amount.isEmpty() || amount.equals("0")) {
            editTextAmount.setError("Enter amount");
            valid = false;
        } else {
            editTextAmount.setError(null);
        }
        if (period.isEmpty() || period.equals("0")) {
            editTextPeriod.setError("Enter period");
            valid = false;
        } else {
            editTextPeriod.setError(null);
        }
        if (date.isEmpty() || date.equals("0")) {
            editTextPayDate.setError("Enter date");
            valid = false;
        } else {
            editTextPayDate.setError(null);
        }
        return valid;
    }

    private void onAddFailed() {
    }

    /**
     * Expects an array whose first object holds a "message" array; for example
     * [{"message":[{"member_name":"Ravi","passbook_no":"102"}]}] adds "Ravi-102".
     */
    private void jsonparser(String jsonarray) {
        try {
            JSONArray array = new JSONArray(jsonarray);
            JSONObject object = array.getJSONObject(0);
            JSONArray array1 = object.getJSONArray("message");
            for (int i = 0; i < array1.length(); i++) {
                JSONObject object1 = array1.getJSONObject(i);
                String member_name = object1.getString("member_name");
                String passbook_no = object1.getString("passbook_no");
                memblist.add(member_name +"-"+passbook_no);
                memberAdapter.notifyDataSetChanged(); }

            // The adapter is attached only after the whole loop succeeds. If a JSONException
            // occurs partway through, the spinner gets no adapter even though some entries were
            // added.
            memberlist.setAdapter(memberAdapter);
            memberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }  }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen first, and the group list is then started
        // explicitly.
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_Show_Banklinkage.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
