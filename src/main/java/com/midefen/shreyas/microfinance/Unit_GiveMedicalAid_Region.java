/*
 * Lists the region's medical aid records from a JSON string that must be stored in the static
 * medicalAidArray before this activity starts. onCreate wires a single-column RecyclerView to a
 * static adapter over shgMedList, then parses the string into LoanDetails rows, each shown with a
 * transfer button by the adapter. Both back paths return to Unit_MedicalAid.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_GiveMedicalAid_Region extends AppCompatActivity {
    /**
     * Static so other classes can reach it; it is replaced with a new instance each time onCreate
     * runs.
     */
    public static Unit_GiveMedicalAid_Region_Adapter region_adapter;

    List<LoanDetails> shgMedList;
    /**
     * Read once, by onCreate; a value set after the activity is created isn't shown.
     */
    public static String medicalAidArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__give_medical_aid__region);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_GiveMedicalAid_Region.this, Unit_MedicalAid.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unit_medical_recycler);
        shgMedList = new ArrayList<>();
        region_adapter  = new Unit_GiveMedicalAid_Region_Adapter(getApplicationContext(), shgMedList);
        getResources();

        RecyclerView.LayoutManager mLayoutManager;
        // One span makes the staggered grid behave as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(region_adapter);

        // Parsing runs after setAdapter, so each row added is drawn once notifyDataSetChanged is
        // called.
        jsonparser(medicalAidArray);
    }

    private void jsonparser(String medicalAidArray) {
        try {
            // Expects an array whose first element holds "sdata", e.g.
            // [{"sdata":[{"shgname":"A","pdate":"d","amount":"500","mid":"7"}]}], which yields one
            // row with amount 500 parsed from its string.
            JSONArray jArray = new JSONArray(medicalAidArray);
            JSONObject sback = jArray.getJSONObject(0);
            JSONArray sdata = sback.getJSONArray("sdata");
            for(int i=0, count = sdata.length(); i< count; i++)
            {
                JSONObject jsonObject = sdata.getJSONObject(i);
                String shgname = jsonObject.getString("shgname");
                String pdate = jsonObject.getString("pdate");
                long amount = Long.parseLong(jsonObject.getString("amount"));
                String mid = jsonObject.getString("mid");
                LoanDetails loanDetails = new LoanDetails(shgname, pdate, mid, amount);
                shgMedList.add(loanDetails);

                // Notifies after every record rather than once after the loop.
                region_adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error, such as a missing key, shows this toast; rows parsed before the error
            // stay in the list.
            Toast.makeText(Unit_GiveMedicalAid_Region.this, "Unable to load medical aid records", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Unit_GiveMedicalAid_Region.this, Unit_MedicalAid.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
