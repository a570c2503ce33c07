package com.midefen.shreyas.microfinance;

/**
 * One unit found by a search: unit name, place, district, the text shown as its mail (the
 * president's name in search results) and the president's id. Read from the database with the
 * empty constructor.
 */
public class AdminSignUp {
    String unitname;
    String place;
    String district;
    String mail;
    String date;
    String presidentid;

    public AdminSignUp() {
    }

    public AdminSignUp(String unitname, String place, String district, String mail, String presidentid) {
        this.unitname = unitname;
        this.place = place;
        this.district = district;
        this.mail = mail;
        this.presidentid = presidentid;
    }

    public String getUnitname() {
        return unitname;
    }

    public String getPlace() {
        return place;
    }

    public String getDistrict() {
        return district;
    }

    public String getMail() {
        return mail;
    }

    public String getDate() {
        return date;
    }

    public String getPresidentid() {
        return presidentid;
    }
}
