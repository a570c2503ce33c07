package com.midefen.shreyas.microfinance;

/**
 * The app version stored in the database, read with the empty constructor.
 */
public class AppVersion {
    String version;

    public AppVersion() {
    }

    public String getVersion() {
        return version;
    }
}
