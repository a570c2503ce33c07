/*
 * Builds a signup form for a unit president: it reads a region entry from the launching intent,
 * loads that region's units from a server into the second spinner, checks the fields and posts
 * them. onCreate strips the region id from the intent value and starts searchforunit, whose
 * background request fills unit_list through jsonparser. A signup tap runs validate, then signup
 * copies the field values into static fields on Admin_MainActivity and Admin_LoginActivity before
 * newsignup posts them. A "Success" reply leads on to Admin_LoginActivity. Spinner entries use a
 * "name-id" form, so the same regex recovers an id from either spinner.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_SignupActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText editTextUnitname,editTextPlace,editTextDistrict,editTextPassword;
    private EditText editTextmobile;
    private Button buttonSignup;
    private TextView textViewLogin;
    String currentDate;
    ProgressDialog progressDialog;
    private EditText editTextHeadUnitname;
    private DatabaseReference mDatabase;
    Spinner spinner1,spinner2;
    ArrayAdapter<String> region_adapter,unit_adapter;
    String[] region = { "Select your region", "Bathery", "Nilgiri" ,"Malappuram","Mananthavady","Pulpally","Calicut","Kannur" };
    /**
     * Holds only the single region entry taken from the intent, so spinner1 shows just that one
     * item.
     */
    ArrayList<String> region_name=new ArrayList<String>();
    /**
     * Index 0 becomes the "Select a Unit" placeholder; validate rejects any selection that
     * contains that text, and server units are appended after it.
     */
    ArrayList<String> unit_list=new ArrayList<String>();
    public static String connectionstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, so no field starts out covered.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_admin__signup);

        editTextUnitname = (EditText) findViewById(R.id.editTextUnitName);
        editTextUnitname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        spinner1 = (Spinner)findViewById(R.id.spinner);
        spinner2 = (Spinner)findViewById(R.id.spinner1);

        // getExtras() must not be null here, so the launching intent has to carry "headvalue",
        // expected in "name-id" form.
        String value=getIntent().getExtras().getString("headvalue");
        region_name.add(value);
        String s = new String(value);
        // The greedy ".+-" removes everything up to and including the last hyphen, e.g. "Region-4"
        // becomes "4" and "A-B-7" becomes "7"; a value with no hyphen is left unchanged.
        String s1 = s.replaceAll(".+-", "");

        // fetch the units of the selected region
        searchforunit(s1);

        spinner1.setOnItemSelectedListener(this);
        spinner2.setOnItemSelectedListener(this);

        // The adapters are made after the request starts, but onPostExecute runs on the main
        // thread only after onCreate returns, so unit_adapter exists by the time jsonparser uses
        // it.
        region_adapter = new ArrayAdapter<String>(this, R.layout.spinner_text_white,region_name);
        spinner1.setAdapter(region_adapter);
        region_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        unit_list.add("Select a Unit");
        unit_adapter = new ArrayAdapter<String>(this, R.layout.spinner_text_white,unit_list);
        spinner2.setAdapter(unit_adapter);


        editTextPlace = (EditText) findViewById(R.id.editTextPlace);
        editTextPlace.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);


        editTextDistrict = (EditText) findViewById(R.id.editTextDistrict);
        editTextDistrict.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        editTextmobile = (EditText) findViewById(R.id.editTextPhoneNumber);
        editTextPassword = (EditText) findViewById(R.id.editTextPassw);

        buttonSignup = (Button) findViewById(R.id.buttonCreateAccount);
        textViewLogin = (TextView) findViewById(R.id.textViewLogin);



        // Swallows Enter and D-pad center key-downs in the mobile field by returning true; every
        // other key returns false and is handled normally.
        editTextmobile.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            return true;
                        default:
                            break;
                    }
                }
                return false;

            }
        });





        Date currentTime = Calendar.getInstance().getTime();
        // Formats today as two-digit day, two-digit month and four-digit year, separated by
        // slashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        currentDate=sdf.format(currentTime);


        buttonSignup.setOnClickListener(this);

        textViewLogin.setOnClickListener(this);


    }



    /**
     * Posts the region id on a background thread, then picks one reply branch by substring test in
     * this order: "Empty", "Success", "Error Registering", and the empty string. A reply that
     * matches none of them shows nothing.
     */
    private void searchforunit(String s1) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("regionid", params[0]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Register/getunits", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                if (s.contains("Empty"))
                {


                    Toast toast = Toast.makeText(getBaseContext(), "No units available for this region!", Toast.LENGTH_SHORT);
                    // The toast's own view is restyled: custom background, 10 px side padding,
                    // text size 15 and white text. The same block recurs for every toast in this
                    // class.
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();


                }
                else if (s.contains("Success"))
                {
                    jsonparser(s);
                }

                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }

                else if (s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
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
             * Expects a JSON array whose element at index 1 holds "logdata", an array of objects
             * with "unit" and "unitid". Each unit is stored as "name-id" so signup() can take the
             * id back off the end. If parsing fails, the stack trace is printed and spinner2 keeps
             * only the placeholder.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray parentArray=new JSONArray(s);

                    JSONObject finalobject = parentArray.getJSONObject(1);
                    JSONArray resultArray=finalobject.getJSONArray("logdata");

                    for(int i=0;i<resultArray.length();i++)
                    {
                        JSONObject jobj=resultArray.getJSONObject(i);
                        String unitname=jobj.getString("unit");
                        String unitid=jobj.getString("unitid");
                        unit_list.add(unitname+"-"+unitid);
                        // The adapter is told about each added entry so the spinner stays in step
                        // with unit_list.
                        unit_adapter.notifyDataSetChanged();
                    }

                    // Reattaches the adapter and sets the dropdown layout only after parsing
                    // succeeds, so on a parse failure the dropdown keeps its default layout.
                    spinner2.setAdapter(unit_adapter);
                    unit_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Both spinners drop this activity as their selection listener from here on,
                    // so onItemSelected below no longer fires for them.
                    spinner2.setOnItemSelectedListener(new CustomOnItemSelectedListener());


                    spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener());



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }

        RegisterUser ru = new RegisterUser();
        ru.execute(s1);
    }

    private void checkForSameNumber() {
        String mob=editTextmobile.getText().toString();

    }

    /**
     * Does nothing but show a toast and re-enable the button when validate fails. Otherwise it
     * shows a progress dialog, publishes the form values through static fields on other activities
     * and starts newsignup, which returns at once while the request runs.
     */
    public void signup() {
        if (!validate()) {
            onSignupFailed();


        } else
        {
            // Blocks repeat taps while a request is in flight; onSignupFailed and every branch of
            // newsignup's reply set it back to enabled.
            buttonSignup.setEnabled(false);


            try
            {
                progressDialog = new ProgressDialog(Admin_SignupActivity.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Creating Account...");
                progressDialog.show();

                // These static fields are shared with other screens, so they hold the typed values
                // even if the signup later fails.
                Admin_MainActivity.unitName = editTextUnitname.getText().toString();
                Admin_MainActivity.uplace = editTextPlace.getText().toString();
                Admin_MainActivity.udistrict = editTextDistrict.getText().toString();
                Admin_MainActivity.uphone = editTextmobile.getText().toString();
                Admin_MainActivity.presUnitName = spinner2.getSelectedItem().toString();


                final String password=editTextPassword.getText().toString();

                final String selected_region=spinner1.getSelectedItem().toString();
                // Same trailing-id extraction as in onCreate, e.g. "Unit-12" yields "12".
                String regionid=selected_region.replaceAll(".+-","");

                final String selected_unit=spinner2.getSelectedItem().toString();
                String unitid = selected_unit.replaceAll(".+-","");


                final String unitname=Admin_MainActivity.unitName;
                final String uplace=Admin_MainActivity.uplace;
                final String udistrict=Admin_MainActivity.udistrict;
                final String umailid=Admin_MainActivity.umailid;
                final  String uphone=Admin_MainActivity.uphone;
                // The phone number is also stored on Admin_LoginActivity, so the login screen can
                // see the number just registered.
                Admin_LoginActivity.usermob=Admin_MainActivity.uphone;

                Admin_LoginActivity.loginuserphonenumber=Admin_MainActivity.uphone;
                Log.w("mobile",Admin_LoginActivity.usermob);

                newsignup(unitname,uplace,udistrict,umailid,uphone,password,unitid,regionid);


                // dismiss the progress dialog after a fixed delay
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            // Runs 3000 ms after the request starts, whether or not the server has
                            // answered by then.
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 3000);




            }
            catch (NullPointerException e)
            {
                // Any exception in the block is only logged; no toast is shown.
                Log.w("Exception",e);
            }

            catch (Exception e)
            {
                Log.w("Exception",e);
            }

        }

    }

    /**
     * Tells the user the form is incomplete and re-enables the signup button.
     */
    public void onSignupFailed() {

        Toast toast = Toast.makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_LONG);
        View view = toast.getView();

        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);

        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        buttonSignup.setEnabled(true);
    }


    /**
     * The execute call passes seven values in the same order that doInBackground reads them as
     * params[0] to params[6]; adding or reordering a field means changing both places together.
     */
    private void newsignup(final String unitname,final  String uplace,final  String udistrict,final  String umailid,final  String uphone,final  String password, final String unitid, final String regionid)
    {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }



            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("unitname",params[0]);
                data.put("uplace",params[1]);
                data.put("udistrict",params[2]);
                data.put("uphone",params[3]);
                data.put("password",params[4]);
                data.put("unitid",params[5]);
                data.put("regionid",params[6]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Register/signuppresident",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.w("resp",s);
                // "Already registered" is tested before "Success", so a reply with both markers
                // counts as a duplicate number; any other reply is treated as a database error.
                if (s.contains("Already registered"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "This mobile no. is already registered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    buttonSignup.setEnabled(true);
                }
                else if (s.contains("Success"))
                {


                    Toast toast = Toast.makeText(getBaseContext(), "Successfully Registered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    buttonSignup.setEnabled(true);
                    // Called only after the success toast, so the toast is shown before this
                    // screen finishes.
                    onSignupSuccess();
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    buttonSignup.setEnabled(true);
                }


            }


        }


        RegisterUser ru = new RegisterUser();
        ru.execute(unitname,uplace,udistrict,uphone,password,unitid,regionid);


    }





    /**
     * Returns RESULT_OK with no data to any caller, opens Admin_LoginActivity, finishes this
     * screen and slides the transition left.
     */
    private void onSignupSuccess() {
        buttonSignup.setEnabled(true);
        setResult(RESULT_OK, null);
        Intent intent = new Intent(this, Admin_LoginActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the stored fields, so only these two views
        // trigger anything here.
        if (v == buttonSignup) {

            // This "Checking" toast appears before validation runs, so it shows even when the form
            // is rejected.
            Toast toast = Toast.makeText(getBaseContext(), "Checking", Toast.LENGTH_LONG);
            View view = toast.getView();

            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);

            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
            signup();
        }

        // The login link leaves without saving anything and closes this screen.
        if (v == textViewLogin) {
            //open login activity when user taps on the already registered textview
            Intent intent = new Intent(this, Admin_LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }




    /**
     * Checks every field without stopping early, so all errors appear at once, and clears the
     * error on each field that passes; it returns false if any check fails.
     */
    public boolean validate() {
        boolean valid = true;

        String unitname = editTextUnitname.getText().toString();
        String place = editTextPlace.getText().toString();
        String district = editTextDistrict.getText().toString();
        String mobile = editTextmobile.getText().toString();
        String password = editTextPassword.getText().toString();
        String unitspin = spinner2.getSelectedItem().toString();


        if (unitname.isEmpty()) {
            editTextUnitname.setError("Enter Your Unit Name");
            valid = false;
        } else {
            editTextUnitname.setError(null);
        }

        if (place.isEmpty()) {
            editTextPlace.setError("Enter Place");
            valid = false;
        } else {
            editTextPlace.setError(null);
        }

        if (district.isEmpty()) {
            editTextDistrict.setError("Enter District");
            valid = false;
        } else {
            editTextDistrict.setError(null);
        }




        // The raw text must be exactly 10 characters before the regex runs on the trimmed text.
        // For example, "9876543210" passes, while "6123456789" fails the first-digit rule.
        if ((mobile.isEmpty()) || (mobile.length()!=10))
        {
            editTextmobile.setError("Enter a valid mobile number");
            valid = false;
        } else {
            if (!isValidPhoneNumber(editTextmobile.getText().toString().trim())) {
                editTextmobile.setError("Enter a valid mobile number");
                valid = false;
            }
            else
                editTextmobile.setError(null);
        }



        if (password.isEmpty()) {
            editTextPassword.setError("Enter a valid password");
            valid = false;
        } else {
            editTextPassword.setError(null);
        }

        // The check is a substring match on the placeholder text. The cast assumes the spinner's
        // selected row view is a TextView.
        if(unitspin.contains("Select a Unit") )
        {
            valid = false;
            TextView errorText = (TextView) spinner2.getSelectedView();
            errorText.setError("Please select any option");
        }
        else
        {
            TextView errorText =(TextView) spinner2.getSelectedView();
            errorText.setError(null);
        }


        return valid;
    }

    private boolean isValidPhoneNumber(String str) {
        // Exactly ten digits with nothing else, the first being 7, 8 or 9.
        Pattern p = Pattern.compile("^[789]\\d{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Back goes to Start as a new screen and finishes this one, instead of returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Start.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, since the 3000 ms callback may not have run
        // yet when the activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        Spinner spinner = (Spinner) parent;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }




}
