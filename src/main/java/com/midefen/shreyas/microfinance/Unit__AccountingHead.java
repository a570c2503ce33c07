/*
 * Lets a unit manage its accounting heads. It loads the expense and income heads for the unit's
 * passbook number from the server into two lists, and it posts a new head with its chosen type.
 * Both network calls run as AsyncTasks whose onPostExecute runs on the UI thread and matches the
 * reply text by substring. The two backing lists belong to this activity and are shown through two
 * adapters held in static fields. The parser only appends, so after a successful add both lists
 * are cleared before they are loaded again.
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

public class Unit__AccountingHead extends AppCompatActivity {

    Button buttonAdd;
    EditText headName;
    Spinner spin;
    /**
     * Entry 0 is a placeholder that the add button rejects. The other entries are sent to the
     * server as the type, spelled exactly as here.
     */
    String[] accheadtype = {"Select Type","Expense","Income"};
    /**
     * Backing list for expense_adapter. The parser appends to it, and it is cleared only after a
     * successful add; incomelist below works the same way for income_adapter.
     */
    List<MemberList> expenselist;
    List<MemberList> incomelist;
    /**
     * Held in static fields, so each onCreate replaces them with adapters bound to the new
     * instance's lists.
     */
    public static Head_Report_IncomeAmount_Adapter expense_adapter;
    public static Head_Report_IncomeAmount_Adapter income_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the screen has a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit___accounting_head);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting the unit main screen and finishing this one, so this
                // screen does not stay under it.
                Intent intent = new Intent(Unit__AccountingHead.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        spin = (Spinner) findViewById(R.id.spinner);
        headName = (EditText) findViewById(R.id.unit_name);

        buttonAdd = (Button) findViewById(R.id.addButton);

        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,accheadtype);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_recycler);
        expenselist = new ArrayList<>();
        expense_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselist);
        getResources();
        // A one-column vertical staggered grid lays the rows out as a plain vertical list.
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

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = headName.getText().toString();
                // The checks run in order: empty name first, then the placeholder type. Nothing is
                // sent unless both pass.
                if(name.isEmpty()){
                    // The toast's own view is restyled with the app background and white, padded
                    // text; the same styling repeats for each message in this file.
                    Toast toast = Toast.makeText(getBaseContext(), "Enter accounting head!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                    toast.show();
                }else {
                    String type = spin.getSelectedItem().toString();
                    // Matching the placeholder text means only the Expense and Income entries
                    // reach addData.
                    if(type.contains("Select Type")){
                        Toast toast = Toast.makeText(getBaseContext(), "Select accounting head!", Toast.LENGTH_SHORT);
                        View toastView = toast.getView();
                        toastView.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) toastView.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                        toast.show();
                    }
                    else {
                        addData(name,type);
                    }
                }
            }
        });

        // Initial load. It runs once per onCreate, so a recreated activity starts with empty lists
        // and fetches again.
        getAccountingHead();
    }

    /**
     * Posts the passbook number read from Unit_MainActivity.unitpbno at call time and fills both
     * lists from the reply.
     */
    private void getAccountingHead() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Unit/getaccountinghead", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Branch order matters. Any reply containing "head" is parsed, even if it also
                // holds an error word. An empty reply fails every earlier contains check, so it
                // reaches the last branch. A reply that matches nothing leaves the lists unchanged
                // and shows no message.
                if (s.contains("head")){
                    jsonparser(s);
                }else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(Unit__AccountingHead.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(Unit__AccountingHead.this.getApplicationContext(), "No data available!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Empty")){
                    Toast toast = Toast.makeText(Unit__AccountingHead.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.isEmpty()){
                    Toast toast = Toast.makeText(Unit__AccountingHead.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a JSON array: element 0 holds an "expensedata" array and element 1 an
             * "incomedata" array, each made of objects with a "head" string. For example,
             * [{"expensedata":[{"head":"Rent"}]},{"incomedata":[{"head":"Fees"},{"head":"Dues"}]}]
             * appends one expense row and two income rows.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonobjarray = new JSONArray(s);

                    JSONArray jsonArray = jsonobjarray.getJSONObject(0).getJSONArray("expensedata");
                    int i =0;
                    for (i = 0; i < jsonArray.length(); i++) {
                        String actypename = jsonArray.getJSONObject(i).getString("head");
                        MemberList usp = new MemberList(actypename);
                        expenselist.add(usp);
                        expense_adapter.notifyDataSetChanged();
                    }

                    // Income is read only after every expense row is added. So if the income part
                    // is malformed, the expense rows still show along with the error toast.
                    JSONArray jsonArray1 = jsonobjarray.getJSONObject(1).getJSONArray("incomedata");
                    for (i = 0; i < jsonArray1.length(); i++) {
                        String actypename = jsonArray1.getJSONObject(i).getString("head");
                        MemberList usp = new MemberList(actypename);
                        incomelist.add(usp);
                        income_adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    // Parsing stops at the first bad element, and rows already appended stay in
                    // the lists.
                    Toast.makeText(Unit__AccountingHead.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // A new task is created for each call, because an AsyncTask instance can be executed only
        // once.
        ru.execute(Unit_MainActivity.unitpbno);

    }

    /**
     * Sends the passbook number, the type text and the head name. The execute arguments are
     * positional, so their order must match params[0], params[1] and params[2] in doInBackground.
     */
    private void addData(final String name,final String type) {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                data.put("type", params[1]);
                data.put("accountinghead", params[2]);
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Unit/addaccountinghead", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Only a reply containing "added" changes the screen. Empty and "Error
                // Registering" replies show an error, and any other reply is ignored.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(Unit__AccountingHead.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(Unit__AccountingHead.this.getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("added")){
                    Toast toast = Toast.makeText(Unit__AccountingHead.this.getApplicationContext(), "Accounting head added!", Toast.LENGTH_SHORT);
                    View toastView = toast.getView();
                    toastView.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit__AccountingHead.this.getApplicationContext(), R.color.white));
                    toast.show();
                    // Reload both lists from the server
                    headName.setText("");
                    // Clearing before the reload is needed because the parser appends; without it
                    // every existing head would be listed twice.
                    expenselist.clear();
                    expense_adapter.notifyDataSetChanged();
                    incomelist.clear();
                    income_adapter.notifyDataSetChanged();
                    getAccountingHead();
                }
            }



        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno, type, name);
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling finishes this screen, the unit main screen is started
        // with the same slide transition as the toolbar button.
        Intent intent = new Intent(this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
