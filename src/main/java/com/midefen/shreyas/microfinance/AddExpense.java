package com.midefen.shreyas.microfinance;

/**
 * One expense row: reason and date, with the amount either as a long (amount) or as a float
 * (samount), depending on which constructor filled it.
 */
public class AddExpense {
    String reason;
    String date;
    long amount;
    float samount;

    public AddExpense(String reason, long amount, String date) {
        this.reason = reason;
        this.amount = amount;
        this.date = date;
    }

    public AddExpense(String reason, String date, float samount) {
        this.reason = reason;
        this.date = date;
        this.samount = samount;
    }

    public String getReason() {
        return reason;
    }

    public String getDate() {
        return date;
    }

    public long getAmount() {
        return amount;
    }

    public float getSamount() {
        return samount;
    }
}
