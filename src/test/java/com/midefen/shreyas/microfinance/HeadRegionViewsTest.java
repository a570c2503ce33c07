/*
 * Tests of the Head's views of one region: its units, expenses, grants and bank linkage from the
 * centre and to its units. Every test goes through view(), which searches the region by name,
 * selects it, returns to the hub with a back press and opens a drawer item there. Each test also
 * seeds rows for a second region, or rows outside the filter, that must not show up. The expected
 * row counts prove that the view keeps to the selected region.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;

import backend.Db;

import static org.junit.Assert.assertEquals;

/** The Head looks into one region it searched and selected: its units, expenses, grants and bank linkage. */
public class HeadRegionViewsTest extends AppTest {

    @Test
    public void unitsOfTheChosenRegionAreListed() {
        long north = addRegion("North", "9000000002", "region1");
        addUnit(north, "Town", "9000000003", "unit1");
        addUnit(north, "Village", "9000000013", "unit2");
        // South's unit Port must be left out, so North lists only Town and Village.
        addUnit(addRegion("South", "9000000012", "region2"), "Port", "9000000023", "unit3");
        RecyclerView list = view("North", R.id.head_nav_item_regionunits).findViewById(R.id.unit_list_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Town", rowText(list, 0, R.id.unitname));
        assertEquals("9000000013", rowText(list, 1, R.id.mobile));
    }

    @Test
    public void expensesOfTheRegionBetweenTheDates() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        // Of the four expenses, only RG1's rows dated 10-12 and 12-12 are inside the later
        // 09-12..15-12 search. The November rent and South's rent are filtered out.
        Db.update("INSERT INTO expense (passbook_no, acc_head, reason, amount, edate) VALUES"
                + " ('RG1', 'Rent', 'Office rent', 500, PARSEDATETIME('10-12-2026', 'dd-MM-yyyy')),"
                + " ('RG1', 'Travel', 'Bus fare', 120, PARSEDATETIME('12-12-2026', 'dd-MM-yyyy')),"
                + " ('RG1', 'Rent', 'Old rent', 400, PARSEDATETIME('10-11-2026', 'dd-MM-yyyy')),"
                + " ('RG2', 'Rent', 'South rent', 900, PARSEDATETIME('11-12-2026', 'dd-MM-yyyy'))");
        Activity screen = view("North", R.id.head_nav_item_regionexpense);
        // With both date fields empty, the search finds nothing and says so.
        screen.findViewById(R.id.btn_search_expense).performClick();
        assertEquals("No expense available!", toast());

        ((EditText) screen.findViewById(R.id.date1)).setText("09-12-2026");
        ((EditText) screen.findViewById(R.id.date2)).setText("15-12-2026");
        screen.findViewById(R.id.btn_search_expense).performClick();
        RecyclerView list = screen.findViewById(R.id.expense_search_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Office rent", rowText(list, 0, R.id.reason));
        // Dates are shown back in dd-MM-yyyy form, and amounts as decimal strings ("120.0").
        assertEquals("12-12-2026", rowText(list, 1, R.id.expense_date));
        assertEquals("120.0", rowText(list, 1, R.id.amtdetail));
    }

    @Test
    public void grantsTheRegionReceived() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        // Three grants from HEAD. The RG2 one is dropped, leaving North's two in date order.
        Db.update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate) VALUES"
                + " ('HEAD', 'RG1', 'Flood relief', 20000, PARSEDATETIME('10-12-2026', 'dd-MM-yyyy')),"
                + " ('HEAD', 'RG1', 'Training', 5000, PARSEDATETIME('12-12-2026', 'dd-MM-yyyy')),"
                + " ('HEAD', 'RG2', 'Training', 7000, PARSEDATETIME('11-12-2026', 'dd-MM-yyyy'))");
        RecyclerView list = view("North", R.id.head_nav_item_regiongrant).findViewById(R.id.grant_search_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Flood relief", rowText(list, 0, R.id.grant_type));
        assertEquals("12-12-2026", rowText(list, 1, R.id.grant_date));
        assertEquals("5000.0", rowText(list, 1, R.id.grant_amount));
    }

    @Test
    public void bankLinkageTheRegionHasFromTheCentre() {
        addRegion("North", "9000000002", "region1");
        addRegion("South", "9000000012", "region2");
        // Paid is amount minus balance: 10000 - 8000 = 2000, shown as "2000.0". The balance itself
        // is shown as stored, "8000".
        linkage("HEAD", "RG1", 10000, 8000, "10-12-2026");
        linkage("HEAD", "RG1", 5000, 5000, "12-12-2026");
        linkage("HEAD", "RG2", 7000, 7000, "11-12-2026");
        RecyclerView list = view("North", R.id.head_nav_item_regionbklcentre).findViewById(R.id.banklinkage_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("10-12-2026", rowText(list, 0, R.id.loan_date));
        assertEquals("8000", rowText(list, 0, R.id.loan_balance));
        assertEquals("2000.0", rowText(list, 0, R.id.paid_amount));
        assertEquals("5000", rowText(list, 1, R.id.loan_amt));
    }

    @Test
    public void bankLinkageTheRegionGaveItsUnits() {
        long north = addRegion("North", "9000000002", "region1");
        addUnit(north, "Town", "9000000003", "unit1");
        addUnit(north, "Village", "9000000013", "unit2");
        // The HEAD to RG1 loan must not appear here. Only RG1's loans to UN1 (Town) and UN2
        // (Village) are listed, with each unit shown by name.
        linkage("HEAD", "RG1", 10000, 10000, "09-12-2026");
        linkage("RG1", "UN1", 4000, 3000, "10-12-2026");
        linkage("RG1", "UN2", 6000, 6000, "12-12-2026");
        RecyclerView list = view("North", R.id.head_nav_item_regionbklunits).findViewById(R.id.banklinkage_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Town", rowText(list, 0, R.id.regionid));
        // Town has paid 4000 - 3000 = 1000; Village has paid nothing, so its balance is still the
        // full 6000.
        assertEquals("1000.0", rowText(list, 0, R.id.paid_amount));
        assertEquals("Village", rowText(list, 1, R.id.regionid));
        assertEquals("6000", rowText(list, 1, R.id.loan_balance));
    }

    /** Logs in as the Head, searches the region, selects it, goes back to the hub and opens the drawer item. */
    private static Activity view(String region, int item) {
        Activity search = drawer(loginHead(), R.id.head_nav_item_searchregion);
        ((EditText) search.findViewById(R.id.et)).setText(region);
        search.findViewById(R.id.btnsearch).performClick();
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // Exactly one hit is needed, so that row 0 is the searched region.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals(region, rowText(found, 0, R.id.regionname));
        // The view holder exists only once the list has laid out its rows, which the waitFor above
        // allows for; this taps that row's select button.
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnselect).performClick();
        // The drawer item is opened on the hub that the back press starts, and only after the
        // select tap.
        search.onBackPressed();
        return drawer(open(nextStarted(search)), item);
    }

    private static void linkage(String from, String to, long amount, long balance, String date) {
        // Period 10 and pay day 5 are fixed, and no test here reads them.
        Db.update("INSERT INTO bank_linkage (from_pb, to_pb, amount, balance, period, pay_day, ldate)"
                + " VALUES (?, ?, ?, ?, 10, 5, PARSEDATETIME(?, 'dd-MM-yyyy'))", from, to, amount, balance, date);
    }
}
