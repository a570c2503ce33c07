/*
 * Login screen for people's bank users. It checks the typed mobile number and password locally,
 * then posts them on a background AsyncTask and routes the reply by the text it contains. On
 * success it copies the passbook number, name and phone from the JSON reply into static fields of
 * PeoplesBank_MainActivity. It also saves the typed mobile number in private preferences so the
 * next visit pre-fills it, then moves to the main screen. The login button stays disabled while a
 * request is in flight and is re-enabled when the reply arrives.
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
import android.util.Log;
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

public class PeoplesBank_Login extends AppCompatActivity {
    private EditText editTextmobile, editTextpassword;
    Button login;
    /**
     * Used as the preferences key for the last successful mobile number, both when reading it in
     * onCreate and when writing it in onLoginSuccess.
     */
    public static final String phonn = "";
    public static final String PBPREFERENCES = "PBLOG";
    ProgressDialog progressDialog1;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_peoples_bank__login);
        editTextmobile = findViewById(R.id.editTextMobile);
        editTextpassword = findViewById(R.id.editTextpassw);
        login = findViewById(R.id.btn_unit_login);
        sharedPref = getSharedPreferences(PBPREFERENCES, Context.MODE_PRIVATE);
        // Pre-fills the number saved by the last successful login; if nothing is saved, the field
        // gets an empty string.
        String mob = sharedPref.getString(phonn, "");
        editTextmobile.setText(mob);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pblogin();
            }
        });

    }

    private void pblogin() {

        if (!validate()) {
            onLoginFailed();
        }else {
            // Disabled so a second tap cannot start a parallel request; onPostExecute turns it
            // back on.
            login.setEnabled(false);

                    progressDialog1 = new ProgressDialog(this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Authenticating...");
                    progressDialog1.show();

                    String mobnum = editTextmobile.getText().toString();
                    String pass = editTextpassword.getText().toString();
                    loginpb(mobnum,pass);
                }

    }
    /**
     * doInBackground does the network post off the main thread, and onPostExecute runs back on the
     * main thread, where touching views is allowed. The local class captures mobnum so jsonparser
     * can save it on success.
     */
    private void loginpb(final String mobnum, final String pass) {

        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // params follows the argument order of execute: mobile first, password second.
                data.put("mobile", params[0]);
                data.put("password", params[1]);
                String url = "https://microfinance.example/index.php?micro/Register/signinpeoplebank";
                String result = ruc.sendPostRequest(url, data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                login.setEnabled(true);
                Log.v("pb login resp", s);
                // The checks run in this order, so a reply containing Success is parsed even if it
                // also contains Failed. A reply matching none of the four shows no message, though
                // the button has already been re-enabled.
                if (s.contains("Success")){

                    jsonparser(s);
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(),"Invalid mob no: or password!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
            public void jsonparser(String s) {
                try {
                    // The reply must be a JSON array whose second element (index 1) holds a
                    // logdata object. A shorter array or any other shape throws JSONException and
                    // ends in onLoginFailed.
                    JSONArray ja = new JSONArray(s);
                    JSONObject jo = ja.getJSONObject(1);
                    JSONObject jobj = jo.getJSONObject("logdata");
                    String  pbo = jobj.getString("passbook_no");
                    String name = jobj.getString("peoplebank");
                    // The values are discarded, but getString still throws if either key is
                    // missing, so both keys must be present for the login to succeed.
                    jobj.getString("unit_id");
                    jobj.getString("region_id");
                    String mob = jobj.getString("ph_no");
                    // Static fields shared with later screens; the profile screen sends pbPassbook
                    // with its requests.
                    PeoplesBank_MainActivity.pbName = name;
                    PeoplesBank_MainActivity.pbMobile = mob;
                    PeoplesBank_MainActivity.pbPassbook = pbo;
                    // mobnum is the number the user typed, not the ph_no from the reply, so the
                    // typed number is what gets saved for pre-filling.
                    onLoginSuccess(mobnum);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoginFailed();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(mobnum, pass);

    }
    private void onLoginSuccess(String mobile) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(phonn,mobile);
        // commit writes synchronously, so the number is stored before this screen finishes.
        editor.commit();
        Toast toast =Toast.makeText(getApplicationContext(),"Login Success!",Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        toast.show();
        Intent intent = new Intent(this, PeoplesBank_MainActivity.class);
        startActivity(intent);
        // Removes the login screen from the back stack.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void onLoginFailed() {

        Toast toast =Toast.makeText(getBaseContext(),"Login Failed", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        toast.show();
        login.setEnabled(true);
    }
    /**
     * Checks both fields and sets or clears an error on each, so the user sees every problem at
     * once instead of only the first.
     */
    private boolean validate() {
        boolean valid = true;

        String usernumber = editTextmobile.getText().toString();
        String password = editTextpassword.getText().toString();

        // Length is tested on the raw text and the pattern on the trimmed text. For " 987654321",
        // the length is 10 but the nine trimmed digits fail the pattern.
        if (usernumber.isEmpty() || usernumber.length() != 10 || !isValidPhoneNumber(editTextmobile.getText().toString().trim())) {
            editTextmobile.setError("Enter Valid Mobile Number");
            valid = false;
        } else {
            editTextmobile.setError(null);
        }

        if (password.isEmpty() ) {
            editTextpassword.setError("Enter a valid password");
            valid = false;
        }
        else {
            editTextpassword.setError(null);
        }

        return valid;
    }

    private boolean isValidPhoneNumber(String phnum) {
        // Exactly ten digits starting with 6, 7, 8 or 9: "9876543210" matches, while "5876543210"
        // and "98765" do not.
        Pattern p = Pattern.compile("^[6789]\\d{9}$");
        Matcher m = p.matcher(phnum);
        return m.matches();
    }
    @Override
    public void onBackPressed() {
        // After the default back action, the Start screen is opened explicitly with the slide
        // animation.
        super.onBackPressed();
        Intent intent = new Intent(this, Start.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing if the screen goes away mid-request, so its window is
        // not left attached to the destroyed activity.
        if (progressDialog1!= null)
            if (progressDialog1.isShowing())
                progressDialog1.dismiss();
    }
}
