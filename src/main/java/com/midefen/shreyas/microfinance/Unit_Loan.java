/*
 * Lets a unit record a loan to one of its SHGs by picking the group from a spinner and entering
 * amount, period and pay date. On creation the spinner gets a placeholder entry, and showAllShg
 * posts the unit passbook number from Unit_MainActivity.unitpbno to the server in the background.
 * The returned groups are appended to shglist as "name-passbookno" entries. Pressing the add
 * button runs validate, then addLoan strips the entry down to its passbook number and LoanAdding
 * posts the loan. The add button stays disabled until the reply arrives, and each outcome is
 * reported through a styled toast.
 */
package com.midefen.shreyas.microfinance;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_Loan extends AppCompatActivity {

    private Spinner shg,memberlist;

    private EditText editTextAmount,editTextPeriod,editTextPayDate;

    Button buttonAdd;
    /**
     * Backs shgAdapter; index 0 is always the placeholder "Select any SHG" and fetched groups are
     * appended after it as "name-passbookno", the format that addLoan later splits.
     */
    ArrayList<String> shglist = new ArrayList<>();
    ArrayAdapter<String> shgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from popping up when the screen opens, so it does not cover the
        // spinner until a text field is tapped.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__loan);

        shg = (Spinner) findViewById(R.id.spinner);
        editTextAmount = (EditText) findViewById(R.id.editTextAmount);
        editTextPeriod = (EditText) findViewById(R.id.editTextPeriod);
        editTextPayDate = (EditText) findViewById(R.id.editTextPayDate);
        buttonAdd = (Button) findViewById(R.id.button4);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation icon starts Unit_MainActivity explicitly and finishes this
        // screen, rather than relying on the back stack; the slide animation is applied after
        // finish so the exit is animated.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),Unit_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

            }
        });

        // Added before the adapter is bound and before showAllShg runs, so fetched groups land
        // after it; validate compares the selection against this exact text, so the two strings
        // must stay identical.
        shglist.add("Select any SHG");

