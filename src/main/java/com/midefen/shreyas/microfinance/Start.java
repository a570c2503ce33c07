/*
 * Entry screen where the user picks an account type and a region, then is sent to the matching
 * login or signup screen. On creation it starts a background POST that fills reglist with regions,
 * behind a "Select Region" placeholder. It also attaches a Firebase listener under
 * App/Microfinance that compares each stored version with the installed versionName and shows an
 * update dialog that cannot be cancelled when they differ. onClick reads both spinners and uses
 * reglist's size to tell whether any region arrived. onItemSelected turns signup on only for types
 * that have a signup screen, and onDestroy detaches the Firebase listener.
 */
package com.midefen.shreyas.microfinance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Start extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ImageButton imageButton;
    private Button login, signup;
    private Spinner spinner,spinner1;
    private Button buttonUser, buttonAdmin, buttonHead;
    /**
     * The order matters: onItemSelected indexes this array with the spinner position, so it must
     * stay the source of the first spinner's adapter. Index 0 is a placeholder that matches no
     * login or signup route.
     */
    String[] usertype = { "Select Account Type", "Head", "Region", "Unit" ,"SHG" ,"Member", "People's Bank"};
    /**
     * Holds the "Select Region" placeholder first, then one "name-id" entry per region that is
     * fetched. A size of 1 therefore means no region arrived, which onClick checks before routing.
     */
    ArrayList<String> reglist = new ArrayList<>();
    ProgressDialog progressDialog;
    ArrayAdapter<String> regadapter;
    private DatabaseReference mDatabase;
    /**
     * Static so that the UPDATE button's handler can dismiss it; each version mismatch overwrites
     * it with the newest dialog.
     */
    static AlertDialog alert;
    /**
     * Kept so that onDestroy can remove this same listener instance.
     */
    private ValueEventListener versionListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        imageButton = (ImageButton) findViewById(R.id.imageButton1);
        login =(Button) findViewById(R.id.button2);
        signup =(Button) findViewById(R.id.button1);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner1 = (Spinner) findViewById(R.id.spinnerr);

        spinner.setOnItemSelectedListener(this);
        spinner1.setOnItemSelectedListener(this);

        // The task starts before reglist and regadapter are set up below. This works because
        // onPostExecute runs on the main thread, which cannot happen until onCreate has returned.
        showregionlisting();

        // Application of the Array to the Spinner
        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,usertype);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);



        // The placeholder goes in before any region, so position 0 of spinner1 is never a real
        // region.
        reglist.add("Select Region");
        regadapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item, reglist);
        regadapter.notifyDataSetChanged();
        spinner1.setAdapter(regadapter);




        imageButton.setOnClickListener(this);
        login.setOnClickListener(this);
        signup.setOnClickListener(this);

        // The installed versionName is compared below as a plain string with each stored version.
        // Any difference triggers the update dialog, whichever version is newer.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This dialog is dismissed after a fixed delay by the Handler at the end of onCreate, not
        // when the region or version load finishes.
        progressDialog = new ProgressDialog(Start.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading");
        progressDialog.show();



        final String version = info.versionName;

        Log.w("version",version);


        // addValueEventListener fires once with the current data and again on every later change,
        // so the update dialog can reappear while this screen lives.
        mDatabase = FirebaseDatabase.getInstance().getReference("App");
        versionListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {
                    // Every child is read as an AppVersion, and each child whose version differs
                    // opens its own dialog.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        AppVersion appVersion = ds.getValue(AppVersion.class);

                        String version1 = appVersion.getVersion();

                        if (!version.equals(version1)) {
                            // With setCancelable(false) and only the UPDATE button, neither back
                            // nor a touch outside closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Start.this);
                            builder.setMessage("Update the application other wise it does not work properly")
                                    .setTitle("Update Available")
                                    .setCancelable(false)
                                    .setNeutralButton("UPDATE",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    Uri uri = Uri
                                                            .parse("market://details?id="
                                                                    + Start.this
                                                                    .getApplicationContext()
                                                                    .getPackageName());
                                                    Intent goToMarket = new Intent(
                                                            Intent.ACTION_VIEW, uri);
                                                    // NO_HISTORY keeps the store page out of the back
                                                    // stack, and NEW_DOCUMENT with MULTIPLE_TASK opens
                                                    // it in a separate task.
                                                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                    // If no app handles the market URI, the catch opens
                                                    // the web store page for the same package instead.
                                                    try {
                                                        startActivity(goToMarket);
                                                    } catch (ActivityNotFoundException e) {
                                                        startActivity(new Intent(
                                                                Intent.ACTION_VIEW, Uri
                                                                .parse("http://play.google.com/store/apps/details?id="
                                                                        + Start.this.getApplication()
                                                                        .getPackageName())));
                                                    }
                                                    alert.dismiss();
                                                }
                                            });

                            alert = builder.create();
                            alert.show();
                        }

                    }
                }
                else{
                    // Shown when the Microfinance node does not exist, so no comparison is made.
                    Toast.makeText(getApplicationContext(),"Sorry version not detected",Toast.LENGTH_SHORT).show();
                }
             }

                 @Override
                 public void onCancelled (DatabaseError databaseError){

                 }
            };
        mDatabase.child("Microfinance").addValueEventListener(versionListener);

        // Closes the loading dialog after 2000 ms, whether or not either load is done.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        }, 2000);

    }

    /**
     * Fetches regions with an empty POST on a background thread. It fills spinner1 only when the
     * reply contains "Success".
     */
    private void showregionlisting() {

        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {



                HashMap<String, String> data = new HashMap<String, String>();
                // Runs on the worker thread; the returned string is handled on the main thread in
                // onPostExecute.
                String result = ruc.sendPostRequest("https://microapi.example/index.php?micro/Register/getregions",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("New RESP", s);

                // The checks run in order: empty reply, "empty", "Error Registering", then
                // "Success". A reply that matches none of them changes nothing, so only the
                // placeholder stays in reglist.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(),"No regions available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Success")) {
                    jsonparser(s);

                }
            }


            /**
             * Expects a top-level array whose element at index 1 holds a "logdata" array of
             * objects with "region" and "regionid". For example, region "North" with regionid "3"
             * becomes "North-3". On a JSON error the loop stops, and entries already added stay in
             * the list.
             */
            private void jsonparser (String s){
                try {

                    JSONArray jarray = new JSONArray(s);
                    JSONObject job = jarray.getJSONObject(1);
                    JSONArray ja = job.getJSONArray("logdata");

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonObject = ja.getJSONObject(i);
                        String regioname = jsonObject.getString("region");
                        String regionid = jsonObject.getString("regionid");

                        reglist.add(regioname + "-" + regionid);
                        regadapter.notifyDataSetChanged();

                    }

                    // Sets the dropdown layout and hands spinner1's selection events to
                    // CustomOnItemSelectedListener, replacing this activity as its listener.
                    spinner1.setAdapter(regadapter);
                    regadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener());


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute();
    }

    @Override
    public void onClick(View v) {

        if (v == imageButton) { }

        // Login is refused while no region has loaded, unless the Head type is chosen.
        if (v==login) {

            if (reglist.size()==1 && !spinner.getSelectedItem().toString().contains("Head")){
                Toast toast = Toast.makeText(getBaseContext(),"No region list available!",Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();

            }
            else {
            // The type is matched by substring in the order below, and the placeholder matches
            // none, so nothing happens. Head passes the region text as "head" and SHG passes it as
            // "headvalue"; the other routes pass nothing. Every route finishes this activity, so
            // back does not return here.
            String s = spinner.getSelectedItem().toString();
            String ss = spinner1.getSelectedItem().toString();

            if (s.contains("Head")) {
                Intent intent = new Intent(this, Head_Login.class);
                intent.putExtra("head", ss);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            } else if (s.contains("Region")) {
                Intent intent = new Intent(this, Region_Login.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);


            } else if (s.contains("Unit")) {
                Intent intent = new Intent(this, Unit_Login.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (s.contains("SHG")) {
                Intent intent = new Intent(this, Admin_LoginActivity.class);
                intent.putExtra("headvalue", ss);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (s.contains("Member")) {
                Intent intent = new Intent(this, User_LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (s.contains("People's Bank")) {
                Intent intent = new Intent(this, PeoplesBank_Login.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
        }




        // Signup needs loaded regions and a real region chosen, whatever the type. Only SHG and
        // Member have signup screens; they pass the region text as "headvalue" and "regionvalue".
        if(v==signup){

            String s = spinner.getSelectedItem().toString();
            String ss = spinner1.getSelectedItem().toString();

            if (reglist.size()==1){
                Toast toast = Toast.makeText(getBaseContext(),"No region list available!",Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }


            else if (ss.contains("Select Region")){

                Toast toast = Toast.makeText(getBaseContext(),"Please select a region!",Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();

            }


            else if (s.contains("SHG")) {

                Intent intent = new Intent(this, Admin_SignupActivity.class);
                intent.putExtra("headvalue",ss    );
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

            }
            else if (s.contains("Member")){
                Intent intent = new Intent(this, User_SignupActivity.class);
                intent.putExtra("regionvalue",ss);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

            }
        }




    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops Firebase from calling into this destroyed activity and opening dialogs
        // on it.
        if (mDatabase != null && versionListener != null) {
            mDatabase.child("Microfinance").removeEventListener(versionListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Until the regions load, both spinners report here; after that spinner1 reports to
        // CustomOnItemSelectedListener.
        Spinner spinner = (Spinner) adapterView;

        if (spinner.getId() == R.id.spinner) {

            // Head, Region and Unit have no signup route, so the button is disabled for them. Any
            // other position, including the placeholder, enables it.
            if (usertype[i] == "Head" || usertype[i] == "Region" || usertype[i] == "Unit") {
                signup.setEnabled(false);

            } else
                signup.setEnabled(true);

        }
        else if (spinner.getId() == R.id.spinner1){

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Spinner spin = (Spinner) adapterView;

        if (spin.getId() == R.id.spinner) {
        }
    }
}
