/*
 * Builds an income and expense report for a date range. onCreate reads the two static 'dd-MM-yyyy'
 * range strings and turns them into epoch milliseconds in the static start and end fields. If the
 * range is in order, it posts both strings to the report endpoint on a background task. The task's
 * callback parses a four-element JSON array into four lists, with account heads and amounts for
 * expense and for income, each shown by its own RecyclerView, and fills two total fields. Toolbar
 * navigation and the back key both return to Head_MainActivity.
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

public class Head_Report extends AppCompatActivity {

    /**
     * Expense account heads, kept index-aligned with expenselistAmt, so row i of both lists comes
     * from the same JSON entry; the income pair below follows the same rule.
     */
    List<MemberList> expenselist;
    List<MemberList> expenselistAmt;


    /**
     * These static adapters are created anew in each onCreate and bound to that instance's lists.
     */
    public static Head_Report_IncomeAmount_Adapter expense1_adapter;

    public static Head_Report_IncomeAmount_Adapter expenseAmt_adapter;

    List<MemberList> incomelist;
    List<MemberList> incomelistAmt;
    public static Head_Report_IncomeAmount_Adapter income1_adapter;

    public static Head_Report_IncomeAmount_Adapter incomeAmt_adapter;


    TextView expTotal, incTotal;


    /**
     * Range bounds as 'dd-MM-yyyy' strings; onCreate only reads them, so they must be assigned
     * before this activity starts.
     */
    public static String reportFromDate, reportToDate;


    /**
     * Parsed range bounds in epoch milliseconds, starting at 0. Because they are static, a bound
     * that is null or fails to parse keeps the value left by an earlier report.
     */
    public static long reportstartdate,reportenddate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__report);


        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Up navigation starts the main screen and finishes this one rather than popping the back
        // stack, with a left-slide transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Head_Report.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);


            }
        });

        expTotal = (TextView) findViewById(R.id.totalexpAmt);
        incTotal = (TextView) findViewById(R.id.totalincAmt);

        String date1 = reportFromDate;
        String date2 = reportToDate;


        String givenDateString1 = date1;
        long timeInMilliseconds1=0,timeInMilliseconds2=0;

        // Parsing uses the default time zone, so each bound maps to local midnight of that day. A
        // null string makes parse throw NullPointerException, which is caught and logged, leaving
        // the static field unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date mDate1 = sdf.parse(givenDateString1);
            timeInMilliseconds1 = mDate1.getTime();
            Log.w("time1", String.valueOf(timeInMilliseconds1));
            reportstartdate = timeInMilliseconds1;
        } catch (ParseException e1) {
            e1.printStackTrace();
        }catch(NullPointerException e1){
            Log.w("NullPointerException", e1);
        }

        String givenDateString2 = date2;
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date mDate2 = sdf2.parse(givenDateString2);
            timeInMilliseconds2 = mDate2.getTime();
            Log.w("time2", String.valueOf(timeInMilliseconds2));
            reportenddate = timeInMilliseconds2;
        } catch (ParseException e2) {
            e2.printStackTrace();
        }catch(NullPointerException e2){
            Log.w("NullPointerException", e2);
        }

        // The case is chosen by parsed time. A later start only shows a toast, and an earlier
        // start fetches. Equal times fetch only when both strings are non-null and identical, so
        // the same day given twice produces a report, while equal stale times left by null strings
        // do not.
        if (reportstartdate > reportenddate) {
            // The toast's default view gets the app background and white, padded 15sp text; each
            // message in this class repeats this styling.
            Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
            View view1 = toast.getView();
            view1.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view1.findViewById(android.R.id.message);
            text.setPadding(10,0,10,0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
            toast.show();
        } else if (reportstartdate < reportenddate) {
            // The request starts before the lists and adapters below exist. This still works
            // because onPostExecute runs on the main thread and cannot run until onCreate has
            // returned.
            showmyreport(date1, date2);
        } else if (date1 != null && date2 != null && date1.compareTo(date2) == 0) {
            showmyreport(date1, date2);
        }


        RecyclerView expenserecyclerView1 = (RecyclerView) findViewById(R.id.expense_recycler1);

        expenselist = new ArrayList<>();

        expense1_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselist);
        getResources();

        // A span count of 1 with orientation 1 (vertical) gives a plain one-column vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, (1));


        expenserecyclerView1.setLayoutManager(mLayoutManager);
        expenserecyclerView1.setItemAnimator(new DefaultItemAnimator());
        expenserecyclerView1.setAdapter(expense1_adapter);


        // Amounts go into a separate RecyclerView, so heads and amounts line up only while both
        // lists keep the same length and order.
        RecyclerView expenserecyclerViewAmt = (RecyclerView) findViewById(R.id.expense_recycler2);

        expenselistAmt = new ArrayList<>();

        expenseAmt_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselistAmt);
        getResources();

        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, (1));


        expenserecyclerViewAmt.setLayoutManager(mLayoutManager1);
        expenserecyclerViewAmt.setItemAnimator(new DefaultItemAnimator());
        expenserecyclerViewAmt.setAdapter(expenseAmt_adapter);




        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.income_recycler3);

        incomelist = new ArrayList<>();

        income1_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), incomelist);
        getResources();

        RecyclerView.LayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1, (1));


        recyclerView.setLayoutManager(mLayoutManager2);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(income1_adapter);


        RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.income_recycler4);

        incomelistAmt = new ArrayList<>();

        incomeAmt_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), incomelistAmt);
        getResources();

        RecyclerView.LayoutManager mLayoutManager3 = new StaggeredGridLayoutManager(1, (1));


        recyclerView1.setLayoutManager(mLayoutManager3);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(incomeAmt_adapter);
    }


    private void showmyreport(String date1, String date2) {
        // A local AsyncTask puts the two bounds under the keys date1 and date2, passes the map to
        // sendPostRequest on a background thread, and hands the returned string to onPostExecute.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("date1", params[0]);
                data.put("date2", params[1]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Admin/createreport", data);

                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                Log.v("report resp", s);


                // The checks run in this order, so any response containing 'acchead' is treated as
                // data before the error markers are examined. An empty string matches none of the
                // contains checks and reaches the last branch. Any other text shows nothing.
                if (s.contains("acchead")) {
                    jsonparser(s);
                } else if (s.contains("Failed")) {

                    Toast toast = Toast.makeText(getApplicationContext(),"No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Head_Report.this.getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Error Registering")) {

                    Toast toast = Toast.makeText(getApplicationContext(),"Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Head_Report.this.getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.isEmpty()) {

                    Toast toast = Toast.makeText(getApplicationContext(),"Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Head_Report.this.getApplicationContext(), R.color.white));
                    toast.show();

                }
            }


            /**
             * Expects a JSON array in which element 0 holds 'expensedata' and element 1 holds
             * 'incomedata', each an array of objects with 'acchead' and 'amount'. Element 2 holds
             * 'sumexpense' and element 3 holds 'sumincome'. For example,
             * [{expensedata:[{acchead:Rent,amount:500}]},{incomedata:[]},{sumexpense:500},{sumincome:0}]
             * adds one expense row, Rent with 500, and sets the totals to 500 and 0.
             */
            private void jsonparser(String s) {
                JSONArray expensearray;
                JSONArray incomearray;
                JSONObject object,object2;

                String acchead, acchead2;
                String amount, amount2;
                String amt;
                try {

                    JSONArray jsonArray = new JSONArray(s);

                    JSONObject jobject = jsonArray.getJSONObject(0);
                    expensearray = jobject.getJSONArray("expensedata");

                    for(int i=0;i<expensearray.length();i++){

                        object = expensearray.getJSONObject(i);
                        acchead = object.getString("acchead");
                        amount = object.getString("amount");

                        acchead2 = acchead;
                        MemberList expense1 = new MemberList(acchead2);
                        expenselist.add(expense1);
                        // Each adapter is notified after every insert. The head and the amount are
                        // appended in the same iteration, so the two parallel lists stay the same
                        // length.
                        expense1_adapter.notifyDataSetChanged();

                        amount2 = amount;
                        MemberList amount1 = new MemberList(amount2);
                        expenselistAmt.add(amount1);
                        expenseAmt_adapter.notifyDataSetChanged();

                    }

                    // Income is read only after every expense row has been added, so a malformed
                    // income part still leaves the expense rows on screen.
                    JSONObject object1 = jsonArray.getJSONObject(1);
                    incomearray = object1.getJSONArray("incomedata");

                    for(int j=0;j<incomearray.length();j++){

                        object2 = incomearray.getJSONObject(j);
                        acchead = object2.getString("acchead");
                        amount = object2.getString("amount");

                        acchead2 = acchead;
                        MemberList income1 = new MemberList(acchead2);
                        incomelist.add(income1);
                        income1_adapter.notifyDataSetChanged();

                        amount2 = amount;
                        MemberList amount1 = new MemberList(amount2);
                        incomelistAmt.add(amount1);
                        incomeAmt_adapter.notifyDataSetChanged();

                    }

                    // The totals are copied as text exactly as the server sent them, with no local
                    // summing of the rows.
                    JSONObject object3 = jsonArray.getJSONObject(2);
                    amt = object3.getString("sumexpense");
                    expTotal.setText(amt);


                    JSONObject object4 = jsonArray.getJSONObject(3);
                    amt = object4.getString("sumincome");
                    incTotal.setText(amt);

                } catch (JSONException e) {
                    // A parse failure is only printed. Rows added before it stay, and the totals
                    // it did not reach keep their previous text.
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException", e);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // The two strings arrive in doInBackground as params[0] and params[1].
        ru.execute(date1, date2);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity; the main screen is then started explicitly
        // with the same slide animation as the toolbar button.
        super.onBackPressed();
        Intent intent = new Intent(this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
