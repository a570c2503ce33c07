/*
 * Fetches the units for the passbook number in PeoplesBank_MainActivity.pbPassbook and lists each
 * unit's name and passbook number. The request runs as an AsyncTask. Its result is checked on the
 * UI thread for error markers, and only a response containing "unitdata" is parsed. Each unit
 * becomes a MemberList added to unitList, which the static adapter shows. The toolbar and the back
 * key return to PeoplesBank_MainActivity by starting it and finishing this screen.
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

public class PeoplesBank_UnitList extends AppCompatActivity {
    /**
     * The static field holds the adapter created by the most recent onCreate, bound to that call's
     * list.
     */
    public static PeoplesBank_UnitList_Adapter unitList_adapter;
    List<MemberList> unitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peoples_bank__unit_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeoplesBank_UnitList.this,PeoplesBank_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_unit_recycler);

        unitList = new ArrayList<>();
        unitList_adapter = new PeoplesBank_UnitList_Adapter(getApplicationContext(), unitList);
        getResources();

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(unitList_adapter);

        // The request starts only after the adapter is attached, because the parser adds rows
        // straight to unitList and notifies this adapter.
        showUnits();
    }

    private void showUnits() {
        // As a local class, the task uses the enclosing activity's unitList, context and resources
        // when the result arrives.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Peoplebank/peoplebankunits", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The checks run in order and the first match wins. A reply containing "<br />"
                // gets "Database error!" even if it also contains "unitdata". A reply that matches
                // no branch shows nothing and leaves the list empty.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("<br />")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("unitdata")){
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    // The expected shape is
                    // [{"unitdata":[{"unit_name":..,"unit_passbook_no":..},..]}]. Only element 0
                    // of the outer array is read.
                    JSONArray array = new JSONArray(s);
                    JSONObject order = array.getJSONObject(0);
                    JSONArray array1 = order.getJSONArray("unitdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject order1 = array1.getJSONObject(i);
                        String shgname = order1.getString("unit_name");
                        String shgpbno = order1.getString("unit_passbook_no");
                        MemberList a = new MemberList(shgname, shgpbno);
                        unitList.add(a);
                        // notifyDataSetChanged is called once per added unit, and every call
                        // refreshes all rows.
                        unitList_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    Log.w("NullPointerException", npe);
                }
            }
        }
        // A new task instance is created on each call, because an AsyncTask instance can be
        // executed only once.
        RegisterUser ru = new RegisterUser();
        // pbPassbook is read at the moment execute is called, so it has to be set before this
        // screen is created.
        ru.execute(PeoplesBank_MainActivity.pbPassbook);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and then the main screen is started fresh with the slide
        // animation.
        super.onBackPressed();
        Intent intent = new Intent(PeoplesBank_UnitList.this,PeoplesBank_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
