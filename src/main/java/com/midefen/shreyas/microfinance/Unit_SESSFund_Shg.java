/*
 * Lists the SHGs the server returns for the passbook number held in Unit_MainActivity.unitpbno,
 * one per row, and hands each row's button to the adapter. onCreate makes an empty list, gives
 * that same list object to the adapter, and then calls showunits. showunits posts the passbook
 * number on a background thread. Back on the UI thread, the reply either triggers a styled error
 * toast or is parsed into rows that are added to the shared list. The toolbar arrow, the three
 * menu items and the back key each open another screen and finish this one.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_SESSFund_Shg extends AppCompatActivity {
    /**
     * Public and static: each onCreate replaces it with a new adapter bound to that instance's
     * list, so it always refers to the adapter of the most recently created screen.
     */
    public static Unit_SESSFund_Shg_Adapter shg_adapter;
    /**
     * This is the backing list for shg_adapter; rows are only ever appended to it, in jsonparser.
     */
    private List<MemberList> shglist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__sessfund__shg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.loan_titlebar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The arrow returns to Unit_MainActivity explicitly and finishes this screen, so
                // this screen does not stay beneath it.
                Intent intent=new Intent(Unit_SESSFund_Shg.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        final RecyclerView unitrecyleview= (RecyclerView) findViewById(R.id.unit_shg_recycler);
        shglist=new ArrayList<>();
        // The adapter's constructor keeps this exact list reference rather than a copy, so rows
        // later added to shglist appear once the adapter is notified.
        shg_adapter=new Unit_SESSFund_Shg_Adapter(getApplicationContext(),shglist);
        getResources();
        // One span with orientation 1 (vertical) makes the staggered grid behave as a plain
        // vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,1);
        unitrecyleview.setLayoutManager(mLayoutManager);
        unitrecyleview.setItemAnimator(new DefaultItemAnimator());
        unitrecyleview.setAdapter(shg_adapter);
        showunits();
    }

    private void showunits()
    {
        // doInBackground does the blocking POST off the UI thread, and onPostExecute runs on the
        // UI thread, which is why it may build toasts and touch the adapter.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String,String>();



                // The single request field passbookno carries the first execute argument, which is
                // Unit_MainActivity.unitpbno.
                data.put("passbookno",params[0]);

                String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Unit/getallshg", data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("unit resp",s);

                // Replies are sorted in this order: empty string, text containing "Failed", text
                // containing "Error Registering", and anything else is parsed as JSON. Empty and
                // "Error Registering" both show "Database error!", while "Failed" shows "Data
                // unavailable!".
                if(s.isEmpty())
                {
                    Toast toast= Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView(); // This'll return the default View of the Toast.

                    /* And now you can get the TextView of the default View of the Toast. */
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    // The styling is the same in every branch: 10 px padding left and right, 15sp
                    // white text, on the toast_bg background.
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast= Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView(); // This'll return the default View of the Toast.

                    /* And now you can get the TextView of the default View of the Toast. */
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast= Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView(); // This'll return the default View of the Toast.

                    /* And now you can get the TextView of the default View of the Toast. */
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setPadding(10, 0, 10, 0);
                    toastMessage.setTextSize(15);
                    toastMessage.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else
                {
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first element holds an "sdata" array. For example,
             * [{"sdata":[{"shgname":"A","passbookno":"P1"},{"shgname":"B","passbookno":"P2"}]}]
             * appends two rows: A with P1 and B with P2 as the second MemberList argument.
             */
            private void jsonparser(String s)
            {
                try {
                    JSONArray jsonArray=new JSONArray(s);
                    JSONObject object1 =jsonArray.getJSONObject(0);
                    JSONArray jsonArray1=object1.getJSONArray("sdata");
                    for (int i=0;i<jsonArray1.length();i++)
                    {
                        JSONObject object =jsonArray1.getJSONObject(i);
                        String shgname=object.getString("shgname");
                        String shgpbno=object.getString("passbookno");

                        MemberList a=new MemberList(shgname,shgpbno);
                        shglist.add(a);
                        // The notify happens inside the loop, so the list is redrawn once per
                        // appended row.
                        shg_adapter.notifyDataSetChanged();



                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        // Unit_MainActivity.unitpbno is read at the moment of this call, and whatever it holds
        // then is what gets sent.
        ru.execute(Unit_MainActivity.unitpbno);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.region_sessfund, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each of the three menu ids opens a different screen and finishes this one. The checks
        // are separate ifs, and the method still returns the result of super rather than true.
        if(R.id.action_view_sess==item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Unit_ViewSessFund.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if(R.id.action_pay_sess==item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Unit_PaySessFundPayment.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if(R.id.action_view_sess_report==item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Unit_SESSFund_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. Unit_MainActivity is then started explicitly, so back
        // lands on that screen rather than on whatever lay beneath this one.
        super.onBackPressed();
        Intent intent=new Intent(this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
