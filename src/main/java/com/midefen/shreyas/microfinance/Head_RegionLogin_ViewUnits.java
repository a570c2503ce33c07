/*
 * Lists the units of the head's current region in a one-column RecyclerView. onCreate builds an
 * empty list, wraps it in the shared adapter and then calls showAllUnits. showAllUnits runs a
 * background task that posts Head_MainActivity.regionId to the server. The reply is parsed on the
 * UI thread, and each unit is appended to that same list, so the adapter shows the rows without
 * being rebuilt. Both the toolbar arrow and the back key leave by starting Head_MainActivity and
 * finishing this screen.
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

public class Head_RegionLogin_ViewUnits extends AppCompatActivity {
    /**
     * Backing list for the rows; the adapter holds this same object, so entries added by the
     * parser appear once notifyDataSetChanged is called.
     */
    private List<LoanDetails> unitList;
    /**
     * Static, so other classes can reach it; each onCreate replaces it with an adapter bound to
     * this instance's new list.
     */
    public static Head_RegionLogin_ViewUnits_Adapter viewUnits_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__region_login__view_units);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow starts a new Head_MainActivity instead of relying on the back
        // stack, then finishes this screen with a slide animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_RegionLogin_ViewUnits.this,Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unit_list_recycler);

        unitList = new ArrayList<>();

        viewUnits_adapter = new Head_RegionLogin_ViewUnits_Adapter(getApplicationContext(), unitList);
        getResources();

        // Span count 1 with orientation 1 (VERTICAL) gives a plain one-column vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(viewUnits_adapter);
        // Called last so the adapter is already attached when parsed rows arrive.
        showAllUnits();
    }

    private void showAllUnits(){
        // Declared inside the method and created anew on each call, because an AsyncTask instance
        // can be executed only once.
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("regionid", Head_MainActivity.regionId);
                String result = ruc.sendPostRequest("https://unit-server.example/index.php?micro/Head/regionunits", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("sdata")){
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first object holds an "sdata" array of units with "name" and
             * "mob"; for example [{"sdata":[{"name":"U1","mob":"98"}]}] adds one row. A
             * JSONException ends the loop, and rows added before it stay in the list.
             */
            private  void jsonparser(String jsondata){
                try {
                    JSONArray parent = new JSONArray(jsondata);
                    JSONObject child = parent.getJSONObject(0);
                    JSONArray sdata = child.getJSONArray("sdata");
                    for (int j = 0 ; j < sdata.length() ; j++){
                        JSONObject grandchild = sdata.getJSONObject(j);
                        String name = grandchild.getString("name");
                        String mob = grandchild.getString("mob");
                        // Only the name and mobile come from the reply; the other two constructor
                        // arguments are always an empty string and 0.
                        unitList.add(new LoanDetails(name, "", mob, 0));
                        // Refreshes after every row, so the list grows while the loop runs rather
                        // than once at the end.
                        viewUnits_adapter.notifyDataSetChanged();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,Head_MainActivity.class);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
