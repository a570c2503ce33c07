/*
 * Shows the unit's income and expense report for a date range taken from two static strings.
 * onCreate parses both strings as dd-MM-yyyy into epoch milliseconds. If the start is later it
 * shows a toast; otherwise it starts a background POST carrying the dates and
 * Unit_MainActivity.unitpbno. The JSON reply fills four single-column recyclers, with expense
 * heads beside expense amounts and income heads beside income amounts, and two total labels.
 * Nothing in this class assigns reportFromDate or reportToDate, so they are read as they stand
 * when onCreate runs. The toolbar arrow and the back key both reopen Unit_MainActivity.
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

public class Unit_Report extends AppCompatActivity {
    /**
     * The lists pair up by index: expenselist[i] holds the account head whose amount is
     * expenselistAmt[i], and incomelist pairs with incomelistAmt the same way. Each list backs one
     * adapter below.
     */
    List<MemberList> expenselist,incomelist,expenselistAmt,incomelistAmt;
    /**
     * jsonparser adds a row by appending to an adapter's list and then notifying that adapter, so
     * each adapter and its list change together.
     */
    public static Head_Report_IncomeAmount_Adapter expense1_adapter;
    public static Head_Report_IncomeAmount_Adapter expenseAmt_adapter;
    public static Head_Report_IncomeAmount_Adapter income1_adapter;
    public static Head_Report_IncomeAmount_Adapter incomeAmt_adapter;
    public static String reportFromDate, reportToDate;
    /**
     * These fields are static and are assigned only when a parse succeeds, so a failed parse
     * leaves the value from any earlier run, or 0 if there was none.
     */
    public static long reportstartdate,reportenddate;
    TextView expTotal,incTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_Report.this, Unit_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        });

        expTotal=(TextView)findViewById(R.id.totalexpAmt);
        incTotal=(TextView)findViewById(R.id.totalincAmt);

        String date1=reportFromDate;
        String date2=reportToDate;

        String givenDateString1 =date1;
        // The day comes first, then the month and the four-digit year, separated by hyphens.
        // Default locale and time zone apply, so each date becomes local midnight in milliseconds.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date mDate = sdf1.parse(givenDateString1);
            reportstartdate = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }
        String givenDateString2 =date2;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date mDate = sdf.parse(givenDateString2);
            reportenddate = mDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }

        // Three cases. A later start only shows a warning and an earlier start loads the report.
        // Equal timestamps load it only when both strings are non-null and identical, so two null
        // dates that left both fields at 0 load nothing.
        if(reportstartdate > reportenddate)
        {
            Toast toast=Toast.makeText(getApplicationContext(), "Date1 is after Date2",Toast.LENGTH_SHORT);
            View view=toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text=(TextView)view.findViewById(android.R.id.message);
            text.setPadding(10,0,10,0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            toast.show();
        }
        else if (reportstartdate < reportenddate)
        {
            // The task hands its result to onPostExecute on the main thread, which cannot run
            // until onCreate returns. By then the lists and adapters created below exist for
            // jsonparser to fill.
            showmyreport(date1,date2);
        }
        else if(date1 != null && date2 != null && date1.compareTo(date2)==0)
        {
            showmyreport(date1,date2);
        }



        // Each recycler gets a StaggeredGridLayoutManager with span count 1 and orientation 1
        // (VERTICAL), which lays the items out as a plain vertical list.
        RecyclerView expenRecycler1 = (RecyclerView) findViewById(R.id.expense_recycler1);
        expenselist = new ArrayList<>();
        expense1_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselist);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, 1);
        expenRecycler1.setLayoutManager(mLayoutManager1);
        expenRecycler1.setItemAnimator(new DefaultItemAnimator());
        expenRecycler1.setAdapter(expense1_adapter);

        RecyclerView expentRecycler2 = (RecyclerView) findViewById(R.id.expense_recycler2);
        expenselistAmt = new ArrayList<>();
        expenseAmt_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselistAmt);
        getResources();
        RecyclerView.LayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1, 1);
        expentRecycler2.setLayoutManager(mLayoutManager2);
        expentRecycler2.setItemAnimator(new DefaultItemAnimator());
        expentRecycler2.setAdapter(expenseAmt_adapter);

        RecyclerView incomeRecycler3 = (RecyclerView) findViewById(R.id.income_recycler3);
        incomelist = new ArrayList<>();
        income1_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), incomelist);
        getResources();
        RecyclerView.LayoutManager mLayoutManager3 = new StaggeredGridLayoutManager(1, 1);
        incomeRecycler3.setLayoutManager(mLayoutManager3);
        incomeRecycler3.setItemAnimator(new DefaultItemAnimator());
        incomeRecycler3.setAdapter(income1_adapter);

        RecyclerView incomeRecycler4 = (RecyclerView) findViewById(R.id.income_recycler4);
        incomelistAmt = new ArrayList<>();
        incomeAmt_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), incomelistAmt);
        getResources();
        RecyclerView.LayoutManager mLayoutManager4 = new StaggeredGridLayoutManager(1, 1);
        incomeRecycler4.setLayoutManager(mLayoutManager4);
        incomeRecycler4.setItemAnimator(new DefaultItemAnimator());
        incomeRecycler4.setAdapter(incomeAmt_adapter);
    }

    /**
     * Logs both dates, then runs a one-off background task that posts them with the unit passbook
     * number and renders the reply. A task is built on each call because an AsyncTask instance can
     * run only once.
     */
    private void showmyreport(String date1,String date2) {
        Log.v("date1",date1);
        Log.v("date2",date2);
        // doInBackground runs the POST off the main thread and returns the raw reply text.
        // onPostExecute then checks that text on the main thread.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // Values arrive in the order given to execute: params[0] and params[1] are the two
                // dates and params[2] is the passbook number. Each is paired with its field name
                // for sendPostRequest.
                HashMap<String, String> data = new HashMap<>();
                data.put("date1", params[0]);
                data.put("date2", params[1]);
                data.put("passbookno", params[2]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/createreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("report resp", s);
                // Markers are tested in order as substrings. Any reply containing "acchead" is
                // parsed as report data, even if it also contains a failure word. An empty reply
                // skips the first three branches and reaches the last. A reply that matches no
                // marker changes nothing on screen.
                if (s.contains("acchead")) {
                    jsonparser(s);
                }else if (s.contains("Failed")){
                    Toast toast=Toast.makeText(Unit_Report.this.getApplicationContext(), "No data available!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView)view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit_Report.this.getApplicationContext(),R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")){
                    Toast toast=Toast.makeText(Unit_Report.this.getApplicationContext(), "Database Error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView)view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit_Report.this.getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast=Toast.makeText(Unit_Report.this.getApplicationContext(), "Database Error!",Toast.LENGTH_SHORT);
                    View view=toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text=(TextView)view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Unit_Report.this.getApplicationContext(),R.color.white));
                    toast.show();
                }
            }

            // Response array: [expense rows, income rows, expense total, income total]
            private void jsonparser(String s) {
                String expAmt, incomeAmt;
                try {
                    // Each element is read by fixed position, and every row adds its head and its
                    // amount to two parallel lists. For example, with two expense rows,
                    // expenselist and expenselistAmt each gain two entries, and position 1 in both
                    // recyclers shows the second row's head and amount.
                    JSONArray array = new JSONArray(s);
                    JSONObject obj = array.getJSONObject(0);
                    JSONArray data=obj.getJSONArray("expensedata");
                    for (int i=0;i<data.length();i++){
                        JSONObject object=data.getJSONObject(i);
                        String item = object.getString("acchead");
                        String amt=object.getString("amount");
                        MemberList a=new MemberList(item);
                        expenselist.add(a);
                        // The adapter is notified after every appended item rather than once after
                        // the loop. The lists are only ever appended to in this class.
                        expense1_adapter.notifyDataSetChanged();
                        MemberList b=new MemberList(amt);
                        expenselistAmt.add(b);
                        expenseAmt_adapter.notifyDataSetChanged();
                    }
                    JSONObject obj1 = array.getJSONObject(1);
                    JSONArray incomearray=obj1.getJSONArray("incomedata");
                    for (int i=0;i<incomearray.length();i++){
                        JSONObject object=incomearray.getJSONObject(i);
                        String item = object.getString("acchead");
                        String amt=object.getString("amount");
                        MemberList c=new MemberList(item);
                        incomelist.add(c);
                        income1_adapter.notifyDataSetChanged();
                        MemberList d=new MemberList(amt);
                        incomelistAmt.add(d);
                        incomeAmt_adapter.notifyDataSetChanged();
                    }
                    // Totals are shown exactly as the server's strings. They are not summed here
                    // from the rows above, so they can differ from what the rows add up to.
                    JSONObject expsum=array.getJSONObject(2);
                    expAmt=expsum.getString("sumexpense");
                    expTotal.setText(expAmt);
                    JSONObject incomesum=array.getJSONObject(3);
                    incomeAmt=incomesum.getString("sumincome");
                    incTotal.setText(incomeAmt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // These arguments become params[0], params[1] and params[2] in doInBackground.
        ru.execute(date1, date2, Unit_MainActivity.unitpbno);
    }


    @Override
    public void onBackPressed() {
        // After the default back handling has finished this activity, Unit_MainActivity is started
        // explicitly with the same slide animation the toolbar arrow uses.
        super.onBackPressed();
        Intent intent = new Intent(Unit_Report.this, Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
