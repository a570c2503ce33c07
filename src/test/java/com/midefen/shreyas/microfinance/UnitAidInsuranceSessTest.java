/*
 * Robolectric tests of the unit's medical aid, insurance and SESS fund screens, each opened from
 * the navigation drawer after unitWithShgs logs in and adds two SHGs. Each test first inserts the
 * rows that the SHG and region screens would write, using fromShg, repaid and fromRegion. It then
 * drives the unit's screens and checks toasts, list rows and the rows written back. Report screens
 * go through search, which picks a report type, presses search and returns the list once it holds
 * the expected count. Helpers that move to a new screen read the started intent with nextStarted
 * and open it, so each step depends on the click before it.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The unit's medical aid, insurance and SESS fund. */
public class UnitAidInsuranceSessTest extends AppTest {

    /**
     * Today in dd-MM-yyyy form: the pattern fromShg passes to PARSEDATETIME and the form the
     * reports show dates in.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Test
    public void unitPassesAnShgsMedicalAidToTheRegionAndGivesAidToAPerson() {
        Unit_MainActivity hub = unitWithShgs();
        // Lotus gives 400 then 300 and Rose gives 200, so the unit receives 900 in all.
        fromShg("medical_aid", "mdate", "SHG1", "400", TODAY);
        fromShg("medical_aid", "mdate", "SHG1", "300", TODAY);
        fromShg("medical_aid", "mdate", "SHG2", "200", TODAY);
        Activity aid = drawer(hub, R.id.unit_nav_item_medicalaid);
        // Lotus's last row must be the 300 one, and its first row, 400, is the one passed on to
        // the region.
        assertEquals("Amount transfered!", passOnFirstMedicalAid(aid, "300"));
        assertEquals("400.00", Db.value("SELECT amount FROM medical_aid WHERE from_pb = 'UN1' AND to_pb = 'RG1'"));

        shadowOf(aid).clickMenuItem(R.id.action_individualAid);
        Activity give = open(nextStarted(aid));
        // Pressed with the fields still empty, before any aid is entered.
        give.findViewById(R.id.buttonAdd).performClick();
        assertEquals("Please enter all details!", toast());
        // The two amounts bracket what is left of the 900 once 400 has gone on: 600 is above that
        // 500 and 450 is below it.
        assertEquals("Insufficient Medical Aid!", giveAid(give, "Ravi", "600"));
        assertEquals("Medical aid success!", giveAid(give, "Ravi", "450"));
    }

    @Test
    public void medicalAidReportShowsWhatCameFromShgsWentToTheRegionAndToPeople() {
        Unit_MainActivity hub = unitWithShgs();
        fromShg("medical_aid", "mdate", "SHG1", "400", TODAY);
        fromShg("medical_aid", "mdate", "SHG2", "200", TODAY);
        Activity aid = drawer(hub, R.id.unit_nav_item_medicalaid);
        passOnFirstMedicalAid(aid, "400");
        shadowOf(aid).clickMenuItem(R.id.action_individualAid);
        // Gives Ravi 150, which the third report type lists later.
        giveAid(open(nextStarted(aid)), "Ravi", "150");

        shadowOf(aid).clickMenuItem(R.id.action_medicalreport);
        Activity report = open(nextStarted(aid));
        Spinner shg = report.findViewById(R.id.spinner1);
        // Position 0 is not an SHG, so two SHGs give a count of 3.
        waitFor(() -> shg.getCount() == 3);
        RecyclerView fromShgs = search(report, 0, report.findViewById(R.id.search_recycler), 2);
        assertEquals("Rose", rowText(fromShgs, 1, R.id.shgname));
        // Position 2 is Rose, and searching again leaves only Rose's single row.
        shg.setSelection(2);
        search(report, 0, fromShgs, 1);
        RecyclerView toRegion = search(report, 1, report.findViewById(R.id.search_recycler1), 1);
        assertEquals("North", rowText(toRegion, 0, R.id.name));
        assertEquals("Not transferred", rowText(toRegion, 0, R.id.transfered));
        RecyclerView toPeople = search(report, 2, report.findViewById(R.id.search_recycler2), 1);
        assertEquals("Ravi", rowText(toPeople, 0, R.id.name));
        assertEquals("150.0", rowText(toPeople, 0, R.id.amount));
    }

    @Test
    public void unitTransfersTheInsuranceItHoldsToTheRegionAndReportsIt() {
        Unit_MainActivity hub = unitWithShgs();
        fromShg("insurance", "idate", "SHG1", "500", TODAY);
        fromShg("insurance", "idate", "SHG2", "300", TODAY);
        Activity screen = drawer(hub, R.id.unit_nav_item_insurance);
        TextView held = screen.findViewById(R.id.insAmt);
        // The held amount is the sum of both SHGs' insurance: 500 + 300 = 800.
        waitFor(() -> held.getText().toString().equals("800"));
        screen.findViewById(R.id.buttonPay).performClick();
        assertEquals("Insurance Transfered!", toast());
        // Paying moves the whole 800 to the region, and the amount shown falls to 0.
        waitFor(() -> held.getText().toString().equals("0"));
        ShadowToast.reset();
        screen.findViewById(R.id.buttonPay).performClick();
        // A second payment with nothing held is refused.
        assertEquals("Current balance is zero!", toast());

        shadowOf(screen).clickMenuItem(R.id.action_insurance_report);
        Activity report = open(nextStarted(screen));
        waitFor(() -> ((Spinner) report.findViewById(R.id.spinner1)).getCount() == 3);
        RecyclerView fromShgs = search(report, 0, report.findViewById(R.id.search_recycler), 2);
        assertEquals("SHG2", rowText(fromShgs, 1, R.id.passbookno));
        // Once the unit has paid, each SHG's incoming row reads Transferred.
        assertEquals("Transferred", rowText(fromShgs, 1, R.id.transfered));
        RecyclerView toRegion = search(report, 1, report.findViewById(R.id.search_recycler1), 1);
        // The region row carries the full 800 as one amount.
        assertEquals("800.0", rowText(toRegion, 0, R.id.amount));
        assertEquals("RG1", rowText(toRegion, 0, R.id.passbookno));
    }

    @Test
    public void unitPassesTheShgsSessFundAndRepaymentsOnToTheRegion() {
        Unit_MainActivity hub = unitWithShgs();
        fromShg("sess_fund", "sdate", "SHG1", "100", TODAY);
        fromShg("sess_fund", "sdate", "SHG1", "150", TODAY);
        repaid("SHG1", "60");
        repaid("SHG2", "40");
        Activity sess = drawer(hub, R.id.unit_nav_item_sessfund);
        RecyclerView shgs = sess.findViewById(R.id.unit_shg_recycler);
        waitFor(() -> shgs.getAdapter().getItemCount() == 2);
        row(shgs, 0).findViewById(R.id.btn_select_shg).performClick();
        RecyclerView fund = open(nextStarted(sess)).findViewById(R.id.unit_sess_recycler);
        // Lotus has three rows into the unit, but only its two 'Fund' rows, 100 and 150, are
        // listed; the 'Payment' row of 60 is not.
        assertEquals(2, fund.getAdapter().getItemCount());
        assertEquals("150", rowText(fund, 1, R.id.sess_amount));
        row(fund, 0).findViewById(R.id.sessButton).performClick();
        assertEquals("Transfer Successfull", toast());
        // Transferring the first row, 100, removes it from the list.
        waitFor(() -> fund.getAdapter().getItemCount() == 1);

        shadowOf(sess).clickMenuItem(R.id.action_pay_sess);
        Activity pay = open(nextStarted(sess));
        TextView total = pay.findViewById(R.id.textViewAmount);
        // The total is the two repayments: 60 + 40 = 100.
        waitFor(() -> total.getText().toString().equals("100"));
        ShadowToast.reset();
        pay.findViewById(R.id.transferButton).performClick();
        assertEquals("Transfered!", toast());
        waitFor(() -> total.getText().toString().equals("0"));
        // Checked as a sum, so the test holds whether the 100 was written as one row or as
        // several.
        assertEquals("100", Db.value("SELECT SUM(amount) FROM sess_fund WHERE from_pb = 'UN1' AND to_pb = 'RG1' AND kind = 'Payment'"));
    }

    @Test
    public void unitGivesTheRegionsSessFundToAnShg() {
        Unit_MainActivity hub = unitWithShgs();
        fromRegion("5000", "12");
        fromRegion("3000", "6");
        Activity sess = drawer(hub, R.id.unit_nav_item_sessfund);
        // The region gave two rows, 5000 over 12 and 3000 over 6, and the first one, 5000, is
        // opened.
        Activity transfer = giveFirstSessFund(sess, 2);
        assertEquals("5000", ((TextView) transfer.findViewById(R.id.textViewAmount)).getText().toString());
        assertEquals("12", ((TextView) transfer.findViewById(R.id.textViewperiod)).getText().toString());
        Spinner shg = transfer.findViewById(R.id.shgspinner);
        // Only the two SHGs are listed, with no leading entry, so position 1 is Rose (SHG2).
        assertEquals(2, shg.getCount());
        shg.setSelection(1);
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals("Transfered!", toast());
        // After the transfer, the SESS fund view is opened again.
        assertEquals(Unit_ViewSessFund.class.getName(), nextStarted(transfer).getComponent().getClassName());
        assertEquals("5000", Db.value("SELECT amount FROM sess_fund WHERE from_pb = 'UN1' AND to_pb = 'SHG2' AND kind = 'Given'"));
    }

    @Test
    public void sessFundReportShowsEachWay() {
        Unit_MainActivity hub = unitWithShgs();
        fromShg("sess_fund", "sdate", "SHG1", "100", TODAY);
        fromShg("sess_fund", "sdate", "SHG2", "250", TODAY);
        fromRegion("5000", "12");
        fromRegion("3000", "6");
        Activity sess = drawer(hub, R.id.unit_nav_item_sessfund);
        // Transfers with the SHG spinner left at position 0, so the 5000 goes to Lotus.
        giveFirstSessFund(sess, 2).findViewById(R.id.btn_transfer).performClick();
        assertEquals("Transfered!", toast());

        shadowOf(sess).clickMenuItem(R.id.action_view_sess_report);
        Activity report = open(nextStarted(sess));
        waitFor(() -> ((Spinner) report.findViewById(R.id.spinner1)).getCount() == 3);
        ((EditText) report.findViewById(R.id.date2)).setText("01-01-2000");
        report.findViewById(R.id.btn_search).performClick();
        assertEquals("Date1 is after Date2", toast());
        ((EditText) report.findViewById(R.id.date2)).setText(TODAY);
        RecyclerView fromShgs = search(report, 0, report.findViewById(R.id.search_recycler), 2);
        assertEquals("250.0", rowText(fromShgs, 1, R.id.amount));
        // The row views are checked against what fromRegion wrote: the sdate view against 30 days
        // back (the fdate value) and the date view against today.
        RecyclerView fromRegion = search(report, 1, report.findViewById(R.id.search_recycler3), 2);
        assertEquals("RG1", rowText(fromRegion, 0, R.id.passbookno));
        assertEquals(daysAgo(30), rowText(fromRegion, 0, R.id.sdate));
        assertEquals(TODAY, rowText(fromRegion, 0, R.id.date));
        RecyclerView toShgs = search(report, 2, report.findViewById(R.id.search_recycler2), 1);
        // Lotus is the only SHG given SESS fund, with the 5000 and the same two dates.
        assertEquals("Lotus", rowText(toShgs, 0, R.id.name));
        assertEquals(daysAgo(30), rowText(toShgs, 0, R.id.sdate));
        assertEquals(TODAY, rowText(toShgs, 0, R.id.date));
        assertEquals("5000.0", rowText(toShgs, 0, R.id.amount));
    }

    /** Logs in as the unit Town, with its SHGs Lotus (SHG1) and Rose (SHG2). */
    private static Unit_MainActivity unitWithShgs() {
        // The SHGs are added after login but before any drawer screen that lists them is opened.
        Unit_MainActivity hub = loginUnit();
        addShg(1, 1, "Lotus", "9000000004", "shg1");
        addShg(1, 1, "Rose", "9000000014", "shg2");
        return hub;
    }

