/*
 * Lists every unit returned by the getallunit endpoint, with rows handled by
 * Head_SendMessageTo_Unit_Adapter and a button that opens Head_SendMessageTo_AllUnits. onCreate
 * builds the toolbar, then the empty list, adapter and RecyclerView, and calls showunits last, so
 * parsed units are added to a list already on screen. The background fetch reports errors with
 * styled toasts. Otherwise it parses the JSON into MemberList entries whose key is the unit's
 * passbook number. Toolbar navigation and the back key both return to Head_MainActivity and finish
 * this screen.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_SendMessageTo_Unit extends AppCompatActivity {
    /**
     * This static field is replaced each time onCreate runs, so it holds the adapter of the most
     * recent instance.
     */
    public static Head_SendMessageTo_Unit_Adapter unit_adapter;
    Button sendtoall;
    /**
     * Filled only by jsonparser, which appends to it; it starts empty on each onCreate.
     */
    List<MemberList> unitlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__send_message_to__unit);

        sendtoall = (Button) findViewById(R.id.sendAll);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Safe to dereference because setSupportActionBar(toolbar) has just installed the action
        // bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main screen is started before finish() so the user lands on it. The
                // animation override runs after both calls.
                Intent intent = new Intent(Head_SendMessageTo_Unit.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unit_recycler);

        unitlist = new ArrayList<>();
        // The application context is handed to the adapter, so activities it starts need
        // FLAG_ACTIVITY_NEW_TASK.
        unit_adapter = new Head_SendMessageTo_Unit_Adapter (getApplicationContext(), unitlist);
        getResources();

        RecyclerView.LayoutManager mLayoutManager;

        // A staggered grid with one vertical span behaves as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);


        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(unit_adapter);

        sendtoall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send-to-all screen replaces this one, because this screen finishes right
                // after starting it.
                Intent intent = new Intent(Head_SendMessageTo_Unit.this, Head_SendMessageTo_AllUnits.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Called last, so the adapter the task notifies is already attached.
        showunits();
    }

    private void showunits() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();

                // No fields are put in the map, so the request body is empty.
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Admin/getallunit", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Checks run in order and only the first match acts. An empty reply is handled
                // before any substring test.
                if (s.isEmpty()) {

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
                } else if (s.contains("unit")) {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    // The top level must be an array whose first object holds "unitdata". For
                    // example, [{"unitdata":[{"unit":"North","passbook_no":"12"}]}] yields one row
                    // named North with key 12.
                    JSONArray array1 = new JSONArray(s).getJSONObject(0).getJSONArray("unitdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);

                        String unitname = object1.getString("unit");
                        String unitpbno = object1.getString("passbook_no");

                        // The name comes from "unit" and the key from "passbook_no", and the
                        // adapter later posts that key when the row is selected.
                        MemberList member = new MemberList(unitname, unitpbno);
                        unitlist.add(member);
                        // The list is refreshed after each appended entry, so rows appear even if
                        // a later entry fails to parse.
                        unit_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }

        }
        RegisterUser ru = new RegisterUser();
        // No arguments are passed, because the background step reads none.
        ru.execute();
    }
    @Override

    public void onBackPressed() {
        // Default back handling runs first. Then the main screen is opened and this one is
        // finished with the slide animation.
        super.onBackPressed();
        Intent intent = new Intent(Head_SendMessageTo_Unit.this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
