/*
 * Lists the current user's SESS fund entries, fetched for the passbook number in
 * User_MainActivity.userpbno, in a single-column RecyclerView. onCreate wires the list, the shared
 * static adapter and the view before it starts a local AsyncTask. The task's background step posts
 * the request. Its UI-thread step sorts the reply by its text and either parses rows into
 * sessList, reveals the empty message or toasts a database error. The options menu leads to
 * User_Check_SessFunds, while back and the toolbar's navigation return to User_MainActivity, and
 * each of these finishes this screen.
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

public class User_Show_SESSFunds extends AppCompatActivity {
    /**
     * Static so the parser in the local task can reach it by class name; reassigned on every
     * onCreate.
     */
    public static User_Show_SESSFunds_Adapter funds_adapter ;
    /**
     * Same list object the adapter reads, so appended rows show after notifyDataSetChanged.
     */
    List<LoanDetails> sessList;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__show__sessfunds);



        textView = (TextView)findViewById(R.id.nullmsg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sess_list_recycleview);
        sessList = new ArrayList<>();
        // Adapter and list are created before the fetch starts, so the reply always has a list to
        // fill.
        funds_adapter = new User_Show_SESSFunds_Adapter(getApplicationContext(), sessList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;

        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(funds_adapter);
        showSESSfunds();
    }

    private void showSESSfunds() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();
                // params[0] is the passbook number given to execute, posted under the key
                // passbookno.
                data.put("passbookno",params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/viewsessfund", data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                // Success is detected by the presence of the sess_date field itself. After that,
                // "Failed", an empty reply and "Error Registering" are tried in that order; the
                // last two show the same database-error toast, and any other text shows nothing.
                if(s.contains("sess_date")) {
                    jsonparser(s);
                }else if(s.contains("Failed"))
                {
                    textView.setVisibility(View.VISIBLE);
                }else if (s.isEmpty()) {
                    // Styles the toast's own view: toast_bg background, 10 px side padding and 15
                    // sp white message text.
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error",Toast.LENGTH_SHORT);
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
                    // Expected shape: an array whose first element holds sessdata, each entry with
                    // amount, period and sess_date as strings.
                    array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    array1 = object.getJSONArray("sessdata");


                    for (int i = 0; i < array1.length(); i++) {

                        object1 = array1.getJSONObject(i);
                        // Amount must be a whole number: "250" gives 250L, while "250.5" makes
                        // Long.parseLong throw NumberFormatException, which the JSONException
                        // catch does not cover.
                        long amount = Long.parseLong(object1.getString("amount"));
                        String period = object1.getString("period");
                        String date = object1.getString("sess_date");


                        LoanDetails a = new LoanDetails(date,period,amount);

                        sessList.add(a);

                        // Notified per row; if a JSONException ends the loop, rows already
                        // appended remain and are shown.
                        User_Show_SESSFunds.funds_adapter.notifyDataSetChanged();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.member_sess, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (R.id.action_search_sess == id) {
            // Opens User_Check_SessFunds and finishes this screen; the call still falls through to
            // the superclass handler, whose result is returned.
            Intent i = new Intent(getApplicationContext(),User_Check_SessFunds.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Explicitly reopens User_MainActivity after the default back handling, with the same
        // slide animation as the toolbar.
        Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
