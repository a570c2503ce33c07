/*
 * Lets an admin add a member to a unit. The form takes a mail id or name and a ten-digit mobile
 * number, and the unit name and place are prefilled from static fields of Admin_MainActivity. A
 * tap on the add button runs validate. If the input passes, the button is disabled, a progress
 * dialog is shown, and an AsyncTask posts mail, phone and the president id to a web endpoint; the
 * reply text then picks which toast is shown. checkInDatabase does the add through Firebase
 * instead, checking the number under "User_Signup Details" and writing the member under a node
 * named by unit plus place. The progressDialog and mDatabase fields are shared across these steps
 * and are reassigned on each use.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the add button; the toolbar has its own anonymous listener.
 */
public class Admin_AddMember extends AppCompatActivity implements View.OnClickListener{

    /**
     * The admin types mail and mobile, and both are cleared after a successful add; unit name and
     * place are prefilled and kept, so several members can be added to the same unit in turn.
     */
    private EditText editTextMail,editTextMobile,editTextUnitname,editTextUnitPlace;
    private Button buttonAddMember ;
    /**
     * checkInDatabase and addToUsersignupDetails each assign a new reference here, so it holds
     * only the location set last.
     */
    private DatabaseReference mDatabase;
    /**
     * Created anew on each valid addMember call; it is dismissed by the 2-second timer,
     * onPostExecute, the Firebase callbacks or onDestroy.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens, so the prefilled form stays visible
        // until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_admin__add_member);

        editTextMail = (EditText)findViewById(R.id.mail_of_admin_add_user);
        // Sentence capitalisation suits this field, which the error text says may hold a name
        // instead of a mail id.
        editTextMail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        editTextMobile = (EditText)findViewById(R.id.phonenumber_of_admin_add_user);


        editTextUnitname = (EditText)findViewById(R.id.admin_add_user_unitname);
        editTextUnitPlace = (EditText)findViewById(R.id.admin_add_user_unitplace);

        buttonAddMember = (Button)findViewById(R.id.btn_admin_add_member) ;



        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Toolbar navigation starts Admin_Members_List explicitly and finishes this screen, with
        // the same slide animation as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_AddMember.this,Admin_Members_List.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        // Values come from static fields of Admin_MainActivity, so they show whatever was stored
        // there before this screen opened.
        editTextUnitname.setText(Admin_MainActivity.unitName);
        editTextUnitPlace.setText(Admin_MainActivity.uplace);

        buttonAddMember.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        addMember();
    }

    private void addMember(){

        // Invalid input shows a toast and leaves the button enabled, and nothing is sent.
        if(!validate()){
            onAddFailed();
        }
        else{

            // Stays disabled while the request runs so repeated taps cannot send it again;
            // onPostExecute enables it.
            buttonAddMember.setEnabled(false);

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Adding New Member...");
            progressDialog.show();

            String mail = editTextMail.getText().toString();
            String phone= editTextMobile.getText().toString();
            String unit = editTextUnitname.getText().toString();
            String unitplace = editTextUnitPlace.getText().toString();


            // Starts the request and returns at once; the reply arrives later in onPostExecute.
            adminaddmember(mail,phone);

            // Hides the dialog after 2 seconds even if the server has not answered; the button
            // stays disabled until the reply.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                        }
                    }, 2000);


        }

    }

    /**
     * Defines a local AsyncTask that posts the form values and maps the reply text to a toast; it
     * is started at the end of this method.
     */
    private void adminaddmember(String mail,String phone) {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                // Keys are the POST field names, and params follow the execute call order: mail,
                // phone, then the president id.
                HashMap<String,String> data = new HashMap<>();

                data.put("umailid",params[0]);
                data.put("uphone",params[1]);
                data.put("presidentid",params[2]);

                // Runs on the worker thread; the text returned by RegisterUserClass is passed
                // unchanged to onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/addmember",data);

                return  result;

            }

