package com.midefen.shreyas.microfinance;

import android.support.v4.app.Fragment;

/** The member's bank loans: User_Loan's screen with the bank loan fragments. */
public class User_Bank_Loan extends User_Loan {

    @Override
    protected Fragment loans() {
        return new User_Bank_Loan_details();
    }

    @Override
    protected Fragment payments() {
        return new User_Bank_Loan_Payment_Details();
    }
}
