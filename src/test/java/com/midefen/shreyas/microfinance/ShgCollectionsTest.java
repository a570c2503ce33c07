/*
 * Robolectric tests that drive an SHG president's screens from the admin hub: attendance, savings
 * (sambhadyam), festival fund, monthly collection, expense, accounting heads, income and the
 * income/expense report. Each test starts from shgWithMembers, whose members Asha and Binu sit in
 * rows 0 and 1. Tests often seed an entry dated yesterday, record today's through the screens,
 * then search from YESTERDAY so both dates must come back. Helpers open a screen, fill it, clear
 * ShadowToast and click, so toast() reads that click's answer. The savings test also sets and
 * reads the SHG's cash total in Firebase, which the edit screen adjusts.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The SHG's attendance, savings (sambhadyam), festival fund, monthly collection, expense, income and report. */
public class ShgCollectionsTest extends AppTest {

    /**
     * Dates use dd-MM-yyyy, the form the screens display, so they can be compared with shown text
     * and typed into date fields.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    /**
     * 86400000 ms is one day, matching the rows seeded with DATEADD('DAY', -1, CURRENT_DATE).
     */
    private static final String YESTERDAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 86400000L));

    @Test
    public void marksAttendanceAndSearchesAMembersDates() {
        Admin_MainActivity hub = shgWithMembers();
        Activity marking = screen(hub, R.id.admin_nav_item_attendance);
        RecyclerView members = marking.findViewById(R.id.attendance_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        assertEquals(TODAY, text(marking, R.id.textdate));
        row(members, 1).findViewById(R.id.check_box).performClick();
        marking.findViewById(R.id.attendance_save_button).performClick();
        assertEquals("Attendance marked!", toast());
        // Saving returns to the admin hub.
        assertEquals(Admin_MainActivity.class.getName(), nextStarted(marking).getComponent().getClassName());
        // Asha was present at yesterday's meeting too.
        Db.update("INSERT INTO attendance (presidentid, memberid, adate, present) VALUES (1, 1, DATEADD('DAY', -1, CURRENT_DATE), 'yes')");

        Activity again = screen(hub, R.id.admin_nav_item_attendance);
        Activity search = menu(again, R.id.action_individual_attendance);
        RecyclerView list = search.findViewById(R.id.attendance_search_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) search.findViewById(R.id.date1)).setText(YESTERDAY);
        ShadowToast.reset();
        // Row 1's search finds nothing in the range. Row 0's member has yesterday's seeded row and
        // today's marked one, listed oldest first.
        row(list, 1).findViewById(R.id.btn_search_attendance).performClick();
        assertEquals("No attendance on this date!", toast());
        row(list, 0).findViewById(R.id.btn_search_attendance).performClick();
        RecyclerView dates = open(nextStarted(search)).findViewById(R.id.attendance_search_result_recycler);
        assertEquals(2, dates.getAdapter().getItemCount());
        assertEquals(YESTERDAY, text(row(dates, 0), R.id.date));
        assertEquals(TODAY, text(row(dates, 1), R.id.date));
    }

    @Test
    public void recordsSavingsOnceADayAndSearchesAMembersSavings() {
        Admin_MainActivity hub = shgWithMembers();
        // Asha saved 100 yesterday (as this screen stored it then).
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES"
                + " (1, 1, 'Sambhadyam', 100, 'no', DATEADD('DAY', -1, CURRENT_DATE))");
        // Worked total: Asha's 100 from yesterday plus today's 300 and 200 give 600.
        recordSavings(hub, "300", "200", "Sambhadyam Added Successfully!");
        Activity savings = screen(hub, R.id.admin_nav_item_sambadyam);
        waitFor(() -> text(savings, R.id.sambadyamhead).equals("Total Sambhadyam = 600"));
        // A second entry on the same day is refused, leaving the total at 600.
        recordSavings(hub, "10", "10", "Sambhadyam already added for this date!");

        Activity search = menu(savings, R.id.action_individual_sambadyam);
        RecyclerView members = search.findViewById(R.id.sambadyam_search_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        ((EditText) search.findViewById(R.id.date1)).setText("01-01-2099");
        row(members, 0).findViewById(R.id.btn_search_sambadyam).performClick();
        assertEquals("Date1 is after Date2", toast());
        ((EditText) search.findViewById(R.id.date1)).setText(YESTERDAY);
        row(members, 0).findViewById(R.id.btn_search_sambadyam).performClick();
        RecyclerView results = open(nextStarted(search)).findViewById(R.id.sambadyam_search_result_recycler);
        // Asha's rows come oldest first: yesterday's 100, then today's 300.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Asha", text(row(results, 1), R.id.mailid));
        assertEquals(TODAY, text(row(results, 1), R.id.ddate));
        assertEquals("300", text(row(results, 1), R.id.amountt));
        assertEquals("100", text(row(results, 0), R.id.amountt));

        // Editing an entry adjusts the SHG's cash from sambhadyam in Firebase (as LoanPayment keeps it).
        DatabaseReference cash = FirebaseDatabase.getInstance().getReference("LotusKochi").child("Total Cash")
                .child("From Sambadyam").child("9000000004");
        // The cash under LotusKochi, Total Cash, From Sambadyam and mobile 9000000004 starts at
        // the 600 total, so the edit's effect can be checked.
        cash.setValue(new Admin_Total_Amount_Table(600));
        row(results, 1).performClick();
        Activity edit = open(nextStarted(search));
        assertEquals(TODAY, text(edit, R.id.name_textView));
        ShadowToast.reset();
        // Pressing OK with the amount unchanged shows no toast.
        edit.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.amt_editText)).setText("350");
        edit.findViewById(R.id.button_ok).performClick();
        assertEquals("Amount updated successfully", toast());
        Intent back = nextStarted(edit);
        assertEquals(SearchSambadyam.class.getName(), back.getComponent().getClassName());
        // A one-element array lets the anonymous listener hand back the value; waitFor polls until
        // Firebase has delivered 650.
        long[] amount = new long[1];
        cash.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                amount[0] = snapshot.getValue(Admin_Total_Amount_Table.class).getAmt();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> amount[0] == 650);

        // The edit reaches the savings that the search and the total read; Binu's stays.
        Activity searchAgain = open(back);
        RecyclerView again = searchAgain.findViewById(R.id.sambadyam_search_recycler_view);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        ((EditText) searchAgain.findViewById(R.id.date1)).setText(YESTERDAY);
        row(again, 0).findViewById(R.id.btn_search_sambadyam).performClick();
        RecyclerView edited = open(nextStarted(searchAgain)).findViewById(R.id.sambadyam_search_result_recycler);
        assertEquals("100", text(row(edited, 0), R.id.amountt));
        assertEquals("350", text(row(edited, 1), R.id.amountt));
        row(again, 1).findViewById(R.id.btn_search_sambadyam).performClick();
        RecyclerView binu = open(nextStarted(searchAgain)).findViewById(R.id.sambadyam_search_result_recycler);
        assertEquals(1, binu.getAdapter().getItemCount());
        assertEquals("200", text(row(binu, 0), R.id.amountt));
        Activity total = screen(hub, R.id.admin_nav_item_sambadyam);
        // The new total is 100 + 350 + 200 = 650.
        waitFor(() -> text(total, R.id.sambadyamhead).equals("Total Sambhadyam = 650"));
    }

    @Test
    public void recordsAndSearchesTheFestivalFund() {
        Admin_MainActivity hub = shgWithMembers();
        // Binu, memberid 2, gets 40 of festival fund dated yesterday.
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES"
                + " (1, 2, 'Festival', 40, 'no', DATEADD('DAY', -1, CURRENT_DATE))");
        Activity fund = screen(hub, R.id.admin_nav_item_ffund);
        // Asha gets 100 and Binu 150 today, so the fund total is 40 + 100 + 150 = 290.
        collect(fund, R.id.festival_recycler_view, R.id.ffund, R.id.btn_add_ffund, "100", "150");
        fund.findViewById(R.id.festival_save_button).performClick();
        assertEquals("Festival fund successfully added!", toast());
        Activity again = screen(hub, R.id.admin_nav_item_ffund);
        waitFor(() -> text(again, R.id.ffundhead).equals("290"));

        // Index 1 selects Binu, whose rows are yesterday's 40 and today's 150.
        RecyclerView found = searchByMember(menu(again, R.id.action_individual_ffund), 1);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals(YESTERDAY, text(row(found, 0), R.id.date));
        assertEquals("40", text(row(found, 0), R.id.amtdetail));
        assertEquals("150", text(row(found, 1), R.id.amtdetail));
    }

    @Test
    public void recordsAndSearchesTheMonthlyCollection() {
        Admin_MainActivity hub = shgWithMembers();
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES"
                + " (1, 1, 'Monthly', 25, 'no', DATEADD('DAY', -1, CURRENT_DATE))");
        Activity misc = screen(hub, R.id.admin_nav_item_misc);
        // Asha gets 50 and Binu 60, then row 0 is entered again with 55. The total 140 = 25 + 55 +
        // 60 shows the second entry stands in place of the first rather than adding to it.
        collect(misc, R.id.misc_recycler_view, R.id.ffund, R.id.btn_add_ffund, "50", "60");
        add(misc.findViewById(R.id.misc_recycler_view), 0, "55", 0);
        misc.findViewById(R.id.monthly_save_button).performClick();
        assertEquals("Monthly collection successfully added!", toast());
        Activity again = screen(hub, R.id.admin_nav_item_misc);
        waitFor(() -> text(again, R.id.mischead).equals("140"));

        // The monthly search screen is opened with the festival fund's menu id; index 0 is Asha,
        // with yesterday's 25 and today's 55.
        RecyclerView found = searchByMember(menu(again, R.id.action_individual_ffund), 0);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("25", text(row(found, 0), R.id.amtdetail));
        assertEquals(TODAY, text(row(found, 1), R.id.date));
        assertEquals("55", text(row(found, 1), R.id.amtdetail));
    }

    @Test
    public void recordsExpensesWithinTheSavingsAndSearchesThem() {
        Admin_MainActivity hub = shgWithMembers();
        addHead(hub, 1, "Rent");
        // Savings of 300 + 200 = 500 cap the SHG's expenses.
        recordSavings(hub, "300", "200", "Sambhadyam Added Successfully!");
        Activity expense = screen(hub, R.id.admin_nav_item_expense);
        Spinner heads = expense.findViewById(R.id.spinner);
        // Two entries mean the single Rent head has loaded behind the entry at index 0.
        waitFor(() -> heads.getCount() == 2);
        waitFor(() -> text(expense, R.id.total_expense).equals("Total Expense : 0"));
        heads.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Worked limit: 350 fits in 500. Another 200 would make 550 and is refused. 120 brings the
        // sum to 470 and is accepted, so two expenses are listed.
        addExpense(expense, "Hall rent", "350", "Expense Added Successfully");
        addExpense(expense, "Tea", "200", "Expense is Higher than Sambadyam Amount");
        addExpense(expense, "Tea", "120", "Expense Added Successfully");
        RecyclerView listed = expense.findViewById(R.id.expense_recyclerview);
        waitFor(() -> listed.getAdapter().getItemCount() == 2);

        Activity search = menu(expense, R.id.action_all_expense);
        // Searching with the fields left as they are returns both stored expenses in entry order.
        search.findViewById(R.id.btn_search_expense).performClick();
        RecyclerView found = search.findViewById(R.id.expense_search_recycler_view);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("Hall rent", text(row(found, 0), R.id.reason));
        assertEquals("120", text(row(found, 1), R.id.amtdetail));
        assertEquals(TODAY, text(row(found, 1), R.id.expense_date));
    }

    @Test
    public void addsHeadsAndIncomeAndReportsThemWithTheExpense() {
        Admin_MainActivity hub = shgWithMembers();
        Activity heads = screen(hub, R.id.admin_nav_item_accountinghead);
        heads.findViewById(R.id.addButton).performClick();
        assertEquals("Enter accounting head!", toast());
        addHead(hub, 2, "Donation");
        addHead(hub, 2, "Interest");
        addHead(hub, 1, "Rent");
        RecyclerView income = screen(hub, R.id.admin_nav_item_accountinghead).findViewById(R.id.income_recycler);
        waitFor(() -> income.getAdapter().getItemCount() == 2);
        assertEquals("Interest", text(row(income, 1), R.id.amount));

        // The head spinner is R.id.spinner and the type spinner is R.id.Spinner, ids that differ
        // only in case. Here only the type is picked, so the add is refused.
        Activity noHead = screen(hub, R.id.admin_nav_item_income);
        ((Spinner) noHead.findViewById(R.id.Spinner)).setSelection(1);
        ((EditText) noHead.findViewById(R.id.expense_amt)).setText("90");
        ShadowToast.reset();
        noHead.findViewById(R.id.btn_add_income).performClick();
        assertEquals("Please Fill the Fields Properly", toast());
        // Worked report: Donation gets 500 and 30 and Interest gets 70, so income totals 600,
        // split 530.00 and 70.00 by head.
        addIncome(hub, 1, 1, "500");
        addIncome(hub, 2, 2, "70");
        addIncome(hub, 1, 3, "30");
        recordSavings(hub, "300", "200", "Sambhadyam Added Successfully!");
        Activity expense = screen(hub, R.id.admin_nav_item_expense);
        Spinner expenseHeads = expense.findViewById(R.id.spinner);
        waitFor(() -> expenseHeads.getCount() == 2);
        expenseHeads.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        addExpense(expense, "Hall rent", "350", "Expense Added Successfully");

        drain();
        // The report is opened with null for both dates and still covers today's entries. Head
        // names and their sums are in separate lists with matching rows.
        Activity report = report(hub, R.id.admin_nav_item_incomeexpensereport, null, null);
        waitFor(() -> text(report, R.id.totalincAmt).length() > 0);
        assertEquals("600.00", text(report, R.id.totalincAmt));
        assertEquals("350.00", text(report, R.id.totalexpAmt));
        RecyclerView incomeHeads = report.findViewById(R.id.income_recycler3);
        RecyclerView incomeAmounts = report.findViewById(R.id.income_recycler4);
        assertEquals(2, incomeHeads.getAdapter().getItemCount());
        assertEquals("Donation", text(row(incomeHeads, 0), R.id.amount));
        assertEquals("530.00", text(row(incomeAmounts, 0), R.id.amount));
        assertEquals("70.00", text(row(incomeAmounts, 1), R.id.amount));
    }

    /** Enters Asha's and Binu's savings on the sambhadyam screen and saves them. */
    private static void recordSavings(Admin_MainActivity hub, String asha, String binu, String answer) {
        Activity savings = screen(hub, R.id.admin_nav_item_sambadyam);
        collect(savings, R.id.sambadyam_recycler_view, R.id.sambadyam_amount, R.id.btn_add_sambadyam, asha, binu);
        ShadowToast.reset();
        savings.findViewById(R.id.sambhadyam_save_buttonn).performClick();
        assertEquals(answer, toast());
    }

    /** Picks a member on a search screen, from yesterday to today, and taps Search. */
    private static RecyclerView searchByMember(Activity search, int member) {
        Spinner members = search.findViewById(R.id.spinner);
        // Two entries for two members, with nothing ahead of them, so index 0 is Asha and 1 is
        // Binu.
        waitFor(() -> members.getCount() == 2);
        members.setSelection(member);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.date1)).setText(YESTERDAY);
        search.findViewById(R.id.btn_search).performClick();
        // The list is returned at once; callers wait for its rows to arrive.
        return search.findViewById(R.id.search_recycleview);
    }

    /** Adds an accounting head of a type (1 Expense, 2 Income) on the accounting head screen. */
    private static void addHead(Admin_MainActivity hub, int type, String name) {
        Activity heads = screen(hub, R.id.admin_nav_item_accountinghead);
        ((Spinner) heads.findViewById(R.id.spinner)).setSelection(type);
        ((EditText) heads.findViewById(R.id.unit_name)).setText(name);
        heads.findViewById(R.id.addButton).performClick();
        // the screen's own load may toast "No data available!" first
        waitFor(() -> "Accounting head added!".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing here means the next helper's toast() sees only its own message.
        ShadowToast.reset();
    }

    /** Adds an income of a type (1 Chitty ...) under an income head (1 the first). */
    private static void addIncome(Admin_MainActivity hub, int head, int type, String amount) {
        Activity income = screen(hub, R.id.admin_nav_item_income);
        Spinner heads = income.findViewById(R.id.spinner);
        // Three entries for two income heads, so index 1 is the first head added and index 2 the
        // second.
        waitFor(() -> heads.getCount() == 3);
        heads.setSelection(head);
        ((Spinner) income.findViewById(R.id.Spinner)).setSelection(type);
        // Idling lets both spinners' selection callbacks run before the amount is typed and Add is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) income.findViewById(R.id.expense_amt)).setText(amount);
        ShadowToast.reset();
        income.findViewById(R.id.btn_add_income).performClick();
        assertEquals("Income added successfully!", toast());
    }

    /**
     * The caller must already have selected a head on this screen; the helper fills only reason
     * and amount.
     */
    private static void addExpense(Activity expense, String reason, String amount, String answer) {
        ((EditText) expense.findViewById(R.id.expense_reason)).setText(reason);
        ((EditText) expense.findViewById(R.id.expense_amt)).setText(amount);
        ShadowToast.reset();
        expense.findViewById(R.id.btn_add_expense).performClick();
        assertEquals(answer, toast());
    }

    /** Picks an options menu item and opens the screen it starts. */
    private static Activity menu(Activity screen, int item) {
        // drain() runs before the menu click, and the started screen is opened so its views can be
        // read.
        drain();
        shadowOf(screen).clickMenuItem(item);
        return open(nextStarted(screen));
    }
}
