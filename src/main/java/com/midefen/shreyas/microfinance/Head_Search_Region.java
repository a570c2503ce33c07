/*
 * Lets the user type a region name, posts it to the server and lists the matches. The search
 * button calls getSearchedData, whose AsyncTask sends the text off the main thread. onPostExecute
 * clears regionList, refills it from the JSON reply and notifies the static region_adapter, which
 * was built over that same list. Each search therefore replaces the previous results rather than
 * adding to them.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_Search_Region extends AppCompatActivity {

    /**
     * Shared by reference with region_adapter; only the callback in getSearchedData changes it.
     */
    List<AdminSignUp> regionList;
    private Button buttonSearch;
    private EditText editText;
    public static Head_Search_Region_Adapter region_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__search__region);

        editText = (EditText)findViewById(R.id.et);
        buttonSearch = (Button)findViewById(R.id.btnsearch);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Head_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        regionList = new ArrayList<>();
        region_adapter = new Head_Search_Region_Adapter(getApplicationContext(), regionList);
        getResources();

        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(region_adapter);

        // The text is sent exactly as typed, including an empty string, with no check before the
        // request.
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 String searchRegion = editText.getText().toString();
                 getSearchedData(searchRegion);
            }
        });
    }

    private void getSearchedData(String searchRegion) {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();
                data.put("regionname", params[0]);

                String result = ruc.sendPostRequest("https://fundhost.example/index.php?micro/Head/searchregion", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Cleared before parsing, so a failed or empty search leaves an empty list instead
                // of stale rows.
                regionList.clear();
                try {
                    // The reply must be a JSON array whose first object holds an "sdata" array of
                    // objects with region, mobile and regionid keys.
                    JSONArray sdata = new JSONArray(s).getJSONObject(0).getJSONArray("sdata");
                    for (int i = 0; i < sdata.length(); i++) {
                        JSONObject region = sdata.getJSONObject(i);
                        // The two middle constructor arguments are passed as empty strings; only
                        // region, mobile and regionid come from the reply.
                        regionList.add(new AdminSignUp(region.getString("region"), "", "", region.getString("mobile"), region.getString("regionid")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Every parse failure lands here. An empty reply shows "Database error!", and
                    // any other reply that cannot be parsed, such as a plain status text, shows
                    // "No data available!". Rows added before the failure remain in the list.
                    Toast.makeText(getApplicationContext(), s.isEmpty() ? "Database error!" : "No data available!", Toast.LENGTH_SHORT).show();
                }
                // Runs on both the success and the failure path, so the cleared list is always
                // redrawn.
                region_adapter.notifyDataSetChanged();
            }
        }
        RegisterUser ru = new RegisterUser();
        // Each tap starts its own task, and each reply clears and refills the same list when it
        // arrives.
        ru.execute(searchRegion);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Head_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
