/*
 * Tests loans the SHG gives its members, bank loans and the SHG report, starting from a fixture in
 * which members already have savings. Loans are given and paid through helpers that click row
 * buttons and read toasts; the borrower lists and reports then check the balances. The figures
 * follow one rule visible in the assertions: monthly interest is one percent of the loan's
 * balance, 10.5 on 1050 and 15 on a 2000 loan after 500 of it has been repaid.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SHG's loans to members, its bank loans, their reports and the SHG's report. */
public class ShgLoansTest extends AppTest {

    /**
     * Today's date in the dd-MM-yyyy form the report's date fields take, computed once when the
     * class loads.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Test
    public void givesLoansListsBorrowersAndTakesPayments() {
        Admin_MainActivity hub = shgWithSavings();
        Activity loans = drawer(hub, R.id.admin_nav_item_loan);
        RecyclerView members = loans.findViewById(R.id.loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        ShadowToast.reset();
        row(members, 0).findViewById(R.id.btn_add_loan).performClick();
        // Pressing add on a row with its fields empty is refused.
        assertEquals("Please Fill The Fields", toast());
        give(members, 0, "1000", "Loan Successfully added");
        // 4500 exceeds what this member's Sambadhyam allows, so it is refused. The 2000 that
        // follows is accepted.
        give(members, 1, "4500", "Loan Amount is higher than Sambadhyam");
        give(members, 1, "2000", "Loan Successfully added");
        // Asha already holds the 1000 loan, so a second loan is refused.
        give(members, 0, "500", "Loan Already exists");

        shadowOf(loans).clickMenuItem(R.id.action_loan_payment);
        Activity payment = open(nextStarted(loans));
        RecyclerView borrowers = payment.findViewById(R.id.loan_payment_recycler_view);
        waitFor(() -> borrowers.getAdapter().getItemCount() == 2);
        // Repays 400 of Asha's 1000, leaving the 600 the borrower list shows.
        payLoan(borrowers, 0, R.id.radioButton1, "400", "Loan Updated!");
        // Interest is taken with no amount typed, so the amount field is left as null.
        payLoan(borrowers, 0, R.id.radioButton, null, "Interest Updated!");

        shadowOf(loans).clickMenuItem(R.id.action_borrower_list);
        RecyclerView list = open(nextStarted(loans)).findViewById(R.id.borrower_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Asha", text(row(list, 0), R.id.mailid));
        assertEquals("600", text(row(list, 0), R.id.loan_balance));
        assertEquals("2000", text(row(list, 1), R.id.loan_balance));
        // The instalment is shown as a decimal, while the balances are whole numbers.
        assertEquals("200.0", text(row(list, 1), R.id.loan_install));
    }

    @Test
    public void interestIsTakenOnceAMonthAndNoMoreThanTheBalanceIsRepaid() {
        Admin_MainActivity hub = shgWithSavings();
        Activity loans = drawer(hub, R.id.admin_nav_item_loan);
        RecyclerView members = loans.findViewById(R.id.loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        give(members, 0, "1000", "Loan Successfully added");
        give(members, 1, "2000", "Loan Successfully added");
        shadowOf(loans).clickMenuItem(R.id.action_loan_payment);
        RecyclerView borrowers = open(nextStarted(loans)).findViewById(R.id.loan_payment_recycler_view);
        waitFor(() -> borrowers.getAdapter().getItemCount() == 2);
        // 1500 is more than the 1000 balance, so the repayment fails.
        payLoan(borrowers, 0, R.id.radioButton1, "1500", "Loan Updation failed!");
        payLoan(borrowers, 0, R.id.radioButton, null, "Interest Updated!");
        ShadowToast.reset();
        row(borrowers, 0).findViewById(R.id.btn_add_loan_amt).performClick();
        // Interest was taken for this loan this month, so a second attempt is refused.
        assertEquals("Interest is already paid for this month", toast());
        // The click still opened its dialog. Dismissing it stops later lookups of the latest
        // dialog from reaching this one.
        ShadowDialog.getLatestDialog().dismiss();
        // The once-a-month rule applies per loan, so the other borrower can still pay interest.
        payLoan(borrowers, 1, R.id.radioButton, null, "Interest Updated!");
    }

    @Test
    public void givesBankLoansAndTakesPaymentsUntilClosed() {
        Admin_MainActivity hub = shgWithSavings();
        Activity bank = drawer(hub, R.id.admin_nav_item_bankloan);
        RecyclerView members = bank.findViewById(R.id.bank_loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        give(members, 0, "3000", "Loan Successfully added");
        // The same amount with an empty extra field is refused, and the retry below with the field
        // filled succeeds.
        give(members, 1, "4000", "", "Please Fill the Fields Properly");
        give(members, 1, "4000", "Loan Successfully added");

        shadowOf(bank).clickMenuItem(R.id.action_loan_payment);
        RecyclerView payments = open(nextStarted(bank)).findViewById(R.id.loan_payment_recycler_view);
        waitFor(() -> payments.getAdapter().getItemCount() == 2);
        payBankLoan(payments, 0, "3000", "Bank loan updated!");
        // 3000 clears Asha's bank loan, while 1000 leaves Binu owing 3000 of 4000.
        payBankLoan(payments, 1, "1000", "Bank loan updated!");

        shadowOf(bank).clickMenuItem(R.id.action_borrower_list);
        RecyclerView borrowers = open(nextStarted(bank)).findViewById(R.id.borrower_recycler_view);
        waitFor(() -> borrowers.getAdapter().getItemCount() == 2);
        assertEquals("0", text(row(borrowers, 0), R.id.loan_balance));
        assertEquals("3000", text(row(borrowers, 1), R.id.loan_balance));
        // A loan with a balance left cannot be closed.
        close(borrowers, 1, "Loan Payment not completed!");
        close(borrowers, 0, "Loan successfully closed!");
        // Closing the loan with zero balance removes its row at once, leaving only Binu.
        assertEquals(1, borrowers.getAdapter().getItemCount());
        assertEquals("Binu", text(row(borrowers, 0), R.id.mailid));
    }

    @Test
    public void loanReportsShowOpenAndBothLoans() {
        Admin_MainActivity hub = shgWithSavings();
        Activity loans = drawer(hub, R.id.admin_nav_item_loan);
        RecyclerView members = loans.findViewById(R.id.loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        give(members, 0, "1050", "Loan Successfully added");
        give(members, 1, "2000", "Loan Successfully added");
        Activity bank = drawer(hub, R.id.admin_nav_item_bankloan);
        RecyclerView bankMembers = bank.findViewById(R.id.bank_loan_recycler_view);
        waitFor(() -> bankMembers.getAdapter().getItemCount() == 2);
        give(bankMembers, 1, "4000", "Loan Successfully added");

        shadowOf(loans).clickMenuItem(R.id.action_loan_report);
        Activity report = open(nextStarted(loans));
        Spinner member = report.findViewById(R.id.spinner1);
        waitFor(() -> member.getCount() == 3);
        ((EditText) report.findViewById(R.id.date1)).setText("01-01-2099");
        ShadowToast.reset();
        report.findViewById(R.id.btn_search).performClick();
        // A start date in 2099 lies after the end date, so the search is refused.
        assertEquals("Date1 is after Date2", toast());
        ((EditText) report.findViewById(R.id.date1)).setText(TODAY);
        RecyclerView open = report.findViewById(R.id.search_recycler);
        search(report, 0, 0);
        waitFor(() -> open.getAdapter().getItemCount() == 2);
        assertEquals("MB1", text(row(open, 0), R.id.passbookno));
        // 10.5 is one percent of Asha's 1050 loan, whose passbook is MB1.
        assertEquals("10.5", text(row(open, 0), R.id.monthly_interest));
        RecyclerView both = report.findViewById(R.id.search_recycler1);
        search(report, 2, 2);
        waitFor(() -> both.getAdapter().getItemCount() == 1);
        assertEquals("Binu", text(row(both, 0), R.id.name));
        // Binu is the only member holding both a loan and a bank loan, and both loans are still
        // open.
        assertEquals("Open", text(row(both, 0), R.id.status));

        shadowOf(bank).clickMenuItem(R.id.action_loan_report);
        Activity bankReport = open(nextStarted(bank));
        Spinner bankMember = bankReport.findViewById(R.id.spinner1);
        waitFor(() -> bankMember.getCount() == 3);
        RecyclerView bankBoth = bankReport.findViewById(R.id.search_recycler1);
        search(bankReport, 2, 0);
        waitFor(() -> bankBoth.getAdapter().getItemCount() == 1);
        RecyclerView bankOpen = bankReport.findViewById(R.id.search_recycler);
        ShadowToast.reset();
        search(bankReport, 0, 1);
        assertEquals("No data for this dates!", toast());
        // Only Binu has a bank loan here, so this search finds nothing and the list stays empty.
        assertEquals(0, bankOpen.getAdapter().getItemCount());
    }

    @Test
    public void reportAddsUpTheLoansOfTheChosenDates() {
        Admin_MainActivity hub = shgWithSavings();
        Activity loans = drawer(hub, R.id.admin_nav_item_loan);
        RecyclerView members = loans.findViewById(R.id.loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        give(members, 0, "1000", "Loan Successfully added");
        give(members, 1, "2000", "Loan Successfully added");
        shadowOf(loans).clickMenuItem(R.id.action_loan_payment);
        RecyclerView borrowers = open(nextStarted(loans)).findViewById(R.id.loan_payment_recycler_view);
        waitFor(() -> borrowers.getAdapter().getItemCount() == 2);
        payLoan(borrowers, 1, R.id.radioButton1, "500", "Loan Updated!");
        payLoan(borrowers, 1, R.id.radioButton, null, "Interest Updated!");

        Activity report = report(hub, R.id.admin_nav_item_report, null, null);
        TextView loanCount = report.findViewById(R.id.total_unit_loans);
        // The report fills asynchronously, so the test waits for the first field to be filled
        // before reading the rest.
        waitFor(() -> loanCount.getText().length() > 0);
        assertEquals("2", loanCount.getText().toString());
        // Loans of 1000 and 2000 were given.
        assertEquals("3000", text(report, R.id.unit_loan_amt));
        assertEquals("500", text(report, R.id.kloan_payment));
        // One percent of Binu's balance after repaying 500: (2000 - 500) × 0.01 = 15.
        assertEquals("15", text(report, R.id.k_interest_payment));
        // 1000 still owed by Asha plus 1500 by Binu.
        assertEquals("2500", text(report, R.id.unit_loan_bal));
        // No bank loans were given in this test.
        assertEquals("0", text(report, R.id.no_of_b));
        assertEquals("5000", text(report, R.id.Rsambhadyam));
    }
}
