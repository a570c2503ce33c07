/*
 * Shows the dates held in the static attendancearray string, which must be set before this screen
 * starts, since onCreate parses it right after wiring the list. The parser reads the second
 * element of the top-level JSON array, takes its memdata array and adds one row per entry, built
 * from that entry's date. Toolbar navigation and Back both open SearchAttendance and finish this
 * screen with a slide animation.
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

public class Attendance_Search_Results extends AppCompatActivity {

    List<Admin_Add_User_Table> mydatalist;
    /**
     * Public and static, so code outside this activity can reach the current adapter; it is
     * replaced on each onCreate.
     */
    public static Attendance_Results_Adapter atradapter;
    public static String attendancearray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance__search__results);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(Attendance_Search_Results.this, SearchAttendance.class);
                startActivity(myIntent);
                Attendance_Search_Results.this.finish();
                Attendance_Search_Results.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.attendance_search_result_recycler);
        mydatalist = new ArrayList<>();
        atradapter = new Attendance_Results_Adapter (getApplicationContext(), mydatalist);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(atradapter);

        jsonparser(attendancearray);

    }

    private void jsonparser(String attendancearray) {

        // Clearing first means the rows show only the current array, never entries from an earlier
        // parse.
        mydatalist.clear();
        atradapter.notifyDataSetChanged();

        try {
            JSONArray array = new JSONArray(attendancearray);
            // Index 1 is the second element; for [{...}, {"memdata":[{"date":"a"},{"date":"b"}]}]
            // two rows, a and b, are shown. An array with fewer than two elements, or a missing
            // memdata or date, throws JSONException.
            JSONObject object = array.getJSONObject(1);
            JSONArray array1 = object.getJSONArray("memdata");
            for(int i=0; i<array1.length();i++){
                JSONObject object1 = array1.getJSONObject(i);
                String date = object1.getString("date");
                Admin_Add_User_Table usa = new Admin_Add_User_Table(date);
                mydatalist.add(usa);
                atradapter.notifyDataSetChanged();

            }

        } catch (JSONException e) {
            // Rows added before the failure stay in the list.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The parent handling runs first, then SearchAttendance is started explicitly and this
        // activity finishes.
        super.onBackPressed();
        Intent myIntent = new Intent(this, SearchAttendance.class);
        startActivity(myIntent);
        Attendance_Search_Results.this.finish();
        Attendance_Search_Results.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
