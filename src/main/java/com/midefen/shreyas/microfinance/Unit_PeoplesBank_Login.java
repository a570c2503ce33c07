/*
 * Collects a name, mobile number and password, checks them locally, then posts them with the unit
 * passbook number from Unit_MainActivity.unitpbno in the background. While a request runs, the
 * create button is disabled and a progress dialog is shown; onPostExecute closes the dialog,
 * enables the button, clears all three fields and picks a toast by matching substrings in the
 * reply. The options menu opens one of three related screens and closes this one. Back and the
 * toolbar arrow return to Unit_MainActivity.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Pattern;

public class Unit_PeoplesBank_Login extends AppCompatActivity {
    /**
     * The three inputs are read both by validate and by the create listener.
     */
    EditText editTextName,editTextMob,editTextPassw;
    Button create;
    /**
     * Created anew on each valid tap and dismissed in onPostExecute, or in onDestroy if the screen
     * closes first.
     */
    ProgressDialog progressDialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__peoples_bank__login);
        editTextName=(EditText)findViewById(R.id.editTextName);
        // Capitalises the first letter of each sentence typed into the name.
        editTextName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextMob=(EditText)findViewById(R.id.editTextMob);
        editTextPassw=(EditText)findViewById(R.id.editTextPass);
        create=(Button)findViewById(R.id.buttonCreate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Unit_PeoplesBank_Login.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate has already put error messages on the bad fields; the toast adds a
                // general prompt.
                if (!validate()) {
                    onLoginFailed();
                } else {
                    // Disabled before the request starts so a second tap cannot send a duplicate
                    // while the first reply is pending.
                    create.setEnabled(false);
                    progressDialog1 = new ProgressDialog(Unit_PeoplesBank_Login.this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Creating...");
                    progressDialog1.show();
                    String name = editTextName.getText().toString();
                    String mob = editTextMob.getText().toString();
                    String passw = editTextPassw.getText().toString();
                    // The values are read after validation, so they are the same texts validate
                    // accepted.
                    loginsuccess(name, mob, passw);
                }

            }
        });
    }


    private void loginsuccess(String name, String mob, String passw) {

        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // Indexes 0 to 3 follow the order of arguments passed to execute: name, mobile,
                // password, passbook number.
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("name",params[0]);
                data.put("mobile",params[1]);
                data.put("password",params[2]);
                data.put("passbookno",params[3]);

                // Runs off the main thread, and its return value becomes s in onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/peoplebanklogin",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Resp",s);
                // The dialog, button and fields are reset for every reply before any check, so
                // inputs are cleared even when the server reports a failure.
                progressDialog1.dismiss();
                create.setEnabled(true);
                editTextName.setText("");
                editTextMob.setText("");
                editTextPassw.setText("");
                // The first matching branch wins; an empty reply, Error Registering and Failed all
                // show the same database error, and a reply matching none shows no toast.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Login.this.getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Login.this.getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Success")){
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Login.this.getApplicationContext(), "Login Added", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Login.this.getApplicationContext(), R.color.white));
                    toast.show();

                }else if (s.contains("This people bank login has already been added")){
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Login.this.getApplicationContext(), "This people bank login has already been added", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Login.this.getApplicationContext(), R.color.white));
                    toast.show();

                }

                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Login.this.getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Login.this.getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(Unit_PeoplesBank_Login.this.getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView v = (TextView) view1.findViewById(android.R.id.message);
                    v.setPadding(10,0,10,0);
                    v.setTextSize(15);
                    v.setTextColor(ContextCompat.getColor(Unit_PeoplesBank_Login.this.getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // The passbook number is read from the static field when the request starts.
        ru.execute(name,mob,passw, Unit_MainActivity.unitpbno);

    }
    /**
     * Shows a long toast and leaves the create button enabled so the user can correct the fields
     * and tap again.
     */
    private void onLoginFailed(){
        Toast toast = Toast.makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_LONG);
        View view1 = toast.getView();
        view1.setBackgroundResource(R.drawable.toast_bg);
        TextView v = (TextView) view1.findViewById(android.R.id.message);
        v.setPadding(10,0,10,0);
        v.setTextSize(15);
        v.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();

        create.setEnabled(true);

    }

        /**
         * All three checks run without stopping at the first failure, so every bad field gets its
         * own error at once. For the mobile, the length test uses the raw text while the pattern
         * uses the trimmed text: 9876543210 passes, 5876543210 fails the pattern, and a leading
         * space with nine digits passes the length test but fails the pattern.
         */
        private boolean validate() {
            boolean valid = true;

            String name = editTextName.getText().toString();
            String mob = editTextMob.getText().toString();
            String pass=editTextPassw.getText().toString();

            if (name.isEmpty()) {
                editTextName.setError("Enter a name");
                valid = false;
            } else {
                // Passing null clears an error left by an earlier failed attempt.
                editTextName.setError(null);
            }

            if (mob.isEmpty() || mob.length() != 10 || !isValidPhoneNumber(editTextMob.getText().toString().trim())) {
                editTextMob.setError("Enter a valid number");
                valid = false;
            } else {
                editTextMob.setError(null);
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

        // Accepts exactly ten digits whose first digit is 6, 7, 8 or 9, with nothing before or
        // after.
        return Pattern.compile("^[6789]\\d{9}$").matcher(phnum).matches();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is destroyed, such as when the screen
        // is left before the reply arrives.
        if(progressDialog1!=null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.unit_peoplesbank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (R.id.action_addAmount==item.getItemId()) {
            // Each menu item opens its screen and finishes this one; every path still ends in the
            // super call below.
            Intent i = new Intent(getApplicationContext(), Unit_PeoplesBank_AddAmount.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_login_report==item.getItemId()){
            Intent i=new Intent(getApplicationContext(),Unit_PeoplesBank_Login_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_pb_report==item.getItemId()){
            Intent i=new Intent(getApplicationContext(),Unit_PeoplesBank_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);

    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // After the default back handling, Unit_MainActivity is started explicitly with the same
        // slide animation as the toolbar arrow.
        Intent intent=new Intent(this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);


    }

    }
