/*
 * Profile screen for the logged-in people's bank user. On creation it posts the passbook number
 * held in PeoplesBank_MainActivity.pbPassbook on a background AsyncTask and fills the mobile,
 * passbook and name views from the JSON reply. The name field starts read-only and the Update
 * button disabled; Edit unlocks both, and Update posts the passbook number with the new name. A
 * successful update copies the name into PeoplesBank_MainActivity.pbName and restarts this screen
 * so it reloads from the server. Back and the toolbar arrow both return to the main screen.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeoplesBank_Profile extends AppCompatActivity implements View.OnClickListener {
    EditText pbankName;
    TextView mob,passbookNo;
    ProgressDialog progressDialog1;
    /**
     * Both buttons share this activity's onClick, which tells them apart by comparing the clicked
     * view with these fields.
     */
    Button profileEdit, profileUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_peoples_bank__profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow acts like Back: it opens the main screen and finishes this one with
        // the slide animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeoplesBank_Profile.this, PeoplesBank_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        profileEdit = findViewById(R.id.edit);
        profileUpdate = findViewById(R.id.buttonUpdate);
        // Disabled until Edit is pressed, so a name can only be sent after the user unlocks the
        // field.
        profileUpdate.setEnabled(false);
        mob = findViewById(R.id.mobileno);
        passbookNo= findViewById(R.id.passbookno);
        pbankName = findViewById(R.id.editTextName);
        // Read-only until Edit makes it focusable again.
        pbankName.setFocusable(false);
        profileEdit.setOnClickListener(this);
        profileUpdate.setOnClickListener(this);
        // Starts the load. The views stay empty until the reply arrives, and no progress dialog is
        // shown for it.
        getProfileData();
    }

    private void getProfileData() {
        // doInBackground posts off the main thread, and onPostExecute updates the views back on
        // it.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("passbookno", params[0]);
                String url = "https://microfinance.example/index.php?micro/Peoplebank/peoplebankdata";
                String result = ruc.sendPostRequest(url, data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                // An empty reply is checked first. After that the reply goes to the first marker
                // it contains: logdata to parsing, then Failed, then Error Registering. A reply
                // matching none leaves the fields empty with no message.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("logdata")){
                    jsonparser(s);
                }else if(s.contains("Failed")){
                    Toast toast =Toast.makeText(getApplicationContext(),"No data available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast =Toast.makeText(getApplicationContext(),"Database Error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
            private void jsonparser(String s) {
                try {
                    JSONArray ja = new JSONArray(s);
                    // Unlike the login reply, logdata is read from the array's first element
                    // (index 0); any other shape throws and shows Database error.
                    JSONObject datajobj = ja.getJSONObject(0);
                    JSONObject jobj = datajobj.getJSONObject("logdata");
                    String pbno = jobj.getString("passbook_no");
                    String pb = jobj.getString("peoplebank");
                    String phone = jobj.getString("ph_no");
                    // All three getString calls finish before any view is set, so one missing key
                    // leaves every field unchanged.
                    mob.setText(phone);
                    passbookNo.setText(pbno);
                    pbankName.setText(pb);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT).show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // pbPassbook is set by a successful login; the request sends whatever it holds when this
        // screen opens.
        ru.execute(PeoplesBank_MainActivity.pbPassbook);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs, but a view can equal only one button, so at most one branch runs.
        if(v==profileEdit){
            // setFocusable(true) alone does not allow focus by touch, so focusable-in-touch-mode
            // is turned on as well.
            pbankName.setFocusable(true);
            pbankName.setFocusableInTouchMode(true);
            profileUpdate.setEnabled(true);
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Brings up the keyboard so the user can type the new name straight away.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        if(v==profileUpdate){
            String name =pbankName.getText().toString();
            // Only an empty name is refused; a whitespace-only or unchanged name is sent as it is.
            if(name.isEmpty()){
                Toast toast =Toast.makeText(getApplicationContext(),"Please enter name!",Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                toast.show();
            }else {
                updateProfile(name);
            }
        }
    }

    /**
     * A new progress dialog is made for each update, and the field keeps only the latest one,
     * which onPostExecute and onDestroy dismiss.
     */
    private void updateProfile(final String name) {
        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Updating...");
        progressDialog1.show();
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // Order follows execute: passbook number first, new name second.
                data.put("passbookno", params[0]);
                data.put("name", params[1]);
                String url = "https://microfinance.example/index.php?micro/Peoplebank/editprofile";
                String result = ruc.sendPostRequest(url, data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("profile",s);
                progressDialog1.dismiss();
                // Failed is checked before Success, so a reply holding both counts as a failure.
                // An empty reply matches none of the contains tests and falls through to the last
                // branch.
                if(s.contains("Failed")){
                    Toast toast =Toast.makeText(getApplicationContext(),"No data available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast =Toast.makeText(getApplicationContext(),"Database Error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("Success")){
                    Toast toast =Toast.makeText(getApplicationContext(),"Profile Updated!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                    // Keeps the shared static name in step with what the server now holds.
                    PeoplesBank_MainActivity.pbName = name;
                    // Starting this same activity anew and finishing the current one reruns
                    // onCreate, which reloads the profile from the server and locks the name field
                    // again.
                    Intent intent = new Intent(PeoplesBank_Profile.this, PeoplesBank_Profile.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                }else if(s.isEmpty()){
                    Toast toast =Toast.makeText(getApplicationContext(),"Database Error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(PeoplesBank_MainActivity.pbPassbook,name);
    }
    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached when the
        // activity goes away mid-update.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back action, the main screen is opened explicitly with the same
        // animation as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this, PeoplesBank_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
