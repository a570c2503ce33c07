/*
 * Lets a region user change their password. The typed current password is checked with
 * PasswordDigest.matches against the value stored in the "LOG" shared preferences. The two
 * new-password fields must then be non-empty and equal before a background POST sends the region
 * passbook number and the new password. The reply text is matched against fixed phrases, and only
 * "successfully changed" clears the fields and replaces the stored value with PasswordDigest.of of
 * the new password. sharedPrefer is assigned in the click handler and reused later by
 * updateSuccess. Toolbar navigation and back both open Region_MainActivity and finish this screen.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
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

public class Region_Password_Update extends AppCompatActivity {
    private EditText editText1, editText2, editText3;
    private Button update;
    /**
     * Progress dialog made for each update attempt. onPostExecute dismisses it, and onDestroy
     * dismisses it again if it is still showing.
     */
    ProgressDialog pd;
public static final String REGIONPREFERENCES = "LOG";
    //Declare new Keys for values to be Stored in SharedPreferences
public static final String passw = "0";

    //Declare new Shared Preference variable
SharedPreferences sharedPrefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_region__password__update);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Navigation starts a new Region_MainActivity rather than popping the back stack, then
        // finishes this screen and applies the slide animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Region_MainActivity.class);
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
                String password = editText1.getText().toString();
                // Checks run in order: empty current password, wrong current password, either new
                // field empty, then new fields unequal. Each stops with its own message, and a
                // request is sent only when all four pass.
                if(password.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(),"Enter password", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else {
                    sharedPrefer = getSharedPreferences(REGIONPREFERENCES, MODE_PRIVATE);
                    String data = sharedPrefer.getString(Region_Password_Update.passw, "0");
// The stored value and the typed text go to PasswordDigest.matches. If nothing was ever stored,
// the fallback "0" is what gets compared.
if (PasswordDigest.matches(data, password)) {
    String newpassw = editText2.getText().toString();
    String renpass = editText3.getText().toString();
    if(newpassw.isEmpty() || renpass.isEmpty()){
        Toast toast = Toast.makeText(getApplicationContext(),"Enter new password", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
    }else {
        // contentEquals compares exactly, character by character, so "abc" and "abc " count as a
        // mismatch. A mismatch puts the error on the confirm field only.
        if(newpassw.contentEquals(renpass)){
            pd = new ProgressDialog(Region_Password_Update.this);
            pd.setIndeterminate(true);
            pd.setMessage("Updating Password...");
            pd.show();
            // The dialog is shown before the task starts so it covers the whole round trip. The
            // local stored value is left untouched until the server confirms.
            updatePassword(newpassw, data);
        }
        else{
            editText3.setError("Password Mismatch");
        }
    }
}
                else {
                    Toast toast = Toast.makeText(getApplicationContext(),"Current password is wrong", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
}
                }
            }
        });

    }
    /**
     * Declares and runs a one-off AsyncTask. doInBackground posts off the main thread, and
     * onPostExecute handles the reply on the main thread, where the views and toasts can be
     * touched.
     */
    private void updatePassword(final String newpassw, final String data) {
        class RegisterUser extends AsyncTask<String,Void,String>{

            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                // This local map hides the outer data parameter. Only the passbook number and the
                // new password are posted, under the keys passbookno and npass.
                HashMap<String,String> data = new HashMap<>();
                data.put("passbookno",params[0]);
                data.put("npass", params[1]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/changepassword", data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed before the reply is inspected, so it closes whatever the
                // outcome.
                pd.dismiss();
                update.setEnabled(true);
                Log.v("resp", s);
                // The reply is classified by substring, and the first match wins. An empty reply
                // or "Error Registering" gives "Database error", and "Failed" gives "Update
                // failed". Any other text with no known phrase shows nothing.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(),"Update failed",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("successfully changed")) {
                    Toast toast = Toast.makeText(getApplicationContext(),"Password Updated",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // The only place the stored password changes. A failed or unrecognised reply
                    // leaves the old password as the one the next attempt is checked against.
                    updateSuccess(newpassw);

                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Argument order must match doInBackground: params[0] is the passbook number and params[1]
        // the new password.
        ru.execute(Region_MainActivity.regionpbno, newpassw);
    }

    private void updateSuccess(String newpassw) {
        editText1.setText("");
        editText2.setText("");
        editText3.setText("");
        SharedPreferences.Editor editor = sharedPrefer.edit();
        // Saves the PasswordDigest.of result under the same key that onCreate reads. commit writes
        // synchronously before returning.
        editor.putString(Region_Password_Update.passw, PasswordDigest.of(newpassw));
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Like the toolbar navigation, back reopens Region_MainActivity and finishes this screen
        // with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Region_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog when the activity is destroyed mid-request, so it is
        // not left attached to a window that no longer exists.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
