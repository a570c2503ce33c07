/*
 * Loads the self-help groups for the current unit from the server and lists them in one vertical
 * column, so one can be chosen for the yearly-interest view. onCreate sets up the toolbar, the
 * list and the adapter, which share the same shgList. It then calls showAllShg, which posts the
 * unit passbook number on a background thread. On the main thread, the reply either shows a styled
 * error toast or is parsed into MemberList rows appended to that list. Both toolbar navigation and
 * back start Unit_MainActivity, finish this screen and play a slide animation.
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

public class Unit_SHGSelection_YearlyInterest extends AppCompatActivity {
    /**
     * Static, so the parser inside showAllShg can reach it; every onCreate replaces it with the
     * adapter of the newest instance.
     */
    public static Unit_SHGSelection_YearlyInterest_Adapter yearlyInterest_adapter;
    /**
     * The adapter holds this same list object, so adding to it and calling notifyDataSetChanged is
     * what makes new rows appear.
     */
    List<MemberList> shgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shgselection__yearly_interest);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Unit_SHGSelection_YearlyInterest.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.show_shg_recycler);
        shgList = new ArrayList<>();
        // The adapter only gets the application context, so anything it starts needs its own task
        // flag.
        yearlyInterest_adapter = new Unit_SHGSelection_YearlyInterest_Adapter(getApplicationContext(), shgList);
        getResources();
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, gives a plain
        // single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(yearlyInterest_adapter);

        // Called after the adapter is attached, so parsed rows show up as soon as they are added.
        showAllShg();
    }
    private void showAllShg() {
        // doInBackground runs off the main thread and onPostExecute runs on it, so shgList and the
        // adapter are only touched on the UI thread.
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is Unit_MainActivity.unitpbno as passed to execute below, sent under
                // the key "passbookno".
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/getallshg", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The reply is checked in this order: empty, "Failed", "Error Registering", "<br
                // />". Only a reply matching none of these is parsed. Each check is a substring
                // test anywhere in the body.
                if (!(s.isEmpty())) {
                    if (s.contains("Failed")) {
                        Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);

                        // Each error branch styles its toast the same way: toast_bg background,
                        // 10px horizontal padding and white 15sp message text.
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15f);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    } else if (s.contains("Error Registering")) {
                        Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);

                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15f);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    } else {
                        // A body containing HTML line-break markup is treated as a database error
                        // and not parsed as JSON.
                        if (s.contains("<br />")) {
                            Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);

                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15f);
                            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            toast.show();
                        } else
                            jsonparser(s);
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);

                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15f);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects an array whose first object holds an "sdata" array of objects with "shgname"
             * and "passbookno". For example, [{"sdata":[{"shgname":"A","passbookno":"P1"}]}] adds
             * one MemberList("A","P1").
             */
            private void jsonparser(String s) {
                String shgname, shgpbno;

                try {

                    JSONArray jarray = new JSONArray(s);
                    JSONObject jobj = jarray.getJSONObject(0);  // json object parsing
                    JSONArray sresponse = jobj.getJSONArray("sdata");
                    for (int i = 0; i < sresponse.length(); i++) {
                        JSONObject jresponse = sresponse.getJSONObject(i);
                        shgname = jresponse.getString("shgname");
                        shgpbno = jresponse.getString("passbookno");
                        MemberList member = new MemberList(shgname, shgpbno);
                        // Rows are appended and never cleared here, so each run of showAllShg adds
                        // to whatever the list already holds.
                        shgList.add(member);
                        yearlyInterest_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException wtf){
                    Log.w("NullPointerException",wtf);}
            }
        }
        RegisterUser ru = new RegisterUser();
        // The static unit passbook number is read at this moment, so it must already be set when
        // this screen opens.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply return to the previous screen: it explicitly starts
        // Unit_MainActivity and finishes this one.
        super.onBackPressed();
        Intent intent=new Intent(Unit_SHGSelection_YearlyInterest.this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
