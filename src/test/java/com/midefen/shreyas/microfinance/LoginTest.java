package com.midefen.shreyas.microfinance;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void headLogsInToTheHub() {
        loginHead();
        assertEquals("1", Head_MainActivity.headId);
        assertEquals("Head Office", Head_MainActivity.headName);
    }

    @Test
    public void regionUnitShgAndMemberLogIn() {
        loginRegion();
        assertEquals("RG1", Region_MainActivity.regionpbno);
        Db_reset();
        loginUnit();
        assertEquals("UN1", Unit_MainActivity.unitpbno);
        Db_reset();
        loginShg();
        assertEquals("SHG1", Admin_MainActivity.presidentpbno);
        Db_reset();
        loginMember();
        assertEquals("Asha", User_MainActivity.myname);
    }

    private static void Db_reset() {
        backend.Db.reset();
    }
}
