/*
 * Robolectric tests of the Head's money screens. Each test logs in as the Head, stores regions or
 * fund rows straight into the database, then drives the add screens and the reports reached from
 * their menus. The private helpers wait for spinners and lists that the backend fills
 * asynchronously. click clears old toasts first, so each check reads the toast from its own tap.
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

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Head's expense, income, grants, bank linkage and SESS fund. */
public class HeadFinanceTest extends AppTest {

    @Test
    public void addsExpensesAndListsThemBetweenTwoDates() {
        Head_MainActivity hub = loginHead();
        // With one Expense head stored, the spinner holds two items once loaded, and position 1
        // picks that head.
        Db.update("INSERT INTO accounting_head (passbook_no, type, head) VALUES ('HEAD', 'Expense', 'Rent')");
        Activity add = drawer(hub, R.id.head_nav_item_expense);
        choose(add, R.id.spinner, 2, 1);
        type(add, R.id.reason, "Office rent", R.id.amount, "1200", R.id.date, "01-03-2026");
        assertEquals("Expense added successfully!", click(add, R.id.btn_add_expense));
        type(add, R.id.reason, "Hall rent", R.id.amount, "300", R.id.date, "05-03-2026");
        assertEquals("Expense added successfully!", click(add, R.id.btn_add_expense));

        // The menu item on the add screen starts the search screen, and open builds that screen
        // from the intent.
        shadowOf(add).clickMenuItem(R.id.action_searchexp);
        Activity search = open(nextStarted(add));
        // Reversed dates are rejected with a toast before any search runs.
        type(search, R.id.date1, "05-03-2026", R.id.date2, "01-03-2026");
        assertEquals("Date1 is after Date2", click(search, R.id.btn_search_expense));
        type(search, R.id.date1, "01-03-2026", R.id.date2, "31-03-2026");
        search.findViewById(R.id.btn_search_expense).performClick();
        RecyclerView list = search.findViewById(R.id.expense_search_recycler);
        // Both expenses fall inside 01-03 to 31-03 and come back in the order they were added.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(rowTexts(list, 0).contains("Office rent"));
        assertTrue(rowTexts(list, 1).contains("Hall rent"));
    }

    @Test
    public void addsIncomeOfATypeOrOthersAndReportsIt() {
        Head_MainActivity hub = loginHead();
        Db.update("INSERT INTO accounting_head (passbook_no, type, head) VALUES ('HEAD', 'Income', 'Donation')");
        Activity add = drawer(hub, R.id.head_nav_item_income);
        choose(add, R.id.spinner, 2, 1);
        type(add, R.id.expense_amt, "1000", R.id.expense_date, "02-03-2026");
        // With the second spinner still at its first item, the add is refused. Position 1 of its
        // five items gives the Chitty row checked below.
        assertEquals("Please add details properly!", click(add, R.id.btn_add_income));
        choose(add, R.id.spinnerr, 5, 1);
        assertEquals("Income added successfully!", click(add, R.id.btn_add_income));
        // Position 4 is the Others kind, whose free text from EditTextOthers shows in the report
        // row.
        choose(add, R.id.spinnerr, 5, 4);
        type(add, R.id.EditTextOthers, "Hall hire", R.id.expense_amt, "500", R.id.expense_date, "03-03-2026");
        assertEquals("Income added successfully!", click(add, R.id.btn_add_income));

        shadowOf(add).clickMenuItem(R.id.action_income);
        Activity report = open(nextStarted(add));
        RecyclerView list = search(report, "01-03-2026", "31-03-2026", 2);
        assertTrue(rowTexts(list, 0).matches(".*02-03-2026.*Donation.*Chitty.*1000.*"));
        assertTrue(rowTexts(list, 1).matches(".*Donation.*Others.*Hall hire.*500.*"));
    }

