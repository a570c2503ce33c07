/*
 * Holds one project's details as plain fields with getters and setters and no logic of its own.
 * The two constructors fill different subsets of the fields. The first takes income and expense as
 * strings (sIncome, sExpense) and leaves the float income and expense at 0.0. The second takes
 * them as floats and leaves the string forms null.
 */
package com.midefen.shreyas.microfinance;


public class ProjectData {
    /**
     * These fields are package-private, so code in this package can read and write them directly
     * without going through the setters.
     */
    String  name,agency,purpose,date,closed,profit,sIncome,sExpense;
    int duration;
    float estimate,area,income,expense;

    public String getsIncome() {
        return sIncome;
    }

    public void setsIncome(String sIncome) {
        this.sIncome = sIncome;
    }

    public String getsExpense() {
        return sExpense;
    }

    public void setsExpense(String sExpense) {
        this.sExpense = sExpense;
    }

    /**
     * Here area comes before estimate, while the second constructor takes estimate before area.
     * Both are float, so a call written in the other constructor's order still compiles and stores
     * the two values swapped.
     */
    public ProjectData(String sIncome,String sExpense,String name, String agency, String purpose, String date, String closed, String profit, int duration, float area, float estimate) {
        this.sIncome=sIncome;
        this.sExpense=sExpense;
        this.name = name;
        this.agency = agency;
        this.purpose = purpose;
        this.date = date;
        this.closed = closed;
        this.profit = profit;
        this.duration = duration;
        this.area=area;
        this.estimate = estimate;
    }

    /**
     * Sets the float income and expense but not sIncome or sExpense, so getsIncome and getsExpense
     * return null for objects built with this constructor.
     */
    public ProjectData(String name, String agency, String purpose, String date, String closed, String profit, int duration, float estimate, float area, float income, float expense) {
        this.name = name;
        this.agency = agency;
        this.purpose = purpose;
        this.date = date;
        this.closed = closed;
        this.profit = profit;
        this.duration = duration;
        this.estimate = estimate;
        this.area = area;
        this.income=income;
        this.expense=expense;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getEstimate() {
        return estimate;
    }

    public void setEstimate(float estimate) {
        this.estimate = estimate;
    }

    public float getArea() {
        return area;
    }

    public void setArea(float area) {
        this.area = area;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public float getExpense() {
        return expense;
    }

    public void setExpense(float expense) {
        this.expense = expense;
    }

}
