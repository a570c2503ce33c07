/*
 * Shows an income and expense report for a date range that other code stores in the static fields
 * reportFromDate and reportToDate before this activity starts. onCreate parses both dd-MM-yyyy
 * strings into milliseconds and compares them. It either shows a toast or starts a background POST
 * through showmyreport, then binds four RecyclerViews to four lists. When the response arrives,
 * jsonparser fills the expense and income lists in head/amount pairs and sets the two total
 * TextViews. The toolbar's navigation icon and the back key both return to Admin_MainActivity.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_IncomeExpenseReport extends AppCompatActivity {
    /**
     * Two pairs of parallel lists: row i of a head list and row i of the matching amount list come
     * from the same JSON item, so each pair always grows together.
     */
    List<MemberList> expenselist,expenselistAmt,incomelist,incomelistAmt;
    /**
     * Static so the four adapters stay reachable through the class, as jsonparser reaches them;
     * each is replaced by a new instance on every onCreate.
     */
    public static Head_Report_IncomeAmount_Adapter expense1_adapter;
    public static Head_Report_IncomeAmount_Adapter expenseAmt_adapter;
    public static Head_Report_IncomeAmount_Adapter incomeAmt_adapter;
    public static Head_Report_IncomeAmount_Adapter income1_adapter;
    /**
     * Read in onCreate and expected as dd-MM-yyyy; it must be assigned before this activity is
     * launched.
     */
    public static String reportFromDate;
    public static String reportToDate;
    TextView expTotal;
    TextView incTotal;
    /**
     * Static, so a value survives across activity instances; when a parse fails, the previous
     * value (0 on first use) is what gets compared.
     */
    public static long reportstartdate;
    public static long reportenddate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__income_expense_report);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starts the main screen and finishes this one instead of relying on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Admin_IncomeExpenseReport.this,Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        expTotal = (TextView)findViewById(R.id.totalexpAmt);
        incTotal = (TextView)findViewById(R.id.totalincAmt);

        // A ParseException or NullPointerException is only logged here, so reportstartdate keeps
        // whatever it held before.
        String givenDateString1 = Admin_IncomeExpenseReport.reportFromDate;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date mDate = sdf.parse(givenDateString1);
            long timeInMilliseconds = mDate.getTime();
            Log.w("time1", String.valueOf(timeInMilliseconds));
            reportstartdate = timeInMilliseconds;
        } catch (ParseException e) {e.printStackTrace();}catch(NullPointerException e){Log.w("NullPointerException",e);}


        //to convert Date String to milliseconds
        String givenDateString2 = Admin_IncomeExpenseReport.reportToDate;
        SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date mDate1 = sdf3.parse(givenDateString2);
            long timeInMilliseconds1 = mDate1.getTime();
            Log.w("time2", String.valueOf(timeInMilliseconds1));
            reportenddate =  timeInMilliseconds1;
        } catch (ParseException e) {e.printStackTrace();}catch(NullPointerException e){Log.w("NullPointerException",e);}

        // A start later than the end gets only a warning, and no request is sent.
        if (Admin_IncomeExpenseReport.reportstartdate > Admin_IncomeExpenseReport.reportenddate) {
            Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
            View view = toast.getView();
            //To change the Background of Toast
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10,0,10,0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        } else if (Admin_IncomeExpenseReport.reportstartdate < Admin_IncomeExpenseReport.reportenddate) {
            showmyreport(Admin_IncomeExpenseReport.reportFromDate,Admin_IncomeExpenseReport.reportToDate);
        } else if (Admin_IncomeExpenseReport.reportFromDate.compareTo(Admin_IncomeExpenseReport.reportToDate) == 0){
            showmyreport(Admin_IncomeExpenseReport.reportFromDate,Admin_IncomeExpenseReport.reportToDate);
        }

        // Runs after showmyreport has started the task. This still works because onPostExecute is
        // delivered on the main thread, which cannot happen until onCreate returns, so the lists
        // and adapters exist by then.
        RecyclerView expense_rv = (RecyclerView)findViewById(R.id.expense_recycler1);
        expenselist = new ArrayList<MemberList>();
        expense1_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(),expenselist);
        getResources();
        // One span with orientation 1 (vertical) lays the items out as a plain vertical list.
        RecyclerView.LayoutManager expenseLayoutManager = new StaggeredGridLayoutManager(1, 1);
        expense_rv.setLayoutManager(expenseLayoutManager);
        expense_rv.setItemAnimator(new DefaultItemAnimator());
        expense_rv.setAdapter(expense1_adapter);

        RecyclerView expenseAmt_rv = (RecyclerView)findViewById(R.id.expense_recycler2);
        expenselistAmt = new ArrayList<MemberList>();
        expenseAmt_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(),expenselistAmt);
        getResources();
        RecyclerView.LayoutManager expenseAmtLayoutManager = new StaggeredGridLayoutManager(1, 1);
        expenseAmt_rv.setLayoutManager(expenseAmtLayoutManager);
        expenseAmt_rv.setItemAnimator(new DefaultItemAnimator());
        expenseAmt_rv.setAdapter(expenseAmt_adapter);

        RecyclerView income_rv = (RecyclerView)findViewById(R.id.income_recycler3);
        incomelist = new ArrayList<MemberList>();
        income1_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(),incomelist);
        getResources();
        RecyclerView.LayoutManager incLayoutManager = new StaggeredGridLayoutManager(1, 1);
        income_rv.setLayoutManager(incLayoutManager);
        income_rv.setItemAnimator(new DefaultItemAnimator());
        income_rv.setAdapter(income1_adapter);

        RecyclerView incomeAmt_rv = (RecyclerView)findViewById(R.id.income_recycler4);
        incomelistAmt = new ArrayList<MemberList>();
        incomeAmt_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(),incomelistAmt);
        getResources();
        RecyclerView.LayoutManager incomeAmtLayoutManager = new StaggeredGridLayoutManager(1, 1);
        incomeAmt_rv.setLayoutManager(incomeAmtLayoutManager);
        incomeAmt_rv.setItemAnimator(new DefaultItemAnimator());
        incomeAmt_rv.setAdapter(incomeAmt_adapter);
    }

    private void showmyreport(String date1,String date2){
        class RegisterUser extends AsyncTask<String, Void, String> {
            /**
             * Sends the request. It is created once per task and used only from doInBackground.
             */
            RegisterUserClass ruc = new RegisterUserClass();

            @Override //Data in the link
            protected String doInBackground(String... params) {
                String date1 = params[0];
                String date2 = params[1];
                String passbookno = params[2];
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("date1", date1);
                data.put("date2", date2);
                data.put("passbookno", passbookno);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/createreport", data);
                return result;
            }

            /**
             * The response is classified by substring, checked in this order. Any text containing
             * "acchead" is treated as report data, even if it also contains an error word. Text
             * matching none of the checks, other than an empty string, shows nothing.
             */
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.v("report resp", result);
                if (result.contains("acchead")) {
                    jsonparser(result);
                } else if (result.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (result.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if(result.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //To change the Background of Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a top-level array with four objects. Index 0 holds the expensedata array and
             * index 1 the incomedata array, each of items with acchead and amount. Index 2 holds
             * sumexpense and index 3 holds sumincome. For example, an expensedata array of 3 items
             * adds 3 rows to expenselist and 3 rows to expenselistAmt. Lists are appended to, not
             * cleared.
             */
            private void jsonparser(String j){
                try {
                    JSONArray ja1 = new JSONArray(j);
                    JSONObject jo = ja1.getJSONObject(0);
                    JSONArray ja = jo.getJSONArray("expensedata");

                    for(int i = 0;i<ja.length();i++) {
                        JSONObject jo1 = ja.getJSONObject(i);
                        String item = jo1.getString("acchead");
                        String amt = jo1.getString("amount");

                        MemberList expenseHead = new MemberList(item);
                        expenselist.add(expenseHead);
                        // The adapter is notified after every added row, so each pair stays in
                        // step with its list.
                        expense1_adapter.notifyDataSetChanged();

                        MemberList expenseAmount = new MemberList(amt);
                        expenselistAmt.add(expenseAmount);
                        expenseAmt_adapter.notifyDataSetChanged();
                    }
                    // If the expense part threw, execution never reaches here; rows already added
                    // stay, and neither total is set.
                    JSONObject jo2 = ja1.getJSONObject(1);
                    JSONArray ja2 = jo2.getJSONArray("incomedata");

                    for(int i = 0;i<ja2.length();i++) {
                        JSONObject jo3 = ja2.getJSONObject(i);
                        String item = jo3.getString("acchead");
                        String amt = jo3.getString("amount");

                        MemberList incomeHead = new MemberList(item);
                        incomelist.add(incomeHead);
                        income1_adapter.notifyDataSetChanged();

                        MemberList incomeAmount = new MemberList(amt);
                        incomelistAmt.add(incomeAmount);
                        incomeAmt_adapter.notifyDataSetChanged();
                    }

                    // The totals are shown as the strings the server sends, with no formatting or
                    // summing on the device.
                    JSONObject expsum = ja1.getJSONObject(2);
                    String expAmt = expsum.getString("sumexpense");
                    expTotal.setText(expAmt);

                    JSONObject incomesum = ja1.getJSONObject(3);
                    String incomeAmt = incomesum.getString("sumincome");
                    incTotal.setText(incomeAmt);

                }catch (JSONException e) {e.printStackTrace();}
                catch (NullPointerException e){Log.w("NullPointerException",e);}
            }
        }
        // A local class instance holds a reference to this activity for the duration of the
        // request.
        RegisterUser u = new RegisterUser();
        // The passbook number is read from Admin_MainActivity's static field at the moment the
        // task is started.
        u.execute(date1,date2,Admin_MainActivity.presidentpbno);
    }

    /**
     * super.onBackPressed finishes this activity; the main screen is then started again explicitly
     * with the same slide animation as the toolbar's navigation icon.
     */
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent = new Intent(Admin_IncomeExpenseReport.this,Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
