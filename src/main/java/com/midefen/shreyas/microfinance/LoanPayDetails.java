/*
 * Holds one loan payment entry: name, date and key strings plus three float amounts, liamt, lamt
 * and paid_amount. Each constructor fills a subset and leaves the rest null or 0.0f, so readers
 * must use only the fields the creating constructor set.
 */
package com.midefen.shreyas.microfinance;

public class LoanPayDetails {
    String name, date, key;
    float liamt, lamt,paid_amount;

    public float getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(float paid_amount) {
        this.paid_amount = paid_amount;
    }

    /**
     * The only constructor that sets paid_amount; the others leave it 0.0f.
     */
    public LoanPayDetails(String name, float paid_amount, String date, String key, float liamt, float lamt) {
        this.name = name;
        this.paid_amount = paid_amount;
        this.date = date;
        this.key = key;
        this.liamt = liamt;
        this.lamt = lamt;
    }

    public LoanPayDetails() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getLiamt() {
        return liamt;
    }

    public void setLiamt(float liamt) {
        this.liamt = liamt;
    }

    public float getLamt() {
        return lamt;
    }

    public void setLamt(float lamt) {
        this.lamt = lamt;
    }

    public LoanPayDetails(String name, String date, String key, float liamt, float lamt) {
        this.name = name;
        this.date = date;
        this.key = key;
        this.liamt = liamt;
        this.lamt = lamt;
    }

    /**
     * Like the five-argument form but without key, which stays null.
     */
    public LoanPayDetails(String name, String date, float liamt, float lamt) {
        this.name = name;
        this.date = date;

        this.liamt = liamt;
        this.lamt = lamt;
    }

    /**
     * Sets only name, date and lamt, the fields Interest_Payment_Adapter displays; liamt,
     * paid_amount and key keep their defaults.
     */
    public LoanPayDetails(String name, String date, float lamt) {
        this.name = name;
        this.date = date;

        this.lamt = lamt;
    }
}
