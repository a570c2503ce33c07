package com.midefen.shreyas.microfinance;

/**
 * One row of a plain list: a name (the text shown; some lists put a head, an amount or a value in
 * it) and, for two-field rows, a key (an id, a passbook number or a message).
 */
public class MemberList {
    String name;
    String key;

    public MemberList(String name) {
        this.name = name;
    }

    public MemberList(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
