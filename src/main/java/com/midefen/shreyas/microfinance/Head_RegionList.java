/*
 * Lists every region the server returns, in a one-column list, as soon as the screen opens.
 * onCreate wires the list to a static adapter over datalist, then showregions posts an empty
 * request from a background task. An empty reply or one with an error marker shows a styled toast.
 * A reply containing sdata is parsed into MemberList entries, each built from a region name and
 * passbook number and appended in reply order. The toolbar arrow and the back key both open
 * Head_MainActivity and finish this screen.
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

public class Head_RegionList extends AppCompatActivity {

    /**
     * Static, and replaced each time onCreate runs, so it always refers to the adapter created by
     * the most recent instance.
     */
    public static Region_Unitlist_Adapter region_list_adapter;
    List<MemberList> datalist;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__region_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_RegionList.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.region_list_recycler);

        // The adapter keeps this same list object, so rows added by the parser show up after each
        // notifyDataSetChanged.
        datalist= new ArrayList<>();

        region_list_adapter = new Region_Unitlist_Adapter(getApplicationContext(), datalist);

        RecyclerView.LayoutManager mLayoutManager;

        getResources();
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(region_list_adapter);

        datalist.clear();
        showregions();
    }

    private void showregions(){

        class RegisterUser extends AsyncTask<String,Void,String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                // The request carries no form fields.
                HashMap<String,String> data = new HashMap<String,String>();

                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/Admin/getallregions",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp",s);
                // The reply is tested in this order: empty, error marker, sdata. A reply matching
                // none of them shows no toast and leaves the list empty.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }

                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.contains("sdata"))
                {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds an sdata array. Each entry supplies
             * region and passbookno, which become a MemberList appended to datalist.
             */
            private void jsonparser(String s) {

                try {

                    JSONArray array1 = new JSONArray(s);

                    JSONObject jsonObject1 = array1.getJSONObject(0);
                    JSONArray array2 = jsonObject1.getJSONArray("sdata");
                    for (int j = 0; j < array2.length(); j++)
                    {
                        JSONObject jsonObject2 = array2.getJSONObject(j);

                        String regionname = jsonObject2.getString("region");
                        String pbno = jsonObject2.getString("passbookno");

                        MemberList a = new MemberList(regionname,pbno);

                        datalist.add(a);

                        // The adapter is notified after each append, so regions appear in the
                        // order the reply lists them.
                        region_list_adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // Entries parsed before the failing one remain in the list. Nothing is shown
                    // to the user; only the stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Runs with no arguments, since doInBackground never reads params.
        ru.execute();
    }

    /**
     * Back opens Head_MainActivity as a new activity and finishes this one with a slide-left
     * animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
