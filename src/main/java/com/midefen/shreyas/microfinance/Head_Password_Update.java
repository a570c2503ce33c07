/*
 * Lets the logged-in head change their password. The current password is checked on the device
 * against a value kept in the LOGINN shared preferences, and only then is the new one posted to
 * the server. The update button's listener checks, in order, that the current password is entered,
 * that it matches the stored value, that both new fields are filled and that they are equal; each
 * failure shows a toast or a field error and stops. If all checks pass, it shows pd and calls
 * updatePassword, whose AsyncTask posts the new password and, on the success reply, clears the
 * fields and stores PasswordDigest.of the new password.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class Head_Password_Update extends AppCompatActivity {
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    private Button update;
    /**
     * Preference file holding the head's stored password value; passw below is the key used inside
     * it.
     */
    public static final String HEADPREFERENCES = "LOGINN";

    public static final String passw = "0";
    /**
     * Shown by the click listener just before updatePassword runs, and dismissed in onPostExecute
     * or onDestroy.
     */
    ProgressDialog pd;
    /**
     * Assigned in the click listener before updatePassword runs. updateSuccess writes through it,
     * so that order must hold.
     */
    SharedPreferences sharedPreference;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//keypad
        setContentView(R.layout.activity_head__password__update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //nav back
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Head_MainActivity.class);

                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        editText1 = (EditText) findViewById(R.id.password);
        editText2 = (EditText) findViewById(R.id.password1);
        editText3 = (EditText) findViewById(R.id.password2);
        update = (Button) findViewById(R.id.update);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = editText1.getText().toString();
                if(pass.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Enter password", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));//change text color
                    toast.show();
                }
                else {
                    sharedPreference = getSharedPreferences(HEADPREFERENCES, Context.MODE_PRIVATE);
                    String data = sharedPreference.getString(passw, "0");
                    // PasswordDigest.matches compares the typed current password with the value
                    // stored under passw. This check is local and makes no network call.
                    if (PasswordDigest.matches(data, pass)) {

                        String pass1 = editText2.getText().toString();
                        String pass2 = editText3.getText().toString();
                        // Checked only after the current password matches, so a wrong current
                        // password is reported even when the new fields are empty.
                        if(pass1.isEmpty() || pass2.isEmpty()){
                            Toast toast = Toast.makeText(getApplicationContext(), "Enter new password", Toast.LENGTH_SHORT);
                            View toastView = toast.getView();
                            toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                            TextView text = (TextView) toastView.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));//change text color
                            toast.show();
                        }
                        else if(pass1.contentEquals(pass2)){
                            // The dialog is created here rather than in updatePassword, so pd is
                            // set before the task's onPostExecute dismisses it.
                            pd = new ProgressDialog(Head_Password_Update.this);
                            pd.setIndeterminate(true);
                            pd.setMessage("Updating Password...");
                            pd.show();

                            updatePassword(pass1,data);
                        }
                        else{
                            editText3.setError("Password Mismatch");
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Current password is wrong", Toast.LENGTH_SHORT);
                        View toastView = toast.getView();
                        toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                        TextView text = (TextView) toastView.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));//change text color
                        toast.show();
                    }
                }
            }
        });
    }//main Oncreate

    private void updatePassword(final String newpassw, final String data) {
        // Local AsyncTask: doInBackground posts the new password as the npass form value off the
        // main thread, and onPostExecute reads the reply on the main thread. Its map named data
        // hides the outer parameter of the same name.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("npass",params[0]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Admin/changepassword",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before the reply is examined, so the dialog closes whatever the
                // outcome.
                pd.dismiss();
                Log.v("resp",s);
                // Branches run in order and the first match wins. An empty reply and "Error
                // Registering" both show "Database error". A reply with none of the phrases shows
                // nothing and leaves the fields and the stored value unchanged.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                }
                else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                }
                else if(s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                }
                else if(s.contains("successfully changed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Password Updated", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                    updateSuccess(newpassw);


                }

            }

            /**
             * Clears all three fields and replaces the value under passw with PasswordDigest.of
             * the new password, so the next change is checked against the new one.
             */
            private void updateSuccess(String newpassw) {
                editText1.setText("");
                editText2.setText("");
                editText3.setText("");
                SharedPreferences.Editor editor = sharedPreference.edit();
                editor.putString(passw, PasswordDigest.of(newpassw));
                // commit writes the preference change before returning, on the main thread.
                editor.commit();
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(newpassw);

    }
    public void onBackPressed() {
        // The back key opens Head_MainActivity and finishes this screen, the same as the toolbar
        // arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Head_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing if the activity is destroyed while the update request
        // is in flight.
        if(pd!=null && pd.isShowing()){
            pd.dismiss();
        }
    }
}
