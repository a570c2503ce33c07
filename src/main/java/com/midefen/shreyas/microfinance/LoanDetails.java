/*
 * Carries loan and payment values for the list screens and adapters. Each of its many constructors
 * fills a different subset of fields. Any field a constructor does not take keeps its Java
 * default: null for strings and 0 for numbers. Argument types and order alone choose the
 * constructor, so callers must read back only the fields they set. For example, new
 * LoanDetails(date, region, 700L) picks the (date, loantype, amt) constructor, so getLoantype
 * returns the region and getName returns null.
 */
package com.midefen.shreyas.microfinance;

public class LoanDetails {
    /**
     * key, newdate, passbookno and loantype are set only by some constructors and otherwise stay
     * null until a setter runs.
     */
    String loantype,date,name,newdate,key,loanid,passbookno;
    /**
     * Whole-number amounts: amt, the balance lbalance and paidamount.
     */
    long amt ,lbalance,paidamount;
    /**
     * Fractional values kept as float, which holds about seven significant digits.
     */
    float grantAmt,intrst,install,totalinterest,monthlyinterest;
    /**
     * Defaults to 0 when the chosen constructor does not take it.
     */
    int tym;


    /**
     * Sets only date and grantAmt; every other field keeps its default.
     */
    public LoanDetails(String date, float grantAmt) {
        this.date = date;
        this.grantAmt = grantAmt;
    }

    /**
     * Same three fields as the (float, String, String) form but with the amount second; argument
     * order decides which one runs.
     */
    public LoanDetails(String date, float grantAmt, String loantype) {
        this.date = date;
        this.grantAmt = grantAmt;
        this.loantype = loantype;
    }

    /**
     * Only the two constructors that take a passbookno parameter, or the setter, give this a
     * value.
     */
    public String getPassbookno() {
        return passbookno;
    }

    public void setPassbookno(String passbookno) {
        this.passbookno = passbookno;
    }

    /**
     * Sets date, passbookno, paidamount, lbalance, name and amt; loanid, key and newdate stay
     * null.
     */
    public LoanDetails(String date,String passbookno, long paidamount, long lbalance, String name, long amt) {
        this.date = date;
        this.passbookno = passbookno;
        this.paidamount = paidamount;
        this.lbalance = lbalance;
        this.name = name;
        this.amt = amt;
    }

    public LoanDetails(String date,String passbookno, long paidamount, long lbalance, String name,String loanid, long amt,String newdate, String key) {
        this.date = date;
        this.passbookno = passbookno;
        this.paidamount = paidamount;
        this.lbalance = lbalance;
        this.name = name;
        this.loanid = loanid;
        this.amt = amt;
        this.newdate = newdate;
        this.key = key;
    }

    /**
     * Takes a long where the passbook form takes its second String, so the two overloads cannot be
     * confused; passbookno stays null and key is set instead.
     */
    public LoanDetails(String date, long paidamount, long lbalance, String name, long amt, String key) {
        this.date = date;
        this.paidamount = paidamount;
        this.lbalance = lbalance;
        this.name = name;
        this.amt = amt;
        this.key = key;
    }

    public long getPaidamount() {
        return paidamount;
    }

    public void setPaidamount(long paidamount) {
        this.paidamount = paidamount;
    }

    /**
     * Takes (String, long, String, long) with loanid third; the (name, date, key, amt) form, with
     * both strings first, fills name and key instead.
     */
    public LoanDetails(String date, long lbalance, String loanid, long amt) {
        this.date = date;
        this.lbalance = lbalance;
        this.loanid = loanid;
        this.amt = amt;
    }

    public LoanDetails(String date, long lbalance, String name, long amt, float install) {
        this.date = date;
        this.lbalance = lbalance;
        this.name = name;
        this.amt = amt;
        this.install = install;
    }

    public LoanDetails(String date, long lbalance, String loanid, long amt, int tym, float install, String newdate, String name) {
        this.date = date;
        this.lbalance = lbalance;
        this.loanid = loanid;
        this.amt = amt;
        this.tym = tym;
        this.install = install;
        this.newdate = newdate;
        this.name = name;
    }

    /**
     * The (name, date, lbalance, loanid, key, amt) form plus a trailing interest rate; leaving the
     * rate off picks that form and intrst stays 0.
     */
    public LoanDetails(String name, String date, long lbalance, String loanid, String key, long amt, float intrst) {
        this.name = name;
        this.date = date;
        this.lbalance = lbalance;
        this.loanid = loanid;
        this.key = key;
        this.amt = amt;
        this.intrst = intrst;
    }

    public LoanDetails(String name, String date,String key, long amt) {
        this.name = name;
        this.date = date;
        this.key = key;
        this.amt = amt;
    }

