/*
 * Tests of the login, signup and logout flows of the Head, region, unit, people's bank, SHG and
 * member apps. Most tests use the inherited login helpers, then read the static fields each hub
 * activity fills on login, or the shared preferences each login saves. Signup tests start the
 * signup activities with the region passed as a "name-id" extra. They wait on the unit spinner's
 * asynchronous load before picking a unit. The two helpers at the end check the saved sign-in
 * after login and after logout.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void headLogsInToTheHub() {
        // The seeded Head has id 1 and the name Head Office.
        loginHead();
        assertEquals("1", Head_MainActivity.headId);
        assertEquals("Head Office", Head_MainActivity.headName);
    }

    @Test
    public void wrongPasswordIsRefused() {
        // setupActivity runs the activity through create, start and resume, so its views are ready
        // to fill.
        Activity login = Robolectric.setupActivity(Head_Login.class);
        ((EditText) login.findViewById(R.id.editTextMobile)).setText("9000000001");
        ((EditText) login.findViewById(R.id.editTextpassw)).setText("wrong");
        login.findViewById(R.id.btn_head_login).performClick();
        assertEquals("Invalid mob no: or password!", toast());
    }

    @Test
    public void regionUnitAndPeoplesBankLogIn() {
        // The seeded unit has id 1, passbook UN1, belongs to region 1 and starts with no messages.
        loginUnit();
        assertEquals("1", Unit_MainActivity.unitid);
        assertEquals("UN1", Unit_MainActivity.unitpbno);
        assertEquals("1", Unit_MainActivity.regionid);
        assertEquals("0", Unit_MainActivity.unitMessageCount);
        login(Region_Login.class, R.id.btn_region_login, "9000000002", "region1");
        assertEquals("North", Region_MainActivity.regionName);
        assertEquals("RG1", Region_MainActivity.regionpbno);
        // A people's bank row tied to unit 1 and region 1, added so that its login can be checked.
        Db.update("INSERT INTO peoplebank (peoplebank, passbook_no, ph_no, password, unit_id, region_id)"
                + " VALUES ('Town bank', 'PB7', '9000000006', 'bank1', 1, 1)");
        // The people's bank login reuses the button id btn_unit_login. A successful login lands on
        // PeoplesBank_MainActivity.
        assertTrue(login(PeoplesBank_Login.class, R.id.btn_unit_login, "9000000006", "bank1") instanceof PeoplesBank_MainActivity);
        assertEquals("Town bank", PeoplesBank_MainActivity.pbName);
        assertEquals("PB7", PeoplesBank_MainActivity.pbPassbook);
    }

    @Test
    public void signupsInARegionWithNoUnitsAreRefused() {
        addRegion("North", "9000000002", "region1");
        // The region extra reads name-id. With no units in North, the SHG signup warns as soon as
        // it starts.
        Activity shg = Robolectric.buildActivity(Admin_SignupActivity.class,
                new android.content.Intent().putExtra("headvalue", "North-1")).setup().get();
        assertEquals("No units available for this region!", toast());
        ShadowToast.reset();
        shg.findViewById(R.id.buttonCreateAccount).performClick();
        // Without a unit to pick and with empty fields, creating the account is refused.
        assertEquals("Please Fill the Fields Properly", toast());
        ShadowToast.reset();
        Activity member = Robolectric.buildActivity(User_SignupActivity.class,
                new android.content.Intent().putExtra("regionvalue", "North-1")).setup().get();
        // For a member signup in a region with no units, the screen reports a database error when
        // it starts, and the create attempt then fails.
        assertEquals("Database Error!", toast());
        ShadowToast.reset();
        member.findViewById(R.id.buttonCreateAccount).performClick();
        assertEquals("Signup failed", toast());
    }

    @Test
    public void shgSignsUpAndLogsIn() {
        long region = addRegion("North", "9000000002", "region1");
        addUnit(region, "Town", "9000000003", "unit1");
        addUnit(region, "Village", "9000000013", "unit2");
        Activity signup = Robolectric.buildActivity(Admin_SignupActivity.class,
                new android.content.Intent().putExtra("headvalue", "North-1")).setup().get();
        Spinner units = signup.findViewById(R.id.spinner1);
        // Two units plus one leading entry. Each unit entry reads name-id, so position 2 is
        // "Village-2".
        waitFor(() -> units.getCount() == 3);
        assertEquals("Village-2", units.getItemAtPosition(2));
        units.setSelection(2);
        ((EditText) signup.findViewById(R.id.editTextUnitName)).setText("Lotus");
        ((EditText) signup.findViewById(R.id.editTextPlace)).setText("Kochi");
        ((EditText) signup.findViewById(R.id.editTextDistrict)).setText("Ernakulam");
        ((EditText) signup.findViewById(R.id.editTextPhoneNumber)).setText("9000000004");
        ((EditText) signup.findViewById(R.id.editTextPassw)).setText("shg1");
        signup.findViewById(R.id.buttonCreateAccount).performClick();
        // A successful SHG signup starts the SHG login screen.
        assertEquals(Admin_LoginActivity.class.getName(), nextStarted(signup).getComponent().getClassName());

        login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000004", "shg1");
        assertEquals("Lotus", Admin_MainActivity.unitName);
        assertEquals("Kochi", Admin_MainActivity.uplace);
        assertEquals("1", Admin_MainActivity.presidentid);
        assertEquals("SHG1", Admin_MainActivity.presidentpbno);
        // The SHG was stored against Village, unit 2, the unit picked in the spinner.
        assertEquals("2", Db.value("SELECT unitid FROM shg"));
    }

    @Test
    public void memberSignsUpThenSeesTheSHGOnceJoined() {
        long region = addRegion("North", "9000000002", "region1");
        long unit = addUnit(region, "Town", "9000000003", "unit1");
        Activity signup = Robolectric.buildActivity(User_SignupActivity.class,
                new android.content.Intent().putExtra("regionvalue", "North-1")).setup().get();
        Spinner units = signup.findViewById(R.id.spinner1);
        waitFor(() -> units.getCount() == 2);
        units.setSelection(1);
        ((EditText) signup.findViewById(R.id.editTextEmail)).setText("Asha");
        // Ravi is inserted with the phone number typed next, so the create check finds a number
        // already in use.
        addMember(region, 0, 0, "Ravi", "9000000006");
        ((EditText) signup.findViewById(R.id.editTextPhoneNumber)).setText("9000000006");
        signup.findViewById(R.id.buttonCreateAccount).performClick();
        // The duplicate check answers asynchronously, so the test waits for its toast. The create
        // button is left enabled so the user can try again.
        waitFor(() -> "This mobile no. is already registered!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(signup.findViewById(R.id.buttonCreateAccount).isEnabled());
        ((EditText) signup.findViewById(R.id.editTextPhoneNumber)).setText("9000000005");
        signup.findViewById(R.id.buttonCreateAccount).performClick();
        // With a free number, signup goes straight to the member home. Its status is "no" while
        // the member is in no SHG.
        User_MainActivity home = (User_MainActivity) open(nextStarted(signup));
        waitFor(() -> "no".equals(home.status));
        assertEquals("Asha", Db.value("SELECT membername FROM member WHERE unitid = ?", unit));

        // The UPDATE has no WHERE, so every member row, Ravi's included, is joined to the new
        // Lotus SHG.
        Db.update("UPDATE member SET presidentid = ?", addShg(region, unit, "Lotus", "9000000004", "shg1"));
        // Member login takes no password here. Once joined, the home shows the SHG's name and
        // status "yes".
        User_MainActivity joined = (User_MainActivity) login(User_LoginActivity.class, R.id.btn_user_login, "9000000005", null);
        TextView shgName = joined.findViewById(R.id.unitnamedetail);
        waitFor(() -> "Lotus".equals(shgName.getText().toString()));
        assertEquals("yes", joined.status);
    }

    @Test
    public void memberWhoseSavedSignInFailsLogsInByHand() {
        loginMember();
        // Changing the stored phone makes the saved sign-in from loginMember fail, so the member
        // logs in by hand with the new number.
        Db.update("UPDATE member SET phno = '9000000007'");
        Activity home = login(User_LoginActivity.class, R.id.btn_user_login, "9000000007", null);
        // The manual login saves the new number under phonenumber1 in the member preferences.
        assertEquals("9000000007", home.getSharedPreferences(User_LoginActivity.MyUserPREFERENCES, Context.MODE_PRIVATE)
                .getString(User_LoginActivity.phonenumber1, null));
    }

    @Test
    public void eachHubsLogoutClearsTheSavedSignIn() {
        // The Head and region logins share one database. Db.reset runs before each of the unit,
        // SHG and member logins, which set up their own rows.
        logout(loginHead(), R.id.head_nav_item_logout, Head_Login.class, Head_Login.HEADPREFERENCES);
        logout(loginRegion(), R.id.region_nav_item_logout, Region_Login.class, Region_Login.REGIONPREFERENCES);
        Db.reset();
        logout(loginUnit(), R.id.unit_nav_item_logout, Unit_Login.class, Unit_Login.UNITPREFERENCES);
        Db.reset();
        logout(loginShg(), R.id.admin_nav_item_logout, Admin_LoginActivity.class, Admin_LoginActivity.MyPREFERENCES);
        Db.reset();
        // The member's preferences name is read from User_MainActivity, not from its login class.
        logout(loginMember(), R.id.user_nav_item_logout, User_LoginActivity.class, User_MainActivity.MyUserPREFERENCES);
        // This people's bank row has no unit or region id, and login still succeeds.
        Db.update("INSERT INTO peoplebank (peoplebank, passbook_no, ph_no, password) VALUES ('Town bank', 'PB7', '9000000006', 'bank1')");
        logout(login(PeoplesBank_Login.class, R.id.btn_unit_login, "9000000006", "bank1"), R.id.pb_nav_item_logout,
                PeoplesBank_Login.class, PeoplesBank_Login.PBPREFERENCES);
    }

    @Test
    public void eachLoginKeepsOnlyADigestOfThePassword() {
        // For each of the four logins, no saved preference value may equal the plain password.
        keepsNoPassword(loginHead(), Head_Login.HEADPREFERENCES, "head123");
        keepsNoPassword(loginRegion(), Region_Login.REGIONPREFERENCES, "region1");
        Db.reset();
        keepsNoPassword(loginUnit(), Unit_Login.UNITPREFERENCES, "unit1");
        Db.reset();
        keepsNoPassword(loginShg(), Admin_LoginActivity.MyPREFERENCES, "shg1");
    }

    private static void keepsNoPassword(Activity hub, String preferences, String password) {
        assertFalse(hub.getSharedPreferences(preferences, Context.MODE_PRIVATE).getAll().containsValue(password));
    }

    /**
     * Checks that login saved something, picks the logout item, confirms in the dialog, and then
     * expects the given login screen to start and the preferences to be empty.
     */
    private static void logout(Activity hub, int item, Class<?> login, String preferences) {
        assertTrue(!hub.getSharedPreferences(preferences, Context.MODE_PRIVATE).getAll().isEmpty());
        pick(hub, item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonLogout).performClick();
        assertEquals(login.getName(), nextStarted(hub).getComponent().getClassName());
        assertTrue(hub.getSharedPreferences(preferences, Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
