/*
 * Shows a single loan-details layout. onCreate inflates it, looks up its pay and close buttons and
 * eight text views by id, and gives each button a click listener whose body takes no action. No
 * data is read or written into the views here.
 */
package com.midefen.shreyas.microfinance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Unit_Loan_Individual_Borrowers_Result extends AppCompatActivity {

    private Button buttonPay,buttonLoanClose;
    /**
     * Filled only by the findViewById calls in onCreate, which must run after setContentView so
     * the ids resolve against this layout.
     */
    TextView textViewShgname,textViewdate,textViewamount,textViewbal,textViewperiod,
            textViewinterest,textViewinstall,textViewinstallpay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids looked up below must exist in this layout, or the lookups return null and
        // setting the button listeners throws.
        setContentView(R.layout.activity_unit__loan__individual__borrowers);

        buttonPay=(Button)findViewById(R.id.loanpay);
        buttonLoanClose=(Button)findViewById(R.id.loanclose);

        textViewShgname=(TextView)findViewById(R.id.shgname);
        textViewdate=(TextView)findViewById(R.id.ldate);
        textViewamount=(TextView)findViewById(R.id.lamount);
        textViewbal=(TextView)findViewById(R.id.lbal);
        textViewperiod=(TextView)findViewById(R.id.lperiod);
        textViewinterest=(TextView)findViewById(R.id.linterest);
        textViewinstall=(TextView)findViewById(R.id.linstall);
        textViewinstallpay=(TextView)findViewById(R.id.linstallpay);


        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        buttonLoanClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }
}