    @Test
    public void grantsGoToRegionsAndAreReported() {
        Head_MainActivity hub = loginHead();
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        Activity add = drawer(hub, R.id.head_nav_item_grant);
        // With two regions stored, the spinner holds three items. Positions 1 and 2 are North and
        // South, as the report rows with RG1 and RG2 confirm.
        choose(add, R.id.spinner, 3, 1);
        type(add, R.id.grant_type, "Education", R.id.grant_amount, "5000", R.id.grant_date, "04-03-2026");
        assertEquals("Grant successfully added!", click(add, R.id.button));
        choose(add, R.id.spinner, 3, 2);
        type(add, R.id.grant_type, "Housing", R.id.grant_amount, "7000", R.id.grant_date, "06-03-2026");
        assertEquals("Grant successfully added!", click(add, R.id.button));

        shadowOf(add).clickMenuItem(R.id.action_grant);
        Activity report = open(nextStarted(add));
        // The range ends on 05-03, so only the 04-03 Education grant falls inside it. Widening to
        // the whole month brings in the 06-03 Housing grant as row 1.
        RecyclerView list = search(report, "01-03-2026", "05-03-2026", 1);
        assertTrue(rowTexts(list, 0).matches(".*04-03-2026.*Education.*North.*RG1.*5000.*"));
        list = search(report, "01-03-2026", "31-03-2026", 2);
        assertTrue(rowTexts(list, 1).matches(".*Housing.*South.*RG2.*7000.*"));
    }

    @Test
    public void bankLinkagesGoToRegionsAndAreViewedAndReported() {
        Head_MainActivity hub = loginHead();
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        Activity add = drawer(hub, R.id.head_nav_item_banklinkage);
        choose(add, R.id.spinner, 3, 1);
        type(add, R.id.linkage_amount, "20000", R.id.editTextPeriod, "12", R.id.editTextPayDate, "5");
        assertEquals("Bank Linkage Added", click(add, R.id.button));
        choose(add, R.id.spinner, 3, 2);
        type(add, R.id.linkage_amount, "10000", R.id.editTextPeriod, "6", R.id.editTextPayDate, "10");
        assertEquals("Bank Linkage Added", click(add, R.id.button));

        shadowOf(add).clickMenuItem(R.id.action_viewbkl);
        RecyclerView linkages = open(nextStarted(add)).findViewById(R.id.bk_list_recycler);
        waitFor(() -> linkages.getAdapter().getItemCount() == 2);
        assertTrue(rowTexts(linkages, 0).matches("North .* 20000 20000 0\\.0"));
        assertTrue(rowTexts(linkages, 1).matches("South .* 10000 10000 0\\.0"));

        add = drawer(hub, R.id.head_nav_item_banklinkage);
        shadowOf(add).clickMenuItem(R.id.action_viewbkreport);
        Activity report = open(nextStarted(add));
        // The report's first date comes filled in with today, the day the linkages were stored, so
        // the test reads it back rather than formatting it.
        String today = ((EditText) report.findViewById(R.id.date1)).getText().toString();
        RecyclerView list = search(report, today, today, 2);
        assertTrue(rowTexts(list, 0).matches(".* RG1 North 20000.0 20000.0 12 0.0 Open"));
        assertTrue(rowTexts(list, 1).matches(".* RG2 South 10000.0 10000.0 6 0.0 Open"));
    }

