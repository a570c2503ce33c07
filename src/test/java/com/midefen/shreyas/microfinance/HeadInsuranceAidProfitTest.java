/*
 * Robolectric tests for the Head's insurance, medical aid and region profit screens. Each test
 * first seeds rows through Db.update, with the private insert helpers at the end of the class. It
 * then logs in as the Head and opens a drawer item. waitFor holds the test until the screen's
 * asynchronous load shows the expected value. Results are read back from view text, from the
 * latest toast and from Db.value queries. Report screens are reached by clicking an options menu
 * item on the hub screen and opening the activity that click started.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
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

/** The Head's insurance, medical aid and the regions' profit. */
public class HeadInsuranceAidProfitTest extends AppTest {

    @Test
    public void headPaysTheInsuranceItHoldsToACompany() {
        // The second region gets passbook RG2, and the "RG" + id strings below rely on ids and
        // passbook numbers lining up this way.
        long north = addRegion("North", "9000000002", "region1");
        long south = addRegion("South", "9000000012", "region2");
        // Two regions pass insurance up to the Head: 500 + 300 = 800, the held amount that the
        // next lines wait for.
        reachHead("insurance", "idate", "RG" + north, "500", "10-12-2026");
        reachHead("insurance", "idate", "RG" + south, "300", "11-12-2026");
        Activity screen = drawer(loginHead(), R.id.head_nav_item_insurance);
        TextView held = screen.findViewById(R.id.insAmt);
        waitFor(() -> held.getText().toString().equals("800"));

        // A company name must be typed before Pay; it becomes the to_pb of the outgoing row.
        type(screen, R.id.company, "LIC");
        screen.findViewById(R.id.buttonPay).performClick();
        assertEquals("Insurance Transfered!", toast());
        waitFor(() -> held.getText().toString().equals("0"));
        // The whole 800 leaves as one row from HEAD to the typed company, which is why the shown
        // balance drops to 0.
        assertEquals("LIC", Db.value("SELECT to_pb FROM insurance WHERE from_pb = 'HEAD' AND amount = 800"));

        // Clears the recorded toasts, so the next assertion can only match a toast raised by the
        // second Pay.
        ShadowToast.reset();
        type(screen, R.id.company, "LIC");
        screen.findViewById(R.id.buttonPay).performClick();
        // With nothing left after the first transfer, a second payment is refused instead of
        // writing a zero row.
        assertEquals("Current balance is zero!", toast());
    }

    @Test
    public void insuranceReportListsWhatMembersPaid() {
        long region = addRegion("North", "9000000002", "region1");
        long unit = addUnit(region, "Town", "9000000003", "unit1");
        long shg = addShg(region, unit, "Lotus", "9000000004", "shg1");
        long asha = addMember(region, unit, shg, "Asha", "9000000005");
        long bina = addMember(region, unit, shg, "Bina", "9000000006");
        // Three member payments. Only the two dated 10-12 and 12-12 fall in the 09-12..15-12
        // search, and the November one is left out, which gives the two rows expected.
        memberInsurance(asha, shg, "200", "2026", "10-12-2026");
        memberInsurance(bina, shg, "250", "2026", "12-12-2026");
        memberInsurance(bina, shg, "250", "2025", "10-11-2026");

        Activity transfer = drawer(loginHead(), R.id.head_nav_item_insurance);
        shadowOf(transfer).clickMenuItem(R.id.action_insurance_report);
        Activity report = open(nextStarted(transfer));
        search(report, R.id.btn_search_report, "09-12-2026", "15-12-2026");
        RecyclerView list = report.findViewById(R.id.insurance_search_recycler);
        // Asha's row comes first, and its SHG and unit columns are filled from the member's SHG
        // and unit.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Asha", rowText(list, 0, R.id.name));
        assertEquals("Lotus", rowText(list, 0, R.id.shgname));
        assertEquals("Town", rowText(list, 0, R.id.unitname));
        // Amounts come back as a decimal string, so 250 is shown as "250.0".
        assertEquals("250.0", rowText(list, 1, R.id.amount));
    }

