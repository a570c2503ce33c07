/*
 * Robolectric tests that log in as the first region and drive its screens: creating and listing
 * units, adding accounting heads, expenses and income, listing the region's SHGs, the date-range
 * report and the password change. Each test seeds rows through the screens or straight into the
 * database with Db.update, then checks toasts, recycler rows and Db.value results. The private
 * helpers fill a form, clear ShadowToast and click, so toast() reads only that click's message.
 * The expense helper waits for the head spinner to fill before selecting, because the heads load
 * after the screen opens.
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
import static org.robolectric.Shadows.shadowOf;

/** The Region's units, accounting heads, expense, income, SHGs' savings, report and password. */
public class RegionUnitsAccountsTest extends AppTest {

    @Test
    public void regionCreatesUnitsThatLogInAndShowInTheUnitReport() {
        // The region name field shows North, and clicking Add with the other fields empty must
        // fail.
        Activity screen = drawer(loginRegion(), R.id.region_nav_item_createunit);
        assertEquals("North", ((EditText) screen.findViewById(R.id.edittextRegionName)).getText().toString());
        screen.findViewById(R.id.btn_add_unit).performClick();
        assertEquals("Unit add failed", toast());

        // The report lists units in the order they were added, so the second one, Village, is row
        // 1 and carries passbook number UN2.
        addUnit(screen, "Town", "9000000003", "unit1");
        addUnit(screen, "Village", "9000000013", "unit2");
        shadowOf(screen).clickMenuItem(R.id.action_unit_report);
        RecyclerView list = open(nextStarted(screen)).findViewById(R.id.search_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Village", rowText(list, 1, R.id.name));
        assertEquals("UN2", rowText(list, 1, R.id.passbookno));
        assertEquals("9000000013", rowText(list, 1, R.id.phone));

        // Logging in with the second unit's mobile and password fills Unit_MainActivity's static
        // fields with its passbook number and the id of the region that created it.
        login(Unit_Login.class, R.id.btn_unit_login, "9000000013", "unit2");
        assertEquals("UN2", Unit_MainActivity.unitpbno);
        assertEquals("1", Unit_MainActivity.regionid);
    }

    @Test
    public void unitListShowsOnlyTheRegionsUnits() {
        Region_MainActivity hub = loginRegion();
        // Units are added for region 1 and for a second region whose id addRegion returns; only
        // region 1's Town and Village may appear, in insertion order, so South's Port is filtered
        // out.
        addUnit(1, "Town", "9000000003", "unit1");
        addUnit(addRegion("South", "9000000012", "region2"), "Port", "9000000023", "unit3");
        addUnit(1, "Village", "9000000013", "unit2");
        RecyclerView list = drawer(hub, R.id.region_nav_item_unitlist).findViewById(R.id.show_unitlist_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Town", rowText(list, 0, R.id.unit_list));
        assertEquals("Village", rowText(list, 1, R.id.unit_list));
    }

    @Test
    public void accountingHeadsAreAddedAndListedByType() {
        Activity screen = drawer(loginRegion(), R.id.region_nav_item_accountinghead);
        // With no heads stored yet, the screen toasts this on opening.
        assertEquals("No data available!", toast());
        // Type index 1 files a head as expense and 2 as income, so the lists hold 2 and 1 rows,
        // each in insertion order.
        addHead(screen, 1, "Rent");
        addHead(screen, 1, "Travel");
        addHead(screen, 2, "Donation");

        RecyclerView expense = screen.findViewById(R.id.expense_recycler);
        RecyclerView income = screen.findViewById(R.id.income_recycler);
        waitFor(() -> expense.getAdapter().getItemCount() == 2 && income.getAdapter().getItemCount() == 1);
        assertEquals("Travel", rowText(expense, 1, R.id.amount));
        assertEquals("Donation", rowText(income, 0, R.id.amount));
    }

    @Test
    public void expensesAreAddedUnderAHeadAndSearchedByDates() {
        Region_MainActivity hub = loginRegion();
        // Two expense heads for passbook RG1 give the spinner three entries, so indexes 1 and 2
        // pick Rent and Travel.
        head("RG1", "Expense", "Rent");
        head("RG1", "Expense", "Travel");
        Activity screen = drawer(hub, R.id.region_nav_item_expense);
        addExpense(screen, 2, "Bus to Kochi", "250", "10-12-2026");
        addExpense(screen, 1, "Office rent", "4000", "12-12-2026");
        addExpense(screen, 1, "Old rent", "3000", "01-11-2026");

        shadowOf(screen).clickMenuItem(R.id.action_searchexp);
        Activity search = open(nextStarted(screen));
        RecyclerView list = search.findViewById(R.id.expense_search_recycler);
        // Dates given in reverse order are rejected with a toast before any search runs.
        search(search, R.id.btn_search_expense, "15-12-2026", "09-12-2026");
        assertEquals("Date1 is after Date2", toast());
        // The range 09-12 to 15-12 keeps the entries of 10-12 and 12-12 and drops 01-11, with the
        // earlier date first; amounts show as doubles, so 4000 reads 4000.0.
        search(search, R.id.btn_search_expense, "09-12-2026", "15-12-2026");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Bus to Kochi", rowText(list, 0, R.id.reason));
        assertEquals("10-12-2026", rowText(list, 0, R.id.expense_date));
        assertEquals("4000.0", rowText(list, 1, R.id.amtdetail));
        assertEquals("Travel", Db.value("SELECT acc_head FROM expense WHERE reason = 'Bus to Kochi'"));
    }

    @Test
    public void incomeIsAddedAndReportedByDates() {
        Region_MainActivity hub = loginRegion();
        head("RG1", "Income", "Donation");
        head("RG1", "Income", "Fees");
        Activity screen = drawer(hub, R.id.region_nav_item_income);
        Spinner heads = screen.findViewById(R.id.spinner);
        // The wait happens here because addIncome, unlike addExpense, selects without waiting for
        // the heads.
        waitFor(() -> heads.getCount() == 3);
        // The second argument picks the head and the third the type: head 2 with type 1 gives a
        // Fees income of type Chitty, and head 1 with type 4 gives a Donation of type Others whose
        // text Rent of hall shows in the report.
        addIncome(screen, 2, 1, "", "1500", "11-12-2026");
        addIncome(screen, 1, 4, "Rent of hall", "600", "13-12-2026");

        shadowOf(screen).clickMenuItem(R.id.action_income);
        Activity report = open(nextStarted(screen));
        RecyclerView list = report.findViewById(R.id.search_recycler);
        search(report, R.id.btn_search, "10-12-2026", "14-12-2026");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Fees", rowText(list, 0, R.id.head));
        assertEquals("Chitty", rowText(list, 0, R.id.type));
        assertEquals("Others", rowText(list, 1, R.id.type));
        assertEquals("Rent of hall", rowText(list, 1, R.id.other));
        assertEquals("600.0", rowText(list, 1, R.id.amount));
    }

    @Test
    public void sambhadyamListsTheRegionsShgs() {
        Region_MainActivity hub = loginRegion();
        long town = addUnit(1, "Town", "9000000003", "unit1");
        addShg(1, town, "Lotus", "9000000004", "shg1");
        addShg(addRegion("South", "9000000012", "region2"), town, "Jasmine", "9000000014", "shg2");
        addShg(1, town, "Rose", "9000000024", "shg3");
        RecyclerView list = drawer(hub, R.id.region_nav_item_sambhadyam).findViewById(R.id.region_sambhadyam_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Lotus", rowText(list, 0, R.id.unitname));
        assertEquals("Rose", rowText(list, 1, R.id.unitname));
    }

    @Test
    public void reportSumsTheRegionsExpenseAndIncomePerHeadWithinTheDates() {
        Region_MainActivity hub = loginRegion();
        // Worked total for 09-12 to 15-12: Rent 500 + 300 plus Travel 100 make 900. Travel 700
        // falls outside the dates, and Travel 900 belongs to passbook HEAD, not RG1.
        expense("RG1", "Rent", "500", "10-12-2026");
        expense("RG1", "Rent", "300", "12-12-2026");
        expense("RG1", "Travel", "100", "11-12-2026");
        expense("RG1", "Travel", "700", "01-11-2026");
        expense("HEAD", "Travel", "900", "11-12-2026");
        // PARSEDATETIME turns the dd-MM-yyyy text into a timestamp, 14-12-2026, inside the report
        // range.
        Db.update("INSERT INTO income (passbook_no, acc_head, amount, idate)"
                + " VALUES ('RG1', 'Donation', 2000, PARSEDATETIME('14-12-2026', 'dd-MM-yyyy'))");

        Activity report = report(hub, R.id.region_nav_item_report, "09-12-2026", "15-12-2026");
        TextView expTotal = report.findViewById(R.id.totalexpAmt);
        waitFor(() -> expTotal.getText().length() > 0);
        assertEquals("900.00", expTotal.getText().toString());
        assertEquals("2000.00", ((TextView) report.findViewById(R.id.totalincAmt)).getText().toString());
        RecyclerView heads = report.findViewById(R.id.expense_recycler1);
        // Head names and their sums sit in separate lists with matching rows: row 1 of the names
        // is Travel and row 1 of the sums is its 100.00.
        assertEquals(2, heads.getAdapter().getItemCount());
        assertEquals("Travel", rowText(heads, 1, R.id.amount));
        assertEquals("100.00", rowText(report.findViewById(R.id.expense_recycler2), 1, R.id.amount));
        assertEquals("Donation", rowText(report.findViewById(R.id.income_recycler3), 0, R.id.amount));
    }

    @Test
    public void regionChangesItsPasswordAndLogsInWithTheNewOne() {
        Activity screen = drawer(loginRegion(), R.id.region_nav_item_password);
        // The old password and the same new one typed twice let the update through; the new
        // password must then work for logging in.
        type(screen, R.id.password, "region1");
        type(screen, R.id.password1, "region9");
        type(screen, R.id.password2, "region9");
        screen.findViewById(R.id.update).performClick();
        assertEquals("Password Updated", toast());
        assertEquals("region9", Db.value("SELECT password FROM region"));
        login(Region_Login.class, R.id.btn_region_login, "9000000002", "region9");
    }

    private static void addUnit(Activity screen, String name, String mobile, String password) {
        // Clearing first keeps the earlier Unit add failed toast from being read as this click's
        // answer.
        ShadowToast.reset();
        type(screen, R.id.edittextunitname, name);
        type(screen, R.id.phonenumber, mobile);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.btn_add_unit).performClick();
        assertEquals("Unit added successfully!", toast());
    }

    private static void addExpense(Activity screen, int head, String reason, String amount, String date) {
        Spinner heads = screen.findViewById(R.id.spinner);
        // Three entries mean both heads have loaded; selecting earlier would pick from a list that
        // is not yet filled.
        waitFor(() -> heads.getCount() == 3);
        ShadowToast.reset();
        heads.setSelection(head);
        type(screen, R.id.reason, reason);
        type(screen, R.id.amount, amount);
        type(screen, R.id.date, date);
        screen.findViewById(R.id.btn_add_expense).performClick();
        assertEquals("Expense added successfully!", toast());
    }

    private static void addIncome(Activity screen, int head, int type, String others, String amount, String date) {
        ShadowToast.reset();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(head);
        ((Spinner) screen.findViewById(R.id.spinnerr)).setSelection(type);
        // Idling the main looper lets the spinners' posted selection callbacks run before the
        // fields are typed and the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        type(screen, R.id.EditTextOthers, others);
        type(screen, R.id.expense_amt, amount);
        type(screen, R.id.expense_date, date);
        screen.findViewById(R.id.btn_add_income).performClick();
        assertEquals("Income added successfully!", toast());
    }

    private static void head(String passbook, String type, String head) {
        // Heads inserted here are loaded as existing data by any screen opened afterwards.
        Db.update("INSERT INTO accounting_head (passbook_no, type, head) VALUES (?, ?, ?)", passbook, type, head);
    }
}
