/*
 * Collects a name, place, ten-digit mobile number and amount for a medical-aid grant to one
 * individual, checks them on the device, then posts them to the server in the background. The add
 * button runs addData, which calls validate; if any field fails, addingFailed shows a toast,
 * otherwise the button is disabled, progressDialog1 is shown and addDataToDb starts an AsyncTask
 * that sends the four fields plus the head's id. onPostExecute dismisses the dialog, re-enables
 * the button and picks a toast by searching the reply text, and it clears the form only on the
 * success message. The toolbar arrow, the back key and the report menu item each open another
 * screen and finish this one.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Head_MedicalAid_ToIndvidual extends AppCompatActivity {
    private EditText editTextName;
    private EditText editTextPlace;
    private EditText editTextAmount;
    private EditText editTextMobile;
    /**
     * Created anew on each valid submission. onPostExecute and onDestroy both dismiss it, so it
     * must be assigned before the background task starts.
     */
    ProgressDialog progressDialog1;
    /**
     * Disabled while a request is in flight so a second tap cannot send a duplicate record;
     * onPostExecute enables it again.
     */
    Button buttonAdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//keypad
        setContentView(R.layout.activity_head__medical_aid__to_indvidual);

        editTextName = (EditText) findViewById(R.id.editTextName);
        // Capitalises the first letter of each sentence in name and place; the mobile and amount
        // input types are not changed here.
        editTextName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextPlace = (EditText) findViewById(R.id.editTextPlace);
        editTextPlace.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextMobile = (EditText) findViewById(R.id.editTextMob);
        editTextAmount = (EditText) findViewById(R.id.editTextAmount);
        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        //tool bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //nav back
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow opens Head_MainActivity and finishes this activity, then
                // plays the slide animation used by every exit from this screen.
                Intent intent = new Intent(Head_MedicalAid_ToIndvidual.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addData();
            }
        });
    }
    private void addData() {
        // Validation runs before any UI change, so on bad input the button is not disabled and no
        // dialog appears.
        if (!validate()) {
            addingFailed();
            return;
        } else {
            // The button is disabled and the dialog shown before the task starts, so onPostExecute
            // always has a dialog to dismiss.
            buttonAdd.setEnabled(false);
            progressDialog1 = new ProgressDialog(Head_MedicalAid_ToIndvidual.this);
            progressDialog1.setIndeterminate(true);
            progressDialog1.setMessage("Adding...");
            progressDialog1.show();

            // Values are read as typed, untrimmed; validate has already required the mobile text
            // to be exactly ten characters matching the digit pattern.
            String name= editTextName.getText().toString();
            String place = editTextPlace.getText().toString();
            String mob = editTextMobile.getText().toString();
            String amount = editTextAmount.getText().toString();
            addDataToDb(name,place,mob,amount);
        }
    }
    //adds data to the database
    private void addDataToDb(String name, String place, String mob, String amount){
        // Local AsyncTask: doInBackground runs off the main thread and builds the form map from
        // five positional arguments, and onPostExecute runs on the main thread and updates the UI.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                // The params indexes must match the argument order in execute below: name, place,
                // mobile, amount, then head id.
                data.put("name",params[0]);
                data.put("place",params[1]);
                data.put("mobile",params[2]);
                data.put("amount",params[3]);
                data.put("adminid",params[4]);
                // The reply body comes back as a string and is interpreted only by substring
                // matching in onPostExecute.
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Admin/addmedicalaidindividual",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissing and re-enabling happen before any branch, so the form is usable again
                // whatever the reply.
                progressDialog1.dismiss();
                buttonAdd.setEnabled(true);
                // Branches are tested in order and the first match wins. For example, a reply
                // containing both "Failed" and the success phrase shows "Failed!". A reply that
                // matches none of the phrases shows nothing.
                if (s.contains("Insufficient Medical Aid")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Insufficient Medical Aid!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                }
                else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                }
                else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                }
                else if(s.contains("Added Medical Aid for the Individual")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Medical aid Added!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                    editTextAmount.setText("");
                    editTextMobile.setText("");
                    editTextName.setText("");
                    editTextPlace.setText("");
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));//change text color
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The head id is read from a static field on Head_MainActivity and is sent as the adminid
        // form value.
        ru.execute(name,place,mob,amount, Head_MainActivity.headId);//id of the head
    }
    //Error
    private void addingFailed() {
        // Uses the base context for the toast but gets the same custom background and white text
        // as the other toasts on this screen.
        Toast toast = Toast.makeText(getBaseContext(), "Please enter all details!", Toast.LENGTH_LONG);
        View toastView = toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_bg);//change Toast background
        TextView text = (TextView) toastView.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));//change text color
        toast.show();
        buttonAdd.setEnabled(true);
    }
    //validation of all the details
    private boolean validate(){
        // Every field is checked even after one fails, so all error markers are set or cleared in
        // a single pass.
        boolean valid = true;

        String name= editTextName.getText().toString();
        String place = editTextPlace.getText().toString();
        String mob = editTextMobile.getText().toString();
        String amount = editTextAmount.getText().toString();
        if (name.isEmpty()) {
            editTextName.setError("Enter name");
            valid = false;
        } else {
            editTextName.setError(null);
        }

        if (place.isEmpty())
        {
            editTextPlace.setError("Enter place");
            valid = false;
        } else {
            editTextPlace.setError(null);
        }

        // Accepts only text that is exactly ten characters long and, once trimmed, matches
        // isValidPhoneNumber. For example, 9123456789 passes, 5123456789 fails on its first digit,
        // and 91234 56789 fails on length.
        if (mob.isEmpty() || mob.length() !=10 || !isValidPhoneNumber(editTextMobile.getText().toString().trim()) ){// 10 digit phone number
            editTextMobile.setError("Enter a valid number");
            valid = false;
        } else {
            editTextMobile.setError(null);
        }
        // Rejects empty text and the exact string "0"; any other text, such as "00", passes this
        // check.
        if (amount.isEmpty()|| amount.equals("0"))
        {
            editTextAmount.setError("Enter amount");
            valid = false;
        } else {
            editTextAmount.setError(null);
        }
        return valid;
    }//valid

    private boolean isValidPhoneNumber(String phnum) {
        // The pattern is anchored: a first digit from 6 to 9 followed by exactly nine more digits,
        // ten digits in all. It is compiled again on every call.
        Pattern p = Pattern.compile("^[6789]\\d{9}$");
        Matcher m1 = p.matcher(phnum);
        return m1.matches();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.head_medicalaid, menu);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();

        // The report item opens Head_MedicalAid_Report and finishes this screen. Every item, this
        // one included, still goes on to the superclass call.
        if(R.id.action_medical_report == id){
            Intent i = new Intent(getApplicationContext(),Head_MedicalAid_Report.class );
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed while a request
        // is in flight.
        if(progressDialog1!=null && progressDialog1.isShowing()){
            progressDialog1.dismiss();
        }
    }

    public void onBackPressed() {
        // The back key also opens Head_MainActivity and finishes this activity, the same as the
        // toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
