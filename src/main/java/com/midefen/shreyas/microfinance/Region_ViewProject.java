/*
 * Lists the region's projects in a single-column RecyclerView. onCreate prepares the list and
 * adapter, then getProjects posts the passbook number from Region_MainActivity.regionpbno in a
 * background task. On the UI thread the reply either becomes a styled error toast or is parsed
 * into name/id entries appended to the shared list. getDetails builds a second request against a
 * project search endpoint and reports its outcome only through toasts. Toolbar navigation and the
 * back key both lead to Region_AddProject.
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

public class Region_ViewProject extends AppCompatActivity
{

    /**
     * Shared by reference with the adapter; only the parser appends to it, on the UI thread.
     */
    List<MemberList> projectlist ;
    /**
     * Public static, so each onCreate replaces the instance reachable through the class, and the
     * parser notifies that current instance.
     */
    public static Region_ViewProject_Adapter projectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__view_project);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Navigation goes to Region_AddProject rather than the previous screen, and finishes this
        // one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_ViewProject.this, Region_AddProject.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_project_recycler);
        projectlist = new ArrayList<>();
        projectAdapter = new Region_ViewProject_Adapter(getApplicationContext(), projectlist);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span, vertical orientation: a single-column list.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(projectAdapter);
        // Started after setAdapter, so replies always find an attached adapter.
        getProjects();

    }


//Getting Project List ( Project Name with id)
    private void getProjects()
    {

        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String>data = new HashMap<String, String>();
                data.put("passbookno",params[0]);
                // Blocking POST run off the UI thread; its single form field carries the passbook
                // number given to execute.
                String result= ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/viewproject",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // The empty reply is checked first, and the error words come before pjt_name, so a
                // reply containing both an error word and project data is shown as an error and
                // not parsed. Replies matching no branch are ignored.
                if (s.isEmpty()){
                    // The toast's own view is restyled: background drawable, 10px side padding,
                    // and 15sp white message text.
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(),"Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
              else if (s.contains("pjt_name"))
              {
                  jsonparser(s);
              }

            }

            /**
             * Expects a top-level array whose element 0 holds projectdata. Each entry needs both
             * pjt_name and pjt_id, or a JSONException ends parsing at that entry and leaves
             * earlier entries in place.
             */
            private void jsonparser(String myJSON) {

                try {
                    JSONArray jArray = new JSONArray(myJSON);
                    JSONObject json_data = jArray.getJSONObject(0);
                    JSONArray jobProjectDetails = json_data.getJSONArray("projectdata");
                    for (int i = 0; i < jobProjectDetails.length(); i++) {
                        JSONObject object1 = jobProjectDetails.getJSONObject(i);
                        String projectname = object1.getString("pjt_name");
                        String projectid = object1.getString("pjt_id");
                        // Stored as name then id, the same two-string shape the messages screen
                        // uses for sender and text.
                        MemberList a = new MemberList(projectname,projectid);
                        projectlist.add(a);
                        // Notifies once per entry, e.g. three projects cause three full refreshes.
                        projectAdapter.notifyDataSetChanged();

                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }

    /**
     * Posts the region passbook number and a project id to the search endpoint and reports the
     * outcome only through toasts; nothing is added to the list.
     */
    private void getDetails(final String projectid)
    {

        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String>data = new HashMap<>();
                // Field names differ from getProjects: regionpassbookno instead of passbookno,
                // plus projectid. Both values come positionally from the execute arguments,
                // params[0] then params[1].
                data.put("regionpassbookno",params[0]);
                data.put("projectid",params[1]);
                String result= ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/searchproject",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Same branch order as the project list reply, but a Success reply also gets a
                // toast, and no reply is parsed here.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(),"", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
               else if (s.contains("Success")){
                    Toast toast = Toast.makeText(getBaseContext(),"", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute();
    }

    @Override
    public void onBackPressed()
    {
        // Default back handling runs first, then Region_AddProject is started explicitly and this
        // screen is finished, so back lands there with the slide animation.
        super.onBackPressed();
        Intent intent = new Intent(this, Region_AddProject.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
