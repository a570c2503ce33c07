/*
 * Lets a new member register with a name, mobile number, region and unit. The region arrives as an
 * intent extra and fills the first spinner. Its trailing id is posted to the server in a
 * background task, and the reply fills the unit spinner after a "Select a unit" placeholder.
 * Tapping the signup button validates the fields, copies the entered values into static fields of
 * the login and main screens, and posts them in a second background task. A reply containing
 * "Success" saves the phone number to the "SIGNIN" preferences and opens User_MainActivity. Any
 * other reply shows a toast and re-enables the button.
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
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the signup button and the login link, and as the item-selected
 * listener for both spinners; the spinner callbacks below do nothing.
 */
public class User_SignupActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {


    /**
     * Name of the preferences file that onSignupSuccess writes the phone number into; onCreate
     * opens it in private mode.
     */
    public static final String MyUserPREFERENCES = "SIGNIN" ;
    SharedPreferences sharedPreferences1;

    private EditText editTextName;
    private EditText editTextMobile;
    private TextView textViewLogin;
    private Button buttonSignup;
    /**
     * Key under which the registered mobile number is stored in that preferences file.
     */
    public static final String phonenumber1 = "phonenumber1";
    private DatabaseReference mDatabase;
    private ProgressDialog progressDialog;
    private Spinner spinner1,spinner2;
    /**
     * Backing list for the region spinner; it holds only the region passed in by the intent.
     */
    ArrayList<String> region_name=new ArrayList<>();
    ArrayAdapter <String>region_adapter;
    /**
     * Backing list for the unit spinner: the "Select a unit" placeholder at index 0, followed by
     * the "unit-unitid" entries that jsonparser appends.
     */
    ArrayList<String>unit_namelist=new ArrayList<>();
    ArrayAdapter<String>unit_adapter;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    public  User_SignupActivity(){  }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user__signup);

        editTextName = (EditText) findViewById(R.id.editTextEmail);
        editTextName.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextMobile = (EditText) findViewById(R.id.editTextPhoneNumber);

        buttonSignup = (Button) findViewById(R.id.buttonCreateAccount);
        textViewLogin = (TextView) findViewById(R.id.textViewLogin);
        spinner1=(Spinner)findViewById(R.id.spinner);
        spinner2=(Spinner)findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(this);
        spinner2.setOnItemSelectedListener(this);

        // The starting intent must carry a "regionvalue" extra, because getExtras() is
        // dereferenced directly.
        String regionvalue=getIntent().getExtras().getString("regionvalue");
        region_name.add(regionvalue);

        // The greedy pattern strips everything up to and including the last hyphen, leaving the
        // trailing id: "North-12" gives "12" and "A-B-7" gives "7". A value with no hyphen passes
        // through unchanged.
        String regionid=regionvalue.replaceAll(".+-","");
        // Starts the unit lookup before the unit list is set up. Its result is delivered on the
        // main thread only after onCreate returns, so the placeholder added below always sits
        // ahead of the fetched units.
        searchforunits(regionid);

        region_adapter = new ArrayAdapter<>(this, R.layout.spinner_text_white, region_name);
        spinner1.setAdapter(region_adapter);
        region_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Placeholder that validate rejects until a real unit is chosen.
        unit_namelist.add("Select a unit");

        unit_adapter = new ArrayAdapter<>(this, R.layout.spinner_text_white,  unit_namelist);
        spinner2.setAdapter(unit_adapter);
        buttonSignup.setOnClickListener(this);
        textViewLogin.setOnClickListener(this);

        sharedPreferences1 = getSharedPreferences(MyUserPREFERENCES, Context.MODE_PRIVATE);

    }

    /**
     * Posts the region id to the server on a background thread. A reply containing "Success"
     * appends the listed units to unit_namelist; any other reply, including an empty one, shows
     * the same "Database Error!" toast.
     */
    private void searchforunits(final String regionid)
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("regionid",params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Register/getunits",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("resp",s);

                // Checked before emptiness, so an empty reply falls to the next branch, which
                // shows the same toast as the final else.
                if(s.contains("Success"))
                {
                    jsonparser(s);
                }
                else if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_SignupActivity.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_SignupActivity.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a JSON array whose element at index 1 is an object holding a "logdata"
             * array. Each entry adds "unit-unitid", so unit "Ward A" with id "4" becomes "Ward
             * A-4". A parse failure is only printed, which leaves the placeholder as the only
             * choice.
             */
            private  void  jsonparser(String response)
            {
                try
                {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(1);
                    JSONArray  array = jsonObject.getJSONArray("logdata");

                    for (int j = 0; j < array.length(); j++) {

                        JSONObject object = array.getJSONObject(j);
                        String unitname=object.getString("unit");
                        String unitid=object.getString("unitid");

                        unit_namelist.add(unitname+"-"+unitid);
                        unit_adapter.notifyDataSetChanged();
                    }

                    // Reattaches the adapter and sets its dropdown layout once every unit has been
                    // added.
                    spinner2.setAdapter(unit_adapter);
                    unit_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(regionid);
    }

    @Override
    public void onClick(View v)
    {
        // Views are compared by identity, so only the two registered views trigger an action.
        if (v == buttonSignup)
        {
            Toast toast = Toast.makeText(getBaseContext(), "Checking", Toast.LENGTH_LONG);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10,0,10,0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
            signup();
        }

        if (v == textViewLogin)
        {
            // Login screen
            Intent intent = new Intent(this, User_LoginActivity.class);
            startActivity(intent);
            // Finishing here means returning from the login screen does not come back to signup.
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * If validation fails, shows "Signup failed" and stops. Otherwise it disables the button,
     * reads the fields, reduces both spinner selections to their trailing ids with the same hyphen
     * pattern used in onCreate, and sends the request. The request's onPostExecute re-enables the
     * button.
     */
    public void signup()
    {
        if (!validate())
        {
            onSignupFailed();
            return;
        }
        else
        {
            try
            {
                buttonSignup.setEnabled(false);
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Creating Account...");

                final String mail = editTextName.getText().toString();
                final String phone = editTextMobile.getText().toString();

                // Because validate never accepts the placeholder, the unit selection here always
                // has the "name-id" form; for example "Ward A-4" gives "4".
                final String regionid=spinner1.getSelectedItem().toString().replaceAll(".+-", "");
                final String unitid=spinner2.getSelectedItem().toString().replaceAll(".+-", "");
                String username=editTextName.getText().toString();
                String uname="NA";

                // These static fields carry the entered name and phone to other screens; unit_name
                // is set to "NA" whatever unit was chosen.
                User_LoginActivity.text = mail;
                User_LoginActivity.mob = phone;
                User_LoginActivity.unit_name = uname;
                User_MainActivity.myname = username;
                User_LoginActivity.signinuserphonenumber=phone;
                final  String umailid=mail;
                final  String uphone=phone;
                usersignup(umailid,uphone,regionid,unitid);
                new Handler().postDelayed(
                        new Runnable()
                        {
                            public void run()
                            {
                            }
                        }, 3000);
            }
            catch (NullPointerException e)
            {
                Log.w("Exception",e);
            }
            catch (Exception e)
            {
                Log.w("Exception",e);
            }
        }
    }

    /**
     * Sends the name, phone, region id and unit id as POST fields on a background thread.
     */
    private void usersignup(final String umailid, final String uphone, final String regionid, final String unitid)
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params)
            {
                // The params indices follow the execute call at the end of usersignup: 0 is the
                // name field text, 1 the phone, 2 the region id and 3 the unit id.
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("umailid",params[0]);
                data.put("uphone",params[1]);
                data.put("regionid",params[2]);
                data.put("unitid",params[3]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Register/signupmember",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // Re-enabled first so that every reply branch leaves the button usable.
                buttonSignup.setEnabled(true);

                // Tested before "Success", so a reply containing both phrases is treated as a
                // duplicate registration.
                if(s.contains("Already registered"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "This mobile no. is already registered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_SignupActivity.this.getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("Success"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Successfully Registered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_SignupActivity.this.getApplicationContext(), R.color.white));
                    toast.show();
                    // Passes the phone number captured when the request was made, not the current
                    // field text.
                    onSignupSuccess(uphone);
                }
                else
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_SignupActivity.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(umailid,uphone,regionid,unitid);
    }

    /**
     * Shows a long "Signup failed" toast and re-enables the button.
     */
    public void onSignupFailed()
    {
        Toast toast = Toast.makeText(getBaseContext(), "Signup failed", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        buttonSignup.setEnabled(true);
    }

    /**
     * Saves the phone number to the "SIGNIN" preferences under phonenumber1, marks the result OK,
     * then replaces this screen with User_MainActivity.
     */
    public void onSignupSuccess(String uphone)
    {
        buttonSignup.setEnabled(true);
        setResult(RESULT_OK, null);
        SharedPreferences.Editor editor = sharedPreferences1.edit();
        editor.putString(phonenumber1, uphone);
        editor.commit();
        editor.apply();
        Intent intent = new Intent(this, User_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Checks every field without stopping at the first failure, so each invalid field shows its
     * own error. The name must have at least two characters, the mobile must pass the length and
     * pattern checks, and the unit spinner must not be on its placeholder.
     */
    public boolean validate()
    {
        boolean valid = true;

        String email = editTextName.getText().toString();
        String mobile = editTextMobile.getText().toString();
        String unitt=spinner2.getSelectedItem().toString();


        if (email.isEmpty() || email.length() < 2)
        {
            editTextName.setError("enter a valid email address");
            valid = false;
        }
        else
        {
            editTextName.setError(null);
        }

        // The untrimmed text must be exactly 10 characters and the trimmed text must match the
        // pattern. "9876543210" passes, while " 987654321" has 10 characters but fails the pattern
        // once trimmed.
        if (mobile.isEmpty() || mobile.length() != 10 || !isValidPhoneNumber(editTextMobile.getText().toString().trim()))
        {
            editTextMobile.setError("Enter Valid Mobile Number");
        valid = false;
        }
        else
        {
            editTextMobile.setError(null);
        }

        if(unitt.contains("Select a unit"))
        {
            valid = false;
            // The spinner's selected row view is treated as a TextView so it can show an error
            // icon.
            TextView errorText = (TextView)spinner2.getSelectedView();
            String text="Please select any option";
            errorText.setError(text);       // "error" sign on the right of the text/spinner
        }else
            {
            ((TextView)spinner2.getSelectedView()).setError(null);
        }
        return valid;
    }

    /**
     * Accepts exactly ten digits starting with 7, 8 or 9: "9876543210" matches, while "6123456789"
     * and "98765" do not.
     */
    private boolean isValidPhoneNumber(String phnum)
    {
        final Pattern PHONE_PATTERN =Pattern.compile("^[789]\\d{9}$");
        Matcher phnumMatcher = PHONE_PATTERN.matcher(phnum);
        return phnumMatcher.matches();
    }

        /**
         * After the default back handling, opens the Start screen and finishes this one.
         */
        @Override
        public void onBackPressed()
        {
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Start.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The dialog is created only once signup passes validation, so it may still be null here.
        if (progressDialog!= null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
