/*
 * Requests every bank linkage for the current admin as soon as the screen opens and lists them
 * through the static viewBankLinkage_adapter. The reply is matched by substring: an empty reply or
 * one containing "Error Registering" shows a styled toast, and one containing "id" is parsed from
 * JSON into LoanDetails rows; anything else leaves the list empty without notice. Back navigation,
 * from the toolbar or the back key, returns to Head_AddBankLinkage.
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

public class Head_ViewBankLinkage extends AppCompatActivity {

    /**
     * Shared with the adapter; rows parsed from the reply are appended here and the adapter is
     * notified.
     */
    List<LoanDetails> bklList;

    public static Head_ViewBankLinkage_Adapter viewBankLinkage_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__view_bank_linkage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Head_ViewBankLinkage.this,Head_AddBankLinkage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bk_list_recycler);

        bklList = new ArrayList<>();
        viewBankLinkage_adapter = new Head_ViewBankLinkage_Adapter(getApplicationContext(), bklList);

        getResources();

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(viewBankLinkage_adapter);

        // Runs on each creation, so the list is fetched again every time the screen opens.
        showAllBankLinkages();



    }

    private void showAllBankLinkages() {

        // Posts the admin id off the main thread; the reply is handled on the main thread where
        // toasts and the adapter may be used.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("adminid", params[0]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Admin/viewbanklinkage", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                if (s.isEmpty()) {
                    //Empty response
                    //Notify
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                    toast.show();
                } else if (s.contains("Error Registering")) {
                    //Database error
                    //Notify

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                    toast.show();
                }
                else if(s.contains("id")) {
                    //Parse retrived json
                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);

                    JSONObject object = array.getJSONObject(0);

                    // Expects a JSON array whose first object holds a "banklinkage" array of
                    // objects with region, ldate, amount and bal fields.
                    JSONArray array1 = object.getJSONArray("banklinkage");

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String regionname = object1.getString("region");
                        String date = object1.getString("ldate");
                        long bklAmount = object1.getLong("amount");
                        long bklbalance = object1.getLong("bal");
                        // Amount paid is the loan less its balance; for example amount 10000 and
                        // bal 4000 gives 6000, stored as 6000.0.
                        long amtPaid = bklAmount - bklbalance;
                        float install = (float) amtPaid;


                        // Argument order is date, balance, region, amount, then paid amount.
                        LoanDetails a = new LoanDetails(date,bklbalance,regionname,bklAmount,install);

                        bklList.add(a);
                        viewBankLinkage_adapter.notifyDataSetChanged();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }

            }


        }


        RegisterUser ru = new RegisterUser();
        // The admin id becomes params[0] in doInBackground.
        ru.execute(Head_MainActivity.headId);

    }


    @Override
    public void onBackPressed() {
        // super finishes this activity, then Head_AddBankLinkage is started with the same
        // animation as the toolbar's back arrow.
        super.onBackPressed();

        Intent intent = new Intent(Head_ViewBankLinkage.this,Head_AddBankLinkage.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
