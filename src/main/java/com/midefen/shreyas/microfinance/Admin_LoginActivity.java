/*
 * Runs a sign-in screen that takes a mobile number and a password. The login button calls
 * validate, then loginUser, which sends both values from a background task. onPostExecute sorts
 * the server's text reply into an error toast or a JSON parse. A successful parse copies profile
 * fields into static fields of Admin_MainActivity, saves the number, a digest of the password and
 * a first-login flag in the "LOGIN" preferences, and opens Admin_MainActivity. The number and
 * password pass through the static usermob and userpassw, which login sets before the request and
 * onLoginSuccess reads afterwards.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_LoginActivity extends AppCompatActivity {
    /**
     * Name of the preferences file; firstlogin, shgpassword and phonenumber below are used as keys
     * inside it, not as stored values.
     */
    public static final String MyPREFERENCES = "LOGIN";
    public static final String firstlogin = "true";
    public static final String shgpassword = "0";
    public static final String phonenumber = "";
    public static String loginuserphonenumber = "";
    /**
     * Set by login just before the request and read back by onLoginSuccess once the reply arrives,
     * so they must hold the values that were actually sent.
     */
    public static String userpassw;
    public static String usermob;
    public static String loginstatus;
    public static  String connectionstatus;
    /**
     * A new dialog is created on each login attempt; onDestroy dismisses it if it is still on
     * screen.
     */
    ProgressDialog progressDialog1;
    private TextView textViewSignup;
    SharedPreferences sharedPreferences;
    private Button buttonLogin;
    private static final String REGISTER_URL = "";
    public EditText editTextMobile;
    public EditText editTextpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_admin__login);
        editTextMobile = (EditText) findViewById(R.id.editTextMobile);
        editTextpassword = (EditText) findViewById(R.id.editTextpassw);
        buttonLogin = (Button) findViewById(R.id.btn_admin_login);
        textViewSignup = (TextView) findViewById(R.id.link_signup);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Boolean firstvalue = sharedPreferences.getBoolean(firstlogin, true);
        // Prefills the mobile field with the number onLoginSuccess saved under the same key, or
        // leaves it empty before any successful login.
        String mob = sharedPreferences.getString(phonenumber, "");
        editTextMobile.setText(mob);
        // Swallow enter / d-pad center presses in the mobile field
        editTextMobile.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events for Enter and d-pad center are consumed by returning true.
                // Up events and every other key return false and keep their normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Admin_LoginActivity.this.login();
            }
        });

        textViewSignup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing after starting Start removes this screen from the back stack, so going
                // back from Start does not return here.
                Intent intent = new Intent(Admin_LoginActivity.this,Start.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
    }

    /**
     * Both fields are always checked, so both error markers can show at once, and the result is
     * false if either check fails. For example, "98765" fails the length test, and "5123456789"
     * has ten digits but fails the pattern because it starts with 5.
     */
    public boolean validate() {
        boolean valid = true;

        String usernumber = editTextMobile.getText().toString();
        String password = editTextpassword.getText().toString();

        // Length is measured on the raw text while the pattern sees the trimmed text. So "
        // 987654321" passes the length check but fails the pattern with nine digits.
        if (usernumber.isEmpty() || usernumber.length() != 10 || (!isValidPhoneNumber(editTextMobile.getText().toString().trim()))) {
            editTextMobile.setError("Enter Valid Mobile Number");
            valid = false;
        } else {
            editTextMobile.setError(null);
        }

        // The password is only tested for being non-empty, so a run of spaces passes.
        if (password.isEmpty()) {
            editTextpassword.setError("Enter a valid password");
            valid = false;
        } else {
            editTextpassword.setError(null);
        }
        return valid;
    }

    private boolean isValidPhoneNumber(String phnum) {
        // Anchored and used with matches(), so the whole string must be exactly ten digits with a
        // first digit of 6, 7, 8 or 9.
        Pattern pattern = Pattern.compile("^[6789]\\d{9}$");
        Matcher matcher = pattern.matcher(phnum);
        return matcher.matches();
    }
    private void loginUser(String num,final String userpassw) {
        // doInBackground runs off the UI thread and onPostExecute runs back on it, which is why
        // every view and toast update sits in onPostExecute or jsonparser.
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                // params arrive in the order given to ru.execute: the number first, then the
                // password.
                data.put("uphone",params[0]);
                data.put("password",params[1]);
                // Hands the map to RegisterUserClass and passes its reply string unchanged to
                // onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Register/signinpresident",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Re-enabled before any branch, so the user can retry whatever the reply was.
                buttonLogin.setEnabled(true);
                Log.w("Admin login Response",s);
                // Tests run in order on substrings, so the first match wins. A reply such as
                // "Failed: empty" takes the database-error branch, not the invalid-credentials
                // one. Only a reply containing none of the four cases reaches jsonparser.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("empty")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Invalid mob no: or password!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else{
                    jsonparser(s);
                }
            }
            private void jsonparser(String s) {
                try {
                    // Expects an array whose element 0 has "message", element 1 has a "logdata"
                    // object, and element 3 has "messagecount". A missing key or a short array
                    // throws JSONException, which is caught below with no toast and no navigation.
                    JSONArray json = new JSONArray(s);
                    if(json.getJSONObject(0).getString("message").contains("Success")){
                        JSONObject log=json.getJSONObject(1);
                        JSONObject logdata = log.getJSONObject("logdata");
                        // All static fields are filled before onLoginSuccess starts
                        // Admin_MainActivity, so that screen can read them when it starts.
                        Admin_MainActivity.umailid =  logdata.getString("name");
                        Admin_MainActivity.uphone =  logdata.getString("phno");
                        Admin_MainActivity.unitName =  logdata.getString("unitname");
                        Admin_MainActivity.uplace =  logdata.getString("place");
                        Admin_MainActivity.udistrict =  logdata.getString("district");
                        Admin_MainActivity.SHGmemberid =  logdata.getString("memberid");
                        Admin_MainActivity.presidentid =  logdata.getString("presidentid");
                        Admin_MainActivity.presidentpbno =  logdata.getString("passbook_no");
                        JSONObject messagecount = json.getJSONObject(3);
                        Admin_MainActivity.shgMessageCount =  messagecount.getString("messagecount");
                        onLoginSuccess();
                    }
                    else{
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry not a registered member!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                        // Shows the general "Login Failed" toast in addition to the not-registered
                        // one.
                        onLoginFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The userpassw parameter hides the static field of the same name; login passes the static
        // value, so both are the same here.
        ru.execute(num ,userpassw);
    }


    /**
     * Stores the value PasswordDigest.of returns instead of the typed password. commit writes the
     * preferences before Admin_MainActivity is started.
     */
    private void onLoginSuccess() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(phonenumber, usermob);
        editor.putString(shgpassword, PasswordDigest.of(userpassw));
        // Marks that a login has succeeded; the stored number is reused to prefill the mobile
        // field next time.
        editor.putBoolean(firstlogin, false);
        editor.commit();
        buttonLogin.setEnabled(true);
        Intent intent = new Intent(Admin_LoginActivity.this,Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * On failed validation it only shows the failure toast; otherwise it locks the button, shows
     * the dialog and starts the request.
     */
    private void login() {
        if (!validate()) {
            onLoginFailed();
        }else{
            // Blocks repeated taps while a request is running; onPostExecute, onLoginSuccess and
            // onLoginFailed re-enable it.
            buttonLogin.setEnabled(false);
            progressDialog1 = new ProgressDialog(Admin_LoginActivity.this);
            progressDialog1.setIndeterminate(true);
            progressDialog1.setMessage("Authenticating...");
            progressDialog1.show();
            String mobnum = editTextMobile.getText().toString();
            usermob=mobnum;
            String pass = editTextpassword.getText().toString();
            userpassw = pass;
            loginUser(usermob,userpassw);

            // The dialog closes after a fixed 3000 ms, whether or not the reply has arrived by
            // then.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            progressDialog1.dismiss();
                        }
                    }, 3000);
        }
    }
    /**
     * Called both when validation fails and when the server reply says no success; it re-enables
     * the button, which validation failure never disabled.
     */
    private void onLoginFailed() {
            Toast toast = Toast.makeText(getBaseContext(), "Login Failed", Toast.LENGTH_LONG);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10,0,10,0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            toast.show();
        buttonLogin.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because the dialog only exists after login has run. Dismissing
        // it here keeps its window from outliving the activity.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens Start with the same slide transition as the
        // sign-up link.
        Intent intent = new Intent(Admin_LoginActivity.this,Start.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
