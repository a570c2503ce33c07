/*
 * Screen where an admin lists and adds accounting heads of type Expense or Income. On creation it
 * sets up a type spinner and two single-column lists, backed by expenselist and incomelist, then
 * fetches the existing heads with a POST keyed by Admin_MainActivity.presidentpbno. Adding a head
 * checks the name and type, posts them, and on a reply containing "added" clears both lists and
 * fetches again, so the lists are rebuilt rather than appended to. Each request runs in an
 * AsyncTask: the network call happens in doInBackground and the reply is handled on the UI thread
 * in onPostExecute.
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
import android.text.InputType;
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

public class Admin_AccountingHead extends AppCompatActivity {

    Spinner spin;
    EditText headName;
    Button buttonAdd;
    /**
     * Index 0 is a placeholder that the add handler rejects; the text of the chosen entry
     * ("Expense" or "Income") is sent as the head type.
     */
    String[] accheadtype = new String[]{
            "Select Type","Expense","Income"};
    List<MemberList> expenselist, incomelist;
    /**
     * Static, and every onCreate replaces it, so it refers to the adapter of the most recently
     * created instance of this screen.
     */
    public static Head_Report_IncomeAmount_Adapter expense_adapter;
    public static Head_Report_IncomeAmount_Adapter income_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though headName can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_admin__accounting_head);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation explicitly opens Admin_MainActivity and finishes this screen,
        // using the same slide animation as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_AccountingHead.this, Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        spin     = (Spinner) findViewById(R.id.spinner);
        headName = (EditText)findViewById(R.id.unit_name);
        // Capitalises the first letter of each sentence typed into the head name.
        headName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        buttonAdd = (Button)findViewById(R.id.addButton);


        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item,accheadtype );
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_recycler);
        // The adapter keeps this same list object, so later code must clear and refill it rather
        // than assign a new list, or the adapter would stop showing changes.
        expenselist = new ArrayList<>();
        expense_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselist);
        getResources();
        // A span count of 1 with vertical orientation gives a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(expense_adapter);

        RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.income_recycler);
        incomelist = new ArrayList<>();
        income_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), incomelist);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(income_adapter);


        /*Add button which uploads the accounting head to the database */
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* retrieve data from edittexts which is to be uploaded into database*/
                String unitname = headName.getText().toString();
                // Only a truly empty field is rejected; a name made only of spaces, such as "  ",
                // is not empty and is sent as is.
                if(unitname.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Enter accounting head!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else{
                    String spinner = spin.getSelectedItem().toString();
                    // Stops the request while the placeholder entry is still selected.
                    if (spinner.contains("Select Type")) {
                        Toast toast = Toast.makeText(getBaseContext(), "Select accounting head!", Toast.LENGTH_SHORT);
                        View view = toast.getView();

                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    } else {
                        // Takes (name, type), but addData passes them to the task in the order
                        // (type, name) to match the keys it reads.
                        addData(unitname,spinner);
                    }
                }

            }
        });
        // Runs after the listeners are set; the lists stay empty until the reply arrives.
        getAccountingHead();
    }

    /* method to get the expense and income accounting heads from database*/
    private void getAccountingHead() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // The server's list of heads is selected by this passbook number.
                data.put("passbookno",params[0]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/President/getaccountinghead",data);
                return  result;
            }

            /* getting the data from database and parsing through respective strings*/
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // "head" is tested first, so any reply containing it goes to the parser even if it
                // also contains an error word. An empty reply matches none of the earlier tests
                // and reaches the last branch. A reply that matches no test shows nothing.
                if(s.contains("head"))
                {
/* call to method to parse the arrays contained in jsonarray*/
                    jsonparser(s);
                } else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /* method to parse and retrieve values from the jsonarray obtained from database */
            private void jsonparser(String s) {
                try {

                    /* retrieving data from expensedata json array */
                    JSONArray jsonArray = new JSONArray(s);
                    JSONArray expensearray = jsonArray.getJSONObject(0).getJSONArray("expensedata");
                    for(int i=0;i<expensearray.length();i++){
                        String expense = expensearray.getJSONObject(i).getString("head");
                        MemberList a = new MemberList(expense);
                        expenselist.add(a);
                        // The adapter is notified after every row, not once per array.
                        expense_adapter.notifyDataSetChanged();
                    }

                    /* retrieving data from incomedata json array */
                    JSONArray incomearray = jsonArray.getJSONObject(1).getJSONArray("incomedata");
                    for(int i=0;i<incomearray.length();i++){
                        String income = incomearray.getJSONObject(i).getString("head");
                        MemberList b = new MemberList(income);
                        incomelist.add(b);
                        income_adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch(NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The task gets one parameter, read as params[0] in doInBackground.
        ru.execute(Admin_MainActivity.presidentpbno);

    }

    /* method to add an accounting head to database*/
    private void addData(String unitname,String spinner) {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
/* setting data into database through url */
                HashMap<String,String> data = new HashMap<>();
                // Parameter order follows the execute call in addData: 0 is the passbook number, 1
                // the type, 2 the head name.
                data.put("passbookno",params[0]);
                data.put("type",params[1]);
                data.put("accountinghead",params[2]);
                String result = ruc.sendPostRequest("https://api.example/index.php?micro/President/addaccountinghead",data);
                return  result;
            }

            /* getting the data from database and parsing through respective strings*/
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // The empty reply is tested first here, unlike in getAccountingHead.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("added")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Accounting head added!", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    headName.setText("");
                    // Both lists are cleared and their adapters notified before fetching again,
                    // because jsonparser appends to the lists; without this, every existing head
                    // would appear twice.
                    expenselist.clear();
                    expense_adapter.notifyDataSetChanged();
                    incomelist.clear();
                    income_adapter.notifyDataSetChanged();
                    // Fetches the full set of heads again so the new one shows in its list.
                    getAccountingHead();
                }
            }

        }
        RegisterUser ru = new RegisterUser();
        // The order must be passbook number, type, name, since doInBackground reads the values by
        // position.
        ru.execute(Admin_MainActivity.presidentpbno,spinner,unitname);
    }

    /*Changing output on pressing backbutton*/
    @Override
    public void onBackPressed() {
        // After the default back handling, opens Admin_MainActivity with the same slide animation
        // used by the toolbar button.
        super.onBackPressed();
        Intent intent = new Intent(this, Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