    /**
     * Same three fields as the (String, float, String) form, with the amount given first.
     */
    public LoanDetails(float grantAmt, String date, String loantype) {
        this.grantAmt = grantAmt;
        this.date = date;
        this.loantype = loantype;
    }

    /**
     * Set only by constructors with a float grant amount parameter, or by the setter; otherwise
     * 0.0f.
     */
    public float getGrantAmt() {
        return grantAmt;
    }

    public void setGrantAmt(float grantAmt) {
        this.grantAmt = grantAmt;
    }

    public LoanDetails(String name, String date, long lbalance, String loanid, String key, long amt) {
        this.name = name;
        this.date = date;
        this.lbalance = lbalance;
        this.loanid = loanid;
        this.key = key;
        this.amt = amt;
    }

    public LoanDetails(String name, String date, long lbalance, String loanid, String key, long amt, int tym, float intrst, float install) {
        this.name = name;
        this.date = date;
        this.lbalance = lbalance;
        this.loanid = loanid;
        this.key = key;
        this.amt = amt;
        this.tym = tym;
        this.intrst = intrst;
        this.install = install;
    }

    public LoanDetails(String date, String loantype, long amt) {
        this.date = date;
        this.loantype = loantype;
        this.amt = amt;
    }

    public String getLoantype() {
        return loantype;
    }

    public void setLoantype(String loantype) {
        this.loantype = loantype;
    }

    public long getLbalance() {
        return lbalance;
    }

    public void setLbalance(long lbalance) {
        this.lbalance = lbalance;
    }

    public String getLoanid() {
        return loanid;
    }

    public void setLoanid(String loanid) {
        this.loanid = loanid;
    }

    /**
     * Leaves name, loanid and key null, so rows built this way have no name to show.
     */
    public LoanDetails(String date, long lbalance, long amt, int tym, float intrst, float install) {

        this.date = date;
        this.lbalance = lbalance;
        this.amt = amt;
        this.tym = tym;
        this.intrst = intrst;
        this.install = install;
    }

    public String getNewdate() {
        return newdate;
    }

    public void setNewdate(String newdate) {
        this.newdate = newdate;
    }

    /**
     * Leaves every field at its default, so values must come from the setters.
     */
    public LoanDetails()
    {

    }

    public LoanDetails(String name, String date, String newdate, long amt, int tym, float intrst, float install) {
        this.name = name;
        this.date = date;
        this.newdate = newdate;
        this.amt = amt;
        this.tym = tym;
        this.intrst = intrst;
        this.install = install;
    }

    public LoanDetails(String name,String date, long amt, int tym, float intrst) {
        this.name = name;
        this.date = date;
        this.amt = amt;
        this.tym = tym;
        this.intrst = intrst;
    }

    /**
     * Adds a trailing key to the (name, date, amt, tym, intrst) form.
     */
    public LoanDetails(String name,String date, long amt, int tym, float intrst,String key) {
        this.name = name;
        this.date = date;
        this.key = key;
        this.amt = amt;
        this.tym = tym;
        this.intrst = intrst;
    }

    /**
     * Adds key to the (name, date, newdate, amt, tym, intrst, install) form.
     */
    public LoanDetails(String name,String date,String newdate, long amt, int tym, float intrst,float install,String key) {
        this.name = name;
        this.date = date;
        this.newdate = newdate;
        this.amt = amt;
        this.tym = tym;
        this.intrst = intrst;
        this.install = install;
        this.key = key;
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

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }

    public int getTym() {
        return tym;
    }

    public void setTym(int tym) {
        this.tym = tym;
    }

    public float getIntrst() {
        return intrst;
    }

    public void setIntrst(float intrst) {
        this.intrst = intrst;
    }

    public float getInstall() {
        return install;
    }

    public void setInstall(float install) {
        this.install = install;
    }

    /**
     * The only constructor that sets monthlyinterest and totalinterest; with any other, their
     * getters return 0.0f unless the setters are called.
     */
    public LoanDetails(String name, String date,long lbalance, long amt, int tym, float intrst, float install, float monthlyinterest, float totalinterest) {
        this.name = name;
        this.date = date;
        this.lbalance = lbalance;
        this.amt = amt;
        this.tym = tym;
        this.intrst = intrst;
        this.install = install;
        this.monthlyinterest = monthlyinterest;
        this.totalinterest = totalinterest;
    }

    public float getMonthlyinterest() {
        return monthlyinterest;
    }

    public void setMonthlyinterest(float monthlyinterest) {
        this.monthlyinterest = monthlyinterest;
    }

    public float getTotalinterest() {
        return totalinterest;
    }

    public void setTotalinterest(float totalinterest) {
        this.totalinterest = totalinterest;
    }
}
