/*
 * A plain holder for one report row, with getters and setters, used to carry passbook, member,
 * fund and interest values between screens. Each overloaded constructor fills a different subset
 * of fields. Any field a constructor does not take keeps its Java default: null for the Strings
 * and 0 for the numbers. Nothing is computed or validated here. A reader therefore has to know
 * which constructor built an instance to tell an unset field from a real zero or an empty value.
 */
package com.midefen.shreyas.microfinance;

public class ReportData {

    /**
     * Text fields are stored exactly as passed. A constructor that skips one leaves it null, so
     * callers of getters such as getStatus or getPhone must allow for null.
     */
    String status,name,date,passbook,year,place,phone;
    String funddate,type;
    /**
     * Profit is text, unlike the float amounts below, so no arithmetic can be done on it here.
     * Only the constructor at 77 and setProfit fill it.
     */
    String profit;
    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    /**
     * Constructors that skip these leave them at 0f. For example, an instance built with (phone,
     * passbook, name) reports getAmount() == 0 and getBalance() == 0 even though no amount was
     * ever given.
     */
    float amount, balance,interest,monthlyInterest,totalInterest;

    /**
     * Sets status, the three amounts and the period, but leaves passbook and name null.
     */
    public ReportData(String status, float amount, float balance, float interest, int period, String date) {
        this.status = status;
        this.amount=amount;
        this.balance=balance;
        this.interest = interest;
        this.period = period;
        this.date=date;
    }

    public ReportData(float amount, float balance, String date) {
        this.amount=amount;
        this.balance=balance;
        this.date=date;
    }

    public ReportData(String status, float amount, String date, String type) {
        this.status = status;
        this.amount=amount;
        this.date=date;
        this.type = type;
    }

    /**
     * Has the same fields as the seven-argument constructor at 280 plus type. Java picks between
     * them by argument count alone.
     */
    public ReportData(String passbook, float amount, float balance, float interest, int period, String name, String date, String type) {
        this.passbook = passbook;
        this.amount=amount;
        this.balance=balance;
        this.interest = interest;
        this.period = period;
        this.name=name;
        this.date=date;
        this.type = type;
    }

    /**
     * The leading String is stored as place, followed by passbook and status. Three Strings in a
     * row makes argument order easy to swap at the call site without any compile error.
     */
    public ReportData(String place, String passbook, String status, float amount, float balance, float interest, int period, String name, String date) {
        this.place=place;
        this.passbook = passbook;
        this.status = status;
        this.amount=amount;
        this.balance=balance;
        this.interest = interest;
        this.period = period;
        this.name=name;
        this.date=date;
    }

    public ReportData(float amount, String date) {
        this.amount=amount;
        this.date=date;
    }

    /**
     * Compare with the constructor at 77, which starts with the same three Strings. There the
     * first String becomes profit instead of funddate, and Java tells them apart only by the
     * floats that follow the first float: here a String comes next.
     */
    public ReportData(String funddate, String passbook, String status, float amount, String name, String date) {
        this.funddate = funddate;
        this.passbook = passbook;
        this.status = status;
        this.amount=amount;
        this.name=name;
        this.date=date;
    }
    /**
     * The first argument is stored as profit, not funddate. It is picked over the constructor at
     * 69 when balance and interest floats follow amount.
     */
    public ReportData(String profit, String passbook, String status, float amount,float balance,float interest, String name, String date) {
        this.profit = profit;
        this.passbook = passbook;
        this.status = status;
        this.amount=amount;
        this.balance=balance;
        this.interest=interest;
        this.name=name;
        this.date=date;
    }
    public ReportData(float interest, String name, String date) {
        this.interest = interest;
        this.name = name;
        this.date=date;
    }

    /**
     * Stores contact details only. Every float field and the period stay 0.
     */
    public ReportData(String phone, String passbook, String name) {
        this.phone = phone;
        this.passbook = passbook;
        this.name=name;
    }