            @Override
            protected void onPostExecute(String response) {
                // Runs on the UI thread, so the dialog and widgets can be changed here.
                progressDialog.dismiss();
                buttonAddMember.setEnabled(true);
                super.onPostExecute(response);

               Log.w("Member addng response",response);

              // The checks are substring tests in this order, so a reply containing both "Success"
              // and "Failed" counts as success; a reply matching none of them gets the Database
              // Error toast.
              if(response.contains("Success")){

                    Toast toast= Toast. makeText(getBaseContext(), "Member successfully added", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();


                    // Clears only mail and mobile, leaving the unit fields ready for the next
                    // member.
                    editTextMail.setText("");
                    editTextMobile.setText("");


                    buttonAddMember.setEnabled(true);
                    // Reports OK to any caller that started this screen for a result.
                    setResult(RESULT_OK, null);

                }
                else if(response.contains("Failed")){

                    // A reply containing "Failed" is shown to the user as a duplicate number.
                    Toast toast= Toast. makeText(getBaseContext(), "This number already exist", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(response.contains("Already registered")){

                    Toast toast= Toast. makeText(getBaseContext(), "This number is already registered", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else{

                    Toast toast= Toast. makeText(getBaseContext(), "Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }



            }
        }

        // Admin_MainActivity.presidentid fills params[2], so the member is linked to whichever id
        // that static field holds.
        RegisterUser ru = new RegisterUser();
        ru.execute(mail,phone,Admin_MainActivity.presidentid);

    }

    /**
     * Reads the signup record at key once; the member is written if no record exists or its unit
     * name equals "NA", and refused otherwise.
     */
    private void checkInDatabase(final String key) {
        mDatabase =FirebaseDatabase.getInstance().getReference("User_Signup Details").child(key);

        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists()){

                    AddMember usersignupdetails = dataSnapshot.getValue(AddMember.class);

                    String activeUser = usersignupdetails.getMailid();

                    if(usersignupdetails.getUnitname().equals("NA")){


                        String mail = editTextMail.getText().toString();
                        String phone= editTextMobile.getText().toString();
                        String unit = editTextUnitname.getText().toString();
                        String unitplace = editTextUnitPlace.getText().toString();
                        // The node name joins name and place with no separator; for example
                        // "North" and "Hill" give "NorthHill".
                        mDatabase = FirebaseDatabase.getInstance().getReference(unit+unitplace);

                        MemberList memberList = new MemberList(mail);

                        // Stores the member under <unit+place>/Members List/<phone>, so adding the
                        // same phone again overwrites its entry.
                        mDatabase.child("Members List").child(phone).setValue(memberList);

                        // Also rewrites the signup record under the phone number, which replaces
                        // mDatabase with the signup root.
                        addToUsersignupDetails(phone,unit+unitplace,mail);


                        // The writes are not awaited; success is reported after a fixed 3 seconds
                        // whatever their outcome.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        onAddSuccess();
                                        progressDialog.dismiss();
                                    }
                                }, 3000);

                    }
                    else {
                        // Refused because the record names a unit other than "NA"; the form keeps
                        // its input.
                        progressDialog.dismiss();

                        Toast toast= Toast. makeText(getBaseContext(), "This Number is Already a Member of Another Unit", Toast.LENGTH_LONG);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }

                }
                else{

                    /* number not registered yet */

                    String mail = editTextMail.getText().toString();
                    String phone= editTextMobile.getText().toString();
                    String unit = editTextUnitname.getText().toString();
                    String unitplace = editTextUnitPlace.getText().toString();
                    mDatabase = FirebaseDatabase.getInstance().getReference(unit+unitplace);

                    MemberList memberList = new MemberList(mail);

                    // Same writes as the "NA" branch, here for a number with no signup record yet.
                    mDatabase.child("Members List").child(phone).setValue(memberList);

                    addToUsersignupDetails(phone,unit+unitplace,mail);


                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    onAddSuccess();
                                    progressDialog.dismiss();
                                }
                            }, 3000);

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Replaces the whole signup record at key with a new AddMember holding the mail and the unit
     * node name.
     */
    private void addToUsersignupDetails(String key,String unitAndPlace,String mail){
        mDatabase = FirebaseDatabase.getInstance().getReference("User_Signup Details");

        AddMember adminadduserdetails = new AddMember(mail,unitAndPlace);
        mDatabase.child(key).setValue(adminadduserdetails);

    }

    /**
     * Checks both fields and sets or clears their inline errors each time, so all problems show at
     * once instead of stopping at the first.
     */
    public boolean validate() {

        boolean valid = true;

        String email = editTextMail.getText().toString();
        String mobile = editTextMobile.getText().toString();

        // Any text of two or more characters passes; for example "ab" is accepted and "a" is
        // rejected.
        if (email.isEmpty() || email.length() < 2) {

            editTextMail.setError("Enter Name / valid Mail Id");
            valid = false;

        } else {
            editTextMail.setError(null);
        }

        // Length is tested on the raw text but the pattern on the trimmed text, so " 987654321"
        // has length 10 yet fails the pattern as nine digits.
        if (!mobile.isEmpty() && mobile.length()==10 &&
                isValidPhoneNumber(editTextMobile.getText().toString().trim())){
            editTextMobile.setError(null);
        }
        else{
            editTextMobile.setError("Enter a Valid Mobile Number");
            valid = false;
        }

        return valid;
    }
    private boolean isValidPhoneNumber(String phnum) {
        // Matches exactly ten digits starting with 7, 8 or 9: "9876543210" matches, while
        // "6123456789" and "98765" do not.
        return Pattern.compile("^[789]\\d{9}$").matcher(phnum).matches();
    }

    public void onAddSuccess() {
        // Each toast in this class is styled the same way, with the toast_bg drawable and white
        // 15sp text padded 10 on each side.
        Toast toast= Toast. makeText(getBaseContext(), "Adding Success", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        // Clears the typed fields and re-enables the button, as the AsyncTask success branch does.
        editTextMail.setText("");
        editTextMobile.setText("");


        buttonAddMember.setEnabled(true);
        setResult(RESULT_OK, null);
    }

    public void onAddFailed() {
        // Shown only after validate fails; the fields keep their text and inline errors.
        Toast toast= Toast. makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();


        buttonAddMember.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity is destroyed keeps its window from
        // leaking.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the list screen is then started
        // explicitly with the slide animation, matching toolbar navigation.
        super.onBackPressed();
        Intent intent = new Intent(Admin_AddMember.this,Admin_Members_List.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
