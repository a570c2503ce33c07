/*
 * Wraps one long amount, with an empty constructor plus a getter and setter for it.
 */
package com.midefen.shreyas.microfinance;

public class Admin_Total_Amount_Table {
    long amt;
    public Admin_Total_Amount_Table(long amt)
    {
        this.amt=amt;
    }

    public Admin_Total_Amount_Table(){}

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }
}
