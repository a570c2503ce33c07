/*
 * Holds a mail id and a key as a mutable pair. Its constructors set both, only the mail id, or
 * neither, and unset fields stay null.
 */
package com.midefen.shreyas.microfinance;

public class UserSignup {

    String mailid;
    String key;

    public String getMailid() {
        return mailid;
    }

    public void setMailid(String mailid) {
        this.mailid = mailid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public  UserSignup(String mailid, String key){
        this.mailid = mailid;
        this.key = key;
    }
    public UserSignup(String mailid){
        this.mailid = mailid;
    }
    public UserSignup(){

    }

}
