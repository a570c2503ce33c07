/*
 * Drives the messaging screens end to end. In each test a sender at one level (the Head, a region
 * or a unit) first broadcasts with Send All, then picks one receiver from a list and sends to it
 * alone. The test then logs in as receivers and checks their message counts and the rows they
 * read. Every test seeds the same hierarchy through world(), and the expected counts follow from
 * it: a receiver that got both the broadcast and the single message has 2, one that got only the
 * broadcast has 1, and one outside the sender's reach has 0.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Messages from the Head, a region and a unit to the levels below, and what those read. */
public class MessagesTest extends AppTest {

    @Test
    public void headSendsToAllRegionsOrOneAndTheRegionsReadThem() {
        Head_MainActivity hub = loginHead();
        world();
        Activity regions = drawer(hub, R.id.head_nav_item_messageregion);
        // The Head's list holds both regions, North and South. The wait is needed because the list
        // fills after the screen opens.
        waitFor(() -> count(regions, R.id.region_recycler) == 2);
        regions.findViewById(R.id.sendAll).performClick();
        Activity all = open(nextStarted(regions));
        // An empty message is refused with a prompt and nothing is sent, which is why the later
        // counts stay at 1 and 2.
        assertEquals("Type your message!", send(all, ""));
        assertEquals("Message Sent!", send(all, "Meeting on Monday"));
        // Position 1 of the two regions is South, as the name and phone checked next confirm.
        Activity one = pick(drawer(hub, R.id.head_nav_item_messageregion), R.id.region_recycler, 2, 1);
        assertEquals("South", text(one, R.id.regionname));
        assertEquals("9000000012", text(one, R.id.phone));
        assertEquals("Message Sent!", send(one, "Send the report"));

        Activity south = login(Region_Login.class, R.id.btn_region_login, "9000000012", "region2");
        // South got the broadcast plus the single message, so 2. The count is read from a static
        // field on the region's main screen after login.
        assertEquals("2", Region_MainActivity.regionMessageCount);
        RecyclerView read = drawer(south, R.id.region_nav_item_messages).findViewById(R.id.message_recycler);
        waitFor(() -> read.getAdapter().getItemCount() == 2);
        // Each row reads sender, then text. Rows come in send order, so the broadcast is first.
        assertEquals("Super Admin Meeting on Monday", rowTexts(read, 0));
        assertEquals("Super Admin Send the report", rowTexts(read, 1));
        login(Region_Login.class, R.id.btn_region_login, "9000000002", "region1");
        // North got only the broadcast.
        assertEquals("1", Region_MainActivity.regionMessageCount);
    }

    @Test
    public void headSendsToAllUnitsOrOneAndToAllShgsOrOne() {
        Head_MainActivity hub = loginHead();
        world();
        Activity units = drawer(hub, R.id.head_nav_item_messageunit);
        // The Head sees all three units across both regions.
        waitFor(() -> count(units, R.id.unit_recycler) == 3);
        units.findViewById(R.id.sendAll).performClick();
        assertEquals("Message Sent!", send(open(nextStarted(units)), "Units meet"));
        // Position 2 of the three units is Hill, South's only unit.
        Activity unit = pick(drawer(hub, R.id.head_nav_item_messageunit), R.id.unit_recycler, 3, 2);
        assertEquals("Hill", text(unit, R.id.unitname));
        assertEquals("Message Sent!", send(unit, "Hill only"));

        Activity shgs = drawer(hub, R.id.head_nav_item_messageshg);
        waitFor(() -> count(shgs, R.id.SHG_recycler) == 3);
        shgs.findViewById(R.id.sendAll).performClick();
        assertEquals("Message Sent!", send(open(nextStarted(shgs)), "SHGs meet"));
        Activity shg = pick(drawer(hub, R.id.head_nav_item_messageshg), R.id.SHG_recycler, 3, 2);
        assertEquals("Lily", text(shg, R.id.shgname));
        assertEquals("Message Sent!", send(shg, "Lily only"));

        login(Unit_Login.class, R.id.btn_unit_login, "9000000023", "unit3");
        // Hill got the broadcast plus "Hill only". Town, logged in next, got only the broadcast.
        assertEquals("2", Unit_MainActivity.unitMessageCount);
        login(Unit_Login.class, R.id.btn_unit_login, "9000000003", "unit1");
        assertEquals("1", Unit_MainActivity.unitMessageCount);
        login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000024", "shg3");
        // Lily got both SHG messages, and Lotus only the broadcast.
        assertEquals("2", Admin_MainActivity.shgMessageCount);
        login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000004", "shg1");
        assertEquals("1", Admin_MainActivity.shgMessageCount);
    }

