/*
 * Shows a one-column scrolling list of people's bank login records for the current unit. onCreate
 * sets up the toolbar back arrow, builds an empty list and a shared adapter over it, and attaches
 * both to the RecyclerView. It then calls showReport, which posts the unit id in a background
 * task. Back on the UI thread the reply is sorted by marker text: an empty reply or one containing
 * "Error Registering" gives a database error toast, "Failed" gives a no-data toast, and one
 * containing "pbdata" is parsed into ReportData rows added to the displayed list. Both the back
 * arrow and the back key return to the login screen.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_PeoplesBank_Login_Report extends AppCompatActivity {

    /**
     * The rows the adapter displays. The adapter is given this same list object, so adding to it
     * and then notifying the adapter is how rows appear.
     */
    List<ReportData> loginList;
    /**
     * Public and static, so it refers to the adapter of the most recently created instance of this
     * screen.
     */
    public static Unit_PeoplesBank_Login_Report_Adapter report_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__peoples_bank__login__report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Replaces the default up behaviour. It opens the login screen as a new activity and
        // finishes this one so it does not stay on the back stack, using a left-push animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_PeoplesBank_Login.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler);

        loginList = new ArrayList<>();
        // Built before the request starts, so the reply always has a list and an adapter to fill.
        report_adapter = new Unit_PeoplesBank_Login_Report_Adapter(getApplicationContext(), loginList);
        getResources();
        // A staggered grid with one vertical span lays rows out as a plain single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);
        // Runs last, after the adapter is attached, so rows from the reply show as soon as they
        // are added.
        showReport();
    }
    private void showReport(){
        // Local AsyncTask. doInBackground runs the POST off the main thread, and its string result
        // goes to onPostExecute on the main thread, where views and the list can be touched.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is the unit id passed to execute below, and it is the only form field
                // sent.
                data.put("unitid", params[0]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/pbankloginreport",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Checks run in order and only the first match acts. A reply matching none of the
                // markers is logged and otherwise ignored.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    final View toastView = toast.getView(); //This'll return the default View of the Toast.
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(s.contains("pbdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first element is an object holding a "pbdata" array. Each
             * entry needs name, passbook_no and ph_no, and getString throws JSONException if one
             * is missing.
             */
            private void jsonparser(String s){


                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray jsondata = jsonObject.getJSONArray("pbdata");

                    // An empty "pbdata" array shows a toast instead of rows, leaving the list
                    // empty.
                    if(jsondata.length()>0) {
                        for (int i = 0; i < jsondata.length(); i++) {
                            JSONObject jsonObject1 = jsondata.getJSONObject(i);
                            String name = jsonObject1.getString("name");
                            String pbno = jsonObject1.getString("passbook_no");
                            String ph_no = jsonObject1.getString("ph_no");

                            // Arguments go in phone, passbook, name order, which differs from the
                            // order the fields are read above.
                            ReportData report = new ReportData(ph_no,pbno,name);

                            loginList.add(report);
                            // Called once per row, so a reply with three entries refreshes the
                            // adapter three times.
                            report_adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(), "No data available for these dates!",Toast.LENGTH_SHORT);
                        final View toastView = toast.getView(); //This'll return the default View of the Toast.
                        toastView.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) toastView.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // Reads the unit id from Unit_MainActivity's static field at the time of the call.
        ru.execute(Unit_MainActivity.unitid);
    }

    @Override
    public void onBackPressed() {
        // Super finishes this activity first. The login screen is then started explicitly, with
        // the same animation as the toolbar arrow.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Unit_PeoplesBank_Login.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);    }
}
