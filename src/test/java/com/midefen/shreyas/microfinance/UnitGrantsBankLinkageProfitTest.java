/*
 * Robolectric tests of the unit's grant, bank linkage and profit screens. Each is opened from the
 * navigation drawer of a unit logged in with loginUnit and given the SHGs Lotus and Rose. The rows
 * that the Head and region would write go in first as SQL inserts. The tests then click through
 * the screens, following each started intent with nextStarted and open, and check toasts, list
 * rows and stored values. Report lists are read through search, given a report type, a list id and
 * the expected row count.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The unit's grants, bank linkage and the SHGs' profit. */
public class UnitGrantsBankLinkageProfitTest extends AppTest {

    @Test
    public void unitPassesARegionsGrantToAnShgAndReportsBoth() {
        Unit_MainActivity hub = loginUnit();
        twoShgs();
        grantFromRegion("Education", 5000);
        grantFromRegion("Health", 3000);
        Activity screen = drawer(hub, R.id.unit_nav_item_grant);
        RecyclerView grants = screen.findViewById(R.id.show_grant_recycler);
        waitFor(() -> grants.getAdapter().getItemCount() == 2);
        // Education, added first, is row 0 and Health is row 1.
        assertEquals("Health", rowText(grants, 1, R.id.grant_type));
        row(grants, 0).findViewById(R.id.grantButton).performClick();
        Activity transfer = open(nextStarted(screen));
        assertEquals("5000", ((TextView) transfer.findViewById(R.id.textViewAmount)).getText().toString());
        // The SHG spinner has no leading entry, so position 1 is Rose.
        pick(transfer.findViewById(R.id.shgspinner), 1);
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals("Grant Transfered!", toast());
        // The transfer leads back to a grant list in which only Health is left.
        Activity again = open(nextStarted(transfer));
        RecyclerView left = again.findViewById(R.id.show_grant_recycler);
        waitFor(() -> left.getAdapter().getItemCount() == 1);

        shadowOf(again).clickMenuItem(R.id.action_grant);
        Activity report = open(nextStarted(again));
        ShadowToast.reset();
        ((EditText) report.findViewById(R.id.date1)).setText("02-01-2099");
        report.findViewById(R.id.btn_search).performClick();
        assertEquals("Date1 is after Date2", toast());
        ((EditText) report.findViewById(R.id.date1)).setText(((EditText) report.findViewById(R.id.date2)).getText());
        RecyclerView toShgs = search(report, 0, R.id.search_recycler1, 1);
        assertEquals("Rose", rowText(toShgs, 0, R.id.name));
        RecyclerView fromRegion = search(report, 1, R.id.search_recycler, 2);
        // The region row shows 01-01-2026, the date of the Head's grant that parentid points to.
        assertEquals("01-01-2026", rowText(fromRegion, 0, R.id.gdate));
        // Education, which was passed on, reads Transferred; Health, still held, reads Given.
        assertEquals("Transferred", rowText(fromRegion, 0, R.id.status));
        assertEquals("Given", rowText(fromRegion, 1, R.id.status));
    }

