/*
 * Collects a new individual loan for one member of a self-help group and posts it to the server.
 * onCreate puts the single group name from the launching Intent into the group spinner. It fills
 * the member spinner by parsing the static memberjsonarray, which must be assigned before this
 * screen starts. The add button runs validate, pulls the passbook number out of the selected
 * member entry, and hands the form values to a background AsyncTask that posts them. The reply is
 * matched against keywords to pick a styled toast. Both the toolbar arrow and the back key return
 * to Unit_MainActivity with the same slide animation.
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

public class Unit_Loan_IndividualAdding extends AppCompatActivity {

    /**
     * Each adapter wraps the list field declared below it. Spinners get their items by appending
     * to memblist or shglist and calling notifyDataSetChanged, not by handing the adapter new
     * data.
     */
    ArrayAdapter<String> memberAdapter;
    ArrayAdapter<String> shgAdapter;

    private Spinner shgname,memberlist;
    private EditText editTextAmount,editTextPeriod,editTextPayDate;
    Button buttonAdd;
    String shgno;

    /**
     * Raw member-list JSON that jsonparsor reads once in onCreate. Whoever opens this screen must
     * assign it first.
     */
    public static String memberjsonarray;
    ArrayList<String> memblist = new ArrayList<String>();
    ArrayList<String> shglist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, even though it starts with text
        // fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_unit__loan__individual_adding);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Unit_Loan_IndividualAdding.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        shgname = (Spinner)findViewById(R.id.spinner);
        memberlist = (Spinner)findViewById(R.id.spinner1);

        editTextAmount = (EditText)findViewById(R.id.editTextAmount);
        editTextPeriod = (EditText)findViewById(R.id.editTextPeriod);
        editTextPayDate = (EditText)findViewById(R.id.editTextPayDate);
        buttonAdd = (Button)findViewById(R.id.button4);

        memberAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,memblist);
        shgAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,shglist);

        // Expects the extras "shgname" and "shgno". The group spinner only ever holds this one
        // name, and shgno is kept for the loan post.
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("shgname");
        shgno = bundle.getString("shgno");
        shglist.add(data);
        shgAdapter.notifyDataSetChanged();
        shgname.setAdapter(shgAdapter);

        shgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // Must come after memberAdapter is created, because jsonparsor appends to memblist and
        // then attaches memberAdapter to memberlist.
        jsonparsor(memberjsonarray);

        buttonAdd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                addLoan();
            }
        });
    }

    private void addLoan() {
        if (!validate()) {
            onAddFailed();
        }
        else {

            // Disabled so repeat taps cannot send duplicate posts. It is re-enabled either in
            // onPostExecute or on the early return just below.
            buttonAdd.setEnabled(false);

            String amount = editTextAmount.getText().toString();
            String period = editTextPeriod.getText().toString();
            String date = editTextPayDate.getText().toString();

            // A spinner with no items reports a null selection, for example when the member JSON
            // failed to parse, so this stops before toString is called on null.
            if (shgname.getSelectedItem() == null || memberlist.getSelectedItem() == null) {
                Toast.makeText(getBaseContext(), "Select a member!", Toast.LENGTH_SHORT).show();
                buttonAdd.setEnabled(true);
                return;
            }
            String sName = shgname.getSelectedItem().toString().replaceAll(".+-","");
            String member = memberlist.getSelectedItem().toString();
            // Entries are built as "name-passbook" by jsonparsor. The greedy ".+-" removes
            // everything through the last hyphen, so "Asha-PB12" becomes "PB12"; "Mary-Ann-PB7"
            // also becomes "PB7".
            String memberpb = member.replaceAll(".+-","");

            Log.v("1",memberpb);
            addLoanData(sName,memberpb,amount,period,date,shgno);
        }
    }

    private void addLoanData(String sName, String memberpb, String amount, String period, String date, String shgno) {

        // doInBackground runs the network post off the UI thread. onPostExecute then runs back on
        // the UI thread, where touching views and showing toasts is allowed.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {

                // creating new key value pair
                HashMap<String, String> data = new HashMap<String,String>();

                // adding values to keys
                data.put("unitpassbookno",params[0]);
                // The params indices follow the execute call at the end of addLoanData: unit
                // passbook, member passbook, group number, amount, period, date.
                data.put("memberpassbookno",params[1]);
                data.put("shgpassbookno",params[2]);
                data.put("amount",params[3]);
                data.put("period",params[4]);
                data.put("date",params[5]);

                // The string returned here is exactly what onPostExecute searches for keywords.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloaninddetails",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Re-enabled whatever the reply is, so the form can be submitted again after any
                // outcome.
                buttonAdd.setEnabled(true);
                Log.v("resp",s);
                // The branches are tested in order and the first match wins. A reply containing
                // both "Already has a loan" and "Success" shows only the first message. A
                // non-empty reply matching no keyword shows nothing at all.
                if (s.contains("Already has a loan")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Already has a loan!", Toast.LENGTH_SHORT);
                    // Every toast is restyled the same way: the toast_bg background plus padded,
                    // 15sp white message text.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Success")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Loan added!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Empty")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty()){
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

        // creating an object for the AsynckTask class
        RegisterUser ru = new RegisterUser();

        // starting the AsynckTask using a execute
        ru.execute(Unit_MainActivity.unitpbno,memberpb,shgno,amount,period,date);
    }

    private void onAddFailed() {

    }

    /**
     * All three fields are checked rather than stopping at the first failure, so every bad field
     * shows its error at once. Only the exact text "0" counts as zero, so "00" passes. A valid
     * field has its earlier error cleared with null.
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
            editTextPayDate.setError("Enter period");
            valid = false;
        } else {
            editTextPayDate.setError(null);
        }

        return valid;
    }

    /**
     * Reads the first object of the array and its "message" array. Each entry becomes
     * "member_name-passbook_no", e.g. Asha and PB12 give "Asha-PB12", which addLoan later splits.
     * The adapter is attached only after the loop completes. On a JSONException the spinner never
     * gets an adapter and a toast is shown.
     */
    private void jsonparsor(String memberjsonarray) {

        try {

            JSONArray jsonarray = new JSONArray(memberjsonarray);
            JSONObject jsonobject = jsonarray.getJSONObject(0);
            JSONArray jsonarray1 = jsonobject.getJSONArray("message");


            for (int i = 0; i < jsonarray1.length(); i++) {
                JSONObject object1 = jsonarray1.getJSONObject(i);

                String member_name = object1.getString("member_name");
                String passbook_no = object1.getString("passbook_no");

                memblist.add(member_name+"-"+passbook_no);

                memberAdapter.notifyDataSetChanged();
            }

            memberlist.setAdapter(memberAdapter);
            memberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Failed to load members!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * super.onBackPressed finishes this screen. Unit_MainActivity is then started explicitly, so
     * back always lands there whatever is on the back stack.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent intent = new Intent(this,Unit_MainActivity.class);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