//          Creating adapter for spinner
        shgAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shglist);
        shg.setAdapter(shgAdapter);

        // Starts an asynchronous fetch; until the server answers, the spinner shows only the
        // placeholder.
        showAllShg();

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLoan();
            }
        });
    }


    /**
     * Sends nothing when validation fails; otherwise disables the button first, so a second tap
     * cannot start a duplicate request before onPostExecute re-enables it.
     */
    private void addLoan() {

        if (!validate()) {
            onAddFailed();
        }

        else{
                buttonAdd.setEnabled(false);
                String amount = editTextAmount.getText().toString();
                String period = editTextPeriod.getText().toString();
                String date = editTextPayDate.getText().toString();
                // The selected text has the form built in jsonparser; the regex below is greedy
                // and removes everything up to the last hyphen, e.g. "Asha-Mahila-1042" becomes
                // "1042".
                String shgpb = shg.getSelectedItem().toString();
                // keep only the passbook number after the "name-" prefix
                shgpb = shgpb.replaceAll(".+-","");
                LoanAdding(shgpb,amount,period,date);
        }
    }

    /**
     * The values reach the task through execute, not through these final parameters: execute
     * passes unitpbno, shgpb, amount, period and date, and doInBackground reads them by index 0 to
     * 4 into the form fields, so the order of both lists must match.
     */
    private void LoanAdding(final String shgpb, final String amount, final String period, final String date) {

        class RegisterUser extends AsyncTask<String, Void, String> {
            /**
             * A new RegisterUserClass is made per task; its sendPostRequest runs on the background
             * thread, off the UI thread.
             */
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // creating new HashMap
                HashMap<String, String> data = new HashMap<String, String>();
                //Adding values to HashMap
                data.put("unitpassbookno", params[0]);
                data.put("shgpassbookno", params[1]);
                data.put("amount", params[2]);
                data.put("period", params[3]);
                data.put("date", params[4]);

                //Send data
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloanshgdetails", data);

                // The raw response body is handed to onPostExecute, which runs on the UI thread.
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Re-enabled before any outcome is checked, so the user can retry after a failed
                // request.
                buttonAdd.setEnabled(true);

                // The body is judged by substring checks in this order: empty, "Failed" and "Error
                // Registering" all give the same "Database error" toast, and "Success" confirms. A
                // body matching none of these shows nothing, and one containing both "Failed" and
                // "Success" counts as a failure.
                if (s.isEmpty()) {
                    // Each toast in this class is styled the same way: the toast_bg background,
                    // then padding, size 15 and white colour on the message TextView.
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Success")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Loan Added!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                    // Inputs are cleared only on success, so after an error the user keeps what
                    // they typed; the spinner selection is left unchanged.
                    editTextAmount.setText("");
                    editTextPeriod.setText("");
                    editTextPayDate.setText("");
                    buttonAdd.setEnabled(true);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The static unit passbook number is read at the moment of the call and goes first,
        // matching params[0] in doInBackground.
        ru.execute(Unit_MainActivity.unitpbno,shgpb,amount, period, date);
    }


    /**
     * Shows one generic toast; the per-field detail comes from the setError calls made in
     * validate.
     */
    private void onAddFailed() {
        Toast toast = Toast.makeText(getApplicationContext(), "Please Fill the Fields Properly", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        toast.show();
    }

    /**
     * Runs every check without stopping early, so all bad fields get their error markers at once,
     * and returns false if any check fails. "0" is rejected like an empty field, but the
     * comparison is an exact string match, so "00" or "0.0" pass.
     */
    private boolean validate() {
        boolean valid = true;

        String amount = editTextAmount.getText().toString();
        String peroid = editTextPeriod.getText().toString();
        String date= editTextPayDate.getText().toString();


        // The selected item text is compared to the placeholder. The selected view is cast to
        // TextView so the spinner can show an error icon with an empty message.
        if (shg.getSelectedItem().toString().contentEquals("Select any SHG")) {
            valid = false;
            ((TextView)shg.getSelectedView()).setError("");
        }
        if (amount.isEmpty()||amount.equals("0")) {
            editTextAmount.setError("Enter amount");
            valid = false;
        } else {
            // Clearing the error on a valid field removes a marker left over from an earlier
            // failed attempt.
            editTextAmount.setError(null);
        }

        if (peroid.isEmpty()||peroid.equals("0")) {
            editTextPeriod.setError("Enter period");
            valid = false;
        } else {
            editTextPeriod.setError(null);
        }

        if (date.isEmpty()||date.equals("0")) {
            editTextPayDate.setError("Enter period");
            valid = false;
        } else {
            editTextPayDate.setError(null);
        }
        return valid;
    }

    /**
     * Posts the unit passbook number as "passbookno". onPostExecute turns an empty body, "Empty"
     * or "Error Registering" into a "Database error" toast and treats anything else as JSON for
     * jsonparser.
     */
    private void showAllShg() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // creating new HashMap
                HashMap<String, String> data = new HashMap<String, String>();
                //Adding values to HashMap
                data.put("passbookno", params[0]);

                //Send data
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/getallshg", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Empty")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else {
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first object holds "sdata", an array of objects with
             * "shgname" and "passbookno". Each object becomes one spinner entry, e.g.
             * {"shgname":"Asha","passbookno":"1042"} gives "Asha-1042".
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jArray = new JSONArray(s);
                    JSONObject jsonobj = jArray.getJSONObject(0);

                    JSONArray jsonArray = jsonobj.getJSONArray("sdata");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                        String shgname = jsonobject.getString("shgname");
                        String shgpbno = jsonobject.getString("passbookno");

                        shglist.add(shgname+"-"+shgpbno);
                        // Notifying after each append refreshes the spinner with the entries added
                        // so far.
                        shgAdapter.notifyDataSetChanged();
                    }
                    shg.setAdapter(shgAdapter);
                    // Drop down layout style - list view with radio button
                    shgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } catch (JSONException e) {
                    // On malformed JSON or a missing key, the stack trace is printed and no toast
                    // is shown. The spinner keeps the placeholder plus any entries appended before
                    // the failure.
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno);
    }

    private void showSHGonSpinner() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // creating new HashMap
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("passbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/getallshg",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                if (s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                final Dialog dialog = new Dialog(Unit_Loan.this);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.borrower_selection_list);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
                Button next = (Button) dialog.findViewById(R.id.buttonNext);

                List<MemberList> list = new ArrayList<MemberList>();

                try {
                    JSONArray jArray = new JSONArray(s);

                    JSONObject jsonObj = jArray.getJSONObject(0);
                    JSONArray jsonArray = jsonObj.getJSONArray("shglist");

                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String sname = jsonObject.getString("shgname");
                        String pno = jsonObject.getString("pno");

                        MemberList ml = new MemberList(sname);
                        list.add(ml);
                    }
                    spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());

                }  catch (JSONException e) {
                    e.printStackTrace();
                }

                //select members button move to next page

                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(),Unit_Loan_SHG_Borrowers_Result.class);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }
                });

            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno);

    }

    /**
     * super finishes this activity; the main screen is then started explicitly with the same slide
     * animation used by the toolbar navigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(),Unit_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
