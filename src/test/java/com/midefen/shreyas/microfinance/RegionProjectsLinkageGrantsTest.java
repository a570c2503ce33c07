/*
 * Exercises a region's projects, bank linkage and grants. Each test signs in as the region and
 * seeds rows either with SQL or through the add screens. It then follows the list, detail, payment
 * and report screens, checking toasts, visible rows and stored values. Some rows start their next
 * screen through the application context, which nextStartedByApp watches, while others start it
 * from the current activity. Report screens that hold more than one list are switched by selecting
 * a spinner entry and idling the main looper before searching.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Region's projects, bank linkage and grants. */
public class RegionProjectsLinkageGrantsTest extends AppTest {

    /**
     * Today in the day-month-year form the report date fields take, so rows dated today fall
     * inside a searched range ending here.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Test
    public void projectsAreAddedOpenedWithTheirExpenseAndIncomeAndReported() {
        Activity add = drawer(loginRegion(), R.id.region_nav_item_project);
        // Add with every field empty is refused.
        add.findViewById(R.id.addproject).performClick();
        assertEquals("Please Fill the Fields Properly", toast());
        addProject(add, "Dairy", "NABARD", "50000", "2.5", "Milk", "12");
        addProject(add, "Weaving", "State", "30000", "1", "Cloth", "6");

        shadowOf(add).clickMenuItem(R.id.action_view_projects);
        RecyclerView projects = open(nextStarted(add)).findViewById(R.id.show_project_recycler);
        waitFor(() -> projects.getAdapter().getItemCount() == 2);
        assertEquals("Weaving", rowText(projects, 1, R.id.shgname));
        // Row 0 is Dairy. Its select button is clicked through the row's view holder.
        projects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_select_shg).performClick();
        // Project rows start the details screen through the application context, so that queue is
        // the one watched.
        Activity details = open(nextStartedByApp());
        TextView name = details.findViewById(R.id.projectname);
        // The name is filled in only after the project loads.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Dairy", name.getText().toString());
        assertEquals("NABARD", ((TextView) details.findViewById(R.id.agencyname)).getText().toString());

        // Dairy gets expenses of 4000 + 1000 = 5000 and income of 9000.
        entry(details, R.id.addexpense, "Fodder", "4000", "Expense Added");
        entry(details, R.id.addexpense, "Vet", "1000", "Expense Added");
        entry(details, R.id.income, "Milk sale", "9000", "Income Added");
        details.findViewById(R.id.viewexpense).performClick();
        RecyclerView expenses = open(nextStarted(details)).findViewById(R.id.expense_list_recycleview);
        waitFor(() -> expenses.getAdapter().getItemCount() == 2);
        assertEquals("Vet", rowText(expenses, 1, R.id.textViewType));
        // List screens show amounts with one decimal place, while the report below uses two.
        assertEquals("1000.0", rowText(expenses, 1, R.id.textViewAmount));
        details.findViewById(R.id.viewincome).performClick();
        RecyclerView income = open(nextStarted(details)).findViewById(R.id.income_list_recycleview);
        waitFor(() -> income.getAdapter().getItemCount() == 1);
        assertEquals("Milk sale", rowText(income, 0, R.id.textViewType));

        shadowOf(add).clickMenuItem(R.id.action_project_report);
        Activity report = open(nextStarted(add));
        RecyclerView rows = report.findViewById(R.id.search_recycler_view);
        search(report, R.id.btn_search, "01-01-2020", TODAY);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Dairy", rowText(rows, 0, R.id.project_name));
        // The report totals Dairy's entries: income 9000, expense 5000, and profit 9000 − 5000 =
        // 4000.
        assertEquals("9000.00", rowText(rows, 0, R.id.income));
        assertEquals("5000.00", rowText(rows, 0, R.id.expense));
        assertEquals("4000.00", rowText(rows, 0, R.id.profit));
        assertEquals("2.5", rowText(rows, 0, R.id.area));
    }

    @Test
    public void projectReportRefusesAFromDateAfterTheToDate() {
        Activity add = drawer(loginRegion(), R.id.region_nav_item_project);
        shadowOf(add).clickMenuItem(R.id.action_project_report);
        Activity report = open(nextStarted(add));
        // The dates are swapped, so the from date is later than the to date.
        search(report, R.id.btn_search, TODAY, "01-01-2020");
        assertEquals("Date1 is after Date2", toast());
    }

    @Test
    public void bankLinkageIsGivenToUnitsShownFromTheCentrePaidAndReported() {
        Region_MainActivity hub = loginRegion();
        addUnit(1, "Town", "9000000003", "unit1");
        addUnit(1, "Village", "9000000013", "unit2");
        // Two linkages from HEAD to RG1: 12000 over 12 periods and 5000 over 5.
        fromCentre("12000", "12");
        fromCentre("5000", "5");
        Activity add = drawer(hub, R.id.region_nav_item_banklinkage);
        // The spinner holds three entries for two units. Position 2 is Village and position 1 is
        // Town, as the report rows confirm.
        addLinkage(add, 2, "6000", "6");
        addLinkage(add, 1, "2400", "12");

        shadowOf(add).clickMenuItem(R.id.action_viewbkl);
        RecyclerView linkages = open(nextStarted(add)).findViewById(R.id.region_bl_recycler);
        waitFor(() -> linkages.getAdapter().getItemCount() == 2);
        // Row 0 is the 12000 linkage from HEAD.
        assertEquals("12000", rowText(linkages, 0, R.id.textView7));
        linkages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button3).performClick();
        // One payment lowers the balance from 12000 to 11000, which is 12000 spread over its 12
        // periods. The interest stored is 120.
        waitFor(() -> Db.value("SELECT balance FROM bank_linkage WHERE id = 1").equals("11000"));
        assertEquals("120", Db.value("SELECT interest FROM bank_linkage WHERE id = 1"));

        shadowOf(add).clickMenuItem(R.id.action_viewbkreport);
        Activity report = open(nextStarted(add));
        Spinner units = report.findViewById(R.id.spinner1);
        waitFor(() -> units.getCount() == 3);
        RecyclerView toUnits = report.findViewById(R.id.search_recycler1);
        search(report, R.id.btn_search, "01-01-2020", TODAY);
        waitFor(() -> toUnits.getAdapter().getItemCount() == 2);
        // Village's linkage was added first, so it comes first, with Town (UN1) second.
        assertEquals("Village", rowText(toUnits, 0, R.id.name));
        assertEquals("UN1", rowText(toUnits, 1, R.id.passbookno));
        // Selecting Town narrows the list to its single linkage.
        units.setSelection(1);
        search(report, R.id.btn_search, "01-01-2020", TODAY);
        waitFor(() -> toUnits.getAdapter().getItemCount() == 1);
        assertEquals("Town", rowText(toUnits, 0, R.id.name));

        ((Spinner) report.findViewById(R.id.spinner)).setSelection(1);
        // Idling lets the spinner's selection be handled before the search uses it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fromCentre = report.findViewById(R.id.search_recycler);
        search(report, R.id.btn_search, "01-01-2020", TODAY);
        waitFor(() -> fromCentre.getAdapter().getItemCount() == 2);
        // The 12000 linkage shows its balance after the payment made above.
        assertEquals("11000.0", rowText(fromCentre, 0, R.id.balance));
        assertEquals("5", rowText(fromCentre, 1, R.id.period));
        // The 5000 linkage was never paid, so it stays Open.
        assertEquals("Open", rowText(fromCentre, 1, R.id.status));
    }

    @Test
    public void centreIsPaidOnlyOnceTheRegionHasGivenBankLinkageToAUnit() {
        Region_MainActivity hub = loginRegion();
        // Only a HEAD linkage is seeded. No unit has been given one.
        fromCentre("12000", "12");
        Activity add = drawer(hub, R.id.region_nav_item_banklinkage);
        shadowOf(add).clickMenuItem(R.id.action_viewbkl);
        RecyclerView linkages = open(nextStarted(add)).findViewById(R.id.region_bl_recycler);
        waitFor(() -> linkages.getAdapter().getItemCount() == 1);
        // The text is not asserted. The row is read once before its view holder is fetched, the
        // same order the other tests use.
        rowText(linkages, 0, R.id.textView7);
        ShadowToast.reset();
        linkages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button3).performClick();
        assertEquals("There is no bank linkage from unit to pay the center!", toast());
        // The refused payment leaves the balance at 12000.
        assertEquals("12000", Db.value("SELECT balance FROM bank_linkage"));
    }

    @Test
    public void lastPaymentClosesTheBankLinkage() {
        Region_MainActivity hub = loginRegion();
        addUnit(1, "Town", "9000000003", "unit1");
        fromCentre("1000", "2");
        // The balance is cut to 300 and Town is given a linkage, so a single payment closes it
        // with balance 0.
        Db.update("UPDATE bank_linkage SET balance = 300");
        linkage("RG1", "UN1", "100", "1");
        Activity add = drawer(hub, R.id.region_nav_item_banklinkage);
        shadowOf(add).clickMenuItem(R.id.action_viewbkl);
        RecyclerView linkages = open(nextStarted(add)).findViewById(R.id.region_bl_recycler);
        waitFor(() -> linkages.getAdapter().getItemCount() == 1);
        rowText(linkages, 0, R.id.textView7);
        linkages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button3).performClick();
        waitFor(() -> Db.value("SELECT status FROM bank_linkage WHERE id = 1").equals("Closed"));
        assertEquals("0", Db.value("SELECT balance FROM bank_linkage WHERE id = 1"));
    }

    @Test
    public void grantsReceivedAreTransferredToAUnitAndReported() {
        Region_MainActivity hub = loginRegion();
        addUnit(1, "Town", "9000000003", "unit1");
        addUnit(1, "Village", "9000000013", "unit2");
        // Two grants go to RG1 and one to RG2. The region's list shows only its own two.
        grant("RG1", "Housing", "20000", "10-12-2026");
        grant("RG1", "Education", "8000", "12-12-2026");
        grant("RG2", "Health", "5000", "12-12-2026");
        Activity show = drawer(hub, R.id.region_nav_item_grant);
        RecyclerView grants = show.findViewById(R.id.show_grant_recycler);
        waitFor(() -> grants.getAdapter().getItemCount() == 2);
        assertEquals("Education", rowText(grants, 1, R.id.grant_type));
        // Row 1 is Education, worth 8000.
        grants.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grantButton).performClick();

        Activity transfer = open(nextStartedByApp());
        assertEquals("8000", ((TextView) transfer.findViewById(R.id.textViewAmount)).getText().toString());
        Spinner units = transfer.findViewById(R.id.shgspinner);
        // Here the spinner has exactly two entries for the two units. Position 1 is Village, as
        // the report shows.
        assertEquals(2, units.getCount());
        units.setSelection(1);
        ((EditText) transfer.findViewById(R.id.editTextDate)).setText("14-12-2026");
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals("Grant Transfered!", toast());
        // After the transfer, the grant list opened next still shows Housing alone.
        RecyclerView left = open(nextStarted(transfer)).findViewById(R.id.show_grant_recycler);
        waitFor(() -> left.getAdapter().getItemCount() == 1);
        assertEquals("Housing", rowText(left, 0, R.id.grant_type));

        shadowOf(show).clickMenuItem(R.id.action_grant);
        Activity report = open(nextStarted(show));
        // Three entries in the report's unit spinner for two units.
        waitFor(() -> ((Spinner) report.findViewById(R.id.spinner1)).getCount() == 3);
        RecyclerView toUnits = report.findViewById(R.id.search_recycler1);
        search(report, R.id.btn_search, "01-12-2026", "15-12-2026");
        waitFor(() -> toUnits.getAdapter().getItemCount() == 1);
        assertEquals("Village", rowText(toUnits, 0, R.id.name));
        assertEquals("12-12-2026", rowText(toUnits, 0, R.id.gdate));
        assertEquals("14-12-2026", rowText(toUnits, 0, R.id.tdate));

        ((Spinner) report.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fromCentre = report.findViewById(R.id.search_recycler);
        search(report, R.id.btn_search, "01-12-2026", "15-12-2026");
        waitFor(() -> fromCentre.getAdapter().getItemCount() == 2);
        // Housing was not transferred, so it stays Given. Education is now Transferred.
        assertEquals("Given", rowText(fromCentre, 0, R.id.transfered));
        assertEquals("Transferred", rowText(fromCentre, 1, R.id.transfered));
    }

    /** Waits for the screen an adapter starts through the application context and gives its intent. */
    private static Intent nextStartedByApp() {
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] next = new Intent[1];
        // Each poll takes the next intent started through the application context. waitFor stops
        // at the first one that is not null.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void addProject(Activity screen, String name, String agency, String estimate, String area, String purpose,
                                   String duration) {
        // Reset so the assertion at the end sees this Add's toast.
        ShadowToast.reset();
        type(screen, R.id.edittextProName, name);
        type(screen, R.id.edittextAgency, agency);
        type(screen, R.id.edittextEstimate, estimate);
        type(screen, R.id.edittextArea, area);
        type(screen, R.id.edittextPurpose, purpose);
        type(screen, R.id.edittextDuration, duration);
        screen.findViewById(R.id.addproject).performClick();
        assertEquals("Project Added", toast());
    }

    /** Adds a project's expense or income through its dialog. */
    private static void entry(Activity details, int button, String type, String amount, String answer) {
        ShadowToast.reset();
        details.findViewById(button).performClick();
        // The dialog that the button click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextType)).setText(type);
        ((EditText) dialog.findViewById(R.id.editTextAmount)).setText(amount);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(answer, toast());
    }

    private static void addLinkage(Activity screen, int unit, String amount, String period) {
        Spinner units = screen.findViewById(R.id.spinner);
        // The unit spinner fills after loading, so this waits for it before selecting.
        waitFor(() -> units.getCount() == 3);
        ShadowToast.reset();
        units.setSelection(unit);
        type(screen, R.id.linkage_amount, amount);
        type(screen, R.id.editTextPeriod, period);
        // The pay day is 5.
        type(screen, R.id.editTextPayDate, "5");
        screen.findViewById(R.id.button).performClick();
        assertEquals("Added bank Linkage for the Unit!", toast());
    }

    /** A bank linkage from the Head to the region RG1 (as Head_AddBankLinkage stores it), dated today. */
    private static void fromCentre(String amount, String period) {
        linkage("HEAD", "RG1", amount, period);
    }

    private static void linkage(String from, String to, String amount, String period) {
        // The balance starts equal to the amount, with pay day 5 and today's date.
        Db.update("INSERT INTO bank_linkage (from_pb, to_pb, amount, balance, period, pay_day, ldate) VALUES (?, ?, ?, ?, ?, 5, CURRENT_DATE)",
                from, to, amount, amount, period);
    }

    /** A grant from the Head to a region (as Head_AddGrant stores it). */
    private static void grant(String region, String type, String amount, String date) {
        // The date string is parsed as day-month-year.
        Db.update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate) VALUES ('HEAD', ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                region, type, amount, date);
    }
}