    @Test
    public void givesTheSessFundToRegionsReportsItAndShowsPayments() {
        Head_MainActivity hub = loginHead();
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        // what the regions passed up to the Head: their members' SESS fund and repayments
        sess("RG1", "HEAD", 3000, "Fund");
        sess("RG2", "HEAD", 2000, "Fund");
        sess("RG1", "HEAD", 500, "Payment");
        sess("RG2", "HEAD", 400, "Payment");

        Activity give = drawer(hub, R.id.head_nav_item_sessfund);
        TextView total = give.findViewById(R.id.sessTotal);
        // The total counts every row sent to the Head, Fund and Payment alike: 3000 + 2000 + 500 +
        // 400 = 5900.
        waitFor(() -> total.getText().toString().equals("5900"));
        choose(give, R.id.spinner, 3, 1);
        // The first give hands the whole 5900 to North (report row 0), so the second give finds
        // nothing left.
        assertEquals("SESS fund added!", click(give, R.id.buttonAdd));
        assertEquals("Insufficient SESS Fund!", click(give, R.id.buttonAdd));
        // A fresh 800 from RG2 is the only balance when South is given its share, which is why
        // South's row shows 800.
        sess("RG2", "HEAD", 800, "Fund");
        choose(give, R.id.spinner, 3, 2);
        assertEquals("SESS fund added!", click(give, R.id.buttonAdd));

        shadowOf(give).clickMenuItem(R.id.action_sess_report);
        Activity report = open(nextStarted(give));
        String today = ((EditText) report.findViewById(R.id.date1)).getText().toString();
        choose(report, R.id.spinner, 2, 1);
        RecyclerView toRegions = search(report, today, today, 2);
        assertTrue(rowTexts(toRegions, 0).matches(today + " RG1 North 5900.0 5900.0 Not transferred"));
        assertTrue(rowTexts(toRegions, 1).matches(today + " RG2 South 800.0 800.0 Not transferred"));
        // Position 0 shows what regions sent up, in a second list. Its three rows match the three
        // Fund entries: 3000, 2000 and then 800.
        choose(report, R.id.spinner, 2, 0);
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView fromRegions = report.findViewById(R.id.search_recycler1);
        waitFor(() -> fromRegions.getAdapter().getItemCount() == 3);
        assertTrue(rowTexts(fromRegions, 2).matches(today + " RG2 South 800.0 .*"));

        give = drawer(hub, R.id.head_nav_item_sessfund);
        shadowOf(give).clickMenuItem(R.id.action_view_sess);
        Activity payments = open(nextStarted(give));
        RecyclerView paid = payments.findViewById(R.id.recyclerview);
        waitFor(() -> paid.getAdapter().getItemCount() == 2);
        // The payments total is the two Payment rows: 500 + 400 = 900.
        assertEquals("900", ((TextView) payments.findViewById(R.id.textViewAmount)).getText().toString());
        assertTrue(rowTexts(paid, 0).contains("North") && rowTexts(paid, 0).contains("500"));
        assertTrue(rowTexts(paid, 1).contains("South") && rowTexts(paid, 1).contains("400"));
    }

    @Test
    public void searchShowsTheSessFundGivenToMembers() {
        Head_MainActivity hub = loginHead();
        long region = addRegion("North", "9000000002", "region1");
        long unit = addUnit(region, "Town", "9000000003", "unit1");
        long shg = addShg(region, unit, "Lotus", "9000000004", "shg1");
        addMember(region, unit, shg, "Asha", "9000000005");
        addMember(region, unit, shg, "Bina", "9000000006");
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, period, sdate, kind) VALUES"
                + " ('SHG1', 'MB1', 1000, 600, '10', PARSEDATETIME('01-03-2026', 'dd-MM-yyyy'), 'Given'),"
                + " ('SHG1', 'MB2', 2000, 2000, '10', PARSEDATETIME('02-03-2026', 'dd-MM-yyyy'), 'Given')");
        RecyclerView list = drawer(hub, R.id.head_nav_item_searchsessfund).findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The middle amount is what was given minus the balance: 1000 - 600 = 400, and 2000 - 2000
        // = 0. MB1 and MB2 are the passbook numbers that addMember set.
        assertEquals("01-03-2026 MB1 Asha 1000 400 600", rowTexts(list, 0));
        assertEquals("02-03-2026 MB2 Bina 2000 0 2000", rowTexts(list, 1));
    }

    /**
     * Stores one sess_fund row dated today, whose balance starts equal to its amount. from and to
     * are passbook numbers such as RG1 and HEAD.
     */
    private static void sess(String from, String to, long amount, String kind) {
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, sdate, kind) VALUES (?, ?, ?, ?, CURRENT_DATE, ?)",
                from, to, amount, amount, kind);
    }

    /** Waits for a spinner's items to load and picks one. */
    private static void choose(Activity screen, int spinner, int count, int position) {
        Spinner s = screen.findViewById(spinner);
        // Spinner items arrive from the backend after the screen opens, so picking before the
        // count is reached would choose from a partial list.
        waitFor(() -> s.getCount() == count);
        s.setSelection(position);
        // Idling the looper lets the screen's selection listener run before the next step types or
        // taps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button and gives the toast it brings. */
    private static String click(Activity screen, int button) {
        // toast() waits only for a non-null latest toast, so without this reset it would return
        // the previous step's text at once.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        return toast();
    }

    /** Searches a report screen between two dates and waits for its rows. */
    private static RecyclerView search(Activity report, String from, String to, int rows) {
        type(report, R.id.date1, from, R.id.date2, to);
        report.findViewById(R.id.btn_search).performClick();
        // The SESS report's from-regions list uses search_recycler1 instead, which is why that
        // test searches it by hand.
        RecyclerView list = report.findViewById(R.id.search_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }
}
