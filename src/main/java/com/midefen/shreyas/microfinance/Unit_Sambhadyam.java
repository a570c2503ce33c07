/*
 * Lists the SHGs under the current unit, keeping each SHG's name and passbook number, and offers a
 * menu entry to the yearly interest flow. onCreate attaches a static adapter to the list samlist,
 * then showunits posts the unit passbook number on a background AsyncTask. The reply is matched on
 * keywords, and only a reply containing "shgname" is parsed. jsonparser appends one MemberList per
 * SHG to the shared list and notifies the adapter. The menu action opens
 * Unit_SHGSelection_YearlyInterest, and the toolbar arrow and back key return to
 * Unit_MainActivity.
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

public class Unit_Sambhadyam extends AppCompatActivity {
    List<MemberList> samlist;
    /**
     * Static, so code outside this activity can reach the adapter. It is recreated on each
     * onCreate.
     */
    public static Unit_Sambhadyam_Adapter usadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__sambhadyam);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unit_Sambhadyam.this, Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unit_sambhadyam_recycler);
        // Shared by reference with the adapter created next, which is why jsonparser only adds to
        // it and notifies.
        samlist = new ArrayList<>();
        usadapter = new Unit_Sambhadyam_Adapter(getApplicationContext(), samlist);

        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        int columns = 1;
        // One vertical column, so the staggered grid behaves as a simple list.
        mLayoutManager = new StaggeredGridLayoutManager(columns,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(usadapter);

       showunits();
    }

    private void showunits() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                // The unit passbook number is sent as "passbookno", read from params[0] of the
                // execute call at the end of showunits.
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/getallshg", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("unit resp",s);

                // The checks run in order and only one branch fires. "Failed" means no data rather
                // than a database fault. A non-empty reply matching none of these keywords, nor
                // "shgname", shows nothing and leaves the list empty.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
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
                } else if (s.contains("shgname")) {
                    jsonparser(s);
                }
            }


            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject obj = array.getJSONObject(0);
                    // Reads the "sdata" array from the first object. Each entry must carry both
                    // "shgname" and "passbookno", and a missing key stops the loop, keeping the
                    // rows already added.
                    JSONArray array1 = obj.getJSONArray("sdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject shg = array1.getJSONObject(i);
                        String shgname = shg.getString("shgname");
                        String shgpbno = shg.getString("passbookno");
                        MemberList member = new MemberList(shgname, shgpbno);
                        samlist.add(member);
                        // Notified once per added SHG, so the list redraws as each row arrives.
                        usadapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    Log.w("NullPointerException", e);
                }


            }
        }

        RegisterUser ru = new RegisterUser();
        // Reads Unit_MainActivity.unitpbno when the task starts. This is the same static field the
        // yearly interest screen posts as unitpassbookno.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shg_interest, menu);
        // Returning true makes the inflated shg_interest menu visible in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (R.id.action_shgInterest == id) {
            // Opens the SHG selection screen for yearly interest and closes this one, so back from
            // there does not land here.
            Intent i = new Intent(getApplicationContext(), Unit_SHGSelection_YearlyInterest.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }

        // Every item, including the handled one, still goes to the default handler, which keeps
        // standard items such as home working.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the app explicitly reopens the unit main screen with
        // the same slide animation as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
