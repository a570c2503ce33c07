/*
 * Shows a region's expense and income report for the date range held in the static fields
 * reportFromDate and reportToDate. onCreate parses both range strings into milliseconds. When the
 * start is not after the end, it sends the two dates and the region passbook number to the server
 * in the background. It then builds four one-column lists: head names and amounts for expenses,
 * and the same pair for income. When the reply arrives, jsonparser fills those lists and the two
 * total labels. Toolbar navigation and Back both return to Region_MainActivity with a slide
 * animation.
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region_Report extends AppCompatActivity {

    /**
     * Public static adapters that each onCreate replaces with new ones bound to that instance's
     * lists. jsonparser reaches the adapters through these fields to refresh them.
     */
    public static Head_Report_IncomeAmount_Adapter expense1_adapter;
    public static Head_Report_IncomeAmount_Adapter incomeAmt_adapter;
    public static Head_Report_IncomeAmount_Adapter income1_adapter;
    public static Head_Report_IncomeAmount_Adapter expenseAmt_adapter;
    /**
     * Range bounds as dd-MM-yyyy text, read at the start of onCreate; nothing in this class
     * assigns them.
     */
    public static String reportFromDate;
    public static String reportToDate;
    /**
     * Parsed range bounds in milliseconds. Because they are static, a failed parse or null text
     * leaves the last value that parsed successfully, or 0 if none ever did, and the comparison
     * below uses that value.
     */
    public static long reportstartdate;
    public static long reportenddate;
    /**
     * Each kind of row is split into two parallel lists: position i of expenselist holds the head
     * whose amount sits at position i of expenselistAmt. The income pair works the same way.
     */
    List<MemberList> expenselist;
    List<MemberList> expenselistAmt;
    List<MemberList> incomelist;
    List<MemberList> incomelistAmt;
    /**
     * Total labels, filled only when jsonparser gets through both row arrays and reaches the sum
     * objects.
     */
    TextView expTotal;
    TextView incTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__report);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Navigation icon goes back to Region_MainActivity and finishes this screen, the
                // same as onBackPressed.
                Intent intent = new Intent(Region_Report.this, Region_MainActivity.class);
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
        // The pattern is parsed in the device's default time zone, so the result is local midnight
        // of that day, in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // A null or badly formatted string ends in one of the catches below, and
            // reportstartdate keeps its old value.
            long timeInMilliseconds1 = sdf.parse(givenDateString1).getTime();
            Log.w("time1", String.valueOf(timeInMilliseconds1));

            reportstartdate = timeInMilliseconds1;

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }
        String givenDateString2 = date2;
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // Same handling for the end bound: on failure reportenddate is left unchanged.
            long timeInMilliseconds2 = sdf1.parse(givenDateString2).getTime();
            Log.w("time2", String.valueOf(timeInMilliseconds2));

            reportenddate = timeInMilliseconds2;

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }

        // A start after the end only shows a warning toast and sends no request.
        if (reportstartdate > reportenddate) {
            Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
            View view = toast.getView();

            view.setBackgroundResource(R.drawable.toast_bg);

            //Gets the TextView from the Toast so it can be edited
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();

        } else if (reportstartdate < reportenddate) {

            // A start strictly before the end sends the request.
            showmyreport(date1, date2);

        } else if (date1 != null && date2 != null && date1.compareTo(date2) == 0) {
            // Equal millisecond values reach this branch, and the request is sent only when both
            // strings exist and match exactly. Example: the same day text in both fields parses to
            // the same midnight value, fails both comparisons above, and lands here. Two null
            // strings, whose stale statics may still be equal, send nothing.
            showmyreport(date1, date2);

        }


        // Expense layout

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_recycler1);
        // The lists and adapters are created after showmyreport has started the request. This
        // works because onPostExecute runs on the main thread only after onCreate returns, and by
        // then these fields are set.
        expenselist = new ArrayList<>();
        expense1_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselist);
        getResources();
        // A single-column vertical staggered grid, so rows stack like a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(expense1_adapter);


        RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.expense_recycler2);
        expenselistAmt = new ArrayList<>();
        // Amount column for expenses, filled in step with expense1_adapter so rows line up across
        // the two lists.
        expenseAmt_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), expenselistAmt);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(expenseAmt_adapter);


        //Income layout

        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.income_recycler3);
        incomelist = new ArrayList<>();
        // Income heads; incomeAmt_adapter below holds the matching amounts at the same positions.
        income1_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), incomelist);
        getResources();
        RecyclerView.LayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(mLayoutManager2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(income1_adapter);

        RecyclerView recyclerView3 = (RecyclerView) findViewById(R.id.income_recycler4);
        incomelistAmt = new ArrayList<>();
        incomeAmt_adapter = new Head_Report_IncomeAmount_Adapter(getApplicationContext(), incomelistAmt);
        getResources();
        RecyclerView.LayoutManager mLayoutManager3 = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView3.setLayoutManager(mLayoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        recyclerView3.setAdapter(incomeAmt_adapter);

    }

    /**
     * Sends the range and Region_MainActivity.regionpbno in one background POST and fills the four
     * lists and two totals from the reply.
     */
    private void showmyreport(String date1, String date2) {
        Log.v("date1", date1);
        Log.v("date2", date2);

        // A local AsyncTask: doInBackground makes the network call off the main thread, and
        // onPostExecute handles the reply on the main thread, where views and lists can be
        // touched.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params arrive in the order passed to execute: start text, end text, then
                // passbook number.
                data.put("date1", params[0]);
                data.put("date2", params[1]);
                data.put("passbookno", params[2]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/createreport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("report resp", s);


                // The reply is checked in this order, so any reply containing acchead is parsed as
                // data, even if it also contains Failed. A non-empty reply that matches none of
                // the markers shows nothing.
                if (s.contains("acchead")) ///Success
                {
                    jsonparser(s);

                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }


            /**
             * Expects a top-level JSON array. Element 0 holds expensedata rows and element 1 holds
             * incomedata rows, each row with acchead and amount. Element 2 holds sumexpense and
             * element 3 holds sumincome. A missing element or key throws JSONException and ends
             * parsing: rows added before that stay on screen, and later parts, including the
             * totals, are skipped.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray array = new JSONArray(s);

                    JSONObject obj = array.getJSONObject(0);
                    JSONArray data = obj.getJSONArray("expensedata");

                    int i;

                    // Example: two expense rows add two heads to expenselist and their two amounts
                    // to expenselistAmt, keeping positions 0 and 1 aligned.
                    for (i = 0; i < data.length(); i++) {

                        JSONObject object = data.getJSONObject(i);

                        String item = object.getString("acchead");
                        String amt = object.getString("amount");


                        MemberList a = new MemberList(item);
                        expenselist.add(a);
                        expense1_adapter.notifyDataSetChanged();

                        MemberList b = new MemberList(amt);
                        expenselistAmt.add(b);
                        expenseAmt_adapter.notifyDataSetChanged();

                    }


                    // The loop counter i is reused and reset to 0 for the income rows.
                    JSONObject obj1 = array.getJSONObject(1);
                    JSONArray incomearray = obj1.getJSONArray("incomedata");

                    for (i = 0; i < incomearray.length(); i++) {

                        JSONObject object1 = incomearray.getJSONObject(i);

                        String item = object1.getString("acchead");
                        String amt = object1.getString("amount");


                        MemberList c = new MemberList(item);
                        incomelist.add(c);
                        income1_adapter.notifyDataSetChanged();

                        MemberList d = new MemberList(amt);
                        incomelistAmt.add(d);
                        incomeAmt_adapter.notifyDataSetChanged();

                    }


                    // The totals are set only after both row loops have finished without an
                    // exception.
                    JSONObject expsum = array.getJSONObject(2);
                    String expAmt = expsum.getString("sumexpense");
                    expTotal.setText(expAmt);


                    JSONObject incomesum = array.getJSONObject(3);
                    String incomeAmt = incomesum.getString("sumincome");
                    incTotal.setText(incomeAmt);



                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }

        }

        RegisterUser ru = new RegisterUser();
        // regionpbno is read here on the main thread and passed as the third param.
        ru.execute(date1, date2, Region_MainActivity.regionpbno);
    }

    @Override
    public void onBackPressed() {
        // After the default Back handling, Region_MainActivity is started explicitly and this
        // screen is finished, matching the toolbar navigation.
        super.onBackPressed();

        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
