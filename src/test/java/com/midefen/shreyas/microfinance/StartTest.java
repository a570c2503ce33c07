/*
 * Robolectric tests of the Start screen, each opened through start with a version string: "1.0"
 * gives the normal screen and "2.0" gives an update prompt. Two spinners drive the screen.
 * spinnerr lists the regions added beforehand with addRegion. spinner picks an account type by
 * position, and button2 (login) or button1 (signup) then starts an activity that the tests read
 * back with nextStarted. Each test works on a freshly started screen, and the last test starts a
 * new one for each account type so that no earlier selection carries over.
 */
package com.midefen.shreyas.microfinance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void regionSpinnerListsTheBackendsRegions() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        Spinner regions = start("1.0").findViewById(R.id.spinnerr);
        // Position 0 holds an entry that is not a region, so two regions give a count of 3 and sit
        // at positions 1 and 2, each shown as name, dash, number.
        waitFor(() -> regions.getCount() == 3);
        assertEquals("North-1", regions.getItemAtPosition(1));
        assertEquals("South-2", regions.getItemAtPosition(2));
        // The loading dialog is still the latest alert dialog after the list has filled.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void noRegionsIsSaidAndOnlyTheHeadLogsIn() {
        Start start = start("1.0");
        assertEquals("No regions available!", toast());
        ((Spinner) start.findViewById(R.id.spinner)).setSelection(2);
        // Clears the toasts shown so far, so the next check reads only what the login click
        // raises.
        ShadowToast.reset();
        start.findViewById(R.id.button2).performClick();
        // Account type 2 needs a region, and with none loaded the click is refused.
        assertEquals("No region list available!", toast());
        ((Spinner) start.findViewById(R.id.spinner)).setSelection(1);
        start.findViewById(R.id.button2).performClick();
        // Type 1 is let through without a region, and the activity started is the Head login.
        assertEquals(Head_Login.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void signupWithoutARegionIsRefused() {
        addRegion("North", "9000000002", "region1");
        Start start = start("1.0");
        ((Spinner) start.findViewById(R.id.spinner)).setSelection(4);
        start.findViewById(R.id.button1).performClick();
        assertEquals("Please select a region!", toast());
    }

    @Test
    public void anotherVersionAsksForTheUpdate() {
        // A version other than "1.0" makes the screen show the update dialog.
        start("2.0");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("Update the application other wise it does not work properly",
                Shadows.shadowOf(update).getMessage().toString());
    }

    @Test
    public void eachAccountTypeOpensItsLoginAndSignup() {
        addRegion("North", "9000000002", "region1");
        Class<?>[] logins = {Head_Login.class, Region_Login.class, Unit_Login.class, Admin_LoginActivity.class,
                User_LoginActivity.class, PeoplesBank_Login.class};
        // Positions 1 to 6 of the account spinner map in order onto logins, so type 1 expects
        // logins[0] and type 6 expects logins[5].
        for (int type = 1; type <= 6; type++) {
            Start start = start("1.0");
            Spinner regions = start.findViewById(R.id.spinnerr);
            waitFor(() -> regions.getCount() == 2);
            regions.setSelection(1);
            ((Spinner) start.findViewById(R.id.spinner)).setSelection(type);
            start.findViewById(R.id.button2).performClick();
            assertEquals(logins[type - 1].getName(), nextStarted(start).getComponent().getClassName());
        }
        // Only types 4 and 5 are tried with button1. The chosen region text "North-1" reaches the
        // signup under "headvalue" for type 4 and under "regionvalue" for type 5.
        Class<?>[] signups = {Admin_SignupActivity.class, User_SignupActivity.class};
        for (int type = 4; type <= 5; type++) {
            Start start = start("1.0");
            Spinner regions = start.findViewById(R.id.spinnerr);
            waitFor(() -> regions.getCount() == 2);
            regions.setSelection(1);
            ((Spinner) start.findViewById(R.id.spinner)).setSelection(type);
            start.findViewById(R.id.button1).performClick();
            assertEquals("North-1", nextStarted(start).getExtras().getString(type == 4 ? "headvalue" : "regionvalue"));
        }
    }
}
