/*
 * Signs a member in by mobile number: the number is posted from a background task, and the JSON
 * reply fills static fields on User_MainActivity before that screen is opened. On creation the
 * activity either auto-submits a prefilled ten-character number (first run) or resends the number
 * saved in the "SIGNIN" preferences after an earlier success. onLoginSuccess writes the number,
 * the member id and a false login flag to those preferences, which is what switches later launches
 * onto the saved-number path. Static fields such as mob, membername and phno are shared with other
 * screens. checkDatabase offers a separate one-shot lookup against a Firebase Realtime Database
 * node keyed by the number.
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_LoginActivity extends AppCompatActivity {

    private TextView textViewSignup;
    private Button buttonLogin;
    private ProgressDialog progressDialog;
    private EditText editTextMobile;
    private DatabaseReference mDatabase;
    public static String text = null;
    public static String mob;
    public static String membername;
    public static String unit_name;
    public static String phno;
    SharedPreferences sharedPreferences1;
    /**
     * Name of the private preferences file; the constants below are keys inside it, not values.
     */
    public static final String MyUserPREFERENCES = "SIGNIN";
    public static final String phonenumber1 = "phonenumber1";
    /**
     * Key under which the unit status string is stored; the key itself is the literal "yes".
     */
    public static final String Sharedunitstatus = "yes";
    public static final String Memberid = "memberid";
    /**
     * Key of the login flag; a missing entry reads as true, meaning no successful login has been
     * saved yet.
     */
    public static final String loginstatus = "true";
    /**
     * Prefilled into the number field on creation, so a ten-character value here starts a login
     * without a button press on a first run.
     */
    public static String signinuserphonenumber="";
    public static String unitdefault="NA";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user__login);
        editTextMobile = (EditText) findViewById(R.id.editTextMobile);
        buttonLogin = (Button) findViewById(R.id.btn_user_login);
        textViewSignup = (TextView) findViewById(R.id.link_signup);
        editTextMobile.setText(signinuserphonenumber);
        sharedPreferences1 = getSharedPreferences(MyUserPREFERENCES, Context.MODE_PRIVATE);
        // Defaulting to true treats a fresh install as a first login; onLoginSuccess is the only
        // place shown that stores false.
        Boolean firstlog = sharedPreferences1.getBoolean(loginstatus, true);
        // The fallback is the key name itself; in practice the flag is false only after
        // onLoginSuccess has also saved a number.
        String mobile = sharedPreferences1.getString(phonenumber1, phonenumber1);
        if (firstlog == true) {

            // Only a prefill of exactly ten characters triggers the automatic request; validate's
            // digit pattern is not applied on this path.
            if ((editTextMobile.getText().toString().length() != 0) && (editTextMobile.getText().toString().length() == 10)) {
                mob = editTextMobile.getText().toString();
                Log.w("mob", mob);
                memberlogin(mob);
            }

        } else {

            // Returning member: the saved number is sent again without validation, and a
            // successful reply finishes this screen before the user sees it.
            mob = mobile;
            memberlogin(mob);

        }
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        textViewSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(User_LoginActivity.this, Start.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

    }

    /**
     * Runs the sign-in request off the main thread; onPostExecute and jsonparser then run on the
     * UI thread, so they can touch views and start activities.
     */
    private void memberlogin(String mob) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("uphone", params[0]);
                // Blocking POST carrying the number in the field "uphone"; it is safe here because
                // doInBackground runs on a worker thread.
                String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Register/signinmember",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.w("Member login Response", s);
                // Re-enables the button that login() disabled, whatever the reply turns out to be.
                buttonLogin.setEnabled(true);
                // Replies are sorted by substring before any JSON parsing, so a reply containing
                // "Error Registering", "empty" or "Failed" anywhere never reaches jsonparser.
                if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }

            }

            /**
             * Expects an array like [{"message":"Success"},{"logdata":{...}}]: element 0 carries
             * the message, element 1 the member record with membername, memberid, phno and unitid,
             * plus unitname and passbook_no when unitid is not "0".
             */
            private void jsonparser(String s) {

                try {
                    JSONArray json = new JSONArray(s);
                    JSONObject obj = json.getJSONObject(0);
                    String msg = obj.getString("message");
                    // A substring match, so any message text containing "Success" is accepted.
                    if (msg.contains("Success")) {
                        JSONObject objj = json.getJSONObject(1);
                        JSONObject log = objj.getJSONObject("logdata");
                        membername = log.getString("membername");
                        String name = log.getString("membername");
                        String memberid = log.getString("memberid");
                        User_MainActivity.memberid=memberid;
                        User_MainActivity.myname=name;
                        phno = log.getString("phno");
                        String unitid = log.getString("unitid");
                        // Unit id "0" means the member has no unit yet
                        if(unitid.equals("0")){
                            // onLoginSuccess finishes the activity, but the preference write below
                            // still runs because sharedPreferences1 stays referenced.
                            onLoginSuccess(memberid);
                            String status="no";
                            SharedPreferences.Editor edit = sharedPreferences1.edit();
                            edit.putString(Sharedunitstatus, status);
                            edit.commit();
                            edit.apply();
                        }
                        else {
                            // Unit details are copied into User_MainActivity's static fields
                            // before onLoginSuccess starts that screen, so they are already set
                            // when it opens.
                            String unitname = log.getString("unitname");
                            User_MainActivity.userunitname=unitname;
                            User_MainActivity.microunitid=unitid;
                            String passbookno = log.getString("passbook_no");
                            User_MainActivity.userpbno=passbookno;
                            onLoginSuccess(memberid);
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Database Error", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                        // Shows a second "Login failed" toast and re-enables the button.
                        onLoginFailed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoginFailed();
                }catch(NullPointerException e)
                {
                    Log.w("NullPointerException",e);
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        ru.execute(mob);

    }

    /**
     * Button-driven login: validates the field, blocks repeat taps by disabling the button, shows
     * a spinner and starts the request.
     */
    public void login() {
        if (!validate()) {
            onLoginFailed();
            return;
        }

        buttonLogin.setEnabled(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();
        String mobnum = editTextMobile.getText().toString();
        // The static mob must be set before the request because onLoginSuccess saves this value to
        // preferences.
        mob = mobnum;
        memberlogin(mobnum);
        // The spinner is closed after a fixed 3000 ms, independent of when the reply arrives; a
        // slower reply is handled after the dialog is gone.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 3000);

    }

    /**
     * Shared failure handler for validation errors and rejected replies; restoring the button lets
     * the user retry.
     */
    public void onLoginFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        buttonLogin.setEnabled(true);
    }

    public boolean validate() {
        boolean valid = true;

        String usernumber = editTextMobile.getText().toString();

        // Length is checked on the raw text but the pattern on the trimmed text, so " 987654321"
        // passes the length test and fails the pattern; "9876543210" passes both, "6876543210"
        // fails on its first digit.
        if (usernumber.isEmpty() || usernumber.length() != 10 || !(isValidPhoneNumber(editTextMobile.getText().toString().trim()))) {
            editTextMobile.setError("Enter Valid Mobile Number");
            valid = false;
        } else {
            editTextMobile.setError(null);
        }

        return valid;
    }

    private boolean isValidPhoneNumber(String phnum) {
        // Exactly ten digits whose first digit is 7, 8 or 9.
        Pattern p = Pattern.compile("^[789]\\d{9}$");
        Matcher m = p.matcher(phnum);
        return m.matches();
    }

    /**
     * One-time read of the child keyed by the number under "User_Signup Details"; the listener is
     * not kept after the single callback.
     */
    private void checkDatabase(String mob) {
        mDatabase = FirebaseDatabase.getInstance().getReference("User_Signup Details");
        mDatabase.child(mob).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.w("data",String.valueOf(dataSnapshot));
                        if (dataSnapshot.exists()) {
                            // On a match, an empty member id is saved to preferences, then the
                            // mail id and unit name are copied into static fields.
                            onLoginSuccess("");
                            AddMember usersignup = dataSnapshot.getValue(AddMember.class);
                            text = usersignup.getMailid();
                            Log.w("text", text);
                            unit_name = usersignup.getUnitname();
                            Log.w("unit_name", unit_name);
                            Intent intent = new Intent(User_LoginActivity.this, User_MainActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {

                            // progressDialog is still null if login() never ran; the resulting
                            // NullPointerException is caught and logged, so no toast appears.
                            try{
                                progressDialog.dismiss();
                                Toast toast = Toast.makeText(getApplicationContext(), "Sorry no acme", Toast.LENGTH_SHORT);
                                View view = toast.getView();
                                view.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15);
                                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                toast.show();}
                            catch(NullPointerException e)
                            {
                                Log.w("Exception",e);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled or refused read is only logged; the user gets no message and
                        // the button state is unchanged.
                        Log.w("FAILED", "Failed to read value.", databaseError.toException());

                    }
                }
        );

    }

    /**
     * Saving the flag as false switches the next onCreate onto the saved-number path; commit
     * writes synchronously, so the values are on disk before the activity finishes.
     */
    public void onLoginSuccess(String memberid) {
        SharedPreferences.Editor editor = sharedPreferences1.edit();
        editor.putString(phonenumber1, mob);
        editor.putBoolean(loginstatus, false);
        editor.putString(Memberid, memberid);
        editor.commit();
        buttonLogin.setEnabled(true);
        Intent intent = new Intent(this, User_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    @Override
    public void onBackPressed(){
        // Back always goes to Start and closes this screen rather than returning to whatever was
        // below it.
        Intent intent=new Intent(this,Start.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a visible dialog here keeps it from outliving the window it belongs to when the
        // activity finishes mid-request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
