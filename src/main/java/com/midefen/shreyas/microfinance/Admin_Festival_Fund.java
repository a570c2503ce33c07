/*
 * Screen that loads a president's members and festival-fund figure from the backend, shows the
 * members in a single-column list, and submits a festival-fund payload stamped with today's date.
 * onCreate wires the toolbar, binds the RecyclerView to ffundList through ffundadapter, and
 * attaches the save handler, then calls showmembers to fetch data. showmembers appends to the list
 * and sets the header text from the reply. Save reads the static festivalarray, which this class
 * only ever sets to null, so a non-null value must be assigned elsewhere before a submission can
 * happen. After any save reply, the app returns to Admin_MainActivity.
 */
package com.midefen.shreyas.microfinance;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Festival_Fund extends AppCompatActivity {
    public static String pstatus = "no";
    public static long totalffund = 0;
    private DatabaseReference mDatabase;
    /**
     * Backing list shared with ffundadapter; jsonparser appends MemberList rows here and notifies
     * the adapter after each one.
     */
    List<MemberList> ffundList;
    SharedPreferences sharedPreferences;
    public static String presidentamount;
    /**
     * JSON payload sent as the memberdata field on save. It is static, so it outlives this
     * activity instance until onCreate clears it.
     */
    public static JSONArray festivalarray;
    public static final String FESTIVALPREFERENCE = "FESTIVAL";
    public static final String festivalstatus = "no";
    /**
     * Static adapter over ffundList, recreated on every onCreate with the new list.
     */
    public static Admin_ffund_List_Adapter ffundadapter;
    Button save_fund;
    /**
     * Header that shows the festival_fund value taken from the fourth element of the showmembers
     * reply.
     */
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__festival__fund);
        // Clearing the static field on each creation means a payload left from an earlier visit
        // cannot be resubmitted; save stays blocked until the field is set again.
        festivalarray = null;

        textView = (TextView) findViewById(R.id.ffundhead);
        save_fund = (Button) findViewById(R.id.festival_save_button);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon returns to Admin_MainActivity and finishes this screen, so it is not
        // left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                // The slide animation replaces the default transition for the startActivity and
                // finish calls just made.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        //STARTING RECYCLE VIEW
        // cardview items load
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.festival_recycler_view);
        //for customer list showing
        ffundList = new ArrayList<>();
        //link adapter to list
        ffundadapter = new Admin_ffund_List_Adapter(getApplicationContext(), ffundList);
        getResources();
        //recycle view layout manager
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //setting adapter
        recyclerView.setAdapter(ffundadapter);
        //ENDING RECYCLE VIEW
        //save button
        save_fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null payload means nothing is ready to send, so a styled toast is shown and no
                // request is made.
                if (festivalarray == null) {
                    Toast toast = Toast.makeText(Admin_Festival_Fund.this, "Please add festival fund!", Toast.LENGTH_SHORT);
                    // Each toast in this file is styled the same way: background drawable,
                    // padding, 15sp text size and white text applied to the default message view.
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text1 = (TextView) view1.findViewById(android.R.id.message);
                    text1.setPadding(10, 0, 10, 0);
                    text1.setTextSize(15);
                    text1.setTextColor(ContextCompat.getColor(Admin_Festival_Fund.this, R.color.white));
                    toast.show();
                }else{
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                // The date comes from the device clock as dd-MM-yyyy with zero-padded day and
                // month, and it is sent as the date field.
                String date = sdf.format(calendar.getTime());
                // Local AsyncTask: doInBackground runs the POST off the UI thread, and
                // onPostExecute handles the reply string back on the UI thread.
                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected String doInBackground(String... params) {

                        // The params order must match the execute call below: president id, date,
                        // then the serialized member data.
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("presidentid", params[0]);
                        data.put("date", params[1]);
                        data.put("memberdata", params[2]);


                        String result = ruc.sendPostRequest("https://backend.example/index.php?micro/President/festivalfund", data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(final String s) {
                        super.onPostExecute(s);
                        Log.v("FESTIVAL RESP", s);
                        // The substring checks run top to bottom. A reply containing both
                        // "Success" and "Failed" counts as success. An empty reply contains none
                        // of the strings and falls through to the isEmpty branch.
                        if (s.contains("Success")) {
                            Toast toast = Toast.makeText(Admin_Festival_Fund.this.getBaseContext(), "Festival fund successfully added!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                            Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else if (s.contains("Already added for this date")) {
                            Toast toast = Toast.makeText(Admin_Festival_Fund.this.getBaseContext(), "Fund already added for this date!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                            Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }else if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(Admin_Festival_Fund.this.getBaseContext(),"Fund adding failed!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                            Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else if (s.isEmpty()) {
                            Toast toast = Toast.makeText(Admin_Festival_Fund.this.getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                            Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }

                    }
                }
                RegisterUser ru = new RegisterUser();
                // The president id is read from Admin_MainActivity's static field.
                // festivalarray.toString() turns the JSON array into compact text for the form
                // field.
                ru.execute(Admin_MainActivity.presidentid, date, festivalarray.toString());
                }
            }
        });


        // The fetch starts after the adapter is attached, so rows show up as jsonparser notifies
        // the adapter.
        showmembers();
    }


    /**
     * Posts the president id to the sambhadyam endpoint, then either reports an error or hands the
     * reply to jsonparser to fill the list and header.
     */
    private void showmembers() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("presidentid", params[0]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/President/sambhadyam", data);
                return result;
            }

            @Override
            protected void onPostExecute(final String s) {
                super.onPostExecute(s);
                Log.v("Festival fund", s);
                // A reply that contains "empty" and an empty reply both show the same error. Only
                // other replies are parsed.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(Admin_Festival_Fund.this.getBaseContext(),"Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Admin_Festival_Fund.this.getBaseContext(),"Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                        jsonparser(s);

                }
            }

            /**
             * Expects a top-level array. Element 0 holds a memberdata array of objects with
             * memberid and membername, and element 3 holds festival_fund. For example,
             * [{"memberdata":[{"memberid":"7","membername":"A"}]},{},{},{"festival_fund":"500"}]
             * adds one row and sets the header to "500".
             */
            private void jsonparser(String s) {
                try {
                    JSONArray json = new JSONArray(s);
                    JSONArray data = json.getJSONObject(0).getJSONArray("memberdata");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject details = data.getJSONObject(i);
                        String memberid = details.getString("memberid");
                        String membername = details.getString("membername");

                        MemberList usa = new MemberList(membername, memberid);
                        // Rows are appended to whatever ffundList already holds. onCreate creates
                        // a fresh list each time, so one fetch fills it once.
                        ffundList.add(usa);
                        ffundadapter.notifyDataSetChanged();
                    }
                    // Index 3 is read only after the loop. A shorter array throws JSONException
                    // here, so member rows added so far remain but the header is left unchanged.
                    String monthlycollection = json.getJSONObject(3).getString("festival_fund");
                    textView.setText(monthlycollection);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Admin_Festival_Fund.this, "Database error!", Toast.LENGTH_LONG).show();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }


        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);

    }
    //menu for sub aactivity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ffund_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The individual-fund item opens SearchFfund and finishes this screen. All items still
        // reach the superclass handler.
        if(R.id.action_individual_ffund == item.getItemId()){
            Intent i = new Intent(getApplicationContext(), SearchFfund.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }
    //system back button
    @Override
    public void onBackPressed() {
        // The default back handling closes this screen, and Admin_MainActivity is then started
        // explicitly, so back always lands on the main screen.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
