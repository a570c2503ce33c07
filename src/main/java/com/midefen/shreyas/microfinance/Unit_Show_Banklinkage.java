/*
 * Shows a single-column list of self-help groups for the unit passbook number held in
 * Unit_MainActivity.unitpbno. onCreate creates an empty list and hands that same list to the
 * adapter, which is also exposed through a static field. showAllShg then posts the passbook number
 * on a background task. Its onPostExecute screens the reply for error markers and otherwise parses
 * it into the shared list and refreshes the adapter. Toolbar navigation, back, and both menu items
 * each start another screen and finish this one with a slide animation.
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
import android.view.MenuInflater;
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

public class Unit_Show_Banklinkage extends AppCompatActivity {
    /**
     * Static so other classes can reach the current adapter; each onCreate replaces it with a
     * fresh instance bound to that activity's list.
     */
    public static Unit_Show_Banklinkage_Adapter usbadapter;
    /**
     * The adapter keeps this exact list instance, so rows appended in jsonparser show up after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    List<MemberList> shgList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__show__banklinkage);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_Show_Banklinkage.this, Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_shg_recycler);
        // The list must exist before the adapter is built, because the adapter stores this
        // reference rather than a copy made here.
        shgList = new ArrayList<>();
        usbadapter = new Unit_Show_Banklinkage_Adapter(getApplicationContext(),shgList);
        int spanCount = 1;
        RecyclerView.LayoutManager mLayoutManager;
        // Orientation argument 1 is StaggeredGridLayoutManager.VERTICAL, so one span gives a plain
        // vertical single-column list.
        mLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(usbadapter);
        // Started only after the adapter is attached, so the refreshes done while parsing reach a
        // RecyclerView that is already showing it.
        showAllShg();
    }
    private void showAllShg() {
        // doInBackground runs off the main thread for the network call; onPostExecute runs back on
        // the main thread, which is why it may show toasts and touch the adapter.
        class RegisterUser extends AsyncTask<String,Void,String>{
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // params[0] is the unit passbook number passed to execute at the end of
                // showAllShg.
                data.put("passbookno",params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/getallshg",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("banklink",s);
                // Checks run in order and the first match wins, so a reply containing both
                // "Failed" and "<br />" shows "Data unavailable!" rather than "Database error!".
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Restyles the default toast view: custom background, padding around the
                    // message TextView, 15sp white text; the same block repeats for each error
                    // branch.
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
               else if(s.contains("<br />")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    // Only a reply that matches none of the error markers reaches the parser.
                    jsonparser(s);
                }

            }
            /**
             * Expects an array whose first object holds an "sdata" array; for example
             * [{"sdata":[{"shgname":"A","passbookno":"12"}]}] appends one MemberList("A","12").
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("sdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String shgname = object1.getString("shgname");
                        String shgpbno = object1.getString("passbookno");
                        MemberList album = new MemberList(shgname,shgpbno);
                        shgList.add(album);
                        // Refreshes after every row, so if a later element is malformed the rows
                        // already added stay visible.
                        usbadapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply shows a plain toast, while a NullPointerException below is
                    // only logged.
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Reads the static unit passbook at execute time and delivers it to doInBackground as
        // params[0].
        ru.execute(Unit_MainActivity.unitpbno);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.unit_banklinkage_member, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The two checks are independent ifs, and both cases still fall through to the superclass
        // handler.
        if (R.id.action_bk_member == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(),Unit_ShowBankLinkage_FromRegion.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        if (R.id.action_bk_report == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(),Unit_BankLinkage_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen first; the main screen is then started
        // explicitly.
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
