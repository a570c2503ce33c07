/*
 * Shows a single-column list of rows parsed from the static trackSamArray reply, each with a group
 * name, date and amount. onCreate sets up the RecyclerView with Unit_ShowSambhadyam_Track_Adapter
 * over grandlist, and then jsonparser fills that same list and notifies the adapter. Grant objects
 * are reused as row holders. Both the toolbar navigation and the back key return to
 * Unit_Sambhadyam.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_ShowSambhadyam_Track extends AppCompatActivity{
    List<Grant> grandlist = new ArrayList<>();
    Unit_ShowSambhadyam_Track_Adapter ustadapter;
    /**
     * This static field must be set before the activity starts; it is parsed once, in onCreate.
     */
    public static String trackSamArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__show_sambhadyam__track);

        //custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.loan_titlebar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //return to sambhadyam layout
                Intent intent = new Intent(Unit_ShowSambhadyam_Track.this, Unit_Sambhadyam.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        //recyclerview defined
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.track_recycler);

        // The adapter receives this new list by reference, so the items jsonparser adds later
        // appear in the view once it is notified.
        grandlist = new ArrayList<>();
        ustadapter = new Unit_ShowSambhadyam_Track_Adapter(getApplicationContext(), grandlist);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        int mColumnCount = 1;
        // staggered grid with a single vertical column
        mLayoutManager = new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(ustadapter);

        //calls the json function
        jsonparser(trackSamArray);

    }

    private void jsonparser(String trackSamArray) {
        String sname,samdate,samamount;
        try {
            JSONArray array = new JSONArray(trackSamArray);
            JSONObject object = array.getJSONObject(0);
            // The expected shape is an array whose element 0 is an object holding an "sdata" array
            // of records with "shgname", "pdate" and "amount" keys.
            JSONArray array1 = object.getJSONArray("sdata");
            for (int i = 0; i<array1.length(); i++) {
                JSONObject object1 = array1.getJSONObject(i);
                sname = object1.getString("shgname");
                samdate = object1.getString("pdate");
                samamount = object1.getString("amount");


                // A non-numeric amount makes Float.valueOf throw a NumberFormatException, which
                // the JSONException handler does not catch.
                float amount = Float.valueOf(samamount);
                //java object of grant class
                Grant grant = new Grant(samdate, amount, sname);
                //putting data to arraylist.

                grandlist.add(grant);
                // The adapter is notified after each item, so the list refreshes as rows are
                // added.
                ustadapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_Sambhadyam.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
