/*
 * Shows the members of the signed-in member's unit in a single-column list. On creation it builds
 * an empty list and an adapter kept in a public static field, then posts
 * User_MainActivity.microunitid to the member-list endpoint from a background task. The reply is
 * parsed on the UI thread: each member's name and id is appended to the same list object the
 * adapter holds, and the adapter is told to refresh. Toolbar navigation and the back key both open
 * User_MainActivity and finish this screen.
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

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Members_List extends AppCompatActivity  {


    private DatabaseReference mDatabase;
    List<MemberList> membersList ;
    /**
     * Static, so other classes can reach the current adapter; each onCreate replaces it with a new
     * one.
     */
    public static User_search_Members_List adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__members__list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.member_list_recycleview);
        // The adapter is given this list object, so entries appended later in jsonparser show up
        // once notifyDataSetChanged is called.
        membersList = new ArrayList<>();
        adapter = new User_search_Members_List(getApplicationContext(),membersList);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // A span count of 1 makes the staggered grid a single vertical column.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        showmembers();
    }

    private void showmembers() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("unitid", params[0]);
                // Blocking POST on the worker thread, sending the unit id in the field "unitid".
                String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Member/memberlist",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("User members", s);
                // An empty reply is reported as a database error before the "Failed" substring
                // test; anything else is handed to the parser.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Checking failed!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }

            }

            /**
             * Reads only element 1 of the top-level array, whose "memberdata" array holds objects
             * with membername and memberid; element 0 is ignored.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray js = new JSONArray(s);
                    JSONObject object=js.getJSONObject(1);
                    JSONArray array1 = object.getJSONArray("memberdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String name = object1.getString("membername");
                        String id = object1.getString("memberid");
                        MemberList usa = new MemberList(name,id);
                        membersList.add(usa);
                        // The refresh runs once per appended member; if parsing fails partway, the
                        // members added before the error stay on screen.
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(NullPointerException e)
                {Log.w("NullPointerException",e);}
            }


        }
        RegisterUser ru=new RegisterUser();
        // The unit id comes from the static field that sign-in fills for members who belong to a
        // unit.
        ru.execute(User_MainActivity.microunitid);

    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; a fresh User_MainActivity is then
        // started with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
