/*
 * When created, sets up a single-column list backed by shgunitloanlist and at once asks the server
 * for the president's unit-loan borrowers. A background task posts the president id. Its reply is
 * checked on the main thread, and if it is usable, each loan record is parsed into the list and
 * the static adapter is notified. Closing a loan is handled by the adapter, which removes entries
 * from this same list.
 */
package com.midefen.shreyas.microfinance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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

public class Unit_SHGLogin_UnitLoan_Borrowers extends AppCompatActivity {

    /**
     * Shared with borrower_adapter by reference. Each onCreate makes a new list, and jsonparser
     * only ever appends to it.
     */
    List<LoanDetails> shgunitloanlist;
    /**
     * Static, and replaced with a new adapter on every onCreate.
     */
    public static Unit_SHGLogin_UnitLoan_Borrowers_Adapter borrower_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shglogin__unit_loan__borrowers);
        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.borrower_recycler_view);
        shgunitloanlist = new ArrayList<>();
        borrower_adapter = new Unit_SHGLogin_UnitLoan_Borrowers_Adapter(getApplicationContext(),shgunitloanlist);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(borrower_adapter);
        // The request starts only after the adapter is attached, so the notify in jsonparser
        // reaches a RecyclerView that is already bound.
        loanborrowers();

    }

    /**
     * Declares a one-shot AsyncTask and runs it with Admin_MainActivity.presidentid as its only
     * parameter, which doInBackground reads as params[0].
     */
    private void loanborrowers()
    {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("presidentid",params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/unitloanborrowers",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Loan borrowers response",s);
                if(s.isEmpty()) {
                    // These toasts use the activity as context, while the search screen uses the
                    // application or base context.
                    Toast toast = Toast.makeText(Unit_SHGLogin_UnitLoan_Borrowers.this, "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit_SHGLogin_UnitLoan_Borrowers.this,R.color.white));
                    toast.show();

                }
                else if(s.contains("empty")) {

                    Toast toast = Toast.makeText(Unit_SHGLogin_UnitLoan_Borrowers.this, "No bank loan borrowers!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit_SHGLogin_UnitLoan_Borrowers.this,R.color.white));
                    toast.show();
                }
                else {
                    if(s.contains("Error Registering")) {

                        Toast toast = Toast.makeText(Unit_SHGLogin_UnitLoan_Borrowers.this, "Database error!", Toast.LENGTH_LONG);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Unit_SHGLogin_UnitLoan_Borrowers.this,R.color.white));
                        toast.show();
                    }
                    else {
                        jsonparser(s);
                    }
                }
            }

            /**
             * Expects a top-level array whose first object holds a "loandata" array. Each element
             * needs all nine keys read below, or a JSONException ends parsing with a toast.
             * Interest and installment are read as double and narrowed to float, so values beyond
             * float precision are rounded.
             */
            private void jsonparser(String s)
            {
                try {
                    JSONArray loans = new JSONArray(s).getJSONObject(0).getJSONArray("loandata");
                    // Nothing is cleared before the loop, so the parsed loans are added after
                    // anything already in the list.
                    for (int i = 0; i < loans.length(); i++) {
                        JSONObject loan = loans.getJSONObject(i);
                        shgunitloanlist.add(new LoanDetails(loan.getString("membername"), loan.getString("ldate"), loan.getLong("bal"),
                                loan.getString("loanid"), loan.getString("memberid"), loan.getLong("amount"), loan.getInt("period"),
                                (float) loan.getDouble("interest"), (float) loan.getDouble("installment")));
                    }
                    borrower_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Unit_SHGLogin_UnitLoan_Borrowers.this, "Database error!", Toast.LENGTH_LONG).show();
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
    }

}
