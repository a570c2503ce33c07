/*
 * Screen listing regions for the head user to message. onCreate builds a one-column RecyclerView
 * whose adapter is kept in a public static field, wires the toolbar and the send-to-all button,
 * then calls showRegions. showRegions posts an empty form in the background. When the reply
 * contains the word region, it parses the JSON and appends one MemberList per entry to the list
 * the adapter was built with, notifying the adapter as it goes. Error keywords in the reply
 * produce toasts instead.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_SendMessageTo_Region extends AppCompatActivity {

    /**
     * Assigned a new adapter in every onCreate; being static, it can be reached through the class
     * without a reference to the activity.
     */
    public static Head_SendMessageTo_Region_Adapter region_adapter;

    /**
     * Starts empty on each onCreate and is only ever appended to by the parser, so the list is
     * rebuilt from the server reply each time the screen opens.
     */
    List<MemberList> regionlist;
    Button sendtoall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__send_message_to__region);

        sendtoall= (Button) findViewById(R.id.sendAll);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Head_SendMessageTo_Region.this,Head_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        RecyclerView recyclerView= (RecyclerView) findViewById(R.id.region_recycler);
        regionlist=new ArrayList<>();
        // The adapter is given this same list object, which the parser later fills in place.
        region_adapter=new Head_SendMessageTo_Region_Adapter(getApplicationContext(),regionlist);
        getResources();
        // single-column vertical list
        RecyclerView.LayoutManager mLayoutManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(region_adapter);

        sendtoall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send-to-all moves to the all-regions screen and finishes this one.
                Intent i = new Intent(Head_SendMessageTo_Region.this,Head_SendMessageTo_AllRegions.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Called last, after regionlist and region_adapter exist, because the parser adds to the
        // list and notifies the adapter.
        showRegions();

    }

    private void showRegions() {
        class RegisterUser extends AsyncTask<String,Void,String>
        {

            RegisterUserClass ruc=new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {

              // No form fields are sent; the request carries an empty map.
              HashMap<String,String> data=new HashMap<String,String>();

              String result = ruc.sendPostRequest("https://api.example/index.php?micro/Admin/getallregions",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("resp",s);

                // Tested in order with the first match winning: an empty reply or one containing
                // Error Registering shows Database error, and Failed shows Data unavailable. A
                // reply containing Failed is never parsed, even if it also contains region.
                if(s.isEmpty())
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
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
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
                else if(s.contains("region"))
                {
                    jsonparser(s);
                }
            }
            /**
             * Expects [{"sdata":[{"region":...,"passbookno":...}, ...]}] and, unlike the
             * single-record screens, walks every entry of sdata, building one MemberList from each
             * pair of values.
             */
            private void jsonparser(String s)
            {
                String unitname,unitpbno;
                try
                {
                    JSONArray j=new JSONArray(s);
                    JSONObject j0=j.getJSONObject(0);
                    JSONArray j1=j0.getJSONArray("sdata");
                    for(int i=0;i<j1.length();i++)
                    {
                        JSONObject j2=j1.getJSONObject(i);
                        unitname=j2.getString("region");
                        unitpbno=j2.getString("passbookno");
                        MemberList member=new MemberList(unitname,unitpbno);
                        regionlist.add(member);
                        // Notifies the adapter after each add, so three regions mean three
                        // notifications; if a JSONException is thrown part way, the entries
                        // already added stay in the list.
                        region_adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        // No arguments are passed, so params in doInBackground is empty and is never read.
        ru.execute();
    }

    @Override
    public void onBackPressed()
    {
        // Back goes explicitly to the head main screen and finishes this one, matching the toolbar
        // navigation.
        super.onBackPressed();
        Intent i = new Intent(Head_SendMessageTo_Region.this,Head_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
