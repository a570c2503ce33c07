/*
 * Shows the dates on which one member attended, taken from the raw search reply that the
 * attendance search adapter placed in the static shgattendance field just before starting this
 * screen. onCreate attaches an empty list to the adapter, then parses the reply into that same
 * list and refreshes the adapter once. Both the toolbar navigation and the back button open
 * Unit_SHGLogin_MainActivity and finish this screen.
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

public class Unit_SHGLogin_Attendance_Results extends AppCompatActivity {
    /**
     * Static, so each onCreate replaces it with a new adapter bound to that instance's list.
     */
    public static Attendance_Results_Adapter results_adapter;
    List<Admin_Add_User_Table> attendancelist;
    public static String shgattendance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__attendance__results);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_SHGLogin_Attendance_Results.this,Unit_SHGLogin_MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so returning from the main
                // activity does not come back here.
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.attendance_search_result_recycler);

        attendancelist = new ArrayList<>();
        results_adapter = new Attendance_Results_Adapter(getApplicationContext(),attendancelist);
        getResources();

        // Span count 1 with orientation 1 (VERTICAL) gives a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(results_adapter);

        // the dates the member was present: element 1 of the search answer
        try {
            // The expected reply is a JSON array whose element at index 1 holds a "memdata" array
            // of objects, each with a "date" string; one list row is added per object.
            JSONArray dates = new JSONArray(shgattendance).getJSONObject(1).getJSONArray("memdata");
            for (int i = 0; i < dates.length(); i++) {
                attendancelist.add(new Admin_Add_User_Table(dates.getJSONObject(i).getString("date")));
            }
            results_adapter.notifyDataSetChanged();
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling finishes this activity, and the main activity is then started
        // as well, so going back always lands on the main screen.
        super.onBackPressed();
        Intent intent = new Intent(Unit_SHGLogin_Attendance_Results.this,Unit_SHGLogin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
