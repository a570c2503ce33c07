/*
 * Lists the SHGs for the current unit so that one can be picked. onCreate attaches an empty
 * shgList and its adapter to a single-column RecyclerView, then showAllShg posts the unit passbook
 * number and the type "SHG" on a background thread. On the main thread, the response is checked
 * for an empty body and for error markers, each of which shows a styled toast. Otherwise a body
 * containing "shgdata" is parsed into MemberList entries, which are appended to shgList before the
 * adapter is notified. The toolbar navigation and the back key both return to Unit_MainActivity
 * with a push-left animation.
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

public class Unit_Loan_SHG_Borrowers_List extends AppCompatActivity {

    /**
     * The adapter holds this same list by reference, so entries the parser appends appear once
     * notifyDataSetChanged runs.
     */
    List<MemberList> shgList;
    /**
     * Because this field is static, one adapter is shared by every instance of the activity, and
     * each onCreate replaces it.
     */
    public static Unit_Loan_SHG_Borrowers_List_Adapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__loan__shg__borrowers__list);

        /////////////////////// init toolbar ///////////////////////////////
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicitly starts Unit_MainActivity and finishes this screen, so navigating up
                // always lands on the main screen. The animation override follows finish so that
                // the exit uses the push-left pair.
                Intent intent = new Intent(Unit_Loan_SHG_Borrowers_List.this, Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        ///////////////////////////////////////////////////////////////

        ////////////////// init list ///////////////////
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_shg_recycler);

        // The list has to exist before the adapter is built, because the adapter keeps this
        // reference rather than making its own list.
        shgList = new ArrayList<>();
        listAdapter = new Unit_Loan_SHG_Borrowers_List_Adapter(getApplicationContext(), shgList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        // A span count of 1 in the VERTICAL direction puts all rows in a single column, like a
        // plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(listAdapter);
        ///////////////////////////////////////////

        showAllShg();
    }

    /**
     * Declares a local AsyncTask and runs it once. doInBackground does the network post off the
     * main thread. onPostExecute runs on the main thread, which is why it can change shgList and
     * the adapter and show toasts.
     */
    private void showAllShg() {
        class RegisterUser extends AsyncTask<String, Void, String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // params[0] and params[1] arrive in the order given to execute at the end of
                // showAllShg: the unit passbook number first, then "SHG".
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("unitpassbookno", params[0]);
                data.put("type", params[1]);

                // The raw response string goes unchanged to onPostExecute, and only there is its
                // content checked.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloanborrowers", data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("shg", s);
                // The checks run in order: empty body, "Failed", "Error Registering", "<br />",
                // then "shgdata". The first match decides the outcome, so a body containing both
                // "Failed" and "shgdata" shows "Data unavailable!" and is not parsed. A body that
                // matches none of these shows nothing and leaves the list empty.
                if (s.isEmpty()){
                    // Every toast here is styled the same way: the toast_bg background, and the
                    // default message view found by android.R.id.message set to white 15sp text
                    // with 10px padding left and right.
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = ((TextView) view.findViewById(android.R.id.message));
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    if (s.contains("Failed")){
                        Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = ((TextView) view.findViewById(android.R.id.message));
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    } else if (s.contains("Error Registering")){
                        Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = ((TextView) view.findViewById(android.R.id.message));
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    } else if (s.contains("<br />")){
                        Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = ((TextView) view.findViewById(android.R.id.message));
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    } else if (s.contains("shgdata")){
                        jsonparser(s);
                    }
                }
            }

            /**
             * Expects a JSON array whose first object holds a "shgdata" array, with "shg_name" and
             * "shg_passbook_no" on each element. For example,
             * [{"shgdata":[{"shg_name":"A","shg_passbook_no":"12"}]}] adds a single
             * MemberList("A","12").
             */
            private void jsonparser(String s) {
                try{
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object = array1.getJSONObject(0);
                    JSONArray array = object.getJSONArray("shgdata");

                    for(int i=0 ; i<array.length() ; i++){
                        JSONObject object1 = array.getJSONObject(i);
                        String shgname = object1.getString("shg_name");
                        String shgpbno = object1.getString("shg_passbook_no");

                        // The name goes in first and the passbook number second. The adapter later
                        // reads them back with getName and getKey, so the passbook number becomes
                        // the entry's key.
                        MemberList a = new MemberList(shgname, shgpbno);
                        shgList.add(a);
                        // The adapter is notified once per appended entry, so three entries mean
                        // three notifications. Entries appended before a JSONException stay in the
                        // list.
                        listAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException n){
                    Log.w("NullPointerException" , n);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // These arguments become params[0] and params[1]. unitpbno is read from
        // Unit_MainActivity's static field at the moment of the call.
        ru.execute(Unit_MainActivity.unitpbno, "SHG");
    }

    /**
     * After the default back handling, explicitly opens Unit_MainActivity and applies the same
     * push-left transition as the toolbar's navigation action.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
