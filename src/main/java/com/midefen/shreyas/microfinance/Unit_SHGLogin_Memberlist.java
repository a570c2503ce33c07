/*
 * Shows the members of a self-help group as soon as the screen opens. onCreate builds the toolbar
 * and a one-column RecyclerView whose adapter shares the shgmemberlist list, then calls
 * showmembers. That method posts the group id in a background task and, back on the main thread,
 * fills the list from the reply's memberdata array or shows "Database error!". The toolbar arrow
 * and the back key both return to Unit_SHGLogin_MainActivity.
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

public class Unit_SHGLogin_Memberlist extends AppCompatActivity {

    /**
     * Static, so each onCreate replaces it with an adapter over that instance's list.
     */
    public static Unit_SHGLogin_Memberlist_Adapter shgLogin_memberlist_adapter;
    /**
     * A new empty list per onCreate; showmembers appends to it without clearing, so it is filled
     * once per instance.
     */
    List<MemberList> shgmemberlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__memberlist);

        //To Set ToolBar as the Action Bar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        //To Display Up Button in a Tool Bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Handle the Back Navigation in a Tool Bar
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Unit_SHGLogin_Memberlist.this, Unit_SHGLogin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.memberlist_recycler);
        shgmemberlist = new ArrayList();
        shgLogin_memberlist_adapter = new Unit_SHGLogin_Memberlist_Adapter(getApplicationContext(), shgmemberlist);
        getResources();
        // One span, orientation 1 (VERTICAL), giving a single column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(shgLogin_memberlist_adapter);
        // Runs after setAdapter so the adapter exists when the reply arrives.
        showmembers();
    }

    /**
     * Posts the SHG id to the showshg endpoint and lists the members it answers, or shows a toast
     * for an empty response or one containing "Empty".
     */
    private void showmembers() {

        // Declared locally so it can reach shgmemberlist and the adapter of this activity.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                // params[0] is presidentid, passed by execute below.
                data.put("shgid",params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/showshg",data);
                return  result;
            }

            /**
             * Runs on the main thread. An empty response and one containing "Empty" both show the
             * same message; any other text is the member list.
             */
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("memberlist resp", s);

                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Restyles the default toast view with a custom background, 10 px side padding
                    // and 15 sp white text; the block repeats for each error case.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    try {
                        // Expects an array whose first object holds memberdata; for example
                        // [{"memberdata":[{"membername":"A"},{"membername":"B"}]}] gives two rows,
                        // A and B. Only membername is read from each entry.
                        JSONArray members = new JSONArray(s).getJSONObject(0).getJSONArray("memberdata");
                        for (int i = 0; i < members.length(); i++) {
                            shgmemberlist.add(new MemberList(members.getJSONObject(i).getString("membername")));
                        }
                        shgLogin_memberlist_adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // presidentid is sent as the shgid field.
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public void onBackPressed() {
        // After the default handling, reopens Unit_SHGLogin_MainActivity with the slide animation
        // used by the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_SHGLogin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
