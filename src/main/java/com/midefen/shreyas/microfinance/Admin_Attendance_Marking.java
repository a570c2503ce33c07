/*
 * Shows today's members for the current president and lets the admin submit an attendance list for
 * them to the backend. onCreate formats today's date and sets up the RecyclerView. It also starts
 * displaymemembers, whose background POST fills attendanceList and mylist from the JSON reply. The
 * save button passes mylist to markAttendance, which posts it with the president id and date, then
 * returns to Admin_MainActivity. The adapter receives the same attendanceList and mylist objects,
 * so both stay shared between this activity and the list.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Attendance_Marking extends AppCompatActivity {

    Button save_attendance;
    private TextView date,textView;
    /**
     * Read once, when the class is first loaded, so later changes to
     * Admin_MainActivity.presidentid are not reflected here; the requests below read presidentid
     * directly instead.
     */
    public static String checkbox_data = Admin_MainActivity.presidentid;
    public static Admin_Attendance_List_Adapter attendanceadapter;
    /**
     * Ids to be submitted; onCreate replaces this with a fresh list before handing it to the
     * adapter, and jsonparser adds every loaded member id to it.
     */
    public static ArrayList<String> mylist = new ArrayList<>();
    List<MemberList> attendanceList;
    ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__attendance__marking);

        textView = (TextView) findViewById(R.id.tv_no_members);
        date = (TextView) findViewById(R.id.textdate);
        Calendar c = Calendar.getInstance();
        // Day-month-year with Locale.US, so for example the fifth of March in any year becomes
        // "05-03-" followed by the four-digit year, whatever the device language.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(c.getTime());
        Log.w("date", formattedDate);

        save_attendance = (Button) findViewById(R.id.attendance_save_button);
        save_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("ATTENDANCE", mylist.toString());
                // Sends the static list as it stands at click time, including whatever the adapter
                // has done to it since loading.
                markAttendance(mylist);
            }
        });

        date.setText(formattedDate);
        // Safe to call before attendanceList and the adapter exist below, because onPostExecute is
        // posted to the main thread and cannot run until onCreate has returned.
        displaymemembers(formattedDate);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.attendance_recycler_view);
        attendanceList = new ArrayList<>();
        // Reset on every creation so ids from an earlier visit do not carry over; the adapter must
        // get this same instance for its changes to reach markAttendance.
        mylist = new ArrayList<>();
        attendanceadapter = new Admin_Attendance_List_Adapter(getApplicationContext(), attendanceList, mylist);
        getResources();
        // A staggered grid with one span is a plain single-column vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(attendanceadapter);


    }

    /**
     * The date is recomputed here rather than reused from the label, so a save made after midnight
     * carries the new day's date.
     */
    private void markAttendance(final ArrayList<String> mylist) {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final String formattedDate = df.format(c.getTime());

        try {
            // An empty list only shows a toast and sends nothing; there is no network call in that
            // case.
            if (mylist.isEmpty()) {
                Toast toast = Toast.makeText(Admin_Attendance_Marking.this, "Please mark attendance!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(Admin_Attendance_Marking.this, R.color.white));
                toast.show();
            } else {
                // Kept in a field so onPostExecute can dismiss it and onDestroy can close it if
                // the activity goes away first.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Saving...");
                progressDialog1.show();

                Log.w("memberid", mylist.toString());
                Log.w("date", formattedDate);
                // Local AsyncTask: doInBackground runs the blocking POST off the main thread, and
                // onPostExecute handles the reply on the main thread.
                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        /*hashmap to store Key value pairs with keys presidentid, date and memberdata*/
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("presidentid", params[0]);
                        data.put("date", params[1]);
                        // ArrayList.toString gives bracketed, comma-space separated text, so ids
                        // "12" and "15" are sent as "[12, 15]" rather than as a JSON array.
                        data.put("memberdata", params[2]);

                        /*sending attendance list to the server*/
                        String result = ruc.sendPostRequest("https://backend-server.example/index.php?micro/President/attendancelist", data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        progressDialog1.dismiss();
                        Log.w("Attendance Response", s);

                        // Substring tests are checked in this order, so a reply containing both
                        // "Success" and "Failed" counts as success; all four branches return to
                        // Admin_MainActivity and differ only in the toast shown.
                        if (s.contains("Success")) {
                            Toast toast = Toast.makeText(Admin_Attendance_Marking.this, "Attendance marked!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(Admin_Attendance_Marking.this, R.color.white));
                            toast.show();
                            Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else if (s.contains("Failed")) {

                            Toast toast = Toast.makeText(Admin_Attendance_Marking.this, "Attendance marking failed!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(Admin_Attendance_Marking.this, R.color.white));
                            toast.show();
                            Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                            startActivity(i);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else if (s.isEmpty()) {

                            Toast toast = Toast.makeText(Admin_Attendance_Marking.this, "Database error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(Admin_Attendance_Marking.this, R.color.white));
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
                // Parameters are positional: params[0] is the president id, params[1] the date and
                // params[2] the list text, matching the keys set in doInBackground.
                ru.execute(Admin_MainActivity.presidentid, formattedDate, mylist.toString());
            }
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }
    }

    /*method to display all the members under president*/
    private void displaymemembers(final String formattedDate) {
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
                data.put("date", params[1]);

                /*send presidentid and date to fetch the member list*/
                String result = ruc.sendPostRequest("https://backend-server.example/index.php?micro/President/attendance", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.w("Admin Attendance resp", s);

                // Tested first, so any reply containing the word "empty" anywhere shows the
                // no-members label and is never parsed.
                if (s.contains("empty")) {
                    textView.setVisibility(View.VISIBLE);
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error", Toast.LENGTH_SHORT);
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

            /*method to parse json data*/
            private void jsonparser(String s) {
                JSONArray data = null;
                try {
                    data = new JSONArray(s);
                    JSONObject member = data.getJSONObject(0);
                    JSONArray memberdetails = member.getJSONArray("memberdata");
                    // Only element 0 of the outer array is read; further elements are ignored.
                    for (int i = 0; i < memberdetails.length(); i++) {
                        JSONObject details = memberdetails.getJSONObject(i);
                        String memberid = details.getString("memberid");
                        String membername = details.getString("membername");


                        MemberList usa = new MemberList(membername, memberid);
                        attendanceList.add(usa);

                        // Every loaded member id starts in the submit list, so saving without
                        // changes sends all members.
                        mylist.add(memberid);
                        // Notifies the adapter after each row; if a later element throws
                        // JSONException, the rows added before it stay visible.
                        attendanceadapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid, formattedDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attendance_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening SearchAttendance also finishes this activity, so returning from there does not
        // come back to this screen.
        if (R.id.action_individual_attendance == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), SearchAttendance.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closing a still-showing dialog here keeps Android from reporting a leaked window when
        // the activity is destroyed mid-request.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; the explicit start of
        // Admin_MainActivity still brings the admin to the main screen with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
