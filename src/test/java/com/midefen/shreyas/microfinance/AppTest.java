package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import backend.Db;
import backend.Server;
import backend.Tunnel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on this machine, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        int port = Server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(Server.httpsPort));
        System.setProperty("javax.net.ssl.trustStore", Tunnel.KEYSTORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        Db.reset();
        FirebaseDatabase.resetForTests();
    }

    /** Runs the main looper until the condition holds, as the backend's answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20000000);
        }
        fail("timed out");
    }

    /** Waits for the next toast and gives its text. */
    protected static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next screen a screen starts and gives its intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as the system does. */
    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the mobile number and password into a login screen, taps its button and opens the hub it starts. */
    protected static Activity login(Class<? extends Activity> loginScreen, int button, String mobile, String password) {
        Activity login = Robolectric.setupActivity(loginScreen);
        ((EditText) login.findViewById(R.id.editTextMobile)).setText(mobile);
        EditText passwordText = login.findViewById(R.id.editTextpassw);
        if (passwordText != null) {
            passwordText.setText(password);
        }
        login.findViewById(button).performClick();
        return open(nextStarted(login));
    }

    /** Picks a hub's drawer item and opens the screen it starts. */
    protected static Activity drawer(Activity hub, int item) {
        ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return open(nextStarted(hub));
    }

    protected static Head_MainActivity loginHead() {
        return (Head_MainActivity) login(Head_Login.class, R.id.btn_head_login, "9000000001", "head123");
    }

    /** Logs in as the region North (mobile 9000000002), stored first. */
    protected static Region_MainActivity loginRegion() {
        addRegion("North", "9000000002", "region1");
        return (Region_MainActivity) login(Region_Login.class, R.id.btn_region_login, "9000000002", "region1");
    }

    /** Logs in as the unit Town (mobile 9000000003) of the region North, both stored first. */
    protected static Unit_MainActivity loginUnit() {
        addUnit(addRegion("North", "9000000002", "region1"), "Town", "9000000003", "unit1");
        return (Unit_MainActivity) login(Unit_Login.class, R.id.btn_unit_login, "9000000003", "unit1");
    }

    /** Logs in as the president of the SHG Lotus (mobile 9000000004) of the unit Town, all stored first. */
    protected static Admin_MainActivity loginShg() {
        long region = addRegion("North", "9000000002", "region1");
        addShg(region, addUnit(region, "Town", "9000000003", "unit1"), "Lotus", "9000000004", "shg1");
        return (Admin_MainActivity) login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000004", "shg1");
    }

    /** Logs in as the member Asha (mobile 9000000005) of the SHG Lotus, all stored first. */
    protected static User_MainActivity loginMember() {
        long region = addRegion("North", "9000000002", "region1");
        long unit = addUnit(region, "Town", "9000000003", "unit1");
        addMember(region, unit, addShg(region, unit, "Lotus", "9000000004", "shg1"), "Asha", "9000000005");
        return (User_MainActivity) login(User_LoginActivity.class, R.id.btn_user_login, "9000000005", null);
    }

    /** Stores a region with its login (as Head_AddRegion does); gives its id. */
    protected static long addRegion(String name, String mobile, String password) {
        long id = Db.update("INSERT INTO region (region, mobile, password, admin_id) VALUES (?, ?, ?, 1)", name, mobile, password);
        Db.update("UPDATE region SET passbook_no = ? WHERE region_id = ?", "RG" + id, id);
        return id;
    }

    /** Stores a unit of a region with its login (as Region_CreateUnit does); gives its id. */
    protected static long addUnit(long regionId, String name, String mobile, String password) {
        long id = Db.update("INSERT INTO unit (unit, ph_no, password, region_id) VALUES (?, ?, ?, ?)", name, mobile, password, regionId);
        Db.update("UPDATE unit SET passbook_no = ? WHERE unit_id = ?", "UN" + id, id);
        return id;
    }

    /** Stores an SHG of a unit with its president's login (as Admin_SignupActivity does); gives its presidentid. */
    protected static long addShg(long regionId, long unitId, String name, String mobile, String password) {
        long id = Db.update("INSERT INTO shg (shgname, place, district, phno, password, unitid, regionid) VALUES (?, 'Kochi', 'Ernakulam', ?, ?, ?, ?)",
                name, mobile, password, unitId, regionId);
        Db.update("UPDATE shg SET passbook_no = ? WHERE presidentid = ?", "SHG" + id, id);
        return id;
    }

    /** Stores a member of an SHG (as User_SignupActivity and Admin_Request do); gives its memberid. */
    protected static long addMember(long regionId, long unitId, long presidentId, String name, String mobile) {
        long id = Db.update("INSERT INTO member (membername, phno, regionid, unitid, presidentid) VALUES (?, ?, ?, ?, ?)",
                name, mobile, regionId, unitId, presidentId);
        Db.update("UPDATE member SET passbook_no = ? WHERE memberid = ?", "MB" + id, id);
        return id;
    }
}
