/*
 * Holds one grant's date, type, name, amount, id, period and free-text others. Each of the four
 * constructors fills a different subset. Fields a constructor skips stay null, or 0 for gamount,
 * until a setter assigns them.
 */
package com.midefen.shreyas.microfinance;

public class Grant {
    String gdate;
    String gtype;
    String gname;
    /**
     * A float, so large or fractional amounts keep only float precision.
     */
    float gamount;
    String grantid;
    String period;
    String others;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    /**
     * Sets only date and amount; type, name, id, period and others stay null.
     */
    public Grant(String gdate, float gamount) {
        this.gdate = gdate;
        this.gamount = gamount;

    }

    public String getGrantid() {
        return grantid;
    }

    public void setGrantid(String grantid) {
        this.grantid = grantid;
    }

    public Grant(String gdate, String gtype, float gamount,String grantid) {
        this.gdate = gdate;
        this.gtype = gtype;
        this.gamount = gamount;
        this.grantid = grantid;
    }

    public float getGamount() {
        return gamount;
    }

    public void setGamount(float gamount) {
        this.gamount = gamount;
    }

    /**
     * Sets everything except grantid and period.
     */
    public Grant(String gdate, String gtype, String gname, float gamount, String others) {
        this.gdate = gdate;
        this.gtype = gtype;
        this.gname = gname;
        this.gamount = gamount;
        this.others = others;
    }

    /**
     * Same fields as the two-argument constructor plus the name, with arguments in date, amount,
     * name order.
     */
    public Grant(String gdate, float gamount, String gname) {
        this.gdate = gdate;
        this.gamount = gamount;
        this.gname = gname;
    }

    public String getGdate() {
        return gdate;
    }

    public void setGdate(String gdate) {
        this.gdate = gdate;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
