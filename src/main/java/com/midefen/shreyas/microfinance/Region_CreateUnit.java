/*
 * A form screen that adds a unit under the current region. It shows the region name from
 * Region_MainActivity.regionName and validates the unit name, mobile number and password locally.
 * A valid tap disables the button and starts an AsyncTask that posts the three fields plus
 * Region_MainActivity.regionpbno, then picks a toast by matching substrings of the reply and
 * re-enables the button. The toolbar, back key and report menu each start another activity and
 * finish this one with the same slide animation.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Region_CreateUnit extends AppCompatActivity {
    Button addunit;
    EditText editTextMob, editTextPassw, editTextUnitname, editTextRegionName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_region__create_unit);
        editTextUnitname = (EditText) findViewById(R.id.edittextunitname);
        editTextUnitname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextMob = (EditText) findViewById(R.id.phonenumber);
        editTextPassw = (EditText) findViewById(R.id.password);
        addunit = (Button) findViewById(R.id.btn_add_unit);
        editTextRegionName = (EditText) findViewById(R.id.edittextRegionName);
        // Filled from a static field that must already be set. It is display only: the request
        // sends regionpbno, not this text.
        editTextRegionName.setText(Region_MainActivity.regionName);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts Region_MainActivity explicitly and finishes this screen, so up-navigation
                // does not depend on what is on the back stack.
                Intent intent = new Intent(Region_CreateUnit.this, Region_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        addunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validate()) {
                    onUnitAddFailed();
                } else {
                    // Disabled so repeated taps cannot send duplicate requests while one is
                    // running. It is re-enabled in onPostExecute or onUnitAddFailed.
                    addunit.setEnabled(false);
                    String unitname = editTextUnitname.getText().toString();
                    String mob = editTextMob.getText().toString();
                    String passw = editTextPassw.getText().toString();

                    unitadding(unitname, mob, passw);
                }
            }

        });
    }

    private void unitadding(String name, String mob, String psw) {
        // A local AsyncTask class: doInBackground runs off the main thread, and onPostExecute runs
        // on the main thread, so it may touch addunit and show toasts.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitname", params[0]);
                data.put("mobile", params[1]);
                data.put("password", params[2]);
                // params[3] exists only because execute passes four values. The indexes follow the
                // argument order at the execute call.
                data.put("passbookno", params[3]);

                // ruc.sendPostRequest gets the endpoint and the map, and its string reply is
                // handed unchanged to onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/addunit", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                addunit.setEnabled(true);
                Log.v("RESP", s);

                // The checks run in order and the first match wins. A reply containing both
                // "Empty" and "Success" shows "Database error!". A reply matching none of the
                // checks shows no toast, though the button is already re-enabled.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Unit added successfully!", Toast.LENGTH_LONG);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    onUnitAddFailed();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Argument order must match the params indexes: unit name, mobile, password, then the
        // region passbook number.
        ru.execute(name, mob, psw, Region_MainActivity.regionpbno);
    }

    /**
     * Shared by local validation failure, where the button was never disabled, and the server
     * "Failed" reply. Re-enabling is harmless in both.
     */
    private void onUnitAddFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Unit add failed", Toast.LENGTH_SHORT);
        View toastView = toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) toastView.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        addunit.setEnabled(true);
    }

    /**
     * Each field is checked without returning early, so every invalid field shows its error at
     * once. setError(null) clears a field's error once it becomes valid.
     */
    private boolean validate() {
        boolean valid = true;

        String unitname = editTextUnitname.getText().toString();
        String mob = editTextMob.getText().toString();
        String pass = editTextPassw.getText().toString();

        if (unitname.isEmpty()) {
            editTextUnitname.setError("Enter a valid unit name");
            valid = false;
        } else {
            editTextUnitname.setError(null);
        }

        // The length is checked on the raw text and the pattern on the trimmed text. "9876543210"
        // passes. "6876543210" fails the pattern. " 987654321" is 10 characters long but trims to
        // 9 digits and fails.
        if (mob.isEmpty() || mob.length() != 10 || !isValidPhoneNumber(editTextMob.getText().toString().trim())) {
            editTextMob.setError("Enter a valid mobile no:");
            valid = false;
        } else {
            editTextMob.setError(null);
        }

        // The password is only required to be non-empty; there is no length or character rule.
        if (pass.isEmpty()) {
            editTextPassw.setError("Enter a valid password");
            valid = false;
        } else {
            editTextPassw.setError(null);
        }

        return valid;
    }

    private boolean isValidPhoneNumber(String phnum) {
        // Matches exactly 10 digits whose first digit is 7, 8 or 9. The pattern is compiled again
        // on each call.
        Pattern ptr = Pattern.compile("^[789]\\d{9}$");

        Matcher matcher = ptr.matcher(phnum);

        return matcher.matches();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.region_unitreport, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the unit report and finishes this form. The call then still falls through to
        // super.onOptionsItemSelected.
        if (R.id.action_unit_report == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Region_Unit_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity by default. The explicit start then sends
        // back-navigation to Region_MainActivity.
        super.onBackPressed();
        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);

        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
