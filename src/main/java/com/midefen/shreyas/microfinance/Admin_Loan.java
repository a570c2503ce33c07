/*
 * Shows the members a president can lend to, plus a total amount, fetched from the server once
 * when the screen opens. onCreate sets up the toolbar and a one-column list backed by the static
 * loanadapter, then calls showmembers. showmembers posts the president id from an AsyncTask, and
 * onPostExecute parses the JSON reply on the UI thread, appends each member to loanList and writes
 * the total into the text view. The toolbar, the menu and the back key each start another activity
 * and finish this one.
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

public class Admin_Loan extends AppCompatActivity {

    private DatabaseReference mDatabase;
    /**
     * The adapter is static so other classes can reach it, and a new instance replaces it each
     * time onCreate runs.
     */
    public static Admin_Loan_List_Adapter loanadapter;
    List<MemberList> loanList;
/**
 * This field starts at 0 and this class never assigns it. Admin_Loan_List_Adapter compares entered
 * loan amounts against it and can set it from the database.
 */
public static long  currentsambadyaam =0;
    private TextView textViewTotalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__loan);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.loan_titlebar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        textViewTotalAmount=(TextView)findViewById(R.id.total_amt);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.loan_recycler_view);

        loanList = new ArrayList<>();
        // The adapter receives loanList itself, so rows appended later in jsonparser appear once
        // it is notified.
        loanadapter = new  Admin_Loan_List_Adapter(getApplicationContext(), loanList);

        getResources();
        int spanCount = 1;
        // A staggered grid with a single span lays the rows out as one vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter( loanadapter);

        // The request starts only after the adapter is attached, so parsed rows always have a list
        // to appear in.
        showmembers();



    }


    private void showmembers(){
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params)  {

                HashMap<String,String> data = new HashMap<String,String>();


                // params[0] is Admin_MainActivity.presidentid, passed by the execute call at the
                // end of showmembers.
                data.put("presidentid",params[0]);


                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/sambhadyam",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {


                super.onPostExecute(s);

                Log.v("Admin loan resp",s);

                // The "empty" substring test runs before the isEmpty test. Both show the same
                // toast, and only replies that pass both checks reach the parser.
                if(s.contains("empty"))
                {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty())
                {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

                else
                {
                    jsonparser(s);

                }


            }

            /**
             * Expects a JSON array whose element 0 holds a "memberdata" array of objects with
             * memberid and membername, and whose element 1 holds "sambhadyam". For example,
             * [{"memberdata":[{"memberid":"7","membername":"A"}]},{"sambhadyam":"5000"}] adds one
             * member and shows 5000.
             */
            private void jsonparser(String s) {


                try {

                    JSONArray json = new JSONArray(s);
                    JSONArray data = json.getJSONObject(0).getJSONArray("memberdata");


                    for ( int i = 0; i< data.length();i++){

                        JSONObject details = data.getJSONObject(i);

                        String memberid = details.getString("memberid");

                        String membername= details.getString("membername");
                        MemberList us = new MemberList(membername,memberid);
                        loanList.add(us);
                        // The adapter is notified after every append, so the list refreshes once
                        // per member.
                        loanadapter.notifyDataSetChanged();

                    }

                    // The total is read only after the loop. If parsing fails inside memberdata,
                    // the total stays unchanged, while members already appended remain listed.
                    String samb = json.getJSONObject(1).getString("sambhadyam");

                    textViewTotalAmount.setText(samb);




                } catch (JSONException e) {
                    // A malformed reply is only logged here, and the user sees nothing.
                    e.printStackTrace();

                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }


            }
        }


        RegisterUser ru = new RegisterUser();
        // AsyncTask.execute runs doInBackground off the UI thread and onPostExecute back on it.
        ru.execute(
                Admin_MainActivity.presidentid);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.loan, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The three ids are checked independently. Each match opens its screen and finishes this
        // one, and every selection still reaches super.
        if (R.id.action_borrower_list == item.getItemId()) {

            Intent i = new Intent(getApplicationContext(), BorrowersList.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_loan_payment == item.getItemId()) {

            Intent i = new Intent(getApplicationContext(), LoanPayment.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_loan_report == item.getItemId()) {

            Intent i = new Intent(getApplicationContext(), Admin_UnitReport.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        // The default back handling runs first, then the main admin screen is started explicitly
        // with the slide-left animation.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }


}
