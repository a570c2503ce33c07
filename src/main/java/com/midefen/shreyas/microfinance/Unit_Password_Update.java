/*
 * Lets the unit change its password. The typed current password is checked with
 * PasswordDigest.matches against the digest saved in the "UNITLOG" preferences. The new password
 * must then be typed twice, identically. The unit passbook and new password are posted to the
 * server on a background task while a ProgressDialog is shown. Only a reply containing
 * "successfully changed" clears the fields and saves the new password's digest. The dialog is
 * dismissed in onPostExecute, or in onDestroy if the screen closes first.
 */
package com.midefen.shreyas.microfinance;

import android.annotation.SuppressLint;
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

public class Unit_Password_Update extends AppCompatActivity {
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    private Button update;

    /**
     * Name of the preferences file the current password's digest is read from and written back to.
     */
    public static final String UNITPREFERENCES = "UNITLOG";
    /**
     * Preference key under which the digest is stored; it is a key name, not a password.
     */
    public static final String passw = "0";
    /**
     * Set in the click handler before any request can start, which is what lets updateSuccess use
     * it later.
     */
    SharedPreferences sharedPref;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__password__update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_MainActivity.class);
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
                // Validation runs in order: current password present, current password matches the
                // stored digest, both new fields filled, new fields equal. Only the last step
                // sends a request.
                if (password.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Enter password", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    sharedPref = getSharedPreferences(UNITPREFERENCES, Context.MODE_PRIVATE);
                    // Falls back to "0" when no digest has been saved; that value still goes
                    // through PasswordDigest.matches.
                    String data = sharedPref.getString(passw, "0");
                    if (PasswordDigest.matches(data, password)) {
                        final String newpassw = editText2.getText().toString();
                        String reEntered = editText3.getText().toString();
                        if (newpassw.isEmpty() || reEntered.isEmpty()) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Enter new password", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                        } else {
                            // contentEquals compares the two entries character by character, so
                            // case and spaces count.
                            if (newpassw.contentEquals(reEntered)) {
                                //request new password
                                pd = new ProgressDialog(Unit_Password_Update.this);
                                // The dialog is shown before the request starts and is closed in
                                // onPostExecute, whatever the reply.
                                pd.setIndeterminate(true);
                                pd.setMessage("Updating Password...");
                                pd.show();
                                updatePassword(newpassw, data);
                            } else {
                                // A mismatch marks the confirmation field and sends nothing.
                                editText3.setError("Password Mismatch");
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Current password is wrong", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                }


            }
        });
    }

    /**
     * Shared by the click handler, onPostExecute and onDestroy.
     */
    ProgressDialog pd;

    //update password
    private void updatePassword(final String newpassw, String data) {
        @SuppressLint("StaticFieldLeak")
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            /**
             * params[0] is the unit passbook and params[1] is the new password as typed; the
             * digest is computed only locally after success.
             */
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("passbookno", params[0]);
                data.put("npass", params[1]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/changepassword", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed first so the dialog closes on every outcome, including replies that
                // match no branch.
                pd.dismiss();
                update.setEnabled(true);
                Log.v("resp", s);
                // Checks go in order: empty, "Error Registering", "Failed", "successfully
                // changed". A reply matching none of them shows nothing and leaves the stored
                // digest unchanged.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("successfully changed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Password Updated", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    //save the new password's digest
                    updateSuccess(newpassw);
                }

            }


        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno, newpassw);
    }

    //update success
    private void updateSuccess(String newpassw) {
        // Clears all three fields so the old and new passwords no longer stay on screen.
        editText1.setText("");
        editText2.setText("");
        editText3.setText("");
        SharedPreferences.Editor editor = sharedPref.edit();
        // The digest replaces the old one, so the next change is checked against the new password;
        // commit writes it to storage before returning.
        editor.putString(passw, PasswordDigest.of(newpassw));
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity is destroyed avoids leaking its
        // window when the request outlives the screen.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    //Override Back Button to return to a specific activity
    @Override
    public void onBackPressed() {
        // Default back handling finishes this activity; Unit_MainActivity is then opened
        // explicitly with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
