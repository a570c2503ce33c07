/*
 * Shows the members returned by the server for the current president, lets the admin enter an
 * amount for each one, and posts all entered amounts with today's date as one monthly collection.
 * onCreate wires the list to Admin_Misc_List_Adapter and then calls showmembers, which fetches the
 * members in the background and appends them to miscList. The adapter's add button writes its
 * accumulated entries into the static monthlyarray, and the save button here sends that array. The
 * save request ends, on each of its four recognized replies, with a styled toast and a return to
 * Admin_MainActivity.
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

public class Admin_Misc_Expense extends AppCompatActivity {
    private DatabaseReference mDatabase;
    Button savemonthly;
    public String MY;
    JSONArray monthdata;
    SharedPreferences sharedPreferences;
    private TextView textView;
    public static final String monthstatus = "no";
    public static final String MONTHLYPREFERENCE = "MONTHLY";
    /**
     * Static reference to the adapter created in onCreate; each new creation of this screen
     * replaces it.
     */
    public static Admin_Misc_List_Adapter ffundadapter;
    /**
     * Backing list shared by reference with the adapter, so rows appended by jsonparser appear
     * once the adapter is notified.
     */
    List<MemberList> miscList ;
    /**
     * Written by the adapter each time an amount is added and read by the save button. A null
     * value means no amount has been added since this screen was created.
     */
    public static JSONArray monthlyarray;
    public static long totalfund = 0;
    public static String mpstatus = "no";
    public static String presidentamountt = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__misc__expense);
        // Cleared on every creation so that save only submits entries made on this screen.
        // Otherwise the array left by an earlier visit would still be sent.
        monthlyarray = null;

        // Header text that jsonparser fills with the monthly_collection value from the server
        // reply.
        textView = (TextView)findViewById(R.id.mischead);
        savemonthly = (Button)findViewById(R.id.monthly_save_button);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow opens the main admin screen and finishes this one, so this screen is
        // not left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.misc_recycler_view);

        miscList = new ArrayList<>();
        // The adapter receives the same miscList instance that jsonparser later appends to.
        // Passing a copy would leave the visible list empty.
        ffundadapter = new Admin_Misc_List_Adapter(getApplicationContext(), miscList);
        getResources();
        // A staggered grid with one vertical column, which lays the rows out as a simple vertical
        // list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(ffundadapter);
        Calendar calendar = Calendar.getInstance();
        // The date string uses day-month-year with two-digit day and month. It is fixed when the
        // screen is created, not when save is pressed.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        final String date = sdf.format(calendar.getTime());
        savemonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the upload when no member has had an amount added yet. The toast text
                // refers to a festival fund, although this screen submits a monthly collection.
                if(monthlyarray==null){
                    Toast toast = Toast.makeText(Admin_Misc_Expense.this,"Please add festival fund!", Toast.LENGTH_SHORT);
                    View view =toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(Admin_Misc_Expense.this, R.color.white));

                    toast.show();
                } else {
                    // Local background task for the upload. doInBackground does the network post
                    // off the UI thread, and onPostExecute runs back on the UI thread to react to
                    // the reply.
                    class RegisterUser extends AsyncTask<String, Void, String> {
                        RegisterUserClass ruc = new RegisterUserClass();
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                        }

                        @Override
                        protected String doInBackground(String... params) {
                            HashMap<String, String> data = new HashMap<>();

                            // The parameter positions must match the execute call below: president
                            // id first, then the date, then the JSON text of the member entries.
                            data.put("presidentid", params[0]);
                            data.put("date", params[1]);
                            data.put("memberdata", params[2]);

                            String result = ruc.sendPostRequest("https://backend.example/index.php?micro/President/monthlycollection", data);
                            return result;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            Log.v("monthly resp", s);

                            // Replies are matched by substring in this order, so a reply
                            // containing both "Success" and "Failed" counts as success. Any
                            // non-empty reply that matches none of the phrases shows nothing and
                            // leaves the screen open.
                            if (s.contains("Success")) {
                                Toast toast = Toast.makeText(Admin_Misc_Expense.this.getBaseContext(),"Monthly collection successfully added!", Toast.LENGTH_SHORT);
                                View view =toast.getView();
                                view.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15f);
                                text.setTextColor(ContextCompat.getColor(Admin_Misc_Expense.this.getApplicationContext(), R.color.white));
                                toast.show();
                                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            } else if (s.contains("Already added for this date")) {
                                Toast toast = Toast.makeText(Admin_Misc_Expense.this.getBaseContext(),"Monthly collection already added for this date!", Toast.LENGTH_SHORT);
                                View view =toast.getView();
                                view.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15f);
                                text.setTextColor(ContextCompat.getColor(Admin_Misc_Expense.this.getApplicationContext(), R.color.white));
                                toast.show();
                                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            } else if (s.contains("Failed")) {
                                Toast toast = Toast.makeText(Admin_Misc_Expense.this.getBaseContext(),"Monthly collection adding failed!", Toast.LENGTH_SHORT);
                                View view =toast.getView();
                                view.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15f);
                                text.setTextColor(ContextCompat.getColor(Admin_Misc_Expense.this.getApplicationContext(), R.color.white));
                                toast.show();
                                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            } else if (s.isEmpty()) {
                                Toast toast = Toast.makeText(Admin_Misc_Expense.this.getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                                View view =toast.getView();
                                view.setBackgroundResource(R.drawable.toast_bg);
                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                text.setPadding(10, 0, 10, 0);
                                text.setTextSize(15f);
                                text.setTextColor(ContextCompat.getColor(Admin_Misc_Expense.this.getApplicationContext(), R.color.white));
                                toast.show();
                                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                                startActivity(i);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            }
                        }
                    }
                    RegisterUser ru = new RegisterUser();
                    // The entries are serialized with toString, so the server receives a JSON
                    // array of objects with memberid, amount and status fields built by the
                    // adapter.
                    ru.execute(Admin_MainActivity.presidentid, date, monthlyarray.toString());
                    Log.v("presidentid", Admin_MainActivity.presidentid);
                    Log.v("date", date);
                    Log.v("memberdata", monthlyarray.toString());
                }

            }
        });
        // Runs after the save listener is set. The fetch is asynchronous, so the list starts empty
        // and fills when the reply arrives.
        showmembers();
    }
    /**
     * Fetches the member list for Admin_MainActivity.presidentid in the background and either
     * shows a database-error toast or parses the reply into the list and the header.
     */
    private void showmembers(){
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();

                data.put("presidentid", params[0]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/President/sambhadyam", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("admin misc resp", s);
                // A reply containing "empty", or a blank reply, shows the same error toast, and
                // the list stays empty.
                if (s.contains("empty")){
                    Toast toast = Toast.makeText(Admin_Misc_Expense.this.getApplicationContext(),"Database error", Toast.LENGTH_SHORT);
                    View view =toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(Admin_Misc_Expense.this.getApplicationContext(), R.color.white));
                    toast.show();}
                else if (s.isEmpty()){
                    Toast toast = Toast.makeText(Admin_Misc_Expense.this.getApplicationContext(),"Database error", Toast.LENGTH_SHORT);
                    View view =toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(Admin_Misc_Expense.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    jsonparser(s);
                }
            }
            /**
             * Expects a JSON array in which element 0 holds a "memberdata" array of objects with
             * memberid and membername, and element 2 holds "monthly_collection". Element 1 is not
             * read.
             */
            private void jsonparser(String s){
                try {
                    String memberid;
                    String membername;
                    JSONArray json = new JSONArray(s);
                    // First element holds the member list, third the monthly collection total
                    JSONArray data = json.getJSONObject(0).getJSONArray("memberdata");
                    for (int j=0;j<data.length(); j++){
                        JSONObject details = data.getJSONObject(j);
                        memberid = details.getString("memberid");
                        membername = details.getString("membername");
                        // The constructor takes the name first and the id second.
                        MemberList usa = new MemberList(membername, memberid);
                        miscList.add(usa);
                        // Notifies after each append, so the list refreshes once per member rather
                        // than once at the end.
                        ffundadapter.notifyDataSetChanged();
                    }


                    // If the reply has fewer than three elements, or the key is missing, a
                    // JSONException is thrown here. The members already added remain visible, but
                    // the header keeps its layout text.
                    String monthlycollection = json.getJSONObject(2).getString("monthly_collection");
                    textView.setText(monthlycollection);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Admin_Misc_Expense.this.getApplicationContext(),"Database error", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e){
                    // A NullPointerException is only logged. The user sees no message, and any
                    // rows added before it stay in the list.
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Relies on Admin_MainActivity.presidentid being set before this screen opens, because it
        // is the only value posted.
        ru.execute(Admin_MainActivity.presidentid);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ffund_menu, menu);

        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu item opens Search_Misc and finishes this screen. The call then falls through
        // to the superclass handler.
        if (R.id.action_individual_ffund == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Search_Misc.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; the main admin screen is then started
        // explicitly with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
