/*
 * Shows a single-column list of one unit's individual loans, built from a JSON string held in the
 * static jsondata field. onCreate sets up the toolbar back button, creates the list and the
 * adapter that shares it, and attaches them to the RecyclerView. Only then does it parse the JSON,
 * so every parsed row lands in a list the adapter already displays. The toolbar button and the
 * system back key both reopen the borrower list screen, finish this one and play the same slide
 * animation.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_Loan_Individual_BorrowerResult extends AppCompatActivity{

    List<LoanDetails> detailsList;
    /**
     * Static so other code can reach the current adapter; each onCreate replaces it with a new one
     * bound to the fresh list.
     */
    public static Unit_Loan_Individual_BorrowerResult_Adapter borrowerResult_adapter;
    /**
     * Read once in onCreate, so it must hold the response text before this activity starts;
     * changing it later has no effect on a screen that is already open.
     */
    public static String jsondata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__loan__individual__borrower_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Unit_Loan_Individual_BorrowerResult.this,Unit_Loan_Individual_BorrowerList.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView=(RecyclerView) findViewById(R.id.individual_recycler);
        detailsList = new ArrayList<LoanDetails>();

        // The adapter keeps this same list object, so rows added to detailsList in showjsondata
        // become its data without handing it a new list.
        borrowerResult_adapter = new Unit_Loan_Individual_BorrowerResult_Adapter(getApplicationContext(), detailsList);
        getResources();

        // One column with vertical scrolling, so the staggered grid behaves as a plain vertical
        // list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(borrowerResult_adapter);

            // Parsing runs after setAdapter, so the notifyDataSetChanged calls inside refresh a
            // RecyclerView that already has its adapter.
            showjsondata(Unit_Loan_Individual_BorrowerResult.jsondata);

    }

    private void showjsondata(String jsondata) {
            try {
                String name,date,loanid;
                long amt,lbalance;
                int tym;
                float install;
                String newdate;
                // Expects an outer array whose first element holds a memberdata array of loan
                // objects; for example [{"memberdata":[{...},{...}]}] gives two rows, and any
                // further outer elements are ignored.
                JSONArray result=new JSONArray(jsondata);
                JSONObject c=result.getJSONObject(0);
                JSONArray result1=c.getJSONArray("memberdata");
                for(int i=0;i<result1.length();i++)
                {
                    JSONObject user=result1.getJSONObject(i);
                    name=user.getString("member_name");
                    date=user.getString("ldate");
                    loanid=user.getString("loanid");
                    // Numbers arrive as JSON strings and are parsed here; a value that is not a
                    // number throws NumberFormatException rather than JSONException.
                    amt=Long.parseLong(user.getString("amount"));
                    tym=Integer.parseInt(user.getString("period"));
                    lbalance=Long.parseLong(user.getString("bal"));
                    install=Float.parseFloat(user.getString("installment"));
                    newdate=user.getString("payment_date");
                    LoanDetails ld=new LoanDetails(date,lbalance,loanid,amt,tym,install,newdate,name);
                    detailsList.add(ld);
                    // Called once per row; rows added before a JSONException stay in the list, and
                    // the toast reports the failure.
                    borrowerResult_adapter.notifyDataSetChanged();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to load loan details", Toast.LENGTH_LONG).show();
            }

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; explicitly starting the borrower list
        // and setting the transition makes the back key behave like the toolbar button.
        super.onBackPressed();
        Intent intent=new Intent(this,Unit_Loan_Individual_BorrowerList.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
