/*
 * Exercises a region's money screens: medical aid, insurance, the SESS fund and yearly profit.
 * Each test seeds rows for region RG1 and its units Town (UN1) and Village (UN2) directly with
 * SQL. It then opens the matching drawer screen, follows its menu items into the detail and report
 * screens, and checks toasts, visible values and stored rows. The amounts asserted follow from the
 * seeded numbers, for example insurance of 500 and 300 shows as 800 held. The last test seeds
 * nothing and checks the message each screen gives when the region holds nothing to pass on.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The region's medical aid, insurance, SESS fund and profit. */
public class RegionAidInsuranceSessProfitTest extends AppTest {

    @Test
    public void regionPassesUnitsMedicalAidOnGivesItToAPersonAndReportsIt() {
        Region_MainActivity hub = loginRegion();
        // Seeds medical aid of 500 from Town and 300 from Village, both sent to RG1 today.
        fromUnits("medical_aid", "mdate");
        Activity screen = drawer(hub, R.id.region_nav_item_medicalaid);
        RecyclerView list = screen.findViewById(R.id.region_medical_recycler);
        // One row per unit transfer, with Town first.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Town", rowText(list, 0, R.id.mailid));
        assertEquals("300", rowText(list, 1, R.id.loan_amt));
        // Passing Town's 500 on removes its row, leaving only Village's.
        row(list, 0).findViewById(R.id.btn_transfer).performClick();
        assertEquals("Amount transfered!", toast());
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        shadowOf(screen).clickMenuItem(R.id.action_individualAid);
        Activity individual = open(nextStarted(screen));
        ShadowToast.reset();
        // Tapping Add with every field empty is refused before any amount check.
        individual.findViewById(R.id.buttonAdd).performClick();
        assertEquals("Please enter all details!", toast());
        // 900 is refused and 200 is accepted. The report below lists the 200 as aid given to a
        // person.
        giveAid(individual, "900");
        assertEquals("Insufficient Medical Aid!", toast());
        giveAid(individual, "200");
        assertEquals("Medical aid success!", toast());

        shadowOf(screen).clickMenuItem(R.id.action_medicalreport);
        Activity report = open(nextStarted(screen));
        // The report's three lists hold the unit transfers received (2 rows), what was passed to
        // the centre (Town's 500) and the aid given to persons (200).
        RecyclerView units = search(report, 0, R.id.search_recycler1, 2);
        assertEquals("Village", rowText(units, 1, R.id.name));
        RecyclerView center = search(report, 1, R.id.search_recycler, 1);
        assertEquals("500.0", rowText(center, 0, R.id.amount));
        RecyclerView persons = search(report, 2, R.id.search_recycler2, 1);
        assertEquals("200.0", rowText(persons, 0, R.id.amount));
    }

    @Test
    public void regionPassesTheInsuranceItHoldsToTheHeadAndReportsIt() {
        Region_MainActivity hub = loginRegion();
        // Seeds insurance of 500 from Town and 300 from Village.
        fromUnits("insurance", "idate");
        Activity screen = drawer(hub, R.id.region_nav_item_insurance);
        TextView held = screen.findViewById(R.id.insAmt);
        // The screen shows the sum held: 500 + 300 = 800.
        waitFor(() -> held.getText().toString().equals("800"));
        screen.findViewById(R.id.buttonPay).performClick();
        assertEquals("Insurance Transfered!", toast());
        // Paying writes a single RG1-to-HEAD row for the whole 800.
        assertEquals("800.00", Db.value("SELECT amount FROM insurance WHERE from_pb = 'RG1' AND to_pb = 'HEAD'"));

        shadowOf(screen).clickMenuItem(R.id.action_insurance_report);
        Activity report = open(nextStarted(screen));
        ShadowToast.reset();
        ((EditText) report.findViewById(R.id.date1)).setText("02-01-2099");
        report.findViewById(R.id.btn_search).performClick();
        assertEquals("Date1 is after Date2", toast());
        ((EditText) report.findViewById(R.id.date1)).setText(((EditText) report.findViewById(R.id.date2)).getText());
        RecyclerView units = search(report, 0, R.id.search_recycler, 2);
        assertEquals("UN2", rowText(units, 1, R.id.passbookno));
        RecyclerView center = search(report, 1, R.id.search_recycler1, 1);
        assertEquals("800.0", rowText(center, 0, R.id.amount));
    }

