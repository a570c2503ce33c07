/*
 * Shows the pending member requests for the president whose id is in
 * Admin_MainActivity.presidentid. onCreate attaches an empty list to a static adapter, then
 * adminrequest posts that id on a background thread and parses the JSON reply into UserSignup
 * rows. The activity and the adapter share one rqstList instance, so rows the parser appends show
 * up once the adapter is notified. The toolbar navigation button and the back button both go to
 * Admin_Members_List, finish this screen and play the same slide animation.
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

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Request extends AppCompatActivity {

    /**
     * Static, so other classes can reach the adapter through the class name; each onCreate
     * replaces it with a new adapter bound to a fresh list.
     */
    public static Admin_Request_List_Adapter rqstadapter;
    /**
     * Same object the adapter holds, so jsonparser adds rows here and only has to notify the
     * adapter.
     */
    List<UserSignup> rqstList;
    /**
     * Made visible only when the server reply contains "empty"; it is never hidden again in this
     * class.
     */
    private TextView textView;
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__request);

        textView = (TextView) findViewById(R.id.tv_no_rqst);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Handles the toolbar navigation icon like a back press: opens the members list and
        // finishes this activity so it is not left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_Request.this, Admin_Members_List.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rqstlist_recycler_view);
        rqstList = new ArrayList<>();
        // The list is passed by reference, so later additions to rqstList reach the adapter
        // without a setter.
        rqstadapter = new Admin_Request_List_Adapter(getApplicationContext(), rqstList);

        getResources();

        // One span with orientation constant 1 (vertical), which makes a single scrolling column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(rqstadapter);
        // Called after setAdapter, so parsed rows go into a list the RecyclerView is already
        // showing.
        adminrequest();
    }

    private void adminrequest() {

        // doInBackground runs off the main thread and onPostExecute runs on it, which is why the
        // view and list updates happen only in onPostExecute.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();

                // params[0] is the president id passed to execute at the end of adminrequest.
                data.put("presidentid", params[0]);

                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/memberrequest", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.e("Request response", s);

                // Checked in this order: any reply containing "empty" means no requests, a blank
                // reply is reported as a database error, and anything else is parsed as JSON.
                if (s.contains("empty")) {
                    textView.setVisibility(View.VISIBLE);
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Admin_Request.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_Request.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {

                JSONArray member_array;
                try {
                    // Expects an array whose first object holds a "memberdata" array, e.g.
                    // [{"memberdata":[{"memberid":"7","membername":"A"}]}] gives one row built
                    // from name "A" and id "7".
                    member_array = (new JSONArray(s)).getJSONObject(0).getJSONArray("memberdata");
                    for (int i = 0; i < member_array.length(); i++) {

                        JSONObject detailsobj = member_array.getJSONObject(i);
                        String memberid = detailsobj.getString("memberid");
                        String membername = detailsobj.getString("membername");

                        UserSignup usa = new UserSignup(membername, memberid);
                        rqstList.add(usa);
                        // Notifies inside the loop, so the whole list is redrawn once per added
                        // row.
                        rqstadapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Admin_Request.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException ne) {
                    Log.w("NullPointerException", ne);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Admin_Members_List.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