    public ReportData(String place, String phone, float amount, String name, String date) {
        this.place=place;
        this.phone=phone;
        this.amount=amount;
        this.name=name;
        this.date=date;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public float getMonthlyInterest() {
        return monthlyInterest;
    }

    public void setMonthlyInterest(float monthlyInterest) {
        this.monthlyInterest = monthlyInterest;
    }

    public float getTotalInterest() {
        return totalInterest;
    }

    public void setTotalInterest(float totalInterest) {
        this.totalInterest = totalInterest;
    }

    /**
     * A funddate-based row without passbook or name.
     */
    public ReportData(String funddate, float amount, float balance, String date) {
        this.funddate=funddate;
        this.amount=amount;
        this.balance=balance;
        this.date=date;
    }

    public ReportData(String funddate, String passbook, float amount, float balance, String name, String date) {
        this.funddate=funddate;
        this.passbook = passbook;
        this.amount=amount;
        this.balance=balance;
        this.name=name;
        this.date=date;
    }

    /**
     * Period is declared after the constructors that assign it, which Java allows. It defaults to
     * 0 wherever no constructor sets it.
     */
    int period;
    /**
     * The order is name, date, passbook. The constructor at 185 has the same order with year
     * inserted before passbook, so a four-argument call lands here and a five-argument call lands
     * there.
     */
    public ReportData(String name,String date, String passbook, float amount){
        this.name = name;
        this.date = date;
        this.passbook = passbook;
        this.amount=amount;
    }

    /**
     * Has the same fields as the constructor at 257 plus status, which sits between totalInterest
     * and amount.
     */
    public ReportData(String passbook, float monthlyInterest, float totalInterest, String status, float amount, float balance, float interest, int period, String name, String date) {
        this.passbook = passbook;
        this.monthlyInterest = monthlyInterest;
        this.totalInterest = totalInterest;
        this.status = status;
        this.amount=amount;
        this.balance=balance;
        this.interest = interest;
        this.period = period;
        this.name=name;
        this.date=date;
    }

    /**
     * Takes status and balance on top of the name/date/passbook/amount set of the constructor at
     * 156.
     */
    public ReportData(String name, String date, String passbook, String status, float amount, float balance) {
        this.name = name;
        this.date = date;
        this.passbook = passbook;
        this.status = status;
        this.amount=amount;
        this.balance=balance;
    }

    public ReportData(String name, String date, String year, String passbook, float amount){
        this.name = name;
        this.date = date;
        this.year = year;
        this.passbook = passbook;
        this.amount=amount;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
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

    public String getFunddate() {
        return funddate;
    }

    public void setFunddate(String funddate) {
        this.funddate = funddate;
    }

    public String getPassbook() {
        return passbook;
    }

    public void setPassbook(String passbook) {
        this.passbook = passbook;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getAmount() {
        return amount;
    }

    /**
     * Setters overwrite without any range check, so negative or NaN amounts are stored as given.
     */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public ReportData(String passbook, float monthlyInterest, float totalInterest, float amount, float balance, float interest, int period, String name, String date) {
        this.passbook = passbook;
        this.monthlyInterest = monthlyInterest;
        this.totalInterest = totalInterest;
        this.amount=amount;
        this.balance=balance;
        this.interest = interest;
        this.period = period;
        this.name=name;
        this.date=date;
    }

    public ReportData(String passbook, String status, float amount, float balance, float interest, int period, String name, String date) {
        this.passbook = passbook;
        this.status = status;
        this.amount=amount;
        this.balance=balance;
        this.interest = interest;
        this.period = period;
        this.name=name;
        this.date=date;
    }

    public ReportData(String passbook, float amount, float balance, float interest, int period, String name, String date) {
        this.passbook = passbook;
        this.amount=amount;
        this.balance=balance;
        this.interest = interest;
        this.period = period;
        this.name=name;
        this.date=date;
    }

    public float getInterest() {
        return interest;
    }

    public void setInterest(float interest) {
        this.interest = interest;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Has the same fields as the constructor at 69 plus a trailing type.
     */
    public ReportData(String funddate, String passbook, String status, float amount, String name, String date, String type) {
        this.funddate = funddate;
        this.passbook = passbook;
        this.status = status;
        this.amount=amount;
        this.name=name;
        this.date=date;
        this.type = type;
    }

    /**
     * Interest comes second here, after amount, whereas the constructor at 87 takes interest first
     * and no amount.
     */
    public ReportData(float amount, float interest, String name, String date) {
        this.amount = amount;
        this.interest = interest;
        this.name=name;
        this.date=date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



}
