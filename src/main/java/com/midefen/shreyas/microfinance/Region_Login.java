/*
 * Logs a region user in with a mobile number and password checked by a server, and on success
 * stores the returned details in static fields of Region_MainActivity before opening that screen.
 * onCreate prefills the mobile field from SharedPreferences under the key phon. The login button
 * runs validate, and only input that passes shows the progress dialog and starts the background
 * request in loginregion. The reply handler dismisses the dialog, and a "Success" reply goes to
 * jsonparser, which sets regionName, regionpbno and regionMessageCount. onLoginSuccess then saves
 * the mobile number and a digest of the password and moves on. The insurance transfer screen reads
 * regionpbno as its passbook number.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region_Login extends AppCompatActivity {

    private EditText editTextmobile,editTextpassword;
    Button login;
    ProgressDialog progressDialog1;
    SharedPreferences sharedPrefer;
    /**
     * REGIONPREFERENCES names the private preferences file. phon and passw are the keys under
     * which the mobile number and the password digest are stored.
     */
    public static final String REGIONPREFERENCES ="LOG";
    public static final String phon="";
    public static final String passw="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_region__login);
        editTextmobile=(EditText)findViewById(R.id.editTextMobile);
        editTextpassword=(EditText)findViewById(R.id.editTextpassw);
        login=(Button)findViewById(R.id.btn_region_login);

        sharedPrefer = getSharedPreferences(REGIONPREFERENCES, Context.MODE_PRIVATE);
        String mob = sharedPrefer.getString(phon, "");
        editTextmobile.setText(mob);


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                region_login();
            }
        });
    }

    private void region_login() {
        if(!validate())
        {
            onLoginFailed();
        }
        else
        {
            // The dialog is created before the request starts and is dismissed in onPostExecute,
            // or in onDestroy if the activity goes away first. It is indeterminate because the
            // request reports no progress.
            progressDialog1 = new ProgressDialog(this);
            progressDialog1.setIndeterminate(true);
            progressDialog1.setMessage("Authenticating...");
            progressDialog1.show();
            String mobnum=editTextmobile.getText().toString();
            String pass=editTextpassword.getText().toString();
            loginregion(mobnum,pass);

            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                        }
                    }, 3000);
        }

    }





    /**
     * mobnum is final so the local task's jsonparser can pass it on to onLoginSuccess.
     * execute(mobnum, pass) must match the params[0] and params[1] order used in doInBackground.
     */
    private void loginregion(final String mobnum, final String pass) {
        //authenticate
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("mobile",params[0]);
                data.put("password",params[1]);
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Register/signinregion",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                // The response carries the stored password, so its content is not logged
                Log.v("region login resp", "response received");
                // Checks run in order: "Success", "Failed", empty, then "Error Registering". An
                // empty reply contains neither word, so it reaches the empty branch. A reply that
                // matches no branch only closes the dialog.
                if(s.contains("Success"))
                {
                    jsonparser(s);

                }
                else if(s.contains("Failed"))
                {
                    Toast toast=Toast.makeText(getApplicationContext(),"Invalid mob no: or password!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty()){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects an array of at least four elements. Index 1 holds a "logdata" object with
             * region_id, passbook_no, region and password, and index 3 holds messagecount. A short
             * array or a missing key throws JSONException, which shows the failure toast instead
             * of navigating. Because region_id is read, a missing region_id also fails the login,
             * even though its value is discarded.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray array=new JSONArray(s);
                    JSONObject jo=array.getJSONObject(1);
                    JSONObject dataobj=jo.getJSONObject("logdata");
                    dataobj.getString("region_id");
                    String regPbno=dataobj.getString("passbook_no");
                    String regName=dataobj.getString("region");
                    String password=dataobj.getString("password");
                    Region_MainActivity.regionName=regName;
                    Region_MainActivity.regionpbno=regPbno;


                    JSONObject joMsgcnt=array.getJSONObject(3);
                    String messagecount=joMsgcnt.getString("messagecount");
                    Region_MainActivity.regionMessageCount=messagecount;

                    onLoginSuccess(mobnum,password);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoginFailed();
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(mobnum,pass);


    }

    /**
     * The stored password is the one returned in the server reply, passed through
     * PasswordDigest.of. commit() writes synchronously before the next activity starts, so the
     * number is saved for the next prefill.
     */
    private void onLoginSuccess(String mobi,String pass) {
        SharedPreferences.Editor editor = sharedPrefer.edit();
        editor.putString(phon, mobi);
        editor.putString(passw, PasswordDigest.of(pass));
        editor.commit();

        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Used both when validation rejects the input and when a success reply cannot be parsed.
     */
    private void onLoginFailed() {


        Toast toast=Toast.makeText(getBaseContext(), "Login Failed", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();

        login.setEnabled(true);
    }




    /**
     * Both fields are always checked, so both error hints can show at once, and setError(null)
     * clears an earlier hint. The mobile number must be exactly 10 characters long and match the
     * pattern after trimming. For example, 9876543210 passes, while 5876543210 fails on its first
     * digit.
     */
    private boolean validate() {
        boolean valid=true;
        String usernumber=editTextmobile.getText().toString();
        String password=editTextpassword.getText().toString();
        if (usernumber.isEmpty() || usernumber.length() !=10 || !isValidPhoneNumber(editTextmobile.getText().toString().trim())){
            editTextmobile.setError("Enter Valid Mobile Number");
            valid=false;
        }
        else
            editTextmobile.setError(null);
        if(password.isEmpty()){
            editTextpassword.setError("Enter a valid password");
            valid=false;
        }
        else
            editTextpassword.setError(null);
        return valid;
    }
    /**
     * matches() requires the whole string to fit the pattern: a first digit from 6 to 9 followed
     * by exactly nine more digits.
     */
    private boolean isValidPhoneNumber(String phnum)
    {
        Pattern mobPattern = Pattern.compile("^[6789]\\d{9}$");

        if(mobPattern.matcher(phnum).matches())
            return true;
        else
            return false;

    }
    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, so it is not left attached to a destroyed
        // activity when leaving during a request.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the superclass finishes this activity, Start is opened explicitly, so back always
        // returns there.
        super.onBackPressed();
        Intent intent = new Intent(this, Start.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
