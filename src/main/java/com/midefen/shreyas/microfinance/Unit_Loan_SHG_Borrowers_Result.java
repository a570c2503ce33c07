/*
 * Shows loan rows for self-help groups from the JSON text held in the static jsonarray, and sends
 * the user back to Unit_Loan_SHG_Borrowers_List on every exit. onCreate sets up a vertical
 * RecyclerView over detailsList. That list is shared by reference with a new
 * Unit_Loan_SHG_Borrowers_ResultAdapter, and jsonparser fills it from jsonarray, notifying the
 * adapter so the rows appear. When jsonarray is null, the screen redirects at once instead of
 * parsing. loanpay posts a payment on a background thread and reports the reply through a styled
 * toast.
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

public class Unit_Loan_SHG_Borrowers_Result extends AppCompatActivity {
    /**
     * Read once in onCreate; because it is static, it keeps its value across instances of this
     * activity until something reassigns it.
     */
    public static String jsonarray;

    List<LoanDetails> detailsList;
    /**
     * Recreated on every onCreate, so it refers to the adapter of the most recent instance;
     * jsonparser notifies it after each row it adds.
     */
    public static Unit_Loan_SHG_Borrowers_ResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__loan__borrowers);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The arrow starts a fresh list screen and finishes this one, so the result screen does
        // not stay on the back stack; the slide animation is applied after finish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Unit_Loan_SHG_Borrowers_Result.this,Unit_Loan_SHG_Borrowers_List.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.shglist_recycler);
        detailsList = new ArrayList<>();
        resultAdapter = new Unit_Loan_SHG_Borrowers_ResultAdapter(getApplicationContext(), detailsList);
        getResources();
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so rows stack
        // in a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(resultAdapter);

        // Runs after the adapter is attached, so a missing JSON text leaves an empty list while
        // control goes back to the list screen; the return keeps jsonparser from receiving null.
        if (jsonarray == null) {
            Intent i=new Intent(Unit_Loan_SHG_Borrowers_Result.this,Unit_Loan_SHG_Borrowers_List.class);
            startActivity(i);
            finish();
            return;
        }
        jsonparser(jsonarray);
    }



    /**
     * RegisterUser runs doInBackground off the UI thread, mapping params 0 to 3 onto
     * unitpassbookno, loanid, amount and pdate and posting them; onPostExecute then chooses a
     * toast from the reply on the UI thread.
     */
    private void loanpay(){
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitpassbookno", params[0]);
                data.put("loanid", params[1]);
                data.put("amount", params[2]);
                data.put("pdate", params[3]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloanpay" , data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The reply is matched by substring in this order, so a reply containing both
                // "Failed" and "Success" reports a database error. Empty, failed and
                // registration-error replies share one message, and a reply matching none of the
                // four is only logged.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if (s.contains("Success")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Loan Successfully paid", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute();

    }

    /**
     * Expects a JSON array whose first element holds an array "shgdata" in which every field is a
     * string; amount, period, bal and installment are parsed into numbers before a LoanDetails is
     * built.
     */
    private void jsonparser(String s) {
        try {

            JSONArray jsonArray = new JSONArray(s);
            JSONObject objects = jsonArray.getJSONObject(0);
            JSONArray shgdata = objects.getJSONArray("shgdata");
            for (int i=0;i<shgdata.length();i++){
                JSONObject object=shgdata.getJSONObject(i);

                String loanid=object.getString("loanid");
                String name= object.getString("shg_name");
                String ldate =object.getString("ldate");
                // For example "amount":"50000", "period":"12" and "installment":"4441.5" yield
                // amount 50000L, period 12 and install 4441.5f.
                long amount=Long.parseLong(object.getString("amount"));
                int period = Integer.parseInt(object.getString("period"));
                long balance=Long.parseLong(object.getString("bal"));
                float install=Float.parseFloat(object.getString("installment"));
                String pdate=object.getString("payment_date");
                LoanDetails loanDetails = new LoanDetails(ldate,balance,loanid,amount,period,install,pdate,name);
                detailsList.add(loanDetails);
                // The adapter is notified once per row, so if a later entry lacks a key, the rows
                // added before it stay on screen and the catch shows a toast.
                resultAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent i=new Intent(Unit_Loan_SHG_Borrowers_Result.this,Unit_Loan_SHG_Borrowers_List.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
