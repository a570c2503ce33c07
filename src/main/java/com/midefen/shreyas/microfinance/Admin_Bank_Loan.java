/*
 * Lists the president's members in a single-column RecyclerView so a loan can be entered for each
 * one, and offers menu routes to the borrower list, loan payment and loan report screens. onCreate
 * creates the empty list and the adapter first, then memberlisting posts the president id off the
 * main thread; when the reply arrives it is parsed as JSON and each member is appended to that
 * same list before the adapter is notified. The adapter is kept in a static field. The toolbar's
 * navigation button, the back key and each menu choice start another screen and finish this one.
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

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Bank_Loan extends AppCompatActivity {
    /**
     * This list object is shared with the adapter; parsing appends to it, so it has to exist
     * before the adapter is built and before the request runs.
     */
    List<MemberList> bankloanList;
    public static Admin_Bank_Loan_Adapter bankloanadapter;
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__bank__loan);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.bank_loan_titlebar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation button opens Admin_MainActivity and finishes this screen, using the same
        // slide animation as the menu routes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bank_loan_recycler_view);
        bankloanList = new ArrayList<>();
        bankloanadapter = new Admin_Bank_Loan_Adapter(getApplicationContext(),bankloanList);

        // A staggered grid with a single span lays the rows out as one vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(bankloanadapter);
        // Called last, so the list and the adapter already exist when a reply is parsed into them.
        memberlisting();
    }

    private void memberlisting() {
        // The local AsyncTask sends the POST in doInBackground, off the main thread, and handles
        // the reply in onPostExecute on the main thread, where the list and the toasts are
        // touched.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // params[0] is the president id passed to execute below; the server's reply comes
                // back as a raw string.
                data.put("presidentid", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/sambhadyam",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Sambhadyam response", s);
                // A reply that contains "empty" and a reply that is empty both show the same
                // styled "Database error!" toast; any other reply is treated as JSON.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s) {
                try {
                    // Expects an array whose first object holds a memberdata array, e.g.
                    // [{"memberdata":[{"memberid":"7","membername":"M1"}]}] adds one row for M1.
                    JSONArray reportdataArray = new JSONArray(s);
                    JSONArray data = reportdataArray.getJSONObject(0)
                                              .getJSONArray("memberdata");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject details = data.getJSONObject(i);
                        String memberid = details.getString("memberid");
                        String membername = details.getString("membername");

                        MemberList us = new MemberList(membername,memberid);
                        bankloanList.add(us);
                        // Notified after each append, so if a later entry fails to parse, the
                        // members already added stay on screen while the toast reports the error.
                        bankloanadapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException f){
                    // A NullPointerException is only logged, and no toast is shown.
                    Log.w("NullPointerException",f);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The president id comes from a static field in Admin_MainActivity; a new task object is
        // made for each call because an AsyncTask can be executed only once.
        ru.execute(Admin_MainActivity.presidentid);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.loan, menu);
        // Returning true makes the inflated loan menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each matching id starts its screen and finishes this one; every selection, matched or
        // not, still goes on to the superclass handler.
        if (R.id.action_borrower_list == item.getItemId()){
            Intent i = new Intent(getApplicationContext(),BankLoanBorrowersList.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_loan_payment == item.getItemId()){
            Intent i = new Intent(getApplicationContext(),BankLoanPayment.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if(R.id.action_loan_report == item.getItemId()){
            Intent i = new Intent(getApplicationContext(),Admin_BankLoan_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }


        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Default back handling runs first, then Admin_MainActivity is started explicitly, so back
        // lands on the main admin screen.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
