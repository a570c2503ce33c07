/*
 * Signs a unit in by mobile number and password. A tap on the login button runs validate, which
 * marks bad fields, and only when both fields pass shows a progress dialog and posts the
 * credentials in the background. A "Success" reply is parsed into the static unit fields of
 * Unit_MainActivity (name, id, passbook number, mobile, region and message count). onLoginSuccess
 * then saves the mobile number and a password digest to shared preferences and opens the main
 * screen. The saved mobile number is read back in onCreate to prefill the field on the next visit.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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

public class Unit_Login extends AppCompatActivity
{
    Button login;
    ProgressDialog progressDialog1;
    private EditText editTextmobile,editTextpassword;
    SharedPreferences sharedPref;
    /**
     * Name of the private preferences file that holds the saved login.
     */
    public static final String UNITPREFERENCES = "UNITLOG" ;
    /**
     * phonn and passw are used as the keys under which the mobile number and the password digest
     * are stored.
     */
    public static final String phonn = "";
    public static final String passw = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens even though the layout starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__login);

        editTextmobile=findViewById(R.id.editTextMobile);
        editTextpassword=(EditText)findViewById(R.id.editTextpassw);
        login=findViewById(R.id.btn_unit_login);

        sharedPref = getSharedPreferences(UNITPREFERENCES, Context.MODE_PRIVATE);
        // Empty string when nothing has been saved yet, so the field starts blank on first use.
        String mob=sharedPref.getString(phonn,"");
        editTextmobile.setText(mob);
        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                unit_login();
            }
        });
    }

    private void unit_login()
    {
        // validate checks every field before returning, so a failure shows all field errors
        // together with the toast.
        if (!validate())
        {
            onLoginFailed();
        }
        else
        {
            progressDialog1 = new ProgressDialog(Unit_Login.this);
            progressDialog1.setIndeterminate(true);
            progressDialog1.setMessage("Authenticating...");
            progressDialog1.show();
            final String mobnum=editTextmobile.getText().toString();
            final String pass=editTextpassword.getText().toString();
            loginunit(mobnum,pass);
            // The dialog is dismissed after a fixed 3000 ms, independent of when the reply
            // arrives; the reply itself is handled in onPostExecute.
            new android.os.Handler().postDelayed(
                    new Runnable()
                    {
                        public void run()
                        {
                            progressDialog1.dismiss();
                        }
                    }, 3000);
        }
    }

    private void loginunit(final String mobnum, final String pass)
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String> data = new HashMap<String, String>();
                // Parameter order matches ru.execute(mobnum, pass) below.
                data.put("mobile",params[0]);
                data.put("password",params[1]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Register/signinunit", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // "Success" is checked first, so a reply containing both markers counts as a
                // sign-in; an empty reply fails the contains checks and reaches the isEmpty
                // branch; any other text is ignored.
                if (s.contains("Success"))
                {
                    jsonparser(s);
                }
                else if (s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Invalid mob no: or password!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            private void jsonparser(String jrr)
            {
                try
                {
                    // Only elements 1 and 3 of the top-level array are read: element 1 holds a
                    // "logdata" object with the unit details, element 3 an object with
                    // "messagecount".
                    JSONArray lvl1array = new JSONArray(jrr);

                    JSONObject lvl1object = lvl1array.getJSONObject(1);
                    JSONObject lvl2object = lvl1object.getJSONObject("logdata");

                    String unitname = lvl2object.getString("unit");
                    String unitid=lvl2object.getString("unit_id");
                    String passbkno = lvl2object.getString("passbook_no");
                    String mob = lvl2object.getString("ph_no");
                    String regionId = lvl2object.getString("region_id");
                    String password = lvl2object.getString("password");

                    // These static fields are what other screens read; for example, Unit_Loan_SHGs
                    // sends unitpbno to the server.
                    Unit_MainActivity.unitname=unitname;
                    Unit_MainActivity.unitid=unitid;
                    Unit_MainActivity.unitpbno=passbkno;
                    Unit_MainActivity.unitmob=mob;
                    Unit_MainActivity.regionid=regionId;

                    // If element 3 is missing or lacks messagecount, a JSONException is thrown
                    // here after the fields above are already set, onLoginSuccess is skipped and
                    // the screen stays on login.
                    JSONObject lvl3object = lvl1array.getJSONObject(3);
                    String messagecount=lvl3object.getString("messagecount");
                    Unit_MainActivity.unitMessageCount =messagecount;

                    // Passes the password taken from the server's reply, not the typed one, to be
                    // digested and saved.
                    onLoginSuccess(mobnum,password);

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(mobnum, pass);
    }

    private void onLoginSuccess(String mobnum, String password)
    {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(phonn, mobnum);
        editor.putString(passw, PasswordDigest.of(password));
        // commit writes synchronously, so the values are stored before this activity finishes.
        editor.commit();

        Intent intent = new Intent(getApplicationContext(), Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }



    private void onLoginFailed()
    {
        Toast toast = Toast.makeText(getBaseContext(), "Login Failed", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();

        login.setEnabled(true);
    }


    private boolean validate() {
        boolean valid = true;
        String usernumber = editTextmobile.getText().toString();
        String password = editTextpassword.getText().toString();

        // Length and pattern both apply: "9876543210" passes; "5876543210" fails because the first
        // digit must be 6 to 9; a value with a leading space is ten characters long but trims to
        // nine digits and fails the pattern.
        if (usernumber.isEmpty() || usernumber.length() != 10 || !isValidPhoneNumber(editTextmobile.getText().toString().trim())) {
            editTextmobile.setError("Enter Valid Mobile Number");
            valid = false;
        } else {
            editTextmobile.setError(null);
        }

        if (password.isEmpty()) {
            editTextpassword.setError("Enter a valid password");
            valid = false;
        } else {
            editTextpassword.setError(null);
        }

        return valid;
    }


    private boolean isValidPhoneNumber(String phnum)
    {
        // Anchored at both ends: exactly ten digits, the first one 6, 7, 8 or 9, nothing else.
        Pattern pattern1 = Pattern.compile("^[6789]\\d{9}$");
        Matcher matcher1 = pattern1.matcher(phnum);
        return matcher1.matches();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible dialog so it is not left attached to the destroyed window, for
        // example when the activity closes before the 3000 ms timer fires.
        if(progressDialog1!=null&&progressDialog1.isShowing()){
            progressDialog1.dismiss();
        }
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity; Start is then opened explicitly so back leads there with
        // the slide animation.
        super.onBackPressed();
        Intent intent = new Intent(this, Start.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
