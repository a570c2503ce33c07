package com.midefen.shreyas.microfinance;

/**
 * One row of a member's collections. mailid carries the text shown first: the date for
 * (date, amount) rows and date-only rows, the member's name for (name, date, amount) and
 * (memberid, name) rows. Read from the database with the empty constructor.
 */
public class Admin_Add_User_Table {
    String mailid;
    String date;
    long amt;
    String memberid;

    public Admin_Add_User_Table() {
    }

    public Admin_Add_User_Table(String mailid) {
        this.mailid = mailid;
    }

    public Admin_Add_User_Table(String mailid, long amt) {
        this.mailid = mailid;
        this.amt = amt;
    }

    public Admin_Add_User_Table(String mailid, String date, long amt) {
        this.mailid = mailid;
        this.date = date;
        this.amt = amt;
    }

    public Admin_Add_User_Table(String memberid, String mailid) {
        this.memberid = memberid;
        this.mailid = mailid;
    }

    public String getMailid() {
        return mailid;
    }

    public String getDate() {
        return date;
    }

    public long getAmt() {
        return amt;
    }

    public String getMemberid() {
        return memberid;
    }
}
