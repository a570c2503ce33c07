/*
 * Shows the members returned by the server for the current president and lets the admin attach an
 * insurance amount and period to each one, then posts the collected entries with today's date.
 * onCreate links a RecyclerView to an Admin_AddInsurance_Adapter over memberList and starts
 * showmembers, whose task fills that same list once the response is parsed. Each row's add button
 * makes the adapter store its accumulated JSONArray in the static insuranceArray field. The save
 * button sends that array only when it is non-null. Every save outcome returns to
 * Admin_MainActivity, so this screen never stays open after a save attempt.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_AddInsurance extends AppCompatActivity {

    /**
     * Static reference, replaced with a fresh adapter on every onCreate.
     */
    public static Admin_AddInsurance_Adapter insurance_adapter;
    /**
     * The adapter keeps this same list object, so rows appended by jsonparser become visible to it
     * after a notify call.
     */
    List<MemberList> memberList;
    Button insureButton;
    /**
     * Stays null until the adapter's saveData assigns it; the save button treats null as "nothing
     * entered yet".
     */
    public static JSONArray insuranceArray;
    TextView insuranceAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__add_insurance);
        // A static field outlives the activity instance, so without this reset a previous visit's
        // entries would pass the null check and be sent again.
        insuranceArray = null;

        insureButton = (Button) findViewById(R.id.insure_save_button);

        //***********Tool bar ***********
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow explicitly starts Admin_MainActivity and finishes this activity rather
        // than relying on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.insurance_recycler_view);

        memberList = new ArrayList<>();
        // The list is still empty here and is filled later by the asynchronous member request.
        insurance_adapter = new Admin_AddInsurance_Adapter(getApplicationContext(), memberList);

        getResources();
        // A single-span vertical staggered grid lays rows out as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(insurance_adapter);

        // The request runs in the background, so the list appears only after its response is
        // parsed.
        showmembers();

        insureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no row's add button has produced an entry since onCreate.
                if(insuranceArray == null){
                    Toast toast = Toast.makeText(Admin_AddInsurance.this,"Please add insurance!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_AddInsurance.this, R.color.white));
                    toast.show();
                }
                else {
                    Calendar calendar = Calendar.getInstance();
                    // The date is sent as two-digit day, two-digit month and four-digit year,
                    // separated by hyphens.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String date = sdf.format(calendar.getTime());
                    Log.v("array", insuranceArray.toString());
                    sendtoDatabase(date);
                }
            }
        });
    }

    /**
     * Posts presidentid, date and the serialised insuranceArray through a local AsyncTask, then
     * reacts to the server's text reply on the UI thread.
     */
    private void sendtoDatabase(String date) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                // The keys line up with the execute call below: params[0] is the president id,
                // params[1] the date and params[2] the entries JSON.
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("presidentid", params[0]);
                data.put("date", params[1]);
                data.put("memberdata", params[2]);

                // This runs on the background thread, and the returned string is handed unchanged
                // to onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/addinsurance", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("INSURANCE RESP",s);

                // Replies are matched by substring in this order, so the first match decides which
                // toast appears. Every branch, including an unmatched reply, finishes this screen
                // and returns to Admin_MainActivity.
                if (s.contains("Success")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Insurance Added!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (s.contains("Already added for this date")) {

                    // Shown when the reply reports that an entry already exists for the date sent.
                    Toast toast = Toast.makeText(getBaseContext(), "Fund already added for this date!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (s.contains("Failed")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Fund adding failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if(s.isEmpty()) {

                    // An empty reply contains none of the earlier substrings, so it only reaches
                    // this branch.
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // Any other reply leaves the screen without a message.
                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // insuranceArray is non-null here only because the button's null check runs first; calling
        // this method from another path with it null would throw.
        ru.execute(Admin_MainActivity.presidentid,date,insuranceArray.toString());
    }

    /**
     * Loads the president's members by posting the president id and parsing the reply into
     * memberList.
     */
    private void showmembers() {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

               // The president id is the only parameter; it is read from Admin_MainActivity's
               // static field when the task is executed below.
               data.put("presidentid", params[0]);

                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/sambhadyam", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Resp", s);

                // The first four branches all show the same toast. Only a reply containing
                // "memberdata" is parsed, and any other reply is ignored, leaving the list empty.
                if (s.contains("empty")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty()){

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if(s.contains("memberdata")){
                    // onPostExecute runs on the UI thread, which is what allows jsonparser to
                    // change memberList and notify the adapter.
                    jsonparser(s);
                }
            }

            /**
             * The reply must be a top-level array whose first object holds a "memberdata" array of
             * objects, each with memberid and membername. For example,
             * [{"memberdata":[{"memberid":"7","membername":"Ravi"}]}] adds one row labelled Ravi
             * with id 7.
             */
            private void jsonparser(String s) {

                try {

                    JSONArray fundinfo = new JSONArray(s);
                    JSONObject fundinfoObject = fundinfo.getJSONObject(0);
                    JSONArray array1 = fundinfoObject.getJSONArray("memberdata");

                    for (int i = 0; i <array1.length() ; i++) {

                        JSONObject details = array1.getJSONObject(i);

                        String memberid = details.getString("memberid");
                        String membername = details.getString("membername");


                        // The name is passed first and the id second; the adapter uses getName for
                        // the row label and getKey as the memberid it saves.
                        MemberList usa = new MemberList(membername,memberid);
                        memberList.add(usa);

                        // The adapter is notified after each appended member, not once after the
                        // loop.
                        insurance_adapter.notifyDataSetChanged();

                    }


                } catch (JSONException e) {
                    // A missing key or wrong type stops parsing at that element, and members added
                    // before it remain in the list.
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException ne) {
                    // A null reply or element is only logged, so the list stays as far as it got.
                    Log.w("NullPointerException", ne);
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.give_insurance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both menu items open another screen and finish this one; the superclass handler is still
        // called afterwards.
        if(R.id.action_give_insurance == item.getItemId()){
            Intent i = new Intent(getApplicationContext(),Admin_GiveInsurance.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if(R.id.action_insurance_report == item.getItemId()){
            Intent i = new Intent(getApplicationContext(),Admin_InsuranceReport.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, and Admin_MainActivity is then started
        // explicitly with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
