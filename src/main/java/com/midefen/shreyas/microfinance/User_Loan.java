/*
 * Loan screen for a member. One container shows either a list of loans or a list of payments, and
 * two buttons swap between them. The fragments come from loans() and payments(), which
 * User_Bank_Loan overrides to reuse this screen for bank loans. The toolbar button and Back both
 * return to User_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class User_Loan extends AppCompatActivity {

    Button buttonDetails, buttonPayments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__loan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        buttonDetails = (Button) findViewById(R.id.btn_loan_details);
        buttonPayments = (Button) findViewById(R.id.btn_loan_payments);

        // the loans first; the two buttons switch the container between loans and payments
        showFragment(loans());
        buttonDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(loans());
            }
        });
        buttonPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(payments());
            }
        });
    }

    /**
     * Called on every switch, so each tap builds a new fragment and nothing is kept from the one
     * it replaces. Subclasses override both of these factory methods.
     */
    protected Fragment loans() {
        return new User_Loan_details();
    }

    protected Fragment payments() {
        return new User_Loan_Payment_Details();
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds before adding the new one, so only
        // one list shows at a time. commit schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.loan_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
