/*
 * Lets a signed-in member search for a microfinance unit by name, or tells them which unit they
 * already belong to. onCreate wires a one-column RecyclerView to the static adapter over unitList,
 * reads the member id from the SIGNIN preferences, and uses User_LoginActivity.unitdefault to
 * choose between the search controls and a message. Pressing the button clears the list. For
 * non-blank text, searchunit then posts the name from an AsyncTask, whose onPostExecute runs on
 * the UI thread, dismisses the progress dialog and either shows an error toast or parses the JSON
 * reply into AdminSignUp rows. The toolbar icon and the back button both return to
 * User_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the search button can use the activity itself as its
 * listener.
 */
public class Search_Microfinance extends AppCompatActivity implements View.OnClickListener {
    private EditText editText;
    private TextView textView;
    RecyclerView recyclerView;
    private Button buttonSearch;
    /**
     * Backing list for the adapter. A search clears it, the JSON parser appends one AdminSignUp
     * per unit, and every change is followed by notifyDataSetChanged so the RecyclerView redraws.
     */
    List<AdminSignUp> unitList;
    public static User_search_unit_List adapter;
    SharedPreferences sharedPreferences1;
    public static final  String Memberid = "memberid";
    /**
     * mid is filled in onCreate from the SIGNIN preferences. pid is overwritten for every parsed
     * unit, so after a search it holds the presidentid of the last row in the reply.
     */
    public static String mid,pid;
    private DatabaseReference mDatabase;
    /**
     * Kept as a field so onDestroy can dismiss it if the activity ends while a search is still
     * running.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search__microfinance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon opens User_MainActivity and finishes this screen, the same
                // as onBackPressed, rather than just popping the back stack.
                Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        unitList = new ArrayList<>();
        adapter = new User_search_unit_List(getApplicationContext(),unitList);
        getResources();
        // Span count 1 with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, gives a
        // single vertical column of results.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        sharedPreferences1=getSharedPreferences("SIGNIN",MODE_PRIVATE);
        // Falls back to the literal "memberid" when nothing was stored under that key.
        mid = sharedPreferences1.getString(Memberid,"memberid");
        try {
            editText =(EditText)findViewById(R.id.et);
            textView =(TextView) findViewById(R.id.tv);
            buttonSearch =(Button)findViewById(R.id.btnsearch);
            String unit_name = User_LoginActivity.unitdefault;
            Log.w("unit_name",unit_name);
            // A unitdefault equal to "NA" marks a member with no unit, so the search controls are
            // shown; any other value hides them and shows the unit name instead. A null
            // unitdefault ends up in the NullPointerException catch below, so the button never
            // gets its listener.
            if(unit_name.equals("NA")){
                editText.setVisibility(View.VISIBLE);
                buttonSearch.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            else {
                textView.setText("You are already a member of " +User_LoginActivity.unit_name);
                textView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                buttonSearch.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);

            }
            buttonSearch.setOnClickListener(this);
        }
        catch (NullPointerException e){
            Log.w("exception",e);
        }


    }



    private void checking(){
        final String n = "9998887770";

        class RegisterUser extends AsyncTask<String,Void,String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                //creating a hashmap object to send parameters to the web service
                HashMap<String, String> data = new HashMap<>();

                data.put("mobile",params[0]);


                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/memberhome",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("S",s);
            }
        }

        RegisterUser ru = new RegisterUser();

        ru.execute(n);

    }


    @Override
    public void onClick(View v) {
        if(v==buttonSearch){
             // The old results are cleared before the blank check, so pressing search with an
             // empty field also empties the list.
             String textt = editText.getText().toString();
            unitList.clear();
            adapter.notifyDataSetChanged();

            if(textt.isEmpty()){

                editText.setError("Can't be blank");

            }else {
               searchunit(textt);
            }

        }
    }

    /**
     * Shows an indeterminate dialog, then posts the typed text as "unitname" from a background
     * AsyncTask. The dialog is dismissed on every branch of onPostExecute, and at the start of
     * JSON parsing.
     */
    private void searchunit(final String textt) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Searching...");
        progressDialog.show();
        class RegisterUser extends AsyncTask<String,Void,String>{

            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }

            @Override
            protected String doInBackground(String... params) {
                //creating a hashmap object to send parameters to the web service
                HashMap<String, String> data = new HashMap<>();

                data.put("unitname",params[0]);


                // Runs off the UI thread; the raw reply string goes to onPostExecute unchanged.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/unitsearch",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.w("Unit search response",s);

                // An empty reply and one containing "Error Registering" both show the same
                // "Database Error" toast. Only a reply that is neither is handed to the JSON
                // parser.
                if(s.isEmpty()){
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    // The toast's default view is restyled with a custom background, 10px
                    // horizontal padding and 15sp white text.
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else
                if(s.contains("Error Registering")) {
                    progressDialog.dismiss();
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else{
                    jsonparser(s);
                }

            }
            /**
             * Expects a top-level JSON array whose first object holds a "logdata" array; for
             * example [{"logdata":[{...},{...}]}] adds two rows. Each entry needs unitname, place,
             * district, name and presidentid. A missing key throws JSONException, which stops the
             * loop but keeps the rows already added.
             */
            private void jsonparser(String s) {
// Dismissed before parsing so the dialog closes even when parsing throws.
progressDialog.dismiss();
                String unitname,place,dist,presidentname,presidentid;
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);

                    JSONArray array1 = object.getJSONArray("logdata");
                    for(int i=0;i<array1.length();i++)
                    {

                        JSONObject presidentdata = array1.getJSONObject(i);
                        unitname = presidentdata.getString("unitname");
                        place = presidentdata.getString("place");
                        dist = presidentdata.getString("district");
                        presidentname = presidentdata.getString("name");
                        presidentid = presidentdata.getString("presidentid");
                        pid = presidentid;

                        // Arguments go in the order unitname, place, district, president name,
                        // president id.
                        AdminSignUp a =new AdminSignUp(unitname,place,dist,presidentname,presidentid);
                        unitList.add(a);
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(textt);

    }

    private void getDetailsofKey(String key){
        mDatabase = FirebaseDatabase.getInstance().getReference("Signup Details");

        mDatabase.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.w("data",String.valueOf(dataSnapshot));
                System.out.println(dataSnapshot.getValue(AdminSignUp.class));

               if(dataSnapshot.exists()){
                   AdminSignUp userdetail = dataSnapshot.getValue(AdminSignUp.class);

                   String uname = userdetail.getUnitname();
                   String place = userdetail.getPlace();
                   String dist = userdetail.getDistrict();
                   String mail = userdetail.getMail();
                   String date = userdetail.getDate();

                   AdminSignUp a =new AdminSignUp(uname,place,dist,mail,date);
                   unitList.add(a);
                   adapter.notifyDataSetChanged();


               }
               else {
                   Toast toast = Toast.makeText(getApplicationContext(), "Sorry no result found", Toast.LENGTH_SHORT);
                   View view = toast.getView();
                   view.setBackgroundResource(R.drawable.toast_bg);
                   TextView text = (TextView) view.findViewById(android.R.id.message);
                   text.setPadding(10, 0, 10, 0);
                   text.setTextSize(15);
                   text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                   toast.show();
               }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w("FAILED", "Failed to read value.", databaseError.toException());
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids a
        // leaked-window error.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default; User_MainActivity is then started
        // explicitly so back lands on the main screen with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
