/*
 * Fragment with two buttons that open either the interest-payment screen or the amount-payment
 * screen. Each button starts its target activity, finishes the host activity, and applies the
 * push-left animation. As a result the back key on the target does not return here. The interest
 * screen, for one, starts User_Loan itself when the user leaves it.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.database.DatabaseReference;

import java.util.List;

public class User_Loan_Payment_Details extends Fragment {
    Button interest_payment, amount_payment;
    public static Interest_Payment_Adapter interest_payAdapter;
    public static User_Loan_Payment_List_Adapter userloanpaymentlistadapter;
    List<LoanPayDetails> unitloaninterestpay_list;
    List<LoanPayDetails> userloanpaymentList;
    private DatabaseReference mDatabase;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_memberpay_loantype, container, false);

        interest_payment = (Button) v.findViewById(R.id.button1);
        amount_payment = (Button) v.findViewById(R.id.button2);


        // Runs only while the fragment is attached, so getActivity() returns the host that is
        // finished here.
        interest_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(),User_Loan_Interest_PayDetails.class);
                startActivity(i);
                // Finishing the host removes it from the back stack, so leaving the target screen
                // returns to User_Loan rather than here.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        amount_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(),User_Loan_Amount_PayDetails.class);
                startActivity(i);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

       return v;
    }
}
