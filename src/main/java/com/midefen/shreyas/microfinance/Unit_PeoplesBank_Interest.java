/*
 * Lists the passbooks that belong to the current unit so that one can be picked for an interest
 * check. onCreate sets up a single-column RecyclerView whose adapter shares the pbList instance,
 * and then showpeoplesbank posts the unit passbook number in the background. The result callback
 * either shows an error toast or hands the body to jsonparser. jsonparser appends one MemberList
 * per entry to pbList and notifies the adapter, so the rows appear as they are added. Both the
 * toolbar arrow and the back key return to Unit_MainActivity.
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

public class Unit_PeoplesBank_Interest extends AppCompatActivity {

    /**
     * The same list object the adapter reads; additions show on screen only once
     * notifyDataSetChanged is called.
     */
    List<MemberList> pbList;
    Unit_PeoplesBank_Interest_Adapter upiadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__peoples_bank__interest);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Unit_PeoplesBank_Interest.this,Unit_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.show_pb_recycler);
        pbList= new ArrayList<>();
        // The application context is passed here, which is why the adapter must add a new-task
        // flag when it starts an activity.
        upiadapter = new Unit_PeoplesBank_Interest_Adapter(getApplicationContext(), pbList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        // One span in vertical orientation gives a plain single-column list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(upiadapter);
        // Starts from an empty list before the fetch fills it.
        pbList.clear();
        showpeoplesbank();
    }

    private void showpeoplesbank() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // params[0] is the unit passbook number passed to execute.
                HashMap<String, String> data = new HashMap<>();
                data.put("unitpassbookno",params[0]);
                String result = ruc.sendPostRequest("https://server.example/index.php?micro/Unit/getallpb",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Resp",s);
                // Checked in order: an empty body, then any body containing "Failed" or "Error
                // Registering". Each shows the same error toast, and everything else is parsed as
                // JSON. These are substring checks, so the word anywhere in the body selects the
                // branch.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!",Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else{
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first element holds an "sdata" array of objects with pb_name
             * and passbookno. For example, [{"sdata":[{"pb_name":"A","passbookno":"7"}]}] adds one
             * MemberList built from "A" and "7".
             */
            private void jsonparser(String s) {
                try {
                    JSONArray ja1 = new JSONArray(s);
                    JSONObject jsonobject = ja1.getJSONObject(0);
                    JSONArray ja2 = jsonobject.getJSONArray("sdata");
                    for (int i = 0; i < ja2.length(); i++) {
                        JSONObject jsonobject1 = ja2.getJSONObject(i);
                        String name = jsonobject1.getString("pb_name");
                        String pbno = jsonobject1.getString("passbookno");
                        MemberList a = new MemberList(name,pbno);
                        pbList.add(a);
                        // Runs once per added entry, so the list refreshes after every item rather
                        // than once at the end.
                        upiadapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG).show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Unit_MainActivity.unitpbno is read when the task starts.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour by starting Unit_MainActivity and finishing this
        // screen.
        super.onBackPressed();
        Intent i=new Intent(this,Unit_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
