/*
 * Displays a total SESS fund amount for the unit passbook and transfers it. onCreate sets up an
 * empty list with its adapter and wires the toolbar and Transfer button. It then calls
 * showSessFunds, which fetches the total and writes it into sessAmount. Transfer reads sessAmount
 * and, when that is not empty, calls transferSess. A reply containing 'Success' calls
 * showSessFunds again, so the shown total is refreshed. sessAmount is the only state the two tasks
 * share, and an empty value there blocks any transfer.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Unit_PaySessFundPayment extends AppCompatActivity {

    /**
     * Holds the total from the last parsed fetch; empty means there is nothing to transfer.
     */
    TextView sessAmount;
    Button sessTransfer;

    /**
     * It is public static, so other classes can reach it; each onCreate replaces it with the
     * newest instance's adapter.
     */
    public static Unit_PaySessFundPayment_Adapter payment_adapter;
    /**
     * Starts empty here. The adapter reads this same list object, so rows appear only once it is
     * filled and the adapter is notified.
     */
    List<LoanDetails> sesspaymentlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__pay_sess_fund_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation icon returns to a new Unit_SESSFund_Shg and finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Unit_PaySessFundPayment.this, Unit_SESSFund_Shg.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        sesspaymentlist = new ArrayList<>();
        payment_adapter = new Unit_PaySessFundPayment_Adapter(getApplicationContext(), sesspaymentlist);

        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span with orientation 1 (VERTICAL) gives a single scrolling column.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(payment_adapter);

        sessAmount = (TextView) findViewById(R.id.textViewAmount);
        // Starts empty, so a tap before showSessFunds answers shows the no-data message.
        sessAmount.setText("");

        sessTransfer = (Button) findViewById(R.id.transferButton);

        // The empty check stops a tap made before a total arrives, or after an 'Empty' reply has
        // cleared it.
        sessTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String amount = sessAmount.getText().toString();

                if (amount.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    transferSess(amount);
                }
            }
        });

        // Called last, after the button and amount view exist, because its reply writes into
        // sessAmount.
        showSessFunds();

    }

    /**
     * Posts the displayed amount for the unit passbook; params[0] and params[1] become
     * unitpassbookno and amount.
     */
    private void transferSess(String amount) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitpassbookno", params[0]);
                data.put("amount", params[1]);

                String result = ruc.sendPostRequest("https://app-backend.example/index.php?micro/Unit/transferpayment", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);

                // Order matters: 'Failed' is checked before 'Success', so a reply containing both
                // counts as a failure. A reply with neither only reaches the log.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Transfered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                    // Refetches the total, so sessAmount shows the server's figure after the
                    // transfer rather than the amount just sent.
                    showSessFunds();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno, amount);
    }

    /**
     * Fetches the current total; only the unit passbook number is posted.
     */
    private void showSessFunds() {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitpassbookno", params[0]);

                String result = ruc.sendPostRequest("https://app-backend.example/index.php?micro/Unit/paymentsessfundtransfer", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("Resp", s);

                // An empty reply shows the message but keeps any earlier total. 'Empty' also
                // clears sessAmount, so Transfer refuses until a new total arrives.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "No sess data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Empty")) {
                    sessAmount.setText("");
                    Toast toast = Toast.makeText(getBaseContext(), "No sess data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("totalamt")) {
                    jsonparser(s);
                }
            }

            /**
             * Reads totalamt from the first array element as text. A parse failure is only logged
             * and leaves sessAmount at its previous value, so an earlier total can still be
             * transferred.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonArray = new JSONArray(s);

                    String amt=jsonArray.getJSONObject(0).getString("totalamt");

                    sessAmount.setText(amt);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(this, Unit_SESSFund_Shg.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
