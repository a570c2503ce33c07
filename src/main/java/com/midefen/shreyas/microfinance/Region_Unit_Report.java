/*
 * Lists the units of the current region. onCreate builds a single-column RecyclerView over
 * loginList through a static adapter, then showReport posts Region_MainActivity.regionpbno on a
 * background task. A reply containing "unitdata" is parsed and each entry appended to loginList as
 * a ReportData row; every other reply makes the nullmsg view visible. Toolbar navigation and the
 * back key go to Region_CreateUnit.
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

public class Region_Unit_Report extends AppCompatActivity {
/**
 * Message view shown for empty, error or unknown replies; nothing in this class hides it again.
 */
private TextView textView;
    List<ReportData> loginList;
    /**
     * Static, and replaced on every onCreate, so it always refers to the adapter over the newest
     * instance's list.
     */
    public static Unit_PeoplesBank_Login_Report_Adapter report_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__unit__report);
        textView=(TextView)findViewById(R.id.nullmsg);
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Region_CreateUnit.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        //recycler view
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        // The adapter keeps this same list object, so rows appended by jsonparser appear once
        // notifyDataSetChanged is called.
        loginList = new ArrayList<>();
        report_adapter = new Unit_PeoplesBank_Login_Report_Adapter(getApplicationContext(), loginList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        // A staggered grid with one span lays rows out as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);
        showReport();
    }

    private void showReport() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("passbookno",params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/unitreport", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("resp",s);
                 // Matched on the raw body in this order: empty, the two error phrases, then the
                 // "unitdata" key; anything else counts as no data.
                 if(s.isEmpty()){
                    textView.setVisibility(View.VISIBLE);
                }
                else if(s.contains("Error Registering")){
                    textView.setVisibility(View.VISIBLE);
                }
                else if(s.contains("Failed"))
                {
                    textView.setVisibility(View.VISIBLE);
                }
                else if(s.contains("unitdata"))
                {
                    jsonparser(s);
                }
                else
                    textView.setVisibility(View.VISIBLE);
            }
            /**
             * Expects an array whose first object holds a "unitdata" array of objects with "unit",
             * "passbook_no" and "ph_no". A missing key throws and ends the loop, keeping earlier
             * rows; e.g. if the third entry lacks "ph_no", two rows are shown.
             */
            private void jsonparser(String s)
            {
                try {
                    JSONArray arr = new JSONArray(s);
                    JSONObject jb=arr.getJSONObject(0);
                    JSONArray jarr= jb.getJSONArray("unitdata");
                    if(jarr.length() > 0 ) {
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject json_data = jarr.getJSONObject(i);
                            String name = json_data.getString("unit");
                            String pbno =json_data.getString("passbook_no");
                            String ph_no = json_data.getString("ph_no");
                            // Constructor order is phone, passbook number, name, not the order the
                            // keys are read.
                            ReportData report = new ReportData(ph_no, pbno,name);
                            loginList.add(report);
                            // Called once per appended row, so the list redraws as each entry is
                            // added.
                            report_adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        // An empty "unitdata" array shows only this toast; the nullmsg view stays
                        // hidden.
                        Toast toast= Toast.makeText(getBaseContext(), "No data available for these dates!",Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }catch (NullPointerException e )
                {
                    Log.w("NullPointerException", e );
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }


    public void onBackPressed(){
        super.onBackPressed();
        // Same destination and animation as the toolbar arrow.
        Intent i = new Intent(getApplicationContext(),Region_CreateUnit.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