    @Test
    public void regionSendsToItsOwnUnitsAndShgs() {
        // world() runs before the login because the region1 credentials used next belong to North,
        // which world() creates.
        world();
        Activity hub = login(Region_Login.class, R.id.btn_region_login, "9000000002", "region1");
        Activity units = drawer(hub, R.id.region_nav_item_messageunit);
        // Only North's units appear, Town and Village. Hill is under South.
        waitFor(() -> count(units, R.id.unit_recycler) == 2);
        units.findViewById(R.id.sendAll).performClick();
        assertEquals("Message Sent!", send(open(nextStarted(units)), "Units of North meet"));
        // Position 1 of North's two units is Village.
        Activity unit = pick(drawer(hub, R.id.region_nav_item_messageunit), R.id.unit_recycler, 2, 1);
        assertEquals("Village", text(unit, R.id.unitname));
        assertEquals("Message Sent!", send(unit, "Village only"));

        Activity shgs = drawer(hub, R.id.region_nav_item_messageshg);
        // Only North's SHGs appear, Lotus and Rose. Lily sits under South's Hill.
        waitFor(() -> count(shgs, R.id.SHG_recycler) == 2);
        shgs.findViewById(R.id.sendAll).performClick();
        assertEquals("Message Sent!", send(open(nextStarted(shgs)), "SHGs of North meet"));
        Activity shg = pick(drawer(hub, R.id.region_nav_item_messageshg), R.id.SHG_recycler, 2, 1);
        assertEquals("Rose", text(shg, R.id.shgname));
        assertEquals("Message Sent!", send(shg, "Rose only"));

        Activity village = login(Unit_Login.class, R.id.btn_unit_login, "9000000013", "unit2");
        RecyclerView read = drawer(village, R.id.unit_nav_item_viewmessages).findViewById(R.id.message_recycler);
        waitFor(() -> read.getAdapter().getItemCount() == 2);
        // Messages sent by a region carry "Region" as the sender.
        assertEquals("Region Units of North meet", rowTexts(read, 0));
        assertEquals("Region Village only", rowTexts(read, 1));
        login(Unit_Login.class, R.id.btn_unit_login, "9000000023", "unit3");
        // Hill belongs to South, so none of North's messages reach it.
        assertEquals("0", Unit_MainActivity.unitMessageCount);
        login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000014", "shg2");
        // Rose got North's SHG broadcast and "Rose only".
        assertEquals("2", Admin_MainActivity.shgMessageCount);
    }

    @Test
    public void unitSendsToItsOwnShgsAndTheShgsReadThem() {
        world();
        Activity hub = login(Unit_Login.class, R.id.btn_unit_login, "9000000003", "unit1");
        Activity shgs = drawer(hub, R.id.unit_nav_item_message);
        // Only Town's SHGs appear, Lotus and Rose.
        waitFor(() -> count(shgs, R.id.SHG_recycler) == 2);
        shgs.findViewById(R.id.sendAll).performClick();
        assertEquals("Message Sent!", send(open(nextStarted(shgs)), "Collect the dues"));
        // Position 0 is Lotus, as the name and phone asserted next confirm.
        Activity shg = pick(drawer(hub, R.id.unit_nav_item_message), R.id.SHG_recycler, 2, 0);
        assertEquals("Lotus", text(shg, R.id.shgname));
        assertEquals("9000000004", text(shg, R.id.phone));
        assertEquals("Message Sent!", send(shg, "Lotus only"));

        Activity lotus = login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000004", "shg1");
        assertEquals("2", Admin_MainActivity.shgMessageCount);
        RecyclerView read = drawer(lotus, R.id.admin_nav_item_messages).findViewById(R.id.message_recycler);
        waitFor(() -> read.getAdapter().getItemCount() == 2);
        assertEquals("Unit Collect the dues", rowTexts(read, 0));
        assertEquals("Unit Lotus only", rowTexts(read, 1));
        login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000024", "shg3");
        // Lily sits under Hill, not Town, so it gets none of Town's messages.
        assertEquals("0", Admin_MainActivity.shgMessageCount);
    }

    /** Regions North and South; North's units Town and Village, South's unit Hill; Town's SHGs Lotus and Rose, Hill's SHG Lily. */
    private static void world() {
        // The returned ids are passed to addUnit and addShg to place each unit and SHG under its
        // parent.
        long north = addRegion("North", "9000000002", "region1");
        long south = addRegion("South", "9000000012", "region2");
        long town = addUnit(north, "Town", "9000000003", "unit1");
        addUnit(north, "Village", "9000000013", "unit2");
        long hill = addUnit(south, "Hill", "9000000023", "unit3");
        addShg(north, town, "Lotus", "9000000004", "shg1");
        addShg(north, town, "Rose", "9000000014", "shg2");
        addShg(south, hill, "Lily", "9000000024", "shg3");
    }

    /**
     * Polled inside waitFor, because a list's row count grows only after the screen loads its
     * data.
     */
    private static int count(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Taps Select on a row of a list of receivers and opens the screen for that one. */
    private static Activity pick(Activity screen, int list, int rows, int position) {
        RecyclerView receivers = screen.findViewById(list);
        // Waits until the expected rows exist, so the tapped position is present.
        waitFor(() -> receivers.getAdapter().getItemCount() == rows);
        // Rows in every receiver list use the same select button id, so one helper serves regions,
        // units and SHGs.
        row(receivers, position).findViewById(R.id.btn_select_shg).performClick();
        return open(nextStarted(screen));
    }

    /** Types a message, taps Send and gives the toast. */
    private static String send(Activity screen, String message) {
        ((EditText) screen.findViewById(R.id.message)).setText(message);
        // Clears earlier toasts so that toast() returns the one raised by this click.
        ShadowToast.reset();
        screen.findViewById(R.id.sendbutton).performClick();
        return toast();
    }
}
