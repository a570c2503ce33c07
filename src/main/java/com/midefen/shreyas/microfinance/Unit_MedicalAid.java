/*
 * Lists the self-help groups of the logged-in unit and offers the medical-aid screens for them.
 * onCreate builds the RecyclerView around shglist and the static medicalAid_adapter, then calls
 * showunits. showunits posts the unit passbook number from Unit_MainActivity.unitpbno on a
 * background task. The reply is parsed into MemberList rows that are appended to the same list the
 * adapter holds. The adapter must exist before showunits runs, because the parser notifies it
 * after each row it adds. The options menu opens the individual-aid or report screens, while the
 * toolbar and the back key return to Unit_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.annotation.SuppressLint;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_MedicalAid extends AppCompatActivity {
    //list of shg
    List<MemberList> shglist;
    /**
     * Static, and replaced by a new adapter on each onCreate; jsonparser calls
     * notifyDataSetChanged on whichever instance was set last.
     */
    public static Unit_MedicalAid_Adapter medicalAid_adapter;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__medical_aid);
        Toolbar toolbar = (Toolbar) findViewById(R.id.loan_titlebar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Navigation icon starts Unit_MainActivity and finishes this screen, so this screen is not
        // left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_MedicalAid.this, Unit_MainActivity.class);
                Unit_MedicalAid.this.startActivity(intent);
                Unit_MedicalAid.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unit_shg_recycler);
        shglist = new ArrayList<>();
        // The adapter keeps this same list instance, so rows added to shglist later show up once
        // the adapter is notified.
        medicalAid_adapter = new Unit_MedicalAid_Adapter(getApplicationContext(), shglist);
        getResources();
        // One span in a vertical StaggeredGridLayoutManager lays the rows out as a plain
        // single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(medicalAid_adapter);
        // Runs last so that shglist and medicalAid_adapter are both set before the reply is
        // parsed.
        showunits();
    }

    //get shg list
    private void showunits() {
        // The local AsyncTask class holds a reference to this activity, so the request can outlive
        // the screen.
        @SuppressLint("StaticFieldLeak")
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            /**
             * Runs off the UI thread; params[0] is the unit passbook passed to execute, and the
             * raw reply text is returned as is to onPostExecute.
             */
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/getallshg", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread, so it may touch views, toasts and the adapter.
                super.onPostExecute(s);
                Log.v("unit resp", s);
                // Checks go in order: empty reply, then any reply containing "Failed", then "Error
                // Registering"; only a reply matching none of these is parsed as JSON. Matching
                // uses substrings anywhere in the body.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Restyles the toast's own view with the app background and white, padded
                    // message text; the same block is repeated for each message.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first object holds an "sdata" array, e.g.
             * [{"sdata":[{"shgname":"A","passbookno":"12"}]}] gives one MemberList("A","12"). An
             * empty "sdata" adds no rows and shows no message.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jArray = new JSONArray(s);
                    JSONObject jsonObject = jArray.getJSONObject(0);
                    JSONArray sdataArray = jsonObject.getJSONArray("sdata");
                    for (int i = 0; i < sdataArray.length(); i++) {
                        JSONObject jObject = sdataArray.getJSONObject(i);

                        String shgname = jObject.getString("shgname");
                        String shgpbno = jObject.getString("passbookno");

                        MemberList a = new MemberList(shgname, shgpbno);
                        shglist.add(a);

                        // Notifies once per added row, inside the loop.
                        medicalAid_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Passes the unit passbook as params[0]. Unit_MainActivity must already have set it.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    //custom menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_medical_individual, menu);
        return true;
    }

    //action specifying intents
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are independent ifs. Each one starts its screen, finishes this one and
        // still falls through to super.
        if (R.id.action_individualAid == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Unit_GiveMedicalAid.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_medicalreport == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Unit_MedicalAid_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }

    //Override Back Button to return to a specific activity
    @Override
    public void onBackPressed() {
        // The default back handling already finishes this activity; the lines after it still open
        // Unit_MainActivity with the slide-left animation.
        super.onBackPressed();
        Intent intent = new Intent(Unit_MedicalAid.this, Unit_MainActivity.class);
        Unit_MedicalAid.this.startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
