/*
 * Lists SESS fund entries, each row with a button that requests a transfer. The JSON text comes
 * from the static sessArray, which nothing in this class assigns. onCreate builds the adapter over
 * shgDetails first, then parses sessArray only if it is non-null and contains "mid"; otherwise it
 * shows a "no data" toast. Each parsed row becomes a LoanDetails item.
 * Unit_SESSFund_RegionTransfer_Adapter removes an item after a successful transfer and refreshes
 * the screen through the static regionTransfer field. Both back routes return to
 * Unit_SESSFund_Shg.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_SESSFund_RegionTransfer extends AppCompatActivity {
    List<LoanDetails> shgDetails;
    /**
     * Static so the row adapter can reach it and notify it after removing an item. It is replaced
     * on every onCreate.
     */
    public static Unit_SESSFund_RegionTransfer_Adapter regionTransfer;
    public static String sessArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__sessfund__region_transfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_SESSFund_RegionTransfer.this, Unit_SESSFund_Shg.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // The adapter is attached before jsonparser runs, so each notifyDataSetChanged during
        // parsing reaches an adapter already bound to the recycler.
        RecyclerView unitSessRecycler = (RecyclerView) findViewById(R.id.unit_sess_recycler);
        shgDetails = new ArrayList<>();
        regionTransfer = new Unit_SESSFund_RegionTransfer_Adapter(getApplicationContext(), shgDetails);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, 1);
        unitSessRecycler.setLayoutManager(mLayoutManager1);
        unitSessRecycler.setItemAnimator(new DefaultItemAnimator());
        unitSessRecycler.setAdapter(regionTransfer);

        // The substring "mid" serves as the sign that at least one row is present. A null or empty
        // string, or text without that key, takes the toast branch.
        if (sessArray != null && sessArray.contains("mid")) {
            jsonparser(sessArray);
        } else {
            Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }
    }

    private void jsonparser(String sessArray) {
        try {
            JSONArray array = new JSONArray(sessArray);
            JSONObject obj = array.getJSONObject(0);
            JSONArray array1 = obj.getJSONArray("sdata");
            for (int i = 0; i < array1.length(); i++) {
                JSONObject object1 = array1.getJSONObject(i);
                String date = object1.getString("pdate");
                // Amounts arrive as strings and are parsed to whole numbers; for example, "1500"
                // becomes 1500L, which the adapter later prints back as "1500".
                long amount = Long.parseLong(object1.getString("amount"));
                String shgname = object1.getString("shgname");
                String sessId = object1.getString("mid");
                // The row's mid becomes the LoanDetails key. The adapter sends that key through
                // getKey() as the id of the transfer.
                LoanDetails a = new LoanDetails(shgname, date, sessId, amount);
                shgDetails.add(a);
                regionTransfer.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling has finished this activity, Unit_SESSFund_Shg is started
        // explicitly with the same slide animation the toolbar arrow uses.
        super.onBackPressed();
        Intent intent = new Intent(Unit_SESSFund_RegionTransfer.this, Unit_SESSFund_Shg.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
