/*
 * Robolectric tests of the unit's own bookkeeping screens: its SHG list and search, accounting
 * heads, expenses, income, the savings each SHG tracks, the period report and the password change.
 * Heads are added first through headsScreen and addHead, and expenses and income then pick those
 * heads by their place in the screens' spinners. So the order of addHead calls fixes which spinner
 * position each later call means. Several screens are built directly with
 * Robolectric.setupActivity rather than reached from the hub, and they still act for the logged-in
 * unit.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The unit's SHGs, accounting heads, expense, income, savings, report and password. */
public class UnitShgAccountsTest extends AppTest {

    @Test
    public void shgListShowsTheUnitsShgsAndSearchFindsThemByName() {
        Unit_MainActivity hub = loginUnit();
        addShg(1, 1, "Lotus", "9000000004", "shg1");
        addShg(1, 1, "Jasmine", "9000000014", "shg2");
        // Lotus Two is placed under the unit that addUnit returns, Village, so Town's list and
        // search see only Lotus and Jasmine.
        addShg(1, addUnit(1, "Village", "9000000013", "unit2"), "Lotus Two", "9000000024", "shg3");

        RecyclerView list = drawer(hub, R.id.unit_nav_item_shglist).findViewById(R.id.unitlist_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Jasmine", rowText(list, 1, R.id.unit_list));

        // A fresh hub still acts for Town, since the unit's passbook number is kept in the static
        // Unit_MainActivity.unitpbno set at login.
        Activity search = drawer(Robolectric.setupActivity(Unit_MainActivity.class), R.id.unit_nav_item_shgsearch);
        search.findViewById(R.id.btnsearch).performClick();
        assertEquals("Can't be blank", ((EditText) search.findViewById(R.id.et)).getError().toString());
        // "lot" in lower case still finds Lotus, and Lotus Two is left out because it belongs to
        // Village.
        type(search, R.id.et, "lot");
        search.findViewById(R.id.btnsearch).performClick();
        RecyclerView found = search.findViewById(R.id.recycler_view);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("Lotus", rowText(found, 0, R.id.unitname));
        assertEquals("Ernakulam", rowText(found, 0, R.id.district));
    }

    @Test
    public void accountingHeadsAreAddedAndListedByType() {
        // The first load of the heads screen finds none, which headsScreen asserts.
        Activity screen = headsScreen(drawer(loginUnit(), R.id.unit_nav_item_accountinghead));
        ShadowToast.reset();
        screen.findViewById(R.id.addButton).performClick();
        assertEquals("Enter accounting head!", toast());
        // Type 1 heads land in the expense list and type 2 in the income list, as the assertions
        // below show.
        addHead(screen, 1, "Rent");
        addHead(screen, 1, "Travel");
        addHead(screen, 2, "Fees");

        RecyclerView expense = screen.findViewById(R.id.expense_recycler);
        waitFor(() -> expense.getAdapter().getItemCount() == 2);
        assertEquals("Travel", rowText(expense, 1, R.id.amount));
        RecyclerView income = screen.findViewById(R.id.income_recycler);
        assertEquals(1, income.getAdapter().getItemCount());
        assertEquals("Fees", rowText(income, 0, R.id.amount));
    }

    @Test
    public void expensesAreAddedUnderAHeadAndSearchedByDate() {
        Unit_MainActivity hub = loginUnit();
        addHead(headsScreen(Robolectric.setupActivity(Unit__AccountingHead.class)), 1, "Rent");
        Activity screen = drawer(hub, R.id.unit_nav_item_expense);
        // Position 1 of the head spinner is Rent, the only expense head added.
        addExpense(screen, 1, "Hall rent", "500", "05-03-2026");
        addExpense(screen, 1, "Office rent", "750", "20-03-2026");
        addExpense(screen, 1, "Old rent", "100", "20-02-2026");

        shadowOf(screen).clickMenuItem(R.id.action_searchexp);
        Activity search = open(nextStarted(screen));
        type(search, R.id.date1, "20-03-2026");
        // A start date later than the end date is refused before any search.
        type(search, R.id.date2, "01-03-2026");
        search.findViewById(R.id.btn_search_expense).performClick();
        assertEquals("Date1 is after Date2", toast());

        type(search, R.id.date1, "01-03-2026");
        type(search, R.id.date2, "31-03-2026");
        search.findViewById(R.id.btn_search_expense).performClick();
        RecyclerView list = search.findViewById(R.id.expense_search_recycler);
        // Only the two March expenses fall in the range; the February 100 is left out and the rows
        // come in date order.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Hall rent", rowText(list, 0, R.id.reason));
        assertEquals("20-03-2026", rowText(list, 1, R.id.expense_date));
        assertEquals("750.0", rowText(list, 1, R.id.amtdetail));
    }

    @Test
    public void incomeIsAddedAndReportedByDate() {
        Unit_MainActivity hub = loginUnit();
        addHead(headsScreen(Robolectric.setupActivity(Unit__AccountingHead.class)), 2, "Fees");
        Activity screen = drawer(hub, R.id.unit_nav_item_income);
        ((Spinner) screen.findViewById(R.id.Spinner)).setSelection(2);
        type(screen, R.id.expense_amt, "90", R.id.expense_date, "11-03-2026");
        ShadowToast.reset();
        screen.findViewById(R.id.btn_add_income).performClick();
        assertEquals("Please Fill the Fields Properly", toast());
        // Type 2 is reported as Business; type 4 is Others and takes its text.
        addIncome(screen, 2, "", "1200", "10-03-2026");
        addIncome(screen, 4, "Hall hire", "300", "12-03-2026");

        shadowOf(screen).clickMenuItem(R.id.action_income);
        Activity report = open(nextStarted(screen));
        type(report, R.id.date1, "01-03-2026");
        type(report, R.id.date2, "31-03-2026");
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView list = report.findViewById(R.id.search_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Business", rowText(list, 0, R.id.type));
        assertEquals("Fees", rowText(list, 0, R.id.head));
        assertEquals("Hall hire", rowText(list, 1, R.id.other));
        assertEquals("12-03-2026", rowText(list, 1, R.id.date));
    }

    @Test
    public void savingsOfEachShgAreTrackedPerDate() {
        Unit_MainActivity hub = loginUnit();
        // Only Lotus gets savings, so Jasmine in row 1 has nothing to track.
        savings(addShg(1, 1, "Lotus", "9000000004", "shg1"));
        addShg(1, 1, "Jasmine", "9000000014", "shg2");

        Activity screen = drawer(hub, R.id.unit_nav_item_sambhadyam);
        RecyclerView shgs = screen.findViewById(R.id.unit_sambhadyam_recycler);
        waitFor(() -> shgs.getAdapter().getItemCount() == 2);
        row(shgs, 1).findViewById(R.id.btn_track_sam).performClick();
        assertEquals("No Sambhadyam data available", toast());
        row(shgs, 0).findViewById(R.id.btn_track_sam).performClick();
        RecyclerView track = open(nextStarted(screen)).findViewById(R.id.track_recycler);
        // Lotus's two savings dates show 300 then 250.
        assertEquals(2, track.getAdapter().getItemCount());
        assertEquals("Lotus", rowText(track, 0, R.id.shgname));
        assertEquals("05-03-2026", rowText(track, 0, R.id.date));
        assertEquals("300.0", rowText(track, 0, R.id.amount));
        assertEquals("250.0", rowText(track, 1, R.id.amount));
    }

    @Test
    public void reportSumsExpenseAndIncomePerHeadWithinTheDialogsDates() {
        Unit_MainActivity hub = loginUnit();
        Activity heads = headsScreen(Robolectric.setupActivity(Unit__AccountingHead.class));
        addHead(heads, 1, "Rent");
        addHead(heads, 1, "Travel");
        addHead(heads, 2, "Fees");
        Activity expense = Robolectric.setupActivity(Unit_ExpenseAdd.class);
        // Head 1 is Rent and head 2 is Travel, in the order addHead added them.
        addExpense(expense, 1, "Hall", "500", "05-03-2026");
        addExpense(expense, 1, "Office", "250", "06-03-2026");
        addExpense(expense, 2, "Bus", "40", "07-03-2026");
        // This April expense falls outside the report's March dates.
        addExpense(expense, 2, "Later", "999", "07-04-2026");
        addIncome(Robolectric.setupActivity(Unit_Income.class), 2, "", "1200", "10-03-2026");

        Activity report = report(hub, R.id.unit_nav_item_report, "01-03-2026", "31-03-2026");
        TextView expTotal = report.findViewById(R.id.totalexpAmt);
        waitFor(() -> expTotal.getText().length() > 0);
        // 500 + 250 Rent plus 40 Travel makes 790, formatted with two decimals; the April 999 is
        // left out.
        assertEquals("790.00", expTotal.getText().toString());
        assertEquals("1200.00", ((TextView) report.findViewById(R.id.totalincAmt)).getText().toString());
        RecyclerView expenseHeads = report.findViewById(R.id.expense_recycler1);
        assertEquals(2, expenseHeads.getAdapter().getItemCount());
        assertEquals("Travel", rowText(expenseHeads, 1, R.id.amount));
        // The second list holds the per-head sums, with Rent's 500 + 250 = 750 first.
        assertEquals("750.00", rowText(report.findViewById(R.id.expense_recycler2), 0, R.id.amount));
        assertEquals("Fees", rowText(report.findViewById(R.id.income_recycler3), 0, R.id.amount));
    }

    @Test
    public void unitChangesItsPasswordAndLogsInWithTheNewOne() {
        Activity screen = drawer(loginUnit(), R.id.unit_nav_item_password);
        type(screen, R.id.password, "wrong");
        screen.findViewById(R.id.update).performClick();
        // The wrong current password is checked before the new ones, so they are left empty here.
        assertEquals("Current password is wrong", toast());

        ShadowToast.reset();
        type(screen, R.id.password, "unit1");
        type(screen, R.id.password1, "unit9");
        type(screen, R.id.password2, "unit9");
        screen.findViewById(R.id.update).performClick();
        assertEquals("Password Updated", toast());
        // Logging in again with the new password succeeds and sets the static unit passbook back
        // to UN1.
        login(Unit_Login.class, R.id.btn_unit_login, "9000000003", "unit9");
        assertEquals("UN1", Unit_MainActivity.unitpbno);
    }

    /** The accounting head screen once its first load found no heads. */
    private static Activity headsScreen(Activity screen) {
        // The first load's toast is asserted so every test starts from an empty set of heads.
        assertEquals("No data available!", toast());
        return screen;
    }

    /** Adds an expense under the head at that place in the expense screen's spinner. */
    private static void addExpense(Activity screen, int head, String reason, String amount, String date) {
        Spinner heads = screen.findViewById(R.id.spinner);
        // Heads load after the screen opens, so the spinner must have more entries than the chosen
        // position before it is set.
        waitFor(() -> heads.getCount() > head);
        heads.setSelection(head);
        ShadowToast.reset();
        type(screen, R.id.reason, reason);
        type(screen, R.id.amount, amount);
        type(screen, R.id.date, date);
        screen.findViewById(R.id.btn_add_expense).performClick();
        // Each call asserts success, so a refused expense fails the test at once.
        assertEquals("Expense added successfully!", toast());
    }

    /** Adds income of the type at that place in the type spinner (4 Others, with its text), under the first income head. */
    private static void addIncome(Activity screen, int type, String others, String amount, String date) {
        Spinner heads = screen.findViewById(R.id.spinner);
        // Position 1 is the first income head; the wait makes sure heads have loaded before it is
        // chosen.
        waitFor(() -> heads.getCount() > 1);
        heads.setSelection(1);
        ((Spinner) screen.findViewById(R.id.Spinner)).setSelection(type);
        ShadowToast.reset();
        // Others text is typed even when empty, clearing what an earlier call left in the field.
        type(screen, R.id.EditTextOthers, others);
        type(screen, R.id.expense_amt, amount);
        type(screen, R.id.expense_date, date);
        screen.findViewById(R.id.btn_add_income).performClick();
        assertEquals("Income added successfully!", toast());
    }
}