    @Test
    public void regionPassesSessFundUpGivesTheHeadsFundToAUnitPaysRepaymentsAndReportsIt() {
        Region_MainActivity hub = loginRegion();
        twoUnits();
        // The units send two fund rows (100 and 200) and two payment rows (50 and 70). Below, HEAD
        // also gives the region 1000 with period 10, dated thirty days ago.
        sess("UN1", "RG1", 100, "Fund");
        sess("UN2", "RG1", 200, "Fund");
        sess("UN1", "RG1", 50, "Payment");
        sess("UN2", "RG1", 70, "Payment");
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, period, sdate, kind) VALUES ('HEAD', 'RG1', 1000, 1000, '10', DATEADD('DAY', -30, CURRENT_DATE), 'Given')");

        Activity screen = drawer(hub, R.id.region_nav_item_sessfund);
        RecyclerView list = screen.findViewById(R.id.region_sess_recycler);
        // Only two of the four unit rows are listed.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is UN2's 200. The query below finds it as a Fund row from RG1 to HEAD.
        row(list, 1).findViewById(R.id.sessButton).performClick();
        assertEquals("Transfer Successfull", toast());
        waitFor(() -> "200".equals(Db.value("SELECT amount FROM sess_fund WHERE from_pb = 'RG1' AND to_pb = 'HEAD' AND kind = 'Fund'")));

        shadowOf(screen).clickMenuItem(R.id.action_view_sess);
        Activity view = open(nextStarted(screen));
        RecyclerView given = view.findViewById(R.id.show_sessfund_recycler);
        waitFor(() -> given.getAdapter().getItemCount() == 1);
        row(given, 0).findViewById(R.id.sessButton).performClick();
        Activity transfer = open(nextStarted(view));
        // The whole 1000 that HEAD gave is offered for transfer.
        assertEquals("1000", ((TextView) transfer.findViewById(R.id.textViewAmount)).getText().toString());
        // Position 1 of this unit spinner resolves to UN2, as the to_pb check below shows.
        pick(transfer.findViewById(R.id.unitspinner), 1);
        type(transfer, R.id.editTextDate, daysAgo(2));
        ShadowToast.reset();
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals("Transfered!", toast());
        assertEquals("UN2", Db.value("SELECT to_pb FROM sess_fund WHERE from_pb = 'RG1' AND kind = 'Given'"));

        shadowOf(screen).clickMenuItem(R.id.action_pay_sess);
        Activity pay = open(nextStarted(screen));
        RecyclerView payments = pay.findViewById(R.id.recyclerview);
        waitFor(() -> payments.getAdapter().getItemCount() == 2);
        // The amount due is the two unit payments: 50 + 70 = 120.
        assertEquals("120", ((TextView) pay.findViewById(R.id.textViewAmount)).getText().toString());
        ShadowToast.reset();
        pay.findViewById(R.id.transferButton).performClick();
        assertEquals("Transfered!", toast());
        assertEquals("120", Db.value("SELECT amount FROM sess_fund WHERE from_pb = 'RG1' AND kind = 'Payment'"));

