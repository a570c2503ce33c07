/*
 * Lists the self-help groups of the current unit and offers a button to message all of them.
 * onCreate binds a single-column RecyclerView to shglist through the static shg_adapter, then
 * showunits posts the unit passbook number from Unit_MainActivity and, when the reply contains
 * "shgname", parses it and appends entries to shglist. Each row's select button, handled by the
 * adapter, fetches that group's details and opens Unit_SendMessageTo_IndSHG. Toolbar navigation
 * and back both return to Unit_MainActivity.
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

public class Unit_SendMessageTo_SHG extends AppCompatActivity
{
    /**
     * Replaced by a new adapter on every onCreate; the parser notifies it after each entry it
     * adds.
     */
    public static Unit_SendMessageTo_SHG_Adapter shg_adapter;
    /**
     * The same list object is handed to the adapter, so entries added here appear in the rows once
     * the adapter is notified.
     */
    List<MemberList> shglist;
    Button sendtoall;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__send_message_to__shg);
        sendtoall=(Button)findViewById(R.id.sendAll);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i= new Intent(Unit_SendMessageTo_SHG.this,Unit_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.SHG_recycler);
        shglist = new ArrayList<>();
        shg_adapter = new Unit_SendMessageTo_SHG_Adapter(getApplicationContext(), shglist);
        getResources();
        // A span count of 1 with vertical orientation lays the rows out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(shg_adapter);

        // Opens the send-to-all screen and finishes this one.
        sendtoall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i=new Intent(Unit_SendMessageTo_SHG.this,Unit_SendMessageTo_All.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        // Called after the adapter is attached, so entries appear as soon as the reply is parsed
        // and the adapter notified.
        showunits();

    }

    private void showunits()
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            protected String doInBackground(String... params)
            {
                HashMap<String, String> data = new HashMap<String, String>();
                // Only the unit passbook number is sent; the server decides which groups belong to
                // it.
                data.put("passbookno", params[0]);

                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/Unit/getallshg", data);
                return result;
            }

            //onpostexecute
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("unit resp",s);
                // Substring checks in this order, first match wins; a reply with none of these
                // markers and no "shgname" leaves the list empty without a message.
                if (s.isEmpty())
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
                else if (s.contains("Failed"))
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
                else if (s.contains("Error Registering"))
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
                else if (s.contains("shgname"))
                {
                    jsonparser(s);
                }

            }
            /**
             * Expects [{"sdata":[{"shgname":...,"passbookno":...},...]}] and makes one MemberList
             * per entry with the name first and the passbook number second, which the adapter
             * later reads back through getName and getKey. For example two entries give two rows.
             * If an entry lacks a key, JSONException stops the loop, but entries already added
             * stay in the list and remain shown.
             */
            private void jsonparser(String s)
            {
                try
                {
                    JSONArray jarray = new JSONArray(s);
                    JSONObject jobject = jarray.getJSONObject(0);
                    JSONArray jsonarray = jobject.getJSONArray("sdata");
                    for (int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject jobj = jsonarray.getJSONObject(i);
                        String shgName = jobj.getString("shgname");
                        String shgPassbookno = jobj.getString("passbookno");

                        MemberList a = new MemberList(shgName, shgPassbookno);
                        shglist.add(a);

                        shg_adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException npe){Log.w("NullPointerException",npe);}
            }

        }
        RegisterUser ru = new RegisterUser();
        // Unit_MainActivity.unitpbno becomes params[0] in doInBackground.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The main screen is started explicitly after super finishes this activity.
        Intent i = new Intent(this, Unit_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
