/*
 * Lists the SESS fund entries for the current unit, with each row offering a transfer through
 * Unit_ViewSessFund_Adapter. onCreate builds a one-column RecyclerView over sessfunddetails, then
 * showSessFunds posts the unit passbook number in the background. On the UI thread it sorts the
 * reply by substring into a toast or a parse. Parsed entries become LoanDetails objects appended
 * to the list the adapter reads, and the alertTitle view is revealed when there is nothing to
 * show. The toolbar navigation icon and the system back button both return to Unit_SESSFund_Shg.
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

public class Unit_ViewSessFund extends AppCompatActivity {

    /**
     * Shared by reference with viewSessFund_adapter: jsonparser fills it and the adapter reads
     * from it.
     */
    List<LoanDetails> sessfunddetails;

    /**
     * The alertTitle view, set visible when the parsed reply holds no fund entries.
     */
    private TextView textview;

    /**
     * Static, replaced on every onCreate, so other classes can reach the current adapter without
     * an instance of this activity.
     */
    public static Unit_ViewSessFund_Adapter viewSessFund_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__view_sess_fund);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Unit_ViewSessFund.this, Unit_SESSFund_Shg.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        textview = (TextView) findViewById(R.id.alertTitle);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_sessfund_recycler);

        sessfunddetails = new ArrayList<>();
        viewSessFund_adapter = new Unit_ViewSessFund_Adapter(getApplicationContext(), sessfunddetails);

        // One span in vertical orientation makes the staggered grid a plain list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(viewSessFund_adapter);

        // Runs after the adapter is attached so parsed entries show as they are added.
        showSessFunds();
    }

    private void showSessFunds() {

        // doInBackground posts off the UI thread; onPostExecute runs on the UI thread, where the
        // list, adapter and alertTitle view may be changed.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                // The server expects this key; params[0] is the passbook number handed to execute
                // below.
                data.put("unitpassbookno", params[0]);

                String result = ruc.sendPostRequest("https://lending.example/index.php?micro/Unit/viewsessfund", data);

                return result;
            }

            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                Log.v("resp", response);

                // The first matching test wins and the empty test comes first. The Empty test is
                // case-sensitive. A reply containing the text null anywhere, even inside otherwise
                // valid sessdata, shows the unavailable toast and is never parsed, because that
                // test comes before the sessdata one. Replies matching nothing are ignored.
                if (response.isEmpty()) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (response.contains("Empty")) {

                    Toast toast = Toast.makeText(getBaseContext(), "No sess data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (response.contains("Error Registering")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (response.contains("null")) {

                    Toast toast = Toast.makeText(getBaseContext(), "SESS fund unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (response.contains("sessdata")) {

                    jsonparser(response);
                }
            }

            /**
             * Expects a JSON array whose first element, at index 0, carries the sessdata array.
             * Each entry needs the keys amount, sessfund_date, period and c_sessid.
             */
            private void jsonparser(String response) {

                JSONArray sessArray;
                try {

                    JSONArray endObject = new JSONArray(response);

                    JSONObject obj = endObject.getJSONObject(0);

                    sessArray = obj.getJSONArray("sessdata");

                    // An empty sessdata array reveals the alertTitle text instead of leaving the
                    // list blank.
                    if (sessArray.length() > 0) {

                        for (int i = 0; i < sessArray.length(); i++) {

                            JSONObject sessObject = sessArray.getJSONObject(i);

                            // The amount arrives as a string and must be a whole number: "1500"
                            // becomes 1500L. A value like "1500.50" throws NumberFormatException,
                            // which neither catch clause below handles.
                            long amount = Long.parseLong(sessObject.getString("amount"));

                            String date = sessObject.getString("sessfund_date");

                            String period = sessObject.getString("period");

                            String id = sessObject.getString("c_sessid");

                            // The adapter later shows getName() in the period field, getDate() as
                            // the date and getAmt() as the amount, and sends getKey() as the sess
                            // id for a transfer.
                            LoanDetails loan = new LoanDetails(period, date, id, amount);
                            sessfunddetails.add(loan);

                            // Notifies after each add so rows appear as entries are read.
                            viewSessFund_adapter.notifyDataSetChanged();
                        }
                    } else
                        textview.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure part-way keeps the rows already added; the alert text
                    // appears only if none were added.
                    if (sessfunddetails.isEmpty())
                        textview.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Each AsyncTask instance runs only once, so a new one is started with the unit passbook
        // number read from Unit_MainActivity.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    public void onBackPressed() {
        // super.onBackPressed finishes this screen by default; the lines below then open
        // Unit_SESSFund_Shg with the push-left animation.
        super.onBackPressed();

        Intent intent = new Intent(Unit_ViewSessFund.this, Unit_SESSFund_Shg.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
