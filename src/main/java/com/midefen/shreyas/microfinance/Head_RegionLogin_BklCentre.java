/*
 * Loads, on opening, the bank linkage records for the region whose id is in
 * Head_MainActivity.regionId and lists them in one column. A background task posts that id as
 * regionpassbookno. The first element of the reply is expected to carry a bnkdata array, and each
 * entry becomes a LoanDetails built from ldate, bal, an empty string, amount, and amount minus
 * bal. The reply goes straight to the JSON parser; a parse error is printed and leaves whatever
 * rows were already added. The toolbar arrow opens Head_MainActivity and finishes this screen.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_RegionLogin_BklCentre extends AppCompatActivity {

    List<LoanDetails> centrebklList;
    /**
     * Static, and replaced each time onCreate runs; it shares centrebklList with this activity.
     */
    public static Head_ViewBankLinkage_Adapter centre_adapter;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__region_login__bkl_centre);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_RegionLogin_BklCentre.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.banklinkage_recycler);

        centrebklList= new ArrayList<>();

        centre_adapter = new Head_ViewBankLinkage_Adapter(getApplicationContext(), centrebklList);

        RecyclerView.LayoutManager mLayoutManager;

        getResources();
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(centre_adapter);
        showBankLinkage();
    }

    // the bank linkages the region has from the centre, as Region_ShowBankLinkage shows them
    private void showBankLinkage() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("regionpassbookno", params[0]);
                // params[0] is the region id passed to execute and is sent under the key
                // regionpassbookno.
                return ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/viewbanklinkage", data);
            }

            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // Takes the bnkdata array from the first object of the reply array. A reply
                    // that is empty or not in this shape throws JSONException before any row is
                    // added.
                    JSONArray array1 = new JSONArray(s).getJSONObject(0).getJSONArray("bnkdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        long amount = object1.getLong("amount");
                        long bal = object1.getLong("bal");
                        // The fifth argument is amount minus bal, e.g. an amount of 10000 with bal
                        // 4000 gives 6000. The third argument is always an empty string.
                        centrebklList.add(new LoanDetails(object1.getString("ldate"), bal, "", amount, amount - bal));
                        // The adapter is notified after each append, so records appear in the
                        // order the reply lists them.
                        centre_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Reads Head_MainActivity.regionId at the moment the screen opens and passes it as
        // params[0].
        ru.execute(Head_MainActivity.regionId);
    }
}
