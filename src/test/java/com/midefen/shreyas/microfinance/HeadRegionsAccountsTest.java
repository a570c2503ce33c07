/*
 * Tests of the Head's setup screens: adding regions and units, listing and searching regions,
 * accounting heads, the income and expense report and the password change. Most tests log in as
 * the Head, open a drawer item, fill fields with type, click and then check the toast. Where the
 * result should be lasting, they also check that the new region or unit can log in, or query the
 * database with Db.value.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;

/** The Head's regions, units, accounting heads, report and password. */
public class HeadRegionsAccountsTest extends AppTest {

    @Test
    public void headAddsARegionThatCanLogIn() {
        Activity screen = drawer(loginHead(), R.id.head_nav_item_addregion);
        screen.findViewById(R.id.btn_head_add_region).performClick();
        // An empty form is refused without creating a region.
        assertEquals("Please enter details properly!", toast());

        // Drops the refusal toast, so the next assertion can only see the create result.
        ShadowToast.reset();
        type(screen, R.id.region_name, "North");
        type(screen, R.id.region_mob, "9000000002");
        type(screen, R.id.region_passw, "region1");
        screen.findViewById(R.id.btn_head_add_region).performClick();
        assertEquals("Region successfully created!", toast());

        // The new region can log in through the region login at once. As the first region it has
        // passbook RG1.
        login(Region_Login.class, R.id.btn_region_login, "9000000002", "region1");
        assertEquals("North", Region_MainActivity.regionName);
        assertEquals("RG1", Region_MainActivity.regionpbno);
    }

    @Test
    public void headAddsAUnitToTheChosenRegion() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        Activity screen = drawer(loginHead(), R.id.head_nav_item_addunit);
        Spinner regions = screen.findViewById(R.id.spinner);
        // Two regions plus one leading entry. Each region entry reads name-passbook, so position 2
        // is "South-RG2".
        waitFor(() -> regions.getCount() == 3);
        assertEquals("South-RG2", regions.getItemAtPosition(2));
        regions.setSelection(2);
        type(screen, R.id.unit_name, "Town");
        type(screen, R.id.unit_mob, "9000000003");
        type(screen, R.id.unit_passw, "unit1");
        screen.findViewById(R.id.btn_head_add_unit).performClick();
        assertEquals("Unit successfully created!", toast());

        login(Unit_Login.class, R.id.btn_unit_login, "9000000003", "unit1");
        assertEquals("UN1", Unit_MainActivity.unitpbno);
        // regionid 2 shows that the unit was stored against South, the region picked in the
        // spinner.
        assertEquals("2", Unit_MainActivity.regionid);
    }

    @Test
    public void regionListShowsEveryRegion() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        Activity screen = drawer(loginHead(), R.id.head_nav_item_regionlist);
        RecyclerView list = screen.findViewById(R.id.region_list_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Region names are shown in the row view whose id is unit_list.
        assertEquals("North", rowText(list, 0, R.id.unit_list));
        assertEquals("South", rowText(list, 1, R.id.unit_list));
    }

    @Test
    public void searchFindsTheRegionsWhoseNameHoldsTheText() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        addRegion("Northeast", "9000000022", "region3");
        Activity screen = drawer(loginHead(), R.id.head_nav_item_searchregion);
        // Lowercase "north" matches both North and Northeast but not South. The match ignores case
        // and may sit anywhere in the name.
        type(screen, R.id.et, "north");
        screen.findViewById(R.id.btnsearch).performClick();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("North", rowText(list, 0, R.id.regionname));
        assertEquals("9000000022", rowText(list, 1, R.id.region_mob));
    }

    @Test
    public void accountingHeadsAreAddedAndListedByType() {
        Activity screen = drawer(loginHead(), R.id.head_nav_item_accountinghead);
        // Type 1 heads end up in the expense list and type 2 heads in the income list, as the
        // counts below show.
        addHead(screen, 1, "Rent");
        addHead(screen, 1, "Salary");
        addHead(screen, 2, "Donation");

        // A new Head_AccountingHead is started, so its lists are filled from the stored heads.
        Activity again = Robolectric.setupActivity(Head_AccountingHead.class);
        RecyclerView expense = again.findViewById(R.id.expense_recycler);
        RecyclerView income = again.findViewById(R.id.income_recycler);
        waitFor(() -> expense.getAdapter().getItemCount() == 2);
        assertEquals("Salary", rowText(expense, 1, R.id.amount));
        assertEquals(1, income.getAdapter().getItemCount());
        assertEquals("Donation", rowText(income, 0, R.id.amount));
    }

    @Test
    public void reportSumsExpenseAndIncomePerHeadWithinTheDates() {
        // Inside 09-12..15-12: Rent 500 + 300 = 800 and Salary 1000, while November's 700 is
        // excluded. Expenses total 1800 and income 2000, each shown with two decimals.
        expense("HEAD", "Rent", "500", "10-12-2026");
        expense("HEAD", "Rent", "300", "12-12-2026");
        expense("HEAD", "Salary", "1000", "11-12-2026");
        expense("HEAD", "Salary", "700", "01-11-2026");
        Db.update("INSERT INTO income (passbook_no, acc_head, amount, idate) VALUES ('HEAD', 'Donation', 2000, PARSEDATETIME('14-12-2026', 'dd-MM-yyyy'))");

        Activity report = report(loginHead(), R.id.head_nav_item_report, "09-12-2026", "15-12-2026");
        TextView expTotal = report.findViewById(R.id.totalexpAmt);
        waitFor(() -> expTotal.getText().length() > 0);
        assertEquals("1800.00", expTotal.getText().toString());
        assertEquals("2000.00", ((TextView) report.findViewById(R.id.totalincAmt)).getText().toString());
        RecyclerView heads = report.findViewById(R.id.expense_recycler1);
        RecyclerView amounts = report.findViewById(R.id.expense_recycler2);
        // Two expense heads, Rent and Salary. The second list gives each head's sum at the same
        // row index, so row 0 pairs Rent with 800.00.
        assertEquals(2, heads.getAdapter().getItemCount());
        assertEquals("Rent", rowText(heads, 0, R.id.amount));
        assertEquals("800.00", rowText(amounts, 0, R.id.amount));
        assertEquals("Donation", rowText(report.findViewById(R.id.income_recycler3), 0, R.id.amount));
    }

    @Test
    public void reportRefusesAFromDateAfterTheToDate() {
        // A from date after the to date is rejected with a toast.
        report(loginHead(), R.id.head_nav_item_report, "15-12-2026", "09-12-2026");
        assertEquals("Date1 is after Date2", toast());
    }

    @Test
    public void headChangesItsPassword() {
        Activity screen = drawer(loginHead(), R.id.head_nav_item_password);
        // The current password must match the Head's stored one, head123, and the new one must be
        // typed the same twice.
        type(screen, R.id.password, "head123");
        type(screen, R.id.password1, "newpass");
        type(screen, R.id.password2, "newpass");
        screen.findViewById(R.id.update).performClick();
        assertEquals("Password Updated", toast());
        // The head table has a single row, so the query needs no filter.
        assertEquals("newpass", Db.value("SELECT password FROM head"));
    }

    @Test
    public void passwordIsNotChangedWithAWrongCurrentOne() {
        Activity screen = drawer(loginHead(), R.id.head_nav_item_password);
        type(screen, R.id.password, "wrong");
        screen.findViewById(R.id.update).performClick();
        // A wrong current password is refused by its own toast.
        assertEquals("Current password is wrong", toast());
    }
}
