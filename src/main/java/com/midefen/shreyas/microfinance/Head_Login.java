/*
 * Login screen for the head user. It prefills the mobile number saved by an earlier login and
 * validates the number and password locally. It then posts them in the background while a progress
 * dialog shows and the button is disabled. A reply containing "Success" is parsed for the admin's
 * name and id, which go into static fields of Head_MainActivity; the mobile and a digest of the
 * returned password are then saved to preferences before the main screen opens. Every reply
 * dismisses the dialog and re-enables the button.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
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

public class Head_Login extends AppCompatActivity {
    private EditText editTextmobile;
    private EditText editTextpassword;
    Button login;
    ProgressDialog progressDialog1;
    SharedPreferences sharedPreference;
    /**
     * Name of the private preferences file that holds the saved mobile number and password digest.
     */
    public static final String HEADPREFERENCES = "LOGINN";
    /**
     * Used as the preference key for the mobile number, not as a value.
     */
    public static final String phone = "";
    /**
     * Used as the preference key for the password digest.
     */
    public static final String passw="0";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__login);
        editTextmobile=findViewById(R.id.editTextMobile);
        editTextpassword=findViewById(R.id.editTextpassw);
        // Reads back the number stored by onLoginSuccess; before any successful login the default
        // leaves the field blank.
        sharedPreference=getSharedPreferences(HEADPREFERENCES,MODE_PRIVATE);
        String mob=sharedPreference.getString(phone,"");
        editTextmobile.setText(mob);
        login = findViewById(R.id.btn_head_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headlogin();
            }
        });
    }

    /**
     * Invalid input goes to onLoginFailed without any request. Otherwise the button is disabled
     * and a dialog shown until onPostExecute undoes both, so the button cannot start a second
     * request meanwhile.
     */
    private void headlogin() {
        if (!validate()) {
            onLoginFailed();
        }else {
            login.setEnabled(false);
            progressDialog1 = new ProgressDialog(Head_Login.this);
            progressDialog1.setIndeterminate(true);
            progressDialog1.setMessage("Authenticating...");
            progressDialog1.show();
            String mobnum = editTextmobile.getText().toString();
            String pass = editTextpassword.getText().toString();
            loginUser(mobnum,pass);
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                        }
                    }, 3000);

        }


    }
    /**
     * mobnum is final because the local class's jsonparser reads it to save the number after
     * success.
     */
    private void loginUser(final String mobnum, String pass) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc=new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data=new HashMap<>();
                data.put("mobile",params[0]);
                data.put("password",params[1]);
                String result=ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Register/signinadmin",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog and button are reset before any reply check, so every outcome,
                // including an unmatched reply, returns the screen to a usable state.
                progressDialog1.dismiss();
                login.setEnabled(true);
                // "Success" is tested first, so a reply holding both that and "Failed" counts as a
                // login.
                if(s.contains("Success")){

                    jsonparser(s);

                }else if(s.contains("Failed")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Invalid mob no: or password!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.isEmpty()){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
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
             * Reads the second array element, not the first; it must hold a "logdata" object with
             * admin_name, admin_id and password. If parsing fails, the error is only logged, no
             * message is shown and the user stays here.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray arr=new JSONArray(s);
                    JSONObject object1=arr.getJSONObject(1);
                    JSONObject object=object1.getJSONObject("logdata");
                    String headname=object.getString("admin_name");
                    String headid=object.getString("admin_id");
                    String password=object.getString("password");
                    // The id and name are kept in static fields of Head_MainActivity rather than
                    // passed in the Intent, so they last only as long as the process.
                    Head_MainActivity.headId=headid;
                    Head_MainActivity.headName=headname;
                    // Passes the password from the reply, not the one typed, to be digested and
                    // stored.
                    onLoginSuccess(mobnum,password);

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }

        }
        RegisterUser ru=new RegisterUser();
        ru.execute(mobnum,pass);
    }

    /**
     * Saves the mobile and the password digest with a synchronous commit before the main screen
     * starts, then finishes this screen so back does not return to it.
     */
    private void onLoginSuccess(String mobile,String pass) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(phone, mobile);
        editor.putString(passw,PasswordDigest.of(pass));
        editor.commit();
        Intent intent = new Intent(this,Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * Used only when local validation fails; re-enables the button so the form is left ready for
     * another try.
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
     * Checks both fields without stopping at the first failure, so both errors can show at once.
     * The number must be 10 characters and match a leading 6 to 9 followed by nine digits:
     * 9876543210 passes, 5876543210 fails. The length test uses the raw text, so surrounding
     * spaces fail it.
     */
    public boolean validate() {
        boolean valid = true;
        String usernumber = editTextmobile.getText().toString();
        String password = editTextpassword.getText().toString();
        if (usernumber.isEmpty()||usernumber.length()!= 10||!isValidPhoneNumber(editTextmobile.getText().toString().trim())){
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
    private boolean isValidPhoneNumber(String phnum){
        return Pattern.compile("^[6789]\\d{9}$").matcher(phnum).matches();
    }

    /**
     * Dismisses a still-showing progress dialog so it is not left attached to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back starts Start as a new activity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,Start.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
