/*
 * Lets a head user create a region account from a name, a mobile number and a password, posted
 * with Head_MainActivity.headId. onCreate binds the fields and the button. A tap runs validate,
 * and only when every field passes does it disable the button, show progressDialog1 and call
 * adddatatodb. adddatatodb's background task sends the POST, and its reply handler dismisses the
 * dialog, re-enables the button and picks a toast from substrings of the reply. The toolbar arrow
 * and the back key both start Head_MainActivity and finish this screen.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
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

public class Head_AddRegion extends AppCompatActivity {
    private EditText regionname,mobile,password;
    Button regioncreate;
    /**
     * Created anew for each submission; both onPostExecute and onDestroy dismiss it.
     */
    ProgressDialog progressDialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__add_region);
        regionname = (EditText) findViewById(R.id.region_name);
        regionname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        mobile = (EditText) findViewById(R.id.region_mob);
        password = (EditText) findViewById(R.id.region_passw);
        regioncreate = (Button) findViewById(R.id.btn_head_add_region);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Head_AddRegion.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        regioncreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!validate()){
                    onRegionAddFailed();
                }
                else {
                    // Disabled before the request so repeat taps send no duplicates until the
                    // reply re-enables it.
                    regioncreate.setEnabled(false);
                    progressDialog1 = new ProgressDialog(Head_AddRegion.this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Searching...");
                    progressDialog1.show();

                    String regname = regionname.getText().toString();
                    String mob = mobile.getText().toString();
                    String passw = password.getText().toString();

                    adddatatodb(regname,mob,passw);
                }
            }
        });
    }

    private void onRegionAddFailed() {

        Toast toast = Toast.makeText(getApplicationContext(),"Please enter details properly!",Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor( ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        regioncreate.setEnabled(true);
    }

    /**
     * Evaluates all three fields so each invalid one gets its own error, and returns false if any
     * of them fails.
     */
    private boolean validate(){
        boolean valid=true;

        String regname = regionname.getText().toString();
        String mob = mobile.getText().toString();
        String passw = password.getText().toString();

        if(regname.isEmpty()){
            regionname.setError("Enter a valid name");
            valid=false;
        }
        else
            regionname.setError(null);

        // Length is checked on the raw text and the pattern on the trimmed text, so both must
        // hold. "9876543210" passes, "5876543210" fails the leading-digit rule, and " 987654321"
        // is ten characters but trims to nine digits and fails.
        if(mob.isEmpty() || mob.length()!=10 || !isValidPhoneNumber(mobile.getText().toString().trim())){
            mobile.setError("Enter a valid mob no.");
            valid=false;
        }
        else
            mobile.setError(null);

        if(passw.isEmpty()){
            password.setError("Enter a password");
            valid = false;
        }
        else
            password.setError(null);

        return valid;
    }

    private boolean isValidPhoneNumber(String phnum) {
        // Requires exactly ten digits whose first is 6, 7, 8 or 9, anchored at both ends so no
        // other characters are allowed.
        Pattern phonePattern = Pattern.compile("^[6789]\\d{9}$");
        Matcher matcher = phonePattern.matcher(phnum);
        return matcher.matches();
    }

    /**
     * The execute arguments map by position to params: 0 admin id, 1 mobile, 2 password, 3 region
     * name. Reordering either side sends values under the wrong keys.
     */
    private void adddatatodb(final String regname, final String mob, final String pass) {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String, String>();

                data.put("adminid",params[0]);
                data.put("mobile",params[1]);
                data.put("password",params[2]);
                data.put("regionname",params[3]);


                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Admin/addregion",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp",s);
                // Runs for every reply so the form can be resubmitted whatever the outcome; the
                // fields are not cleared, even on success.
                regioncreate.setEnabled(true);
                progressDialog1.dismiss();

                // Empty and "Error Registering" replies share one message; a reply matching none
                // of the three checks shows no toast.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Success"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(),"Region successfully created!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Head_MainActivity.headId,mob,pass,regname);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity if it is destroyed
        // while a request is still pending.
        if(progressDialog1 != null && progressDialog1.isShowing()){
            progressDialog1.dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        // Back always returns to a freshly started Head_MainActivity and finishes this screen.
        super.onBackPressed();
        Intent intent = new Intent(this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
