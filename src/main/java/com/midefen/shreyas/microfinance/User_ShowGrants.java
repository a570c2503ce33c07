/*
 * Shows the current user's grants in a single-column list, fetched for the passbook number in
 * User_MainActivity.userpbno. onCreate wires the list, the static adapter and the RecyclerView
 * before it starts a local AsyncTask, so parsed rows land in a list the view already displays. The
 * task posts the request in the background. Then, on the UI thread, it branches on the reply text:
 * it parses rows, reveals the empty message, or toasts a database error. Back and toolbar
 * navigation both return to User_MainActivity.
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

public class User_ShowGrants extends AppCompatActivity {
    /**
     * Static so the parser inside the local task can reach it by class name; each onCreate
     * replaces it with the adapter for the newest screen.
     */
    public static  User_ShowGrants_Adapter showGrants_adapter ;
    List<LoanDetails> grantList;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__show_grants);

        textView = (TextView)findViewById(R.id.nullmsg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens User_MainActivity explicitly and finishes this screen so it is not left on
                // the back stack; the transition is overridden right after.
                Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.grant_list_recycleview);
        grantList = new ArrayList<>();
        showGrants_adapter = new User_ShowGrants_Adapter(getApplicationContext(), grantList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;

        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(showGrants_adapter);
        grantList.clear();
        showGrants();
    }

    private void showGrants() {

        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                data.put("passbookno", params[0]);


                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/viewgrant", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("GRANTS", s);

                // Checks run in order: a reply containing "Success" is parsed, else one containing
                // "Failed" reveals the message, else an empty reply toasts; any other text changes
                // nothing on screen.
                if(s.contains("Success")) {
                    jsonparser(s);
                }else if(s.contains("Failed"))
                {
                    textView.setVisibility(View.VISIBLE);
                }else if (s.isEmpty()) {
                    // Restyles the toast's own view: custom background, 10 px side padding and 15
                    // sp white text on its message TextView.
                    Toast toast = Toast.makeText(User_ShowGrants.this,"Database error",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
            private  void jsonparser(String s) {
                JSONArray array;
                JSONArray array1;
                JSONObject object1;
                try {
                    // Expects an array whose first element holds a granddata array, each entry
                    // with grand_date, a numeric amount string and type; e.g. amount "1500" parses
                    // to 1500.0f.
                    array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    array1 = object.getJSONArray("granddata");


                    for (int i = 0; i < array1.length(); i++) {

                        object1 = array1.getJSONObject(i);
                        String date = object1.getString("grand_date");
                        // A non-numeric amount makes Float.parseFloat throw NumberFormatException,
                        // which the JSONException catch below does not handle.
                        float amount = Float.parseFloat(object1.getString("amount"));
                        String type = object1.getString("type");

                        LoanDetails a = new LoanDetails(amount,date,type);

                        grantList.add(a);

                        // Notifies after every appended row; if a JSONException ends the loop,
                        // rows added before it stay in the list and are already shown.
                        User_ShowGrants.showGrants_adapter.notifyDataSetChanged();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(User_MainActivity.userpbno);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, explicitly opens User_MainActivity with the same slide
        // animation as the toolbar's navigation.
        Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
