/*
 * Shows the members under the current president in a list, lets the admin enter each member's
 * sambhadyam amount in the list rows, and uploads the collected amounts for today's date. On
 * creation, showmembers posts the president id, and jsonparser fills sambadyamList, which the
 * adapter renders; the header shows the server's total. The adapter writes the pending entries as
 * a JSON string into the static sambhadyamarray, and the save button posts that string with the
 * president id and the formatted date. Every handled server reply, the toolbar navigation and the
 * back button return to Admin_MainActivity and finish this activity.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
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
import android.widget.EditText;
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

public class Admin_Sambadyam extends AppCompatActivity{
    private ArrayList<EditModel> sList;
    List<MemberList> sambadyamList;
    public static Admin_Sambadyam_List_Adapter sambadyamadapter;
    /**
     * Written by Admin_Sambadyam_List_Adapter each time a row's amount is added; it holds the
     * whole JSON array text so far, and stays null until the first add, which is what the save
     * button checks.
     */
    public static String sambhadyamarray;
    Button save_sambhadyam;
    public TextView textViewTA;
    EditText editTextAmt;
    public static long totalsambadyam=0;
    private TextView textView;
    SharedPreferences sharedPreference;
    public static final String COLLECTIONPREFERENCES1 = "COLLECTION1";
    /**
     * Used as a preferences key, not as an amount; both this class and the adapter read the
     * COLLECTION1 preferences under this key with a default of "0".
     */
    public static final String sambhadyamAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__sambadyam);

        //initialize the views
        textView = (TextView) findViewById(R.id.tv_no_sambadyam);
        textViewTA = (TextView) findViewById(R.id.sambadyamhead);
        save_sambhadyam = (Button) findViewById(R.id.sambhadyam_save_buttonn);
        editTextAmt = (EditText) findViewById(R.id.editTextAmount);

        //initialize toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Navigating up opens Admin_MainActivity and finishes this one rather than relying on the
        // back stack, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Admin_Sambadyam.this,Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //set up the member list
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sambadyam_recycler_view);
        sambadyamList = new ArrayList<MemberList>();
        // The adapter keeps a reference to sambadyamList, so members appended to it in jsonparser
        // show up once notifyDataSetChanged is called.
        sambadyamadapter = new Admin_Sambadyam_List_Adapter(getApplicationContext(), sambadyamList,sList);
        getResources();
        // One span laid out vertically (orientation value 1), so the staggered grid behaves as a
        // single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(sambadyamadapter);

        //button click to upload members' sambadyam
        save_sambhadyam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar c = Calendar.getInstance();
                // Day-month-year with zero padding, so the fifth day of the third month gives
                // "05-03-" followed by the four-digit year; this string is sent as the upload's
                // date.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate = df.format(c.getTime());
                Log.v("Date",formattedDate);

                // Nothing has been added through any row yet, so there is nothing to upload; a
                // styled toast is shown and no request is made.
                if (sambhadyamarray==null) {

                    Toast toast=Toast.makeText(getApplicationContext(), "Please add sambhadyam!", Toast.LENGTH_SHORT);
                    View view1=toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView)view1.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else {

                    // Local AsyncTask: doInBackground runs the POST off the main thread, and
                    // onPostExecute handles the reply on the main thread, where touching views and
                    // starting activities is allowed.
                    class RegisterUser extends AsyncTask<String,Void,String> {
                        RegisterUserClass ruc = new RegisterUserClass();

                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(String... params) {

                            HashMap<String, String> data = new HashMap<String, String>();

                            // Parameter order matches the execute call below: president id,
                            // formatted date, then the JSON array text of member entries.
                            data.put("presidentid", params[0]);
                            data.put("date", params[1]);
                            data.put("memberdata", params[2]);

                            String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/addsambhadyam", data);

                            return result;
                        }

                        @Override
                        protected void onPostExecute(String response) {
                            super.onPostExecute(response);

                            Log.v("sambhadyam add resp",response);
                            // Replies are matched in this order: empty text, then "Success", then
                            // "Already added for this date", then "Failed", and the first match
                            // wins. Each of these shows a toast and returns to the main screen,
                            // while any other reply leaves the activity open with no message.
                            if (response.isEmpty()) {
                                Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                                View view2 = toast.getView();
                                view2.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view2.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15);
                                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                toast.show();
                                //go back to the main page
                                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            } else if (response.contains("Success")) {

                                Toast toast = Toast.makeText(getApplicationContext(), "Sambhadyam Added Successfully!", Toast.LENGTH_SHORT);
                                View view2 = toast.getView();
                                view2.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view2.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15);
                                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                toast.show();
                                //go back to the main page
                                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            } else if (response.contains("Already added for this date")) {

                                Toast toast = Toast.makeText(getApplicationContext(), "Sambhadyam already added for this date!", Toast.LENGTH_SHORT);
                                View view2 = toast.getView();
                                view2.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view2.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15);
                                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                toast.show();
                                //go back to the main page
                                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            } else if (response.contains("Failed")) {

                                Toast toast = Toast.makeText(getApplicationContext(), "Sambhadyam Adding Failed!", Toast.LENGTH_SHORT);
                                View view2 = toast.getView();
                                view2.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view2.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15);
                                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                toast.show();
                                //go back to the main page
                                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            }
                        }
                    }
                    RegisterUser ru = new RegisterUser();
                    // sambhadyamarray is already a String, so toString returns the same text; a
                    // new task is created per click because an AsyncTask instance can run only
                    // once.
                    ru.execute(Admin_MainActivity.presidentid,formattedDate,sambhadyamarray.toString());
                }
            }
        });

        //load the members
        showmembers();
    }

    //show the members under the president for adding sambhadyam
    private void showmembers() {

        // Fetches the member list for the president in Admin_MainActivity.presidentid and hands
        // any other reply to jsonparser.
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("presidentid", params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/sambhadyam", data);

                return result;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                Log.v("Sambhadyam response",response);

                // The "empty" check comes first, so a reply containing that word shows the
                // no-members text instead of being parsed; an empty reply shows a database error.
                if (response.contains("empty")) {
                    textView.setVisibility(View.VISIBLE);
                } else if (response.isEmpty()) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view2 = toast.getView();
                    view2.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view2.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else {
                    jsonparser(response);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
    }

    //parsing member details and the total sambhadyam
    private void jsonparser(String response) {

        try {
            MemberList member;
            // Expects a two-element array: element 0 holds "memberdata", a list of objects with
            // memberid and membername, and element 1 holds "sambhadyam", the total. For example
            // [{"memberdata":[{"memberid":"7","membername":"A"}]},{"sambhadyam":"1500"}] adds one
            // row and sets the header to "Total Sambhadyam = 1500".
            JSONArray json = new JSONArray(response);

            JSONArray data = json.getJSONObject(0).getJSONArray("memberdata");

            for (int i = 0; i < data.length(); i++) {

                JSONObject details = data.getJSONObject(i);
                String memberid = details.getString("memberid");
                String membername=details.getString("membername");
                sharedPreference= getSharedPreferences(COLLECTIONPREFERENCES1, Context.MODE_PRIVATE);
                sharedPreference.getString(sambhadyamAmount,"0");
                // Name first, then id, as the MemberList constructor takes them.
                member = new MemberList( membername,memberid);
                sambadyamList.add(member);
                // The adapter is notified once per member added, so the list grows row by row
                // while parsing.
                sambadyamadapter.notifyDataSetChanged();

            }

            // Read only after every member is added; a missing key or element here throws
            // JSONException after the rows are already shown, so the list can appear without the
            // total.
            String samb = json.getJSONObject(1).getString("sambhadyam");
            textViewTA.setText("Total Sambhadyam = " + samb);

        } catch (JSONException e)
        {
            // Any malformed reply, including a missing key, lands here and shows a plain toast.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT).show();
        }
        catch (NullPointerException e)    {
            // A NullPointerException during parsing is only logged, and the user sees no message.
            Log.w("NullPointerException",e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sambadyam_menu, menu);
        return true;
    }

    //goto new activity sambhadyam individually
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens SearchSambadyam and finishes this screen; the call to super still runs afterward,
        // and its result is returned.
        if (R.id.action_individual_sambadyam == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), SearchSambadyam.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){

        // Back always starts Admin_MainActivity and finishes this activity, with the same slide
        // animation as the other exits.
        Intent intent=new Intent(this,Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
