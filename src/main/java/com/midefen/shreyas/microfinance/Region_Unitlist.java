/*
 * Lists the units belonging to the logged-in region. onCreate sets up a one-column RecyclerView
 * over unitlist through a static Region_Unitlist_Adapter and then calls showunits, which posts
 * Region_MainActivity.regionpbno on a background task. A reply containing "bnkdata" is parsed into
 * MemberList entries appended to unitlist; error phrases and empty replies show a "Database
 * error!" toast. Toolbar navigation and the back key both return to Region_MainActivity.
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

public class Region_Unitlist extends AppCompatActivity {
    List<MemberList> unitlist;
    /**
     * Static, and reassigned on every onCreate so it wraps the current instance's unitlist.
     */
    public static Region_Unitlist_Adapter ruadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__unitlist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_Unitlist.this,Region_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_unitlist_recycler);
        // Passed by reference to the adapter; jsonparser fills this same list.
        unitlist = new ArrayList<>();
        ruadapter = new Region_Unitlist_Adapter(getApplicationContext(), unitlist);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span in a vertical staggered grid gives a single-column list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(ruadapter);
        showunits();
    }
    private void showunits() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // The server key here is "regionpassbookno", unlike the "passbookno" key used by
                // the unit report request.
                data.put("regionpassbookno", params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/getunitsregion", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("unitlist resp",s);
                // Checked in this order by substring; all three error cases show the same toast. A
                // non-empty reply matching none of the phrases leaves the list empty with no
                // message.
                if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("bnkdata"))
                {
                    jsonparser(s);
                }

            }

            /**
             * Reads the first object's "bnkdata" array; each entry needs "unit" and "passbook_no".
             * A missing key throws and stops the loop, keeping rows already added, and an empty
             * array adds nothing and shows no message.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray arr = new JSONArray(s);
                    JSONObject jb = arr.getJSONObject(0);
                    JSONArray jarr = jb.getJSONArray("bnkdata"); //"bnkdata" holds the list of units in the response

                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject json_data = jarr.getJSONObject(i);
                            String regName = json_data.getString("unit");
                            String regPbno =json_data.getString("passbook_no");
                            // MemberList takes the name first, then the passbook number; the
                            // adapter displays only the name.
                            MemberList member = new MemberList(regName,regPbno);
                            unitlist.add(member);
                            // Notifies after each append so the view stays in step with the list
                            // size.
                            ruadapter.notifyDataSetChanged();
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
        // The single argument becomes params[0] in doInBackground.
        ru.execute(Region_MainActivity.regionpbno);
    }
    public void onBackPressed(){
        super.onBackPressed();
        // Same target and animation as the toolbar arrow.
        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
