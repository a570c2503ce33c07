/*
 * Lets a unit record medical aid for one individual. It validates the name, place, mobile and
 * amount fields, then posts them with the unit passbook number on a background AsyncTask and
 * reports the server's reply in a styled toast. The Add button and a progress dialog bracket the
 * request: addData disables the button and shows the dialog before the task starts, and
 * onPostExecute re-enables the button and dismisses the dialog. Back navigation, from either the
 * toolbar or the back key, reopens Unit_MedicalAid with a slide animation.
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

public class Unit_GiveMedicalAid extends AppCompatActivity {
    EditText editTextName;
    EditText editTextPlace;
    EditText editTextMobile;
    EditText editTextAmount;
    Button buttonAdd;
    /**
     * Created anew on each valid submission in addData and dismissed by onPostExecute or
     * onDestroy; it stays null until the first valid submission.
     */
    ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens, even if a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__give_medical_aid);

        editTextName = (EditText)findViewById(R.id.editTextName);
        // Capitalises the first letter of each sentence typed into this field; the place field
        // below gets the same setting.
        editTextName.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextPlace = (EditText)findViewById(R.id.editTextPlace);
        editTextPlace.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextMobile = (EditText)findViewById(R.id.editTextMob);
        editTextAmount = (EditText)findViewById(R.id.editTextAmount);
        buttonAdd = (Button)findViewById(R.id.buttonAdd);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation starts a fresh Unit_MedicalAid rather than popping this screen, then
        // finishes this one so it isn't left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unit_GiveMedicalAid.this, Unit_MedicalAid.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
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
        // All four fields are checked first; on any failure no request is sent and no dialog is
        // created.
        if(!validate())
        {
            addingFailed();
            return;
        }
        // Disabling the button before the request stops a second tap from starting a parallel
        // request; onPostExecute turns it back on.
        buttonAdd.setEnabled(false);
        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Authenticating...");
        progressDialog1.show();

        // The fields are read again here rather than reusing validate's copies, and the values are
        // sent untrimmed.
        String name = editTextName.getText().toString();
        String place = editTextPlace.getText().toString();
        String mobile = editTextMobile.getText().toString();
        String amount = editTextAmount.getText().toString();

        addDataToDb(name,place,mobile,amount);
    }

    private void addDataToDb(String name, String place, String mobile, String amount) {
        // Local AsyncTask: doInBackground runs the network call off the UI thread, and
        // onPostExecute runs back on it so it can touch the button, the dialog and the toasts.
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // params arrive in the order passed to execute below: name, place, mobile, amount,
                // then Unit_MainActivity.unitpbno at index 4, which is sent as "passbookno".
                data.put("name",params[0]);
                data.put("place",params[1]);
                data.put("mobile",params[2]);
                data.put("amount",params[3]);
                data.put("passbookno",params[4]);

                // Posts the map through RegisterUserClass.sendPostRequest and hands the response
                // string to onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/medicalaidindividual", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                buttonAdd.setEnabled(true);
                Log.v("resp",s);
                progressDialog1.dismiss();
                // The reply is matched by substring in this order and the first match wins.
                // "Empty" and "Error Registering" show the same database-error toast as an empty
                // reply, and a reply that matches none of the checks shows no message.
                if(s.contains("Insufficient Medical Aid"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Insufficient Medical Aid!", Toast.LENGTH_SHORT);
                    // Each branch restyles the default toast view the same way: a background
                    // drawable, 10 px side padding, 15 sp text and white text colour.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Empty"))
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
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
                    Toast toast = Toast.makeText(getApplicationContext(), "Medical aid success!", Toast.LENGTH_SHORT);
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
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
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
        ru.execute(name,place,mobile,amount,Unit_MainActivity.unitpbno);
    }

    private void addingFailed() {
        // Long toast asking for all details; validate has already marked each bad field with its
        // own error.
        Toast toast = Toast.makeText(getBaseContext(),"Please enter all details!",Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        // Leaves the button enabled so the user can correct the form and retry.
        buttonAdd.setEnabled(true);
    }

    private boolean validate() {
        // Each field is checked independently rather than stopping at the first failure, so every
        // bad field shows its error at once and errors on corrected fields are cleared.
        boolean valid = true;

        String name = editTextName.getText().toString();
        String place = editTextPlace.getText().toString();
        String mobile = editTextMobile.getText().toString();
        String amount = editTextAmount.getText().toString();

        if(name.isEmpty()) {
            editTextName.setError("Enter name");
            valid = false;
        } else {
            editTextName.setError(null);
        }
        if(place.isEmpty()) {
            editTextPlace.setError("Enter place");
            valid = false;
        } else {
            editTextPlace.setError(null);
        }
        // Length is tested on the raw text and the pattern on the trimmed text. "9876543210"
        // passes, "5876543210" fails the leading-digit rule, and " 987654321" is ten characters
        // but trims to nine digits, so it fails the pattern.
        if(mobile.isEmpty()||mobile.length()!=10||!isValidPhoneNumber(editTextMobile.getText().toString().trim())) {
            editTextMobile.setError("Enter a valid number");
            valid = false;
        } else {
            editTextMobile.setError(null);
        }
        // Zero is rejected by string comparison, not numerically, so only the exact text "0" is
        // caught.
        if(amount.isEmpty()||amount.equals("0")) {
            editTextAmount.setError("Enter amount");
            valid = false;
        } else {
            editTextAmount.setError(null);
        }
        return valid;
    }

    // Ten digits starting with 6, 7, 8 or 9
    private boolean isValidPhoneNumber(String phnum) {
        // Anchored pattern: one digit from 6 to 9 followed by exactly nine more digits, ten in
        // total.
        Pattern pattern = Pattern.compile("^[6789]\\d{9}$");
        Matcher matcher = pattern.matcher(phnum);
        return matcher.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed mid-request, so
        // its window doesn't outlive the activity.
        if ((progressDialog1!= null) && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the toolbar button: it opens a fresh Unit_MedicalAid and
        // finishes this screen with the same slide animation.
        super.onBackPressed();
        Intent intent = new Intent(Unit_GiveMedicalAid.this, Unit_MedicalAid.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
