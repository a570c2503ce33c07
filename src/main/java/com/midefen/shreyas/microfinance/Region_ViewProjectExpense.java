/*
 * Shows the expenses recorded against one project. The caller puts the project id in the static
 * projectid before starting this screen. onCreate sets up the list and adapter, then showExpenses
 * posts the region passbook number and that id in a background task. A reply carrying project data
 * is parsed into amount/date/type entries, an empty expense array reveals the nullmsg text, and
 * error replies become styled toasts. Leaving by the toolbar or the back key hands the id back to
 * Region_ViewProjectDetails before reopening it.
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

public class Region_ViewProjectExpense extends AppCompatActivity
{

    /**
     * Set from outside before this activity starts; it is read both for the request and when
     * returning to the details screen.
     */
    public static String projectid;
    /**
     * Placeholder text, made visible only when the expense array comes back empty.
     */
    private TextView textView;

    public static Region_ViewProjectExpense_Adapter project_adapter;
    List<LoanDetails> expenseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__view_project_expense);

        textView = (TextView) findViewById(R.id.nullmsg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copies the id back first so the details screen opens on the same project.
                Region_ViewProjectDetails.myprojectid=projectid;
                Intent i = new Intent(getApplicationContext(),Region_ViewProjectDetails.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_list_recycleview);
        expenseList = new ArrayList<>();
        project_adapter = new Region_ViewProjectExpense_Adapter(getApplicationContext(), expenseList);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span, vertical orientation: a single-column list.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(project_adapter);
        showExpenses();
    }

    private void showExpenses() {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String>data = new HashMap<String, String>();
                data.put("passbookno",params[0]);
                data.put("projectid",params[1]);
                // params[0] is the region passbook number and params[1] the project id, in the
                // order they are passed to execute.
                String result= ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/searchproject",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // The empty reply is tested first and the error words before pjt_name. Parsing
                // runs only when the reply contains pjt_name, so any other reply is ignored.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(),"Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(),"Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(),"Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("pjt_name"))
                {
                    jsonparser(s);
                }
            }

            private void jsonparser(String myJSON) {
                try{
                    JSONArray jArray = new JSONArray(myJSON);
                    // Expects the expense array under expensedata in the top-level element at
                    // index 3; elements 0 to 2 are not read here.
                    JSONObject json_data=jArray.getJSONObject(3);
                    JSONArray projectarray = json_data.getJSONArray("expensedata");
                    // An empty array leaves the list empty and shows the nullmsg text instead.
                    if (projectarray.length() > 0)
                    {
                        for(int i=0 ; i < projectarray.length();i++){
                            JSONObject projectobject = projectarray.getJSONObject(i);
                            // amount arrives as a string and must parse as a float, e.g. "250.75"
                            // becomes 250.75f; only JSON and null-pointer failures are caught
                            // below.
                            float expense = Float.parseFloat(projectobject.getString("amount"));
                            String expensetype = projectobject.getString("type");
                            String expensedate = projectobject.getString("c_date");
                            LoanDetails a = new LoanDetails(expense,expensedate,expensetype); //grantamt=expense   loantype=expense_type
                            expenseList.add(a);
                            // Notifies once per appended expense.
                            project_adapter.notifyDataSetChanged();
                        }
                    }else {
                        textView.setVisibility(View.VISIBLE);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno,projectid);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // As on the toolbar path, the id is handed back before the details screen is reopened,
        // after the default back handling has run.
        Region_ViewProjectDetails.myprojectid=projectid;
        Intent i = new Intent(getApplicationContext(),Region_ViewProjectDetails.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
