/*
 * Shows the SHG names belonging to the current unit in a single-column list. onCreate binds an
 * adapter to the list shglist, then showunits... showshg posts Unit_MainActivity.unitid on a
 * background AsyncTask. The reply is either reported as an error toast or parsed by jsonparser,
 * which appends each name to that same list and notifies the adapter. The adapter also sits in the
 * static field shgadapter and holds the list by reference, so both must be created in onCreate
 * before showshg runs.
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

public class Unit_SHGlist extends AppCompatActivity {
    List<MemberList> shglist;
    /**
     * Static, so it is reachable from outside this activity. It is replaced each time onCreate
     * runs.
     */
    public static Unit_SHGlist_Adapter shgadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglist);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unit_SHGlist.this, Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unitlist_recycler);
        // The adapter holds this same list object, so later adds in jsonparser show up after
        // notifyDataSetChanged without passing the list again.
        shglist = new ArrayList<>();
        shgadapter = new Unit_SHGlist_Adapter(getApplicationContext(), shglist);

        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        int columns = 1;
        // A staggered grid with one vertical column lays the items out as a plain list. Raising
        // columns would place names side by side.
        mLayoutManager = new StaggeredGridLayoutManager(columns,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(shgadapter);
        // Runs last, after the adapter is attached, so parsed rows have a RecyclerView to appear
        // in.
        showshg();
    }

    private void showshg() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("unitid", params[0]);
                // Posts the unit id as "unitid" and blocks until the reply text returns.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/show", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Logs the raw reply before any checks, which helps when a reply matches no
                // branch.
                Log.v("unit resp",s);

                // An empty reply and any reply containing "Empty" give the same toast. Every other
                // reply is treated as JSON.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }
            }


            private void jsonparser(String s) {
                try {
                    // Expects an outer array whose first object carries a "unitlist" array of
                    // objects that each have "unitname". A missing key stops the loop where it
                    // fails, keeps the rows added so far and shows a plain error toast.
                    JSONArray array = new JSONArray(s);
                    JSONObject unitobject = array.getJSONObject(0);
                    JSONArray array1 = unitobject.getJSONArray("unitlist");

                    for(int i=0;i<array1.length();i++){
                        JSONObject unitlist = array1.getJSONObject(i);
                        String unitname = unitlist.getString("unitname");
                        shglist.add(new MemberList(unitname));
                        // The notify call sits inside the loop, so the list redraws once per added
                        // name, for example three times for three SHGs.
                        shgadapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }


            }
        }

        RegisterUser ru = new RegisterUser();
        // The unit id is taken from the static field on Unit_MainActivity when this call runs, and
        // it becomes params[0].
        ru.execute(Unit_MainActivity.unitid);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
