/*
 * Lets a head user create a unit under a chosen region by posting the unit's name, mobile number,
 * password and region passbook number to the server. onCreate wires the form and then calls
 * getAllRegions, whose background task fetches the regions and appends them to the spinner list
 * after a "Select Region" placeholder. Tapping the create button runs validate. On success it
 * disables the button, shows progressDialog1, reduces the spinner item to its passbook number and
 * calls addUnit, whose result handler dismisses the dialog, re-enables the button and reports the
 * outcome. reglist is shared by the spinner adapter and the region parser, so each addition is
 * followed by notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_AddUnit extends AppCompatActivity {

    /**
     * Read both by validate and by the create handler; their text is cleared only after the server
     * reports success.
     */
    EditText editTextUnitName,editTextMobile,editTextPassw;
    Spinner spin;
    Button createUnit;
    /**
     * Created anew on each valid create tap and null before the first one, which is why onDestroy
     * checks for null before dismissing it.
     */
    ProgressDialog progressDialog1;
    /**
     * Backs the region spinner. Index 0 holds the "Select Region" placeholder, and regions follow
     * as "region-passbookno" strings.
     */
    ArrayAdapter<String> regadapter;
    ArrayList<String> reglist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens, even though the first field
        // is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__add_unit);

        editTextUnitName=(EditText)findViewById(R.id.unit_name);
        // Capitalises the start of each sentence in the unit name while keeping plain text input.
        editTextUnitName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        editTextMobile=(EditText)findViewById(R.id.unit_mob);
        editTextPassw=(EditText)findViewById(R.id.unit_passw);
        spin=(Spinner)findViewById(R.id.spinner);
        createUnit=(Button)findViewById(R.id.btn_head_add_unit);

        // The placeholder must stay first and keep this exact text, because validate rejects any
        // selection containing it, so an untouched spinner fails.
        reglist.add("Select Region");
        regadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reglist);
        spin.setAdapter(regadapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation icon does the same as onBackPressed: it reopens
        // Head_MainActivity, finishes this screen and plays the slide-out animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Head_AddUnit.this,Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        createUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validate()) {
                    onUnitAddFailed();
                } else {
                    // The button stays disabled until addUnit's response handler re-enables it, so
                    // repeated taps cannot send a second request while one is in flight.
                    createUnit.setEnabled(false);

                    progressDialog1 = new ProgressDialog(Head_AddUnit.this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Adding...");
                    progressDialog1.show();
                    String unitName = editTextUnitName.getText().toString();
                    String mob = editTextMobile.getText().toString();
                    String pass = editTextPassw.getText().toString();
                    // Spinner items are "region-passbookno"; keep only the passbook number
                    String regPassbook = spin.getSelectedItem().toString().replaceAll(".+-", "");
                    // The greedy ".+-" strips everything up to the last hyphen, so "North-1042"
                    // becomes "1042" and "East-Zone-55" becomes "55".
                    addUnit(unitName, mob, pass, regPassbook);

                }
            }
        });
        // Called after the listeners are set. Until the reply arrives the spinner shows only the
        // placeholder, so validation fails if the user taps create early.
        getAllRegions();
    }
    /**
     * Posts an empty parameter map in the background. onPostExecute then tests the reply for
     * substrings in a fixed order: "sdata", an empty string, "empty", "Error Registering". A reply
     * matching none of these shows nothing, and the spinner keeps only the placeholder.
     */
    private void getAllRegions() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Admin/getallregions", data);

                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("RESP", s);

                // The data check comes first, so a reply carrying region data is parsed even if it
                // also contains one of the later marker words. An empty reply falls through to the
                // next branch.
                if (s.contains("sdata")) {
                    jsonparser(s);
                } else if (s.isEmpty()) {

                    Toast toast = Toast.makeText(Head_AddUnit.this.getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Head_AddUnit.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(Head_AddUnit.this.getBaseContext(), "No regions available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Head_AddUnit.this.getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {

                    Toast toast = Toast.makeText(Head_AddUnit.this.getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Head_AddUnit.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a JSON array whose first object holds an "sdata" array of objects with
             * string fields "region" and "passbookno". Each object becomes one spinner entry, for
             * example {"region":"North","passbookno":"1042"} gives "North-1042". If parsing throws
             * partway, entries already appended stay in the list.
             */
            private void jsonparser(String str) {
                JSONArray res;
                JSONObject obj1;
                JSONArray jsonarray;
                try {
                    res = new JSONArray(str);
                    obj1 = res.getJSONObject(0);

                    jsonarray = obj1.getJSONArray("sdata");

                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jobj = jsonarray.getJSONObject(i);

                        String regName = jobj.getString("region");
                        String regPbno = jobj.getString("passbookno");
                        reglist.add(regName+"-"+regPbno);
                        regadapter.notifyDataSetChanged();

                    }

                    // Re-attaches the filled adapter, sets the dropdown row layout and installs
                    // the selection listener once all regions are appended.
                    spin.setAdapter(regadapter);
                    regadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin.setOnItemSelectedListener(new CustomOnItemSelectedListener());


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    Log.w("NullPointerException", ne);
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute();


    }

    /**
     * The background task reads its arguments by position: 0 admin id, 1 mobile, 2 password, 3
     * unit name, 4 region passbook number. The execute call at the end must pass them in that same
     * order.
     */
    private void addUnit(String unitName,String mob,String pass,String regPassbook) {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {


                HashMap<String, String> data = new HashMap<String, String>();

                data.put("adminid", params[0]);
                data.put("mobile", params[1]);
                data.put("password", params[2]);
                data.put("unitname",params[3]);
                data.put("regionpassbookno",params[4]);


                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Admin/addunit", data);

                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Dismisses the dialog and re-enables the button before inspecting the reply, so
                // every outcome restores the form, including a reply that matches no branch.
                progressDialog1.dismiss();
                createUnit.setEnabled(true);
                Log.v("resp",s);
                // Checks for an empty reply, then "Error Registering", "Success" and "Failed", in
                // that order. Only the first match shows a toast.
                if (s.isEmpty()) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Error Registering")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Success")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Unit successfully created!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Only success clears the three text fields. The spinner keeps its region, so
                    // another unit can be added to the same region straight away.
                    editTextUnitName.setText("");
                    editTextMobile.setText("");
                    editTextPassw.setText("");

                } else if (s.contains("Failed")) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Adding failed!", Toast.LENGTH_SHORT);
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
        ru.execute(Head_MainActivity.headId,mob,pass,unitName,regPassbook);


    }

    /**
     * Shown when validate fails. The button is disabled only after validation passes, so
     * re-enabling it here leaves it enabled.
     */
    private void onUnitAddFailed() {
        Toast toast = Toast.makeText(getApplicationContext(), "Please enter details properly!", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        createUnit.setEnabled(true);
    }

    /**
     * Runs every check instead of stopping at the first failure, so each bad field shows its own
     * error at once. valid only ever moves from true to false.
     */
    private boolean validate() {
        boolean valid = true;
        String unitName = editTextUnitName.getText().toString();
        String mob = editTextMobile.getText().toString();
        String pass = editTextPassw.getText().toString();

        if(spin.getSelectedItem().toString().contains("Select Region")){
            valid = false;
            // The selected view is cast to TextView so the error icon appears on the spinner row,
            // which uses the simple_spinner_item layout.
            TextView errorText = (TextView)spin.getSelectedView();
            errorText.setError("Please select any option");
        }
        else{
            TextView errorText = (TextView)spin.getSelectedView();
            errorText.setError(null);
        }

        if (unitName.isEmpty()) {
            editTextUnitName.setError("Enter unitname");
            valid = false;
        }else {
            editTextUnitName.setError(null);
        }
        // Runs after the empty check. The else-if clears the error only for non-empty names, so ""
        // keeps "Enter unitname" and "A-1" shows the hyphen error.
        if (unitName.contains("-")) {
            editTextUnitName.setError("name should not contain -");
            valid = false;
        }else if (!unitName.isEmpty()) {
            editTextUnitName.setError(null);
        }

        // Needs exactly 10 raw characters and a regex match on the trimmed text. "9876543210"
        // passes, "5876543210" fails on its first digit, and " 987654321" has length 10 but trims
        // to 9 digits and fails.
        if (mob.isEmpty() || mob.length() != 10 || !isValidPhoneNumber(editTextMobile.getText().toString().trim())) {
            editTextMobile.setError("Enter a valid mobile number");
            valid = false;
        } else {
            editTextMobile.setError(null);
        }

        if (pass.isEmpty()) {
            editTextPassw.setError("Enter password");
            valid = false;
        } else {
            editTextPassw.setError(null);
        }

        return valid;
    }
    private boolean isValidPhoneNumber(String phnum) {

        // Anchored pattern: one leading digit from 6 to 9, then exactly nine more digits, ten in
        // total.
        String expression = "^[6789]\\d{9}$";
        CharSequence inputStr = phnum;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);

        return matcher.matches();
    }

    @Override
    public void onBackPressed() {

        // After the default back handling finishes this screen, Head_MainActivity is started
        // explicitly so the user lands there.
        super.onBackPressed();
        Intent intent=new Intent(Head_AddUnit.this,Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog if a request is still pending when the activity is destroyed, so
        // the dialog is not left attached to a dead window.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();

        }
    }
}
