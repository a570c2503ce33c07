/*
 * Shows the result of a prior search, read from the static sambhadyam_array, which must be set
 * before this activity starts. onCreate attaches Sambhadyam_results_adapter to a list that this
 * activity owns, then parses the stored JSON once. Each entry becomes an Admin_Add_User_Table row
 * holding the member name, date and amount. An empty result shows a toast. Back and the toolbar
 * arrow return to SearchSambadyam.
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
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sambhadyam_Search_Results extends AppCompatActivity {
    public static Sambhadyam_results_adapter samadapter;
    List<Admin_Add_User_Table> datalist;
    /**
     * Static fields act as a hand-off from the launching screen, and they keep their values until
     * something overwrites them.
     */
    public static String sambhadyam_array,startdate,enddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sambhadyam__search__results);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Sambhadyam_Search_Results.this,SearchSambadyam.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.sambadyam_search_result_recycler);
        datalist = new ArrayList<>();
        samadapter = new Sambhadyam_results_adapter(getApplicationContext(),datalist);
        RecyclerView.LayoutManager mLayoutManager = null;
        getResources();
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(samadapter);
        jsonparser(sambhadyam_array);
    }
    private void jsonparser(String sambhadyam_array) {
        // Clearing first means calling the parser again replaces rows instead of duplicating them.
        datalist.clear();
        samadapter.notifyDataSetChanged();
        try{
            JSONArray array=new JSONArray(sambhadyam_array);
            // The entries live in the third element of the top-level array. With fewer than three
            // elements, getJSONObject throws JSONException, which is caught below, and no toast is
            // shown.
            JSONObject object=array.getJSONObject(2);

            JSONArray array1=object.getJSONArray("memdata");

            // An empty "memdata" array only shows the toast, and the list stays empty.
            if(array1.length()==0){
                Toast toast = Toast.makeText(getApplicationContext(), "No Sambhadyam on this date!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else{
                for(int i=0;i<array1.length();i++){
                    JSONObject object1=array1.getJSONObject(i);

                    String membername=object1.getString("memname");
                    String date= object1.getString("date");

                    // "amt" must be whole-number text, e.g. "250" gives 250. Other text throws
                    // NumberFormatException, which neither catch below handles.
                    long amount=Long.parseLong(object1.getString("amt"));
                    String AM = String.valueOf(amount);

                    if(AM==""){
                        // The member name goes in the first slot, which the adapter reads back
                        // with getMailid.
                        Admin_Add_User_Table usa=new Admin_Add_User_Table(membername,date,amount);
                        datalist.add(usa);
                        samadapter.notifyDataSetChanged();
                    }else{
                        Admin_Add_User_Table usa=new Admin_Add_User_Table(membername,date,amount);
                        datalist.add(usa);
                        samadapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e){
            Log.w("NullPointerException",e);
        }
    }
    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and SearchSambadyam is then opened with the
        // slide animation.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),SearchSambadyam.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
