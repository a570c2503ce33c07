/*
 * Holds a mail id, unit name and key as plain strings with getters and setters and no validation;
 * the two-argument constructor leaves the key null, and the fields are package-private, so classes
 * in this package can also read them directly.
 */
package com.midefen.shreyas.microfinance;

public class AddMember {

    String mailid,unitname,key;

    public AddMember() {
    }

    public AddMember(String mailid, String unitname,String key) {
        this.mailid = mailid;
        this.unitname = unitname;
        this.key = key;
    }

    public AddMember(String mailid, String unitname) {
        this.mailid = mailid;
        this.unitname = unitname;
    }

    public String getMailid() {
        return mailid;
    }

    public void setMailid(String mailid) {
        this.mailid = mailid;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
