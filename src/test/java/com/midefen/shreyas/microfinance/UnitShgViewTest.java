/*
 * Robolectric tests where an SHG president, through the Admin screens or direct Db.update inserts,
 * stores members, attendance, collections, expenses and loans, and the unit then reads them.
 * openShg logs in as the unit Town, finds the SHG Lotus by search and opens its Unit_SHGLogin hub,
 * whose screens are checked. Rows inserted with DATEADD one day back let date searches span
 * yesterday and today, matching the TODAY and YESTERDAY strings. Opening an SHG sets the static
 * fields Admin_MainActivity.presidentid and Unit_SHGLogin_MainActivity.shgname, which the first
 * test checks.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Db;

import static org.junit.Assert.assertEquals;

/** The unit's view of one of its SHGs, reading what the SHG's president stored. */
public class UnitShgViewTest extends AppTest {

    /**
     * dd-MM-yyyy is the date format the screens show and take in their date fields.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    /**
     * 86400000 ms is 24 hours, so this is the calendar day before TODAY.
     */
    private static final String YESTERDAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 86400000L));

    @Test
    public void opensTheShgChosenInTheSearch() {
        loginShg();
        addShg(1, 1, "Rose", "9000000007", "shg2");
        // The SHG logins come first, so the unit must log in again afterwards.
        Unit_MainActivity unit = (Unit_MainActivity) login(Unit_Login.class, R.id.btn_unit_login, "9000000003", "unit1");
        Activity search = drawer(unit, R.id.unit_nav_item_shgsearch);
        search.findViewById(R.id.btnsearch).performClick();
        assertEquals("Can't be blank", ((EditText) search.findViewById(R.id.et)).getError().toString());
        ((EditText) search.findViewById(R.id.et)).setText("o");
        search.findViewById(R.id.btnsearch).performClick();
        RecyclerView shgs = search.findViewById(R.id.recycler_view);
        waitFor(() -> shgs.getAdapter().getItemCount() == 2);
        assertEquals("Rose", text(row(shgs, 1), R.id.unitname));
        row(shgs, 1).findViewById(R.id.btnrqstsend).performClick();
        assertEquals(Unit_SHGLogin_MainActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        // Opening Rose, the second SHG made, sets the static president id to "2" and the SHG name
        // to Rose.
        assertEquals("2", Admin_MainActivity.presidentid);
        assertEquals("Rose", Unit_SHGLogin_MainActivity.shgname);
    }

    @Test
    public void listsTheMembersThePresidentAdded() {
        Admin_MainActivity president = loginShg();
        Activity list = drawer(president, R.id.admin_nav_item_members);
        list.findViewById(R.id.add_member_linear).performClick();
        Activity add = open(nextStarted(list));
        // Each member is added on the same add screen and must report success.
        addMember(add, "Asha", "9000000005", "Member successfully added");
        addMember(add, "Binu", "9000000006", "Member successfully added");
        RecyclerView members = screen(openShg(), R.id.shg_nav_item_members).findViewById(R.id.memberlist_recycler);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("Asha", text(row(members, 0), R.id.unit_list));
        // Members appear in the order the president added them.
        assertEquals("Binu", text(row(members, 1), R.id.unit_list));
    }

    @Test
    public void searchesAMembersAttendance() {
        Admin_MainActivity president = shgWithMembers();
        Activity marking = drawer(president, R.id.admin_nav_item_attendance);
        RecyclerView marked = marking.findViewById(R.id.attendance_recycler_view);
        waitFor(() -> marked.getAdapter().getItemCount() == 2);
        // Only the checkbox in row 1 is clicked before saving.
        row(marked, 1).findViewById(R.id.check_box).performClick();
        marking.findViewById(R.id.attendance_save_button).performClick();
        assertEquals("Attendance marked!", toast());
        // Adds a second, older attendance day for member 1 so the search from yesterday has two
        // dates.
        Db.update("INSERT INTO attendance (presidentid, memberid, adate, present) VALUES (1, 1, DATEADD('DAY', -1, CURRENT_DATE), 'yes')");

        Activity search = screen(openShg(), R.id.shg_nav_item_attendance);
        RecyclerView members = search.findViewById(R.id.attendance_search_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        ((EditText) search.findViewById(R.id.date1)).setText(YESTERDAY);
        ShadowToast.reset();
        row(members, 1).findViewById(R.id.btn_search_attendance).performClick();
        // Binu, in row 1, has no attendance in the searched dates, so no results screen opens.
        assertEquals("No attendance on this date!", toast());
        row(members, 0).findViewById(R.id.btn_search_attendance).performClick();
        RecyclerView dates = open(nextStarted(search)).findViewById(R.id.attendance_search_result_recycler);
        // Asha's two dates come oldest first: the inserted yesterday, then today's save.
        assertEquals(2, dates.getAdapter().getItemCount());
        assertEquals(YESTERDAY, text(row(dates, 0), R.id.date));
        assertEquals(TODAY, text(row(dates, 1), R.id.date));
    }

    @Test
    public void showsTheSavingsPerDate() {
        Admin_MainActivity president = shgWithMembers();
        collect(president, R.id.admin_nav_item_sambadyam, R.id.sambadyam_recycler_view, R.id.sambadyam_amount, R.id.btn_add_sambadyam,
                R.id.sambhadyam_save_buttonn, "Sambhadyam Added Successfully!");
        // An older 100 for member 1 gives the search a second date.
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES"
                + " (1, 1, 'Sambhadyam', 100, 'no', DATEADD('DAY', -1, CURRENT_DATE))");

        Activity savings = screen(openShg(), R.id.shg_nav_item_sambhadyam);
        ((EditText) savings.findViewById(R.id.date1)).setText(YESTERDAY);
        savings.findViewById(R.id.btn_search_expense).performClick();
        RecyclerView dates = savings.findViewById(R.id.expense_search_recycler_view);
        waitFor(() -> dates.getAdapter().getItemCount() == 2);
        assertEquals("Lotus", text(row(dates, 0), R.id.mailid));
        // The date row shows the SHG name Lotus; today's row sums Asha's 300 and Binu's 200 to
        // 500.
        assertEquals("100", text(row(dates, 0), R.id.amountt));
        assertEquals(TODAY, text(row(dates, 1), R.id.ddate));
        assertEquals("500", text(row(dates, 1), R.id.amountt));
        ((EditText) savings.findViewById(R.id.date1)).setText(TODAY);
        savings.findViewById(R.id.btn_search_expense).performClick();
        // Searching from today leaves only today's 500.
        waitFor(() -> dates.getAdapter().getItemCount() == 1);
        assertEquals("500", text(row(dates, 0), R.id.amountt));
    }

    @Test
    public void showsTheMonthlyCollectionAndFestivalFundOfADate() {
        Admin_MainActivity president = shgWithMembers();
        collect(president, R.id.admin_nav_item_misc, R.id.misc_recycler_view, R.id.ffund, R.id.btn_add_ffund,
                R.id.monthly_save_button, "Monthly collection successfully added!");
        collect(president, R.id.admin_nav_item_ffund, R.id.festival_recycler_view, R.id.ffund, R.id.btn_add_ffund,
                R.id.festival_save_button, "Festival fund successfully added!");
        Unit_SHGLogin_MainActivity hub = openShg();

        Activity monthly = screen(hub, R.id.shg_nav_item_collection);
        // The search runs with whatever date the screen starts with, which finds today's
        // collection.
        monthly.findViewById(R.id.btn_search_date_ffund).performClick();
        RecyclerView paid = monthly.findViewById(R.id.unit_mc_recycleview);
        waitFor(() -> paid.getAdapter().getItemCount() == 2);
        assertEquals("Asha", text(row(paid, 0), R.id.mailid));
        assertEquals("300", text(row(paid, 0), R.id.amtdetail));
        assertEquals("200", text(row(paid, 1), R.id.amtdetail));

        Activity festival = screen(hub, R.id.shg_nav_item_festivalfund);
        ((EditText) festival.findViewById(R.id.search_date_ffund)).setText(YESTERDAY);
        ShadowToast.reset();
        festival.findViewById(R.id.btn_search_date_ffund).performClick();
        // Nothing was saved yesterday, so the festival search answers with a toast.
        assertEquals("Sorry, no festival fund taken on that date!", toast());
        ((EditText) festival.findViewById(R.id.search_date_ffund)).setText(TODAY);
        festival.findViewById(R.id.btn_search_date_ffund).performClick();
        RecyclerView fund = festival.findViewById(R.id.unit_ffund_recycleview);
        waitFor(() -> fund.getAdapter().getItemCount() == 2);
        assertEquals("Binu", text(row(fund, 1), R.id.mailid));
        assertEquals("200", text(row(fund, 1), R.id.amtdetail));
    }

    @Test
    public void searchesTheExpensesBetweenDates() {
        loginShg();
        Db.update("INSERT INTO expense (passbook_no, acc_head, reason, amount, edate) VALUES"
                + " ('SHG1', 'Rent', 'Hall rent', 350, DATEADD('DAY', -1, CURRENT_DATE)), ('SHG1', 'Food', 'Tea', 120, CURRENT_DATE)");
        Activity search = screen(openShg(), R.id.shg_nav_item_expense);
        ((EditText) search.findViewById(R.id.date1)).setText("01-01-2099");
        search.findViewById(R.id.btn_search_expense).performClick();
        assertEquals("Date1 is after Date2", toast());
        ((EditText) search.findViewById(R.id.date1)).setText(YESTERDAY);
        search.findViewById(R.id.btn_search_expense).performClick();
        RecyclerView found = search.findViewById(R.id.expense_search_recycler_view);
        // Both expenses, yesterday's and today's, fall in the range and come in date order.
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("Hall rent", text(row(found, 0), R.id.reason));
        assertEquals("350", text(row(found, 0), R.id.amtdetail));
        assertEquals(TODAY, text(row(found, 1), R.id.expense_date));
    }

    @Test
    public void listsTheBorrowersAndClosesARepaidLoan() {
        shgWithMembers();
        // The SHG's loans to Asha and Binu and a bank loan to each (as Admin_Loan and Admin_Bank_Loan store them); Asha repaid hers.
        Db.update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, balance) VALUES"
                + " ('SHG1', 'MB1', 'SHG1', 1000, 10, CURRENT_DATE, 400), ('SHG1', 'MB2', 'SHG1', 2000, 10, CURRENT_DATE, 2000),"
                + " ('BANK', 'MB1', 'SHG1', 3000, 10, CURRENT_DATE, 0), ('BANK', 'MB2', 'SHG1', 4000, 10, CURRENT_DATE, 1000)");
        Unit_SHGLogin_MainActivity hub = openShg();

        RecyclerView loans = screen(hub, R.id.shg_nav_item_unitloan).findViewById(R.id.borrower_recycler_view);
        waitFor(() -> loans.getAdapter().getItemCount() == 2);
        assertEquals("Asha", text(row(loans, 0), R.id.mailid));
        assertEquals("400", text(row(loans, 0), R.id.loan_balance));
        // Binu's instalment of 200.0 is his 2000 over a period of 10.
        assertEquals("200.0", text(row(loans, 1), R.id.loan_install));
        // Asha's SHG loan still owes 400, so it cannot be closed.
        close(loans, 0, "Loan Payment not completed!");

        RecyclerView bank = screen(hub, R.id.shg_nav_item_bankloan).findViewById(R.id.borrower_recycler_view);
        waitFor(() -> bank.getAdapter().getItemCount() == 2);
        assertEquals("4000", text(row(bank, 1), R.id.loan_amt));
        // Asha's bank loan has balance 0, so it closes and leaves Binu alone in the list.
        close(bank, 0, "Loan successfully closed!");
        assertEquals(1, bank.getAdapter().getItemCount());
        assertEquals("Binu", text(row(bank, 0), R.id.mailid));
    }

    @Test
    public void reportsTheSavingsAndLoansOfTheDates() {
        Admin_MainActivity president = shgWithMembers();
        collect(president, R.id.admin_nav_item_sambadyam, R.id.sambadyam_recycler_view, R.id.sambadyam_amount, R.id.btn_add_sambadyam,
                R.id.sambhadyam_save_buttonn, "Sambhadyam Added Successfully!");
        // Two SHG loans of 100 and 200, balances 60 and 200, and one bank loan of 400.
        Db.update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, balance) VALUES"
                + " ('SHG1', 'MB1', 'SHG1', 100, 10, CURRENT_DATE, 60), ('SHG1', 'MB2', 'SHG1', 200, 10, CURRENT_DATE, 200),"
                + " ('BANK', 'MB2', 'SHG1', 400, 10, CURRENT_DATE, 400)");
        // Loan 1 is Asha's 100, repaid by 40 down to its balance of 60.
        Db.update("INSERT INTO loan_payment (loanid, amount, pdate) VALUES (1, 40, CURRENT_DATE)");
        Unit_SHGLogin_MainActivity hub = openShg();
        drain();
        Activity report = report(hub, R.id.shg_nav_item_report, null, null);
        waitFor(() -> text(report, R.id.Rsambhadyam).length() > 0);
        // The savings total is Asha's 300 and Binu's 200 collected earlier.
        assertEquals("500", text(report, R.id.Rsambhadyam));
        assertEquals("2", text(report, R.id.total_unit_loans));
        assertEquals("300", text(report, R.id.unit_loan_amt));
        assertEquals("40", text(report, R.id.kloan_payment));
        // The SHG loan balance is 60 + 200 = 260, and the loan amounts 100 + 200 = 300.
        assertEquals("260", text(report, R.id.unit_loan_bal));
        assertEquals("1", text(report, R.id.no_of_b));
        // Only the BANK row counts as a bank loan: one loan of 400.
        assertEquals("400", text(report, R.id.total_bank_loan));
        assertEquals("Micro Finance Name : Lotus", text(report, R.id.report_unitname));
    }

    /** Logs in as the unit Town, finds its SHG Lotus and opens it. */
    private static Unit_SHGLogin_MainActivity openShg() {
        drain();
        // These are the unit Town's mobile and password, the ones used in every test.
        Unit_MainActivity unit = (Unit_MainActivity) login(Unit_Login.class, R.id.btn_unit_login, "9000000003", "unit1");
        Activity search = drawer(unit, R.id.unit_nav_item_shgsearch);
        ((EditText) search.findViewById(R.id.et)).setText("Lotus");
        search.findViewById(R.id.btnsearch).performClick();
        RecyclerView shgs = search.findViewById(R.id.recycler_view);
        // Exactly one match is expected, so a second SHG named like Lotus would stall here.
        waitFor(() -> shgs.getAdapter().getItemCount() == 1);
        row(shgs, 0).findViewById(R.id.btnrqstsend).performClick();
        // The hub started from the search row is returned, ready for the screen() calls.
        return (Unit_SHGLogin_MainActivity) open(nextStarted(search));
    }

    /** Enters Asha's 300 and Binu's 200 on one of the president's collection screens and saves them. */
    private static void collect(Admin_MainActivity president, int item, int list, int amount, int add, int save, String answer) {
        Activity screen = screen(president, item);
        // Amounts go in row order: 300 for the first member, Asha, and 200 for the second, Binu.
        collect(screen, list, amount, add, "300", "200");
        // Clears earlier toasts so the save's answer is the one compared.
        ShadowToast.reset();
        screen.findViewById(save).performClick();
        assertEquals(answer, toast());
    }
}
