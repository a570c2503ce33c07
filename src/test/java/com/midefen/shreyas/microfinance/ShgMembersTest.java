/*
 * Covers the SHG president's member management: adding members, accepting join requests, removing
 * a member, setting collection amounts, handing over the presidency, changing the password and
 * viewing help. Some tests log in to an empty SHG, others start from a fixture with Asha and Binu
 * as members. State the screens cannot show is checked directly with Db.value, along with the
 * static fields Admin_MainActivity holds for the current president.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SHG president's members, requests to join, collections, presidency, password and help. */
public class ShgMembersTest extends AppTest {

    @Test
    public void addsMembersAndListsThem() {
        Admin_MainActivity hub = loginShg();
        Activity list = drawer(hub, R.id.admin_nav_item_members);
        // A new SHG has no members, so the empty-list notice is shown.
        waitFor(() -> list.findViewById(R.id.tv_no_members).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.add_member_linear).performClick();
        Activity add = open(nextStarted(list));
        // The add screen shows the SHG's name, Lotus.
        assertEquals("Lotus", text(add, R.id.admin_add_user_unitname));
        // A blank name is refused.
        addMember(add, "", "9000000005", "Please Fill the Fields Properly");
        addMember(add, "Asha", "9000000005", "Member successfully added");
        addMember(add, "Binu", "9000000006", "Member successfully added");
        // The phone number must be unique, so adding Asha's number again is refused.
        addMember(add, "Asha", "9000000005", "This number already exist");
        add.onBackPressed();
        // Going back from the add screen starts the member list again, which is picked up as the
        // next started activity.
        RecyclerView members = open(nextStarted(add)).findViewById(R.id.recyclerview);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("Asha", text(row(members, 0), R.id.mailid));
        assertEquals("Binu", text(row(members, 1), R.id.mailid));
        // Passbook numbers follow the order of adding, so Binu, added second, gets MB2.
        assertEquals("MB2", Db.value("SELECT passbook_no FROM member WHERE membername = 'Binu' AND presidentid = 1"));
    }

    @Test
    public void acceptsARequestToJoin() {
        Admin_MainActivity hub = loginShg();
        // Asha and Binu signed up and asked to join Lotus (as Search_Microfinance stores it).
        addMember(1, 1, 0, "Asha", "9000000005");
        addMember(1, 1, 0, "Binu", "9000000006");
        Db.update("INSERT INTO member_request (presidentid, memberid) VALUES (1, 1), (1, 2)");
        Activity list = drawer(hub, R.id.admin_nav_item_members);
        list.findViewById(R.id.rqst_list_linear).performClick();
        RecyclerView requests = open(nextStarted(list)).findViewById(R.id.rqstlist_recycler_view);
        waitFor(() -> requests.getAdapter().getItemCount() == 2);
        assertEquals("Binu", text(row(requests, 1), R.id.mailid));
        // Ticking the box accepts Binu's request.
        row(requests, 1).findViewById(R.id.check_box).performClick();
        assertEquals("Successfully added to your members list", toast());
        // The accepted request leaves the list at once, while Asha's stays.
        assertEquals(1, requests.getAdapter().getItemCount());
        assertEquals("Asha", text(row(requests, 0), R.id.mailid));
        assertEquals("1", Db.value("SELECT presidentid FROM member WHERE memberid = 2"));
        // Only the accepted member is linked to the SHG, with president id 1. Asha remains at 0.
        assertEquals("0", Db.value("SELECT presidentid FROM member WHERE memberid = 1"));
    }