    @Test
    public void headGivesMedicalAidFromWhatItHoldsAndReportsIt() {
        long north = addRegion("North", "9000000002", "region1");
        long south = addRegion("South", "9000000012", "region2");
        // The aid rows are dated today, so searching from today to today takes them in.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // The Head holds 700 + 300 = 1000 in medical aid.
        reachHead("medical_aid", "mdate", "RG" + north, "700", today);
        reachHead("medical_aid", "mdate", "RG" + south, "300", today);
        Activity screen = drawer(loginHead(), R.id.head_nav_item_medicalaid);
        giveAid(screen, "Ravi", "400");
        assertEquals("Medical aid Added!", toast());
        // After 400 for Ravi and 200 for Mini, 1000 - 600 = 400 remains.
        giveAid(screen, "Mini", "200");
        assertEquals("Medical aid Added!", toast());
        // 500 is more than the 400 left, so this grant is refused.
        giveAid(screen, "Sara", "500");
        assertEquals("Insufficient Medical Aid!", toast());

        shadowOf(screen).clickMenuItem(R.id.action_medical_report);
        Activity report = open(nextStarted(screen));
        ((Spinner) report.findViewById(R.id.spinner)).setSelection(1);
        search(report, R.id.btn_search, today, today);
        RecyclerView people = report.findViewById(R.id.search_recycler1);
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        assertEquals("Mini", rowText(people, 1, R.id.name));
        assertEquals("200.0", rowText(people, 1, R.id.amount));

        ((Spinner) report.findViewById(R.id.spinner)).setSelection(0);
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView regions = report.findViewById(R.id.search_recycler);
        waitFor(() -> regions.getAdapter().getItemCount() == 2);
        assertEquals("South", rowText(regions, 1, R.id.name));
        // South, the second region, shows passbook RG2.
        assertEquals("RG2", rowText(regions, 1, R.id.passbookno));
    }

    @Test
    public void headChangesARegionsProfitRate() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        Activity screen = drawer(loginHead(), R.id.head_nav_item_regionprofit);
        Spinner regions = screen.findViewById(R.id.spinner);
        // Three entries: one leading entry followed by the two regions.
        waitFor(() -> regions.getCount() == 3);
        // Pressing with the leading entry still selected gives the select-a-region toast.
        screen.findViewById(R.id.buttonProfit).performClick();
        assertEquals("Please select a region!", toast());

        // Position 2 is South, so the change screen opens for South.
        regions.setSelection(2);
        screen.findViewById(R.id.buttonProfit).performClick();
        Activity change = open(nextStarted(screen));
        assertEquals("South", ((TextView) change.findViewById(R.id.textView1)).getText().toString());
        // A region whose profit rate was never set shows 0.
        assertEquals("0", ((EditText) change.findViewById(R.id.profitrate)).getText().toString());

        ShadowToast.reset();
        type(change, R.id.profitrate, "10");
        change.findViewById(R.id.buttonAdd).performClick();
        assertEquals("Profit Updated!", toast());
        // The new rate is stored in the region row for RG2.
        assertEquals("10", Db.value("SELECT profit FROM region WHERE passbook_no = 'RG2'"));
    }

    @Test
    public void profitReportListsWhatRegionsPaidWithinTheDates() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        // RG2's 900 on 10-11-2026 falls outside the search dates, so only North's 1200 and South's
        // 800 are listed.
        profit("RG1", "1200", "10-12-2026");
        profit("RG2", "800", "11-12-2026");
        profit("RG2", "900", "10-11-2026");
        Activity screen = drawer(loginHead(), R.id.head_nav_item_regionprofit);
        shadowOf(screen).clickMenuItem(R.id.action_profit_report);
        Activity report = open(nextStarted(screen));
        search(report, R.id.btn_search, "09-12-2026", "15-12-2026");
        RecyclerView list = report.findViewById(R.id.search_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("North", rowText(list, 0, R.id.name));
        assertEquals("1200.0", rowText(list, 0, R.id.amount));
        assertEquals("RG2", rowText(list, 1, R.id.passbookno));
        // The year column shows the fixed 2026 that the profit helper writes.
        assertEquals("2026", rowText(list, 1, R.id.year));
    }

    /** What a region passed up to the Head (as the Region's transfer screens store it). */
    private static void reachHead(String table, String dateColumn, String regionPb, String amount, String date) {
        // Only the values are bound; the table and date column names go straight into the SQL, so
        // they must be real identifiers. PARSEDATETIME reads the date text as dd-MM-yyyy.
        Db.update("INSERT INTO " + table + " (from_pb, to_pb, amount, " + dateColumn + ") VALUES (?, 'HEAD', ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                regionPb, amount, date);
    }

    /** What a member paid its SHG (as Admin_AddInsurance stores it). */
    private static void memberInsurance(long memberId, long shgId, String amount, String period, String date) {
        // Member and SHG passbooks are built as "MB" + id and "SHG" + id, the same form the report
        // joins on to name the member, SHG and unit.
        Db.update("INSERT INTO insurance (from_pb, to_pb, amount, period, idate) VALUES (?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                "MB" + memberId, "SHG" + shgId, amount, period, date);
    }

    /**
     * Writes one profit row sent from a region to HEAD. The year is always 2026, whatever the
     * date.
     */
    private static void profit(String regionPb, String amount, String date) {
        Db.update("INSERT INTO profit (from_pb, to_pb, amount, pdate, year) VALUES (?, 'HEAD', ?, PARSEDATETIME(?, 'dd-MM-yyyy'), 2026)",
                regionPb, amount, date);
    }
}
