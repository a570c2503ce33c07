/*
 * Shows the income entries of one project as a single-column list, filled by a POST request sent
 * when the screen is created. The static projectid must be set before this activity starts,
 * because onCreate never assigns it. It is sent together with Region_MainActivity.regionpbno. It
 * is also written back to Region_ViewProjectDetails.myprojectid when the user leaves by the
 * toolbar or the back key. The reply string is tested for marker substrings. Only a reply
 * containing "pjt_name" is parsed, and each "incomedata" entry is appended to expenseList, which
 * the adapter shares, so notify calls redraw the rows.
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

public class Region_ViewProjectIncome extends AppCompatActivity {

    //define view objects
    private TextView textView;

    /**
     * Read when the request is sent and again when navigating back; callers assign it before
     * launching this screen.
     */
    public static String projectid;
    /**
     * Same list object handed to project_adapter, so rows appended here appear after a notify
     * call.
     */
    List<LoanDetails> expenseList;
    /**
     * Static, and replaced by a fresh adapter each time onCreate runs.
     */
    public static Region_ViewProjectExpense_Adapter project_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__view_project_income);

        // Message view made visible only when the server returns an empty "incomedata" array.
        textView = (TextView) findViewById(R.id.nullmsg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The project id travels through the details screen's static field, since no
                // intent extra is attached.
                Region_ViewProjectDetails.myprojectid = projectid;
                Intent i = new Intent(getApplicationContext(), Region_ViewProjectDetails.class);
                startActivity(i);
                // Finishing keeps this screen off the back stack beneath the details screen it
                // just opened.
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.income_list_recycleview);
        // Created before the adapter because the adapter keeps this very reference.
        expenseList = new ArrayList<>();
        project_adapter = new Region_ViewProjectExpense_Adapter(getApplicationContext(), expenseList);
        getResources();
        // One span with vertical orientation, so the staggered grid lays rows out as a plain
        // vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(project_adapter);

        // Called after the adapter is attached, so rows added when the reply arrives have a view
        // to render into.
        showIncome();
    }

    private void showIncome() {
        class RegisterUser extends AsyncTask<String, Void, String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                // params[0] is the region passbook number and params[1] the project id, in the
                // order given to execute at the end of showIncome.
                data.put("passbookno",params[0]);
                data.put("projectid",params[1]);

                // Runs on the worker thread; the returned string is handed to onPostExecute on the
                // main thread, where views may be touched.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/searchproject",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp",s.toString());

                // Tests run in order: empty reply, "Error Registering", "Failed", then "pjt_name",
                // and only the first match acts. For example, a reply holding both "Failed" and
                // "pjt_name" shows the Failed toast and is never parsed. A reply matching none of
                // them gives no feedback.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(Region_ViewProjectIncome.this.getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    // The toast view is restyled with a custom background, side padding and white
                    // text.
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                } else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(Region_ViewProjectIncome.this.getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                } else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(Region_ViewProjectIncome.this.getBaseContext(), "Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                } else if(s.contains("pjt_name")){
                    jsonparser(s);
                }

            }

            /**
             * Expects the reply to be a JSON array whose third element (index 2) holds an
             * "incomedata" array of objects with string fields "amount", "type" and "c_date".
             */
            private void jsonparser(String s) {
                JSONArray dataArray1;
                try {
                    dataArray1 = new JSONArray(s);
                    JSONObject jobj1 = dataArray1.getJSONObject(2);
                    JSONArray alljobname1 = jobj1.getJSONArray("incomedata");
                    if(alljobname1.length()>0) {
                        for (int i = 0; i < alljobname1.length(); i++) {
                            JSONObject jsonObj = alljobname1.getJSONObject(i);
                            // The amount arrives as text and is converted here; for example
                            // "1250.50" becomes 1250.5f.
                            float amount = Float.parseFloat(jsonObj.getString("amount"));
                            String type = jsonObj.getString("type");
                            String date = jsonObj.getString("c_date");
                            // Constructor argument order is amount, date, type.
                            LoanDetails details = new LoanDetails(amount,date,type);
                            expenseList.add(details);
                            // Notified once per appended row, so the whole list is rebound on
                            // every iteration.
                            project_adapter.notifyDataSetChanged();

                        }

                    } else {
                        // An empty array adds no rows, so the message view is shown instead.
                        textView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On a JSON error the failure is only logged, and any rows added before it
                    // stay in the list.
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    Log.w("NullPointerException", ex);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The argument order here fixes the params indices read in doInBackground.
        ru.execute(Region_MainActivity.regionpbno,projectid);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the details screen is then started
        // explicitly with the project id restored, matching the toolbar handler.
        super.onBackPressed();
        Region_ViewProjectDetails.myprojectid = projectid;
        Intent i = new Intent(getApplicationContext(), Region_ViewProjectDetails.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