    @Test
    public void unitGivesBankLinkageToMembersPaysItsRegionAndReportsBoth() {
        Unit_MainActivity hub = loginUnit();
        twoShgs();
        addMember(1, 1, 1, "Asha", "9000000005");
        addMember(1, 1, 1, "Bina", "9000000006");
        // The region's linkage is 12000 over 12 months, due on day 5, starting today.
        Db.update("INSERT INTO bank_linkage (from_pb, to_pb, amount, balance, period, pay_day, ldate) VALUES ('RG1', 'UN1', 12000, 12000, 12, 5, CURRENT_DATE)");

        Activity screen = drawer(hub, R.id.unit_nav_item_banklinkage);
        RecyclerView shgs = screen.findViewById(R.id.show_shg_recycler);
        waitFor(() -> shgs.getAdapter().getItemCount() == 2);
        row(shgs, 0).findViewById(R.id.btn_select_shg).performClick();
        Activity give = open(nextStarted(screen));
        // Each call gives 6000 over 6 months to one member of Lotus.
        giveLinkage(give, 0);
        assertEquals("Added bank Linkage for the Member!", toast());
        giveLinkage(give, 0);
        // Asha, member 0, may hold only one linkage, so the second one is refused.
        assertEquals("Already has a Bank Linkage!", toast());
        giveLinkage(give, 1);
        assertEquals("Added bank Linkage for the Member!", toast());

        shadowOf(screen).clickMenuItem(R.id.action_bk_member);
        Activity pay = open(nextStarted(screen));
        TextView balance = pay.findViewById(R.id.textView9);
        // The screen first shows the whole 12000 the region lent.
        waitFor(() -> balance.getText().toString().equals("12000"));
        pay.findViewById(R.id.button3).performClick();
        // Waits for a dialog that holds tAmount, so that no other dialog shown along the way is
        // taken for the details.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tAmount) != null);
        Dialog details = ShadowDialog.getLatestDialog();
        // 12000 less one twelfth (1000) leaves 11000, and the amount to pay, 1120, is 120 more
        // than that twelfth.
        assertEquals("11000", ((TextView) details.findViewById(R.id.balance)).getText().toString());
        assertEquals("1120", ((TextView) details.findViewById(R.id.tAmount)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_bk_report);
        Activity report = open(nextStarted(screen));
        RecyclerView fromRegion = search(report, 0, R.id.search_recycler, 1);
        // The report shows the region's linkage at the same 11000 balance the dialog gave.
        assertEquals("11000.0", rowText(fromRegion, 0, R.id.balance));
        RecyclerView toMembers = search(report, 1, R.id.search_recycler1, 2);
        // Both members' linkages are listed, Bina second, each with its SHG name.
        assertEquals("Bina", rowText(toMembers, 1, R.id.name));
        assertEquals("Lotus", rowText(toMembers, 1, R.id.shgname));
    }

    @Test
    public void unitChangesAnShgsProfitRatePaysItsProfitOnceAYearAndReportsIt() {
        Unit_MainActivity hub = loginUnit();
        twoShgs();
        // The unit's profit rate of 10 is stored as text.
        Db.update("UPDATE unit SET profit = '10' WHERE unit_id = 1");
        Db.update("INSERT INTO profit (from_pb, to_pb, amount, pdate, year) VALUES ('SHG1', 'UN1', 1000, CURRENT_DATE, YEAR(CURRENT_DATE))");
        Db.update("INSERT INTO profit (from_pb, to_pb, amount, pdate, year) VALUES ('SHG2', 'UN1', 605, CURRENT_DATE, YEAR(CURRENT_DATE))");

        Activity screen = drawer(hub, R.id.unit_nav_item_profit);
        TextView due = screen.findViewById(R.id.textView5);
        // The SHGs' profits add up to 1000 + 605 = 1605, and 10 per cent of that is 160.5.
        waitFor(() -> due.getText().toString().equals("160.5"));
        screen.findViewById(R.id.button3).performClick();
        // The payment writes a unit-to-region profit row of 160.50.
        waitFor(() -> "160.50".equals(Db.value("SELECT amount FROM profit WHERE from_pb = 'UN1' AND to_pb = 'RG1'")));
        screen.findViewById(R.id.button3).performClick();
        // A second payment in the same year is refused.
        assertEquals("Already given Yearly Profit for this year!", toast());

        shadowOf(screen).clickMenuItem(R.id.action_profit_change);
        Activity shgs = open(nextStarted(screen));
        Spinner spinner = shgs.findViewById(R.id.spinner);
        // The adapter is set only once the SHGs have loaded; the count of 3 is a leading entry
        // plus both SHGs.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        ShadowToast.reset();
        shgs.findViewById(R.id.buttonProfit).performClick();
        // Position 0 is not an SHG, so pressing the button straight away is refused.
        assertEquals("Please select an SHG!", toast());
        pick(spinner, 2);
        shgs.findViewById(R.id.buttonProfit).performClick();
        Activity change = open(nextStarted(shgs));
        assertEquals("Rose", ((TextView) change.findViewById(R.id.textView1)).getText().toString());
        ((EditText) change.findViewById(R.id.profitrate)).setText("4");
        ShadowToast.reset();
        change.findViewById(R.id.buttonAdd).performClick();
        assertEquals("Profit Updated!", toast());
        // The rate 4 is written to Rose's row, SHG2.
        assertEquals("4", Db.value("SELECT profit FROM shg WHERE passbook_no = 'SHG2'"));

        shadowOf(screen).clickMenuItem(R.id.action_profit_report);
        Activity report = open(nextStarted(screen));
        RecyclerView fromShgs = search(report, 0, R.id.search_recycler, 2);
        assertEquals("Rose", rowText(fromShgs, 1, R.id.shgname));
        RecyclerView toRegion = search(report, 1, R.id.search_recycler1, 1);
        assertEquals("North", rowText(toRegion, 0, R.id.name));
        // The region row is the 160.5 paid above.
        assertEquals("160.5", rowText(toRegion, 0, R.id.amount));
    }

    @Test
    public void unitCanPayItsRegionsBankLinkageOnlyAfterGivingSomeToAMember() {
        Unit_MainActivity hub = loginUnit();
        twoShgs();
        Db.update("INSERT INTO bank_linkage (from_pb, to_pb, amount, balance, period, pay_day, ldate) VALUES ('RG1', 'UN1', 12000, 12000, 12, 5, CURRENT_DATE)");
        Activity screen = drawer(hub, R.id.unit_nav_item_banklinkage);
        shadowOf(screen).clickMenuItem(R.id.action_bk_member);
        Activity pay = open(nextStarted(screen));
        TextView balance = pay.findViewById(R.id.textView9);
        waitFor(() -> balance.getText().toString().equals("12000"));
        pay.findViewById(R.id.button3).performClick();
        // With no member holding a linkage, the unit has nothing to pay the region, and the stored
        // balance stays at 12000.
        assertEquals("There is no bank linkage from member to pay the region!", toast());
        assertEquals("12000", Db.value("SELECT balance FROM bank_linkage WHERE to_pb = 'UN1'"));
    }

    /** The unit's SHGs Lotus (SHG1) and Rose (SHG2). */
    private static void twoShgs() {
        addShg(1, 1, "Lotus", "9000000004", "shg1");
        addShg(1, 1, "Rose", "9000000014", "shg2");
    }

    /** A grant the Head gave the region on 01-01-2026 and the region passed on to the unit today. */
    private static void grantFromRegion(String type, long amount) {
        // The value returned for the Head's insert is kept and bound as parentid of the
        // region-to-unit row, which links the two rows.
        long head = Db.update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate, status) VALUES ('HEAD', 'RG1', ?, ?, DATE '2026-01-01', 'Transferred')",
                type, amount);
        // Dated today and with no status, this unit row is the one the grant screen lists.
        Db.update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate, parentid) VALUES ('RG1', 'UN1', ?, ?, CURRENT_DATE, ?)", type, amount, head);
    }

    /**
     * Selects a member by position, fills in 6000, 6 and 10, clears old toasts and presses give,
     * leaving the caller to check the answer.
     */
    private static void giveLinkage(Activity give, int member) {
        pick(give.findViewById(R.id.spinner1), member);
        ((EditText) give.findViewById(R.id.editTextAmount)).setText("6000");
        ((EditText) give.findViewById(R.id.editTextPeriod)).setText("6");
        ((EditText) give.findViewById(R.id.editTextPayDate)).setText("10");
        ShadowToast.reset();
        give.findViewById(R.id.button4).performClick();
    }
}