    @Test
    public void removesAMemberFromTheList() {
        Admin_MainActivity hub = shgWithMembers();
        RecyclerView members = drawer(hub, R.id.admin_nav_item_members).findViewById(R.id.recyclerview);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        row(members, 0).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the member on the clicked row.
        assertEquals("Do you want to delete / remove Asha from your unit", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Successfully deleted member", toast());
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals("Binu", text(row(members, 0), R.id.mailid));
        // Reopening the screen loads the list again and still shows only Binu, so the removal was
        // stored rather than only dropped from the adapter.
        RecyclerView again = drawer(hub, R.id.admin_nav_item_members).findViewById(R.id.recyclerview);
        waitFor(() -> again.getAdapter().getItemCount() == 1);
        assertEquals("Binu", text(row(again, 0), R.id.mailid));
    }

    @Test
    public void setsTheCollectionsTheScreensPrefill() {
        Admin_MainActivity hub = shgWithMembers();
        Activity set = drawer(hub, R.id.admin_nav_item_setcollections);
        ((EditText) set.findViewById(R.id.title1_amount)).setText("");
        // An empty amount is refused.
        set.findViewById(R.id.btn_add_amount1).performClick();
        assertEquals("Please add amount!", toast());
        ((EditText) set.findViewById(R.id.title1_amount)).setText("200");
        set.findViewById(R.id.btn_add_amount1).performClick();
        assertEquals("Sambhadyam Set!", toast());
        ((EditText) set.findViewById(R.id.title2_amount)).setText("50");
        set.findViewById(R.id.btn_add_amount2).performClick();
        assertEquals("Festival Fund Set!", toast());
        Activity again = drawer(hub, R.id.admin_nav_item_setcollections);
        // Reopening the screen prefills both saved amounts.
        assertEquals("200", text(again, R.id.title1_amount));
        assertEquals("50", text(again, R.id.title2_amount));
        RecyclerView savings = drawer(hub, R.id.admin_nav_item_sambadyam).findViewById(R.id.sambadyam_recycler_view);
        waitFor(() -> savings.getAdapter().getItemCount() == 2);
        // The savings screen prefills each member's row with the Sambhadyam amount set here.
        assertEquals("200", text(row(savings, 1), R.id.sambadyam_amount));
    }

    @Test
    public void handsThePresidencyToAMember() {
        Admin_MainActivity hub = shgWithMembers();
        Activity change = drawer(hub, R.id.admin_nav_item_changepresident);
        Spinner spinner = change.findViewById(R.id.spinner);
        waitFor(() -> spinner.getCount() == 2);
        // Spinner entries pair a member's name with their member id.
        assertEquals("Binu-2", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        // Running the main looper delivers the selection before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        change.findViewById(R.id.button).performClick();
        // The result arrives asynchronously, so the test waits for the toast instead of reading it
        // at once.
        waitFor(() -> "Modified!".equals(ShadowToast.getTextOfLatestToast()));
        // The hub's static fields now describe the new president, member 2.
        assertEquals("Binu", Admin_MainActivity.umailid);
        assertEquals("2", Admin_MainActivity.SHGmemberid);
        assertEquals("2", Db.value("SELECT memberid FROM shg WHERE presidentid = 1"));
    }

    @Test
    public void changesThePasswordTheLoginThenTakes() {
        Admin_MainActivity hub = loginShg();
        Activity update = drawer(hub, R.id.admin_nav_item_password);
        ((EditText) update.findViewById(R.id.password)).setText("wrong");
        update.findViewById(R.id.update).performClick();
        // A wrong current password is refused.
        assertEquals("Current password is wrong", toast());
        ((EditText) update.findViewById(R.id.password)).setText("shg1");
        ((EditText) update.findViewById(R.id.password1)).setText("lotus22");
        ((EditText) update.findViewById(R.id.password2)).setText("lotus22");
        ShadowToast.reset();
        update.findViewById(R.id.update).performClick();
        assertEquals("Password Updated", toast());
        // Logging in again with the SHG's phone number and the new password reaches the admin hub.
        assertTrue(login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000004", "lotus22") instanceof Admin_MainActivity);
    }

    @Test
    public void showsTheHelp() {
        Activity help = drawer(loginShg(), R.id.admin_nav_item_help);
        // The help screen shows the admin_help string resource unchanged.
        assertEquals(help.getString(R.string.admin_help), text(help, R.id.helptext));
    }
}