        shadowOf(screen).clickMenuItem(R.id.action_view_sess_report);
        Activity report = open(nextStarted(screen));
        // The from date is moved back thirty days so that HEAD's fund, dated then, falls inside
        // the range.
        type(report, R.id.date1, daysAgo(30));
        RecyclerView fromUnits = search(report, 0, R.id.search_recycler, 2);
        assertEquals("Village", rowText(fromUnits, 1, R.id.name));
        RecyclerView toUnits = search(report, 1, R.id.search_recycler1, 1);
        assertEquals("Village", rowText(toUnits, 0, R.id.name));
        // sdate is when HEAD gave the fund, and date is when the region passed it to Village.
        assertEquals(daysAgo(30), rowText(toUnits, 0, R.id.sdate));
        assertEquals(daysAgo(2), rowText(toUnits, 0, R.id.date));
        RecyclerView fromCenter = search(report, 2, R.id.search_recycler2, 1);
        assertEquals("1000.0", rowText(fromCenter, 0, R.id.amount));
    }

    @Test
    public void regionChangesAUnitsProfitRatePaysItsProfitOnceAYearAndReportsIt() {
        Region_MainActivity hub = loginRegion();
        twoUnits();
        // A rate of 10 on the units' profits of 1000 + 500 = 1500 gives the 150 shown as due.
        Db.update("UPDATE region SET profit = '10' WHERE region_id = 1");
        Db.update("INSERT INTO profit (from_pb, to_pb, amount, pdate, year) VALUES ('UN1', 'RG1', 1000, CURRENT_DATE, YEAR(CURRENT_DATE))");
        Db.update("INSERT INTO profit (from_pb, to_pb, amount, pdate, year) VALUES (?, 'RG1', 500, CURRENT_DATE, YEAR(CURRENT_DATE))", "UN2");

        Activity screen = drawer(hub, R.id.region_nav_item_profit);
        TextView due = screen.findViewById(R.id.textView5);
        waitFor(() -> due.getText().toString().equals("150"));
        screen.findViewById(R.id.button3).performClick();
        assertEquals("Payment Successfull!", toast());
        ShadowToast.reset();
        // A second payment in the same year is refused.
        screen.findViewById(R.id.button3).performClick();
        assertEquals("Already given Yearly Profit for this year!", toast());

        shadowOf(screen).clickMenuItem(R.id.action_profit_change);
        Activity units = open(nextStarted(screen));
        Spinner spinner = units.findViewById(R.id.spinner);
        // The spinner has three entries for two units. Position 2 is Village, as the name on the
        // next screen shows.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        pick(spinner, 2);
        units.findViewById(R.id.buttonProfit).performClick();
        Activity change = open(nextStarted(units));
        assertEquals("Village", ((TextView) change.findViewById(R.id.textView1)).getText().toString());
        ((EditText) change.findViewById(R.id.profitrate)).setText("5");
        ShadowToast.reset();
        change.findViewById(R.id.buttonAdd).performClick();
        assertEquals("Profit Updated!", toast());
        // unit_id 2 is Village, the second unit added.
        assertEquals("5", Db.value("SELECT profit FROM unit WHERE unit_id = 2"));

        shadowOf(screen).clickMenuItem(R.id.action_profit_report);
        Activity report = open(nextStarted(screen));
        RecyclerView fromUnits = search(report, 0, R.id.search_recycler, 2);
        assertEquals("UN2", rowText(fromUnits, 1, R.id.passbookno));
        RecyclerView toCenter = search(report, 1, R.id.search_recycler1, 1);
        // The centre received the 150 paid above.
        assertEquals("150.0", rowText(toCenter, 0, R.id.amtdetail));
    }

    @Test
    public void screensSayWhenTheRegionHoldsNothingToPassOn() {
        Region_MainActivity hub = loginRegion();
        Activity aid = drawer(hub, R.id.region_nav_item_medicalaid);
        // With no aid rows, the empty message becomes visible.
        waitFor(() -> aid.findViewById(R.id.nullmsg).getVisibility() == View.VISIBLE);

        Activity insurance = drawer(hub, R.id.region_nav_item_insurance);
        TextView held = insurance.findViewById(R.id.insAmt);
        waitFor(() -> held.getText().toString().equals("0"));
        insurance.findViewById(R.id.buttonPay).performClick();
        // A zero balance cannot be paid on.
        assertEquals("Current balance is zero!", toast());

        ShadowToast.reset();
        Activity sess = drawer(hub, R.id.region_nav_item_sessfund);
        // This toast is raised as the screen opens, so the reset must come before drawer().
        assertEquals("No data available!", toast());
        ShadowToast.reset();
        shadowOf(sess).clickMenuItem(R.id.action_view_sess);
        open(nextStarted(sess));
        assertEquals("No sess data available!", toast());
        ShadowToast.reset();
        shadowOf(sess).clickMenuItem(R.id.action_pay_sess);
        open(nextStarted(sess));
        assertEquals("No payment details available!", toast());
    }

    /** Two units of the region, Town (UN1, 500) and Village (UN2, 300), passed this kind of money up today. */
    private static void fromUnits(String table, String dateColumn) {
        twoUnits();
        // The table and its date column change with the kind of money, for example medical_aid
        // with mdate or insurance with idate.
        Db.update("INSERT INTO " + table + " (from_pb, to_pb, amount, " + dateColumn + ") VALUES ('UN1', 'RG1', 500, CURRENT_DATE)");
        Db.update("INSERT INTO " + table + " (from_pb, to_pb, amount, " + dateColumn + ") VALUES ('UN2', 'RG1', 300, CURRENT_DATE)");
    }

    /** The region's units Town (UN1) and Village (UN2). */
    private static void twoUnits() {
        // Both units go under region 1. Town is added first, so it is the first row in lists
        // sorted by insertion.
        addUnit(1, "Town", "9000000003", "unit1");
        addUnit(1, "Village", "9000000013", "unit2");
    }

    private static void sess(String from, String to, long amount, String kind) {
        // These rows carry today's date but no balance or period, unlike the HEAD fund row
        // inserted in the test.
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES (?, ?, ?, CURRENT_DATE, ?)", from, to, amount, kind);
    }

    private static void giveAid(Activity screen, String amount) {
        // Reset so the caller's toast() sees only the toast from this Add.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Ravi");
        ((EditText) screen.findViewById(R.id.editTextPlace)).setText("Kochi");
        ((EditText) screen.findViewById(R.id.editTextMob)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.editTextAmount)).setText(amount);
        screen.findViewById(R.id.buttonAdd).performClick();
    }
}
