/*
 * Manages accounting heads. On open it fetches the existing expense and income heads from the
 * server into two single-column lists, and its form posts a new head with a chosen type. onCreate
 * builds the spinner, binds each list to its own adapter, installs the Add handler and then calls
 * getAccountingHead. The Add handler checks the name and the spinner choice before calling
 * addData. Each server call is a local AsyncTask that posts on a worker thread and handles the
 * reply on the main thread, and both the toolbar button and the back key return to
 * Head_MainActivity.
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_AccountingHead extends AppCompatActivity {
    Spinner spin;
    Button buttonAdd;
    EditText headName;
    List<MemberList> expenselist;
    /**
     * Static, so each onCreate replaces it with an adapter over that instance's expenselist.
     */
    public static Head_Report_IncomeAmount_Adapter expense_adapter;
    List<MemberList> incomelist;
    /**
     * Static like expense_adapter, and replaced in the same way with an adapter over incomelist.
     */
    public static Head_Report_IncomeAmount_Adapter income_adapter;

    /**
     * Index 0 is a placeholder the Add handler refuses, so only "Expense" or "Income" is ever sent
     * as the type.
     */
    String accheadtype[] = {
            "Select Type",
            "Expense",
            "Income"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the layout has a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__accounting_head);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_AccountingHead.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        spin = (Spinner) findViewById(R.id.spinner);
        headName = (EditText) findViewById(R.id.unit_name);
        buttonAdd = (Button) findViewById(R.id.addButton);
        spin = (Spinner) findViewById(R.id.spinner);
        headName = (EditText) findViewById(R.id.unit_name);
        buttonAdd = (Button) findViewById(R.id.addButton);
        // A raw ArrayAdapter over the three labels, so the spinner starts on "Select Type".
        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,accheadtype);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_recycler);
        expenselist = new ArrayList<>();
        expense_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselist);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span makes the staggered grid a plain vertical list.
        int spanCount = 1;
        mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(expense_adapter);

        // The second list gets its own layout manager, because a RecyclerView's layout manager
        // cannot be attached to another RecyclerView.
        RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.income_recycler);
        incomelist = new ArrayList<>();
        income_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), incomelist);
        RecyclerView.LayoutManager mLayoutManager1;
        getResources();
        int spanCount1 = 1;
        mLayoutManager1 = new StaggeredGridLayoutManager(spanCount1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(income_adapter);

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = headName.getText().toString();
                // The name is checked before the type, so when both are missing only the name
                // toast shows.
                if(name.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Enter accounting head!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else {
                    String type = spin.getSelectedItem().toString();
                    // Among the three labels, contains matches only the placeholder.
                    if(type.contains("Select Type")){
                        Toast toast = Toast.makeText(getBaseContext(), "Select accounting head!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else {
                        // The lists are not reloaded after this call, so a new head appears only
                        // when getAccountingHead runs again on a later onCreate.
                        addData(name, type);
                    }
                }

            }
        });
        getAccountingHead();
    }

    /**
     * Posts an empty form and parses the reply only when it contains "head". Any other reply,
     * including an empty one, leaves both lists empty and shows no message.
     */
    private void getAccountingHead() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();

                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Admin/getaccountinghead",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                if(s.contains("head")){
                    jsonparser(s);
                }
            }

            /**
             * Reads expense heads from element 0's "expensedata" and turns each entry's "head"
             * into a MemberList. For
             * [{"expensedata":[{"head":"Rent"}]},{"incomedata":[{"head":"Fees"}]}], Rent lands in
             * the expense list and Fees in the income list.
             */
            private void jsonparser(String s) {
                // One try covers both loops, so a failure while reading expense heads skips all
                // income heads. Entries added before the failure stay in their list.
                try{
                    JSONArray jsonArr = new JSONArray(s);
                    JSONObject jsonObj = jsonArr.getJSONObject(0);
                    JSONArray userArray1 = jsonObj.getJSONArray("expensedata");
                    for(int i = 0; i < userArray1.length(); i++)
                    {
                        JSONObject jsonObject3 = userArray1.getJSONObject(i);
                        String name = jsonObject3.getString("head");
                        MemberList a = new MemberList(name);
                        expenselist.add(a);
                        // Notified per item, so the list redraws after each addition.
                        expense_adapter.notifyDataSetChanged();
                    }
                    // Income heads come in the second element of the response array
                    JSONArray userArray2 = jsonArr.getJSONObject(1).getJSONArray("incomedata");
                    for(int i = 0; i < userArray2.length(); i++)
                    {
                        JSONObject jsonObject4 = userArray2.getJSONObject(i);
                        String name = jsonObject4.getString("head");
                        MemberList b = new MemberList(name);
                        incomelist.add(b);
                        income_adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e1) {
                    e1.printStackTrace();
                }catch (NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute();
    }

    /**
     * Posts the type under "type" and the name under "accountinghead". Replies are checked in
     * order: empty, then "Error Registering", then "added". A reply matching none of them shows
     * nothing.
     */
    private void addData(final String name, final String type) {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("type",params[0]);
                data.put("accountinghead",params[1]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Admin/addaccountinghead",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("added")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Accounting head added!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                    // The field is cleared only on success, so a failed attempt keeps the typed
                    // name for a retry.
                    headName.setText("");
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(type,name);
    }

    @Override
    public void onBackPressed() {
        // The back key returns to Head_MainActivity like the toolbar button, with the same slide
        // animation.
        super.onBackPressed();
        Intent intent = new Intent(this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
