/*
 * Holds one insurance record: date, member name, period, group name and unit name as strings, plus
 * an amount. The constructor fills every field, and each field has a getter and a setter, so
 * instances are mutable.
 */
package com.midefen.shreyas.microfinance;

public class InsuranceData {

    /**
     * Package-private, so classes in this package can also read these fields directly without the
     * getters.
     */
    String date,membername,period,shgname,unitname;
    /**
     * A float keeps about seven significant digits, so very large amounts may be rounded.
     */
    float amount;

    public InsuranceData(String date, String membername, String period, String shgname, String unitname, float amount) {
        this.date = date;
        this.membername = membername;
        this.period = period;
        this.shgname = shgname;
        this.unitname = unitname;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getShgname() {
        return shgname;
    }

    public void setShgname(String shgname) {
        this.shgname = shgname;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