    /** An SHG's payment to the unit, as the SHG's screens store it (SESS fund: kind 'Fund'). */
    private static void fromShg(String table, String dateColumn, String shg, String amount, String date) {
        // Only the sess_fund table gets a kind column, set to 'Fund'. For insurance the statement
        // becomes INSERT INTO insurance (from_pb, to_pb, amount, idate) VALUES (?, 'UN1', ?,
        // PARSEDATETIME(?, 'dd-MM-yyyy')), with shg, amount and date bound in that order.
        Db.update("INSERT INTO " + table + " (from_pb, to_pb, amount, " + dateColumn + (table.equals("sess_fund") ? ", kind" : "")
                + ") VALUES (?, 'UN1', ?, PARSEDATETIME(?, 'dd-MM-yyyy')" + (table.equals("sess_fund") ? ", 'Fund'" : "") + ")",
                shg, amount, date);
    }

    /** An SHG's repayment of the SESS fund to the unit, as the SHG's screens store it. */
    private static void repaid(String shg, String amount) {
        // Dated CURRENT_DATE, so the row falls on today just like fromShg rows given TODAY.
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES (?, 'UN1', ?, CURRENT_DATE, 'Payment')", shg, amount);
    }

    /** SESS fund of 30 days ago the region gave the unit today, as the region's screens store it. */
    private static void fromRegion(String amount, String period) {
        // The amount fills both amount and balance, so none of it counts as repaid; sdate is today
        // and fdate is 30 days earlier.
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, period, sdate, kind, fdate)"
                + " VALUES ('RG1', 'UN1', ?, ?, ?, CURRENT_DATE, 'Given', DATEADD('DAY', -30, CURRENT_DATE))", amount, amount, period);
    }

    /** Selects Lotus on the medical aid screen, checks its second row and passes the first on; gives the toast. */
    private static String passOnFirstMedicalAid(Activity aid, String second) {
        RecyclerView shgs = aid.findViewById(R.id.unit_shg_recycler);
        // Waits for two rows, one per SHG, before picking row 0, Lotus.
        waitFor(() -> shgs.getAdapter().getItemCount() == 2);
        row(shgs, 0).findViewById(R.id.btn_select_shg).performClick();
        RecyclerView rows = open(nextStarted(aid)).findViewById(R.id.unit_medical_recycler);
        // With two rows for Lotus the last index is 1, so second names the later amount.
        assertEquals(second, rowText(rows, rows.getAdapter().getItemCount() - 1, R.id.loan_amt));
        // Cleared just before the transfer so the returned toast is the transfer's own.
        ShadowToast.reset();
        row(rows, 0).findViewById(R.id.btn_transfer).performClick();
        return toast();
    }

    /** Opens the SESS fund from the region, waits for its rows and opens the first one's transfer screen. */
    private static Activity giveFirstSessFund(Activity sess, int rows) {
        // The menu item opens the list of SESS fund the region gave.
        shadowOf(sess).clickMenuItem(R.id.action_view_sess);
        Activity view = open(nextStarted(sess));
        RecyclerView fund = view.findViewById(R.id.show_sessfund_recycler);
        waitFor(() -> fund.getAdapter().getItemCount() == rows);
        row(fund, 0).findViewById(R.id.sessButton).performClick();
        // Cleared after the row click so callers read only the transfer screen's toasts.
        ShadowToast.reset();
        return open(nextStarted(view));
    }

    /** Picks a report type, searches and waits for the list to hold rows. */
    private static RecyclerView search(Activity report, int type, RecyclerView list, int rows) {
        ((Spinner) report.findViewById(R.id.spinner)).setSelection(type);
        // Runs the main looper's pending work so the spinner's selection is handled before search
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.btn_search).performClick();
        // Results arrive after the click, so the list is returned only once it holds rows entries.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }
}
