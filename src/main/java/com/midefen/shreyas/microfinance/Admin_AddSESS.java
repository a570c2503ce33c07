/*
 * Shows the members of the president's group in a list, lets an amount be entered per member, and
 * posts those entries with today's date to the backend as one SESS fund record. On start,
 * showmembers fetches the members and the current sessfund amount with a POST request, then fills
 * memberList, the adapter and the header text. Each amount added through a row replaces the static
 * sessArray, and the save button only shows a toast until that array is set; after that it runs
 * saveSessFund. Every save result, the toolbar arrow and the back key return to
 * Admin_MainActivity, while the menu opens the other SESS screens.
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

public class Admin_AddSESS extends AppCompatActivity {
    /**
     * Backing list passed by reference to sess_adapter; jsonparser appends to it and then notifies
     * the adapter.
     */
    List<MemberList> memberList;
    TextView sessAmt;
    private Button save_sess;
    /**
     * Static and replaced on every onCreate, so it always refers to the adapter of the most
     * recently created screen.
     */
    public static Admin_AddSESS_Adapter sess_adapter;
    /**
     * Assigned by Admin_AddSESS_Adapter each time a row's amount is added, with one JSON object
     * per entry; null means nothing has been added on this screen yet.
     */
    public static JSONArray sessArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__add_sess);
        // Cleared on each creation so entries left in this static field from an earlier visit are
        // not sent again; the save button checks it for null.
        sessArray = null;

        save_sess = (Button) findViewById(R.id.sess_save_button);
        sessAmt = (TextView) findViewById(R.id.ffundhead);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow goes back by starting Admin_MainActivity and finishing this
        // activity, the same path that onBackPressed and every save result take.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sess_recycler_view);

        memberList = new ArrayList<>();
        // The adapter keeps this same list object, so rows appear as soon as jsonparser adds to
        // memberList and calls notifyDataSetChanged.
        sess_adapter = new Admin_AddSESS_Adapter(getApplicationContext(), memberList);

        getResources();

        // One span with vertical orientation, which gives a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(sess_adapter);


        save_sess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // sessArray stays null until at least one amount has been added through a row, so
                // a save with no entries never reaches the server.
                if (sessArray == null) {
                    Toast toast = Toast.makeText(Admin_AddSESS.this, "Please add sess fund!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_AddSESS.this, R.color.white));
                    toast.show();


                } else {
                    saveSessFund();
                }


            }
        });

        // Started last, after the adapter is attached to the RecyclerView, because the async
        // result adds rows to it.
        showmembers();


    }

    /**
     * Loads the members for Admin_MainActivity.presidentid on a background thread, then on the
     * main thread shows them along with the current sessfund amount.
     */
    private void showmembers() {


        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("presidentid", params[0]);


                // The raw response body is returned as text; onPostExecute decides the outcome
                // only by substring matches on it.
                String result = ruc.sendPostRequest("https://app-backend.example/index.php?micro/President/sambhadyam", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("medical aid", s);
                // Checks run in order and the first match wins: a body containing "empty", an
                // empty body, or one containing "Failed" or "Error Registering" shows the same
                // database-error toast before "memberdata" is tested, and a body matching none of
                // them leaves the list unchanged.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("memberdata")) {
                    jsonparser(s);
                }

            }

            /**
             * Expects a top-level JSON array in which element 0 holds a "memberdata" array of
             * objects with memberid and membername, and element 6 holds "sessfund"; for example,
             * two member objects in element 0 yield two rows before the amount is shown.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray array = new JSONArray(s);
                    JSONArray array1 = array.getJSONObject(0).getJSONArray("memberdata");


                    for (int i = 0; i < array1.length(); i++) {

                        JSONObject details = array1.getJSONObject(i);
                        String memberid = details.getString("memberid");
                        String membername = details.getString("membername");


                        MemberList usa = new MemberList(membername, memberid);
                        memberList.add(usa);
                        // Notified inside the loop, once for each member added.
                        sess_adapter.notifyDataSetChanged();

                    }
                    // Read only after all members are added, so a short array or a missing key
                    // still leaves the rows in place and lands in the JSONException handler.
                    String amount = array.getJSONObject(6).getString("sessfund");

                    sessAmt.setText(amount);

                } catch (JSONException e) {

                    // Malformed JSON, an absent key or a short array stops parsing here with a
                    // toast; rows added before the failure remain.
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG).show();


                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // The president id from Admin_MainActivity becomes params[0] in doInBackground.
        ru.execute(Admin_MainActivity.presidentid);
    }

    /**
     * Sends the collected entries with today's date to the backend, then returns to
     * Admin_MainActivity in every outcome, with a toast that depends on the response.
     */
    private void saveSessFund() {


        Calendar calendar = Calendar.getInstance();
        // The pattern gives day-month-year with a two-digit day and month and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String date = sdf.format(calendar.getTime());
        Log.v("Date", date);
        // Reached only after the save button has checked that sessArray is set.
        Log.v("Memberdata", sessArray.toString());
        Log.v("presid", Admin_MainActivity.presidentid);


        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                // params follow the order passed to execute: president id, date, then the JSON
                // text of sessArray.
                data.put("presidentid", params[0]);
                data.put("date", params[1]);
                data.put("memberdata", params[2]);
                String result = ruc.sendPostRequest("https://app-backend.example/index.php?micro/President/insertsessfund", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The first substring match wins; every branch, including the final else for an
                // unmatched response, finishes this activity and starts Admin_MainActivity, and
                // the branches differ only in the toast.
                if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Fund successfully added!", Toast.LENGTH_LONG);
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
                    Toast toast = Toast.makeText(getBaseContext(), "Fund already added for this date!", Toast.LENGTH_LONG);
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
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Fund adding failed!", Toast.LENGTH_LONG);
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

                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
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
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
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
        // sessArray is serialised at call time, so rows added after this point are not part of
        // this request.
        ru.execute(Admin_MainActivity.presidentid, date, sessArray.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The inflated menu supplies the item ids handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.give_sessfund, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each item opens another SESS screen and finishes this one; amounts not yet saved are
        // dropped, since onCreate clears sessArray on the next visit.
        if (R.id.action_give_sess == item.getItemId()) {

            Intent i = new Intent(getApplicationContext(), Admin_Give_SESS.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_view_sess == item.getItemId()) {

            Intent i = new Intent(getApplicationContext(), SHG_ViewSessFund.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_pay_sess == item.getItemId()) {

            Intent i = new Intent(getApplicationContext(), Admin_PaySessFund.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_sess_report == item.getItemId()) {

            Intent i = new Intent(getApplicationContext(), Admin_SESSReport.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }


        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The default back handling runs first, then Admin_MainActivity is started explicitly with
        // the same transition as the toolbar arrow.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
