/*
 * Fetches the SESS fund rows for the passbook number in Region_MainActivity.regionpbno and lists
 * them with unit name, date and amount. onCreate binds a new adapter to an empty list and then
 * starts the background request. When the reply contains rows, jsonparser appends them to that
 * same list, and the adapter's per-row button can later remove entries from it. The options menu
 * opens one of three other SESS fund screens, while toolbar navigation and Back return to
 * Region_MainActivity. Each of these finishes this screen.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region_SESSFund_HeadTransfer extends AppCompatActivity {

    /**
     * Public static so the row adapter can ask for a redraw after removing a transferred row. Each
     * onCreate replaces it with the adapter it attaches.
     */
    public static Region_SESSFund_HeadTransfer_Adapter transfer_adapter;
    public static String sessArray;
    /**
     * The backing list shared with transfer_adapter: jsonparser appends to it, and the adapter
     * removes a row after a successful transfer.
     */
    List<LoanDetails> unitDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__sessfund__head_transfer);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Navigation icon returns to Region_MainActivity and finishes this screen, like
                // onBackPressed.
                Intent intent = new Intent(Region_SESSFund_HeadTransfer.this, Region_MainActivity.class);

                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        //Recycler view

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.region_sess_recycler);

        unitDetails = new ArrayList<>();

        transfer_adapter = new Region_SESSFund_HeadTransfer_Adapter(getApplicationContext(), unitDetails);

        getResources();
        // A single-column vertical staggered grid, so rows stack like a plain list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(transfer_adapter);

        // The request starts only after the adapter is attached, so rows parsed from the reply
        // show up through notifyDataSetChanged.
        getSessData();
    }

    private void getSessData() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Only the passbook number is sent; the server chooses which rows to return.
                data.put("passbookno", params[0]);



                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/regionsessfund", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);

                // The reply is checked in order: Failed and Empty both show No data, and Error
                // Registering shows Database error. Rows are parsed only when none of these appear
                // and unitname does. Any other reply shows nothing.
                if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be edited
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("unitname")) {

                    jsonparser(s);
                }

            }

            /**
             * Expects a JSON array whose first object holds an sdata array of rows, each with
             * unitname, amount, pdate and mid.
             */
            private void jsonparser(String s) {
                try {

                    JSONArray jarray = new JSONArray(s);

                    JSONObject array=jarray.getJSONObject(0);

                    JSONArray array1 = array.getJSONArray("sdata");


                    for (int i = 0; i < array1.length(); ++i) {
                        JSONObject object1 = array1.getJSONObject(i);

                        String unitname = object1.getString("unitname");
                        // getLong also accepts a numeric string. A non-numeric or missing amount
                        // throws JSONException, which ends the loop with a Database error toast;
                        // rows already added stay listed.
                        long amount = object1.getLong("amount");
                        String date = object1.getString("pdate");
                        String mid = object1.getString("mid");

                        // The adapter later shows this row's date, amount and name, and posts its
                        // key as mid when the row's button is pressed.
                        LoanDetails a = new LoanDetails(unitname, date, mid, amount);
                        unitDetails.add(a);
                        transfer_adapter.notifyDataSetChanged();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }

            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the three SESS fund actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.region_sessfund, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The checks are separate ifs, but each compares a different id, so at most one runs. The
        // event is still passed to super afterwards.
        if (R.id.action_view_sess == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Region_ViewSessFund.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        if (R.id.action_pay_sess == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Region_PaySessFund.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }


        if (R.id.action_view_sess_report == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Region_SessFund_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }


}
