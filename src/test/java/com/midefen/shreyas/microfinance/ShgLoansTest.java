package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 19: the SHG's loans to members, its bank loans, their reports and the SHG's report. */
public class ShgLoansTest extends AppTest {

    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Test
    public void givesLoansListsBorrowersAndTakesPayments() {
        Admin_MainActivity hub = shgWithMembers();
        Activity loans = drawer(hub, R.id.admin_nav_item_loan);
        RecyclerView members = loans.findViewById(R.id.loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        ShadowToast.reset();
        row(members, 0).findViewById(R.id.btn_add_loan).performClick();
        assertEquals("Please Fill The Fields", toast());
        give(members, 0, "1000", "Loan Successfully added");
        give(members, 1, "4500", "Loan Amount is higher than Sambadhyam");
        give(members, 1, "2000", "Loan Successfully added");
        give(members, 0, "500", "Loan Already exists");

        shadowOf(loans).clickMenuItem(R.id.action_loan_payment);
        Activity payment = open(nextStarted(loans));
        RecyclerView borrowers = payment.findViewById(R.id.loan_payment_recycler_view);
        waitFor(() -> borrowers.getAdapter().getItemCount() == 2);
        payLoan(borrowers, 0, R.id.radioButton1, "400", "Loan Updated!");
        payLoan(borrowers, 0, R.id.radioButton, null, "Interest Updated!");

        shadowOf(loans).clickMenuItem(R.id.action_borrower_list);
        RecyclerView list = open(nextStarted(loans)).findViewById(R.id.borrower_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Asha", text(row(list, 0), R.id.mailid));
        assertEquals("600", text(row(list, 0), R.id.loan_balance));
        assertEquals("2000", text(row(list, 1), R.id.loan_balance));
        assertEquals("200.0", text(row(list, 1), R.id.loan_install));
    }

    @Test
    public void interestIsTakenOnceAMonthAndNoMoreThanTheBalanceIsRepaid() {
        Admin_MainActivity hub = shgWithMembers();
        Activity loans = drawer(hub, R.id.admin_nav_item_loan);
        RecyclerView members = loans.findViewById(R.id.loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        give(members, 0, "1000", "Loan Successfully added");
        give(members, 1, "2000", "Loan Successfully added");
        shadowOf(loans).clickMenuItem(R.id.action_loan_payment);
        RecyclerView borrowers = open(nextStarted(loans)).findViewById(R.id.loan_payment_recycler_view);
        waitFor(() -> borrowers.getAdapter().getItemCount() == 2);
        payLoan(borrowers, 0, R.id.radioButton1, "1500", "Loan Updation failed!");
        payLoan(borrowers, 0, R.id.radioButton, null, "Interest Updated!");
        ShadowToast.reset();
        row(borrowers, 0).findViewById(R.id.btn_add_loan_amt).performClick();
        assertEquals("Interest is already paid for this month", toast());
        ShadowDialog.getLatestDialog().dismiss();
        payLoan(borrowers, 1, R.id.radioButton, null, "Interest Updated!");
    }

    @Test
    public void givesBankLoansAndTakesPaymentsUntilClosed() {
        Admin_MainActivity hub = shgWithMembers();
        Activity bank = drawer(hub, R.id.admin_nav_item_bankloan);
        RecyclerView members = bank.findViewById(R.id.bank_loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        give(members, 0, "3000", "Loan Successfully added");
        give(members, 1, "4000", "Loan Successfully added");

        shadowOf(bank).clickMenuItem(R.id.action_loan_payment);
        RecyclerView payments = open(nextStarted(bank)).findViewById(R.id.loan_payment_recycler_view);
        waitFor(() -> payments.getAdapter().getItemCount() == 2);
        payBankLoan(payments, 0, "3000", "Bank loan updated!");
        payBankLoan(payments, 1, "1000", "Bank loan updated!");

        shadowOf(bank).clickMenuItem(R.id.action_borrower_list);
        RecyclerView borrowers = open(nextStarted(bank)).findViewById(R.id.borrower_recycler_view);
        waitFor(() -> borrowers.getAdapter().getItemCount() == 2);
        assertEquals("0", text(row(borrowers, 0), R.id.loan_balance));
        assertEquals("3000", text(row(borrowers, 1), R.id.loan_balance));
        close(borrowers, 1, "Loan Payment not completed!");
        close(borrowers, 0, "Loan successfully closed!");
        assertEquals(1, borrowers.getAdapter().getItemCount());
        assertEquals("Binu", text(row(borrowers, 0), R.id.mailid));
    }

    @Test
    public void loanReportsShowOpenAndBothLoans() {
        Admin_MainActivity hub = shgWithMembers();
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
        assertEquals("Date1 is after Date2", toast());
        ((EditText) report.findViewById(R.id.date1)).setText(TODAY);
        RecyclerView open = report.findViewById(R.id.search_recycler);
        search(report, 0, 0);
        waitFor(() -> open.getAdapter().getItemCount() == 2);
        assertEquals("MB1", text(row(open, 0), R.id.passbookno));
        assertEquals("10.5", text(row(open, 0), R.id.monthly_interest));
        RecyclerView both = report.findViewById(R.id.search_recycler1);
        search(report, 2, 2);
        waitFor(() -> both.getAdapter().getItemCount() == 1);
        assertEquals("Binu", text(row(both, 0), R.id.name));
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
        assertEquals(0, bankOpen.getAdapter().getItemCount());
    }

    @Test
    public void reportAddsUpTheLoansOfTheChosenDates() {
        Admin_MainActivity hub = shgWithMembers();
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

        ((android.support.design.widget.NavigationView) hub.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.admin_nav_item_report, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCreate).performClick();
        Activity report = open(nextStarted(hub));
        TextView loanCount = report.findViewById(R.id.total_unit_loans);
        waitFor(() -> loanCount.getText().length() > 0);
        assertEquals("2", loanCount.getText().toString());
        assertEquals("3000", text(report, R.id.unit_loan_amt));
        assertEquals("500", text(report, R.id.kloan_payment));
        assertEquals("15", text(report, R.id.k_interest_payment));
        assertEquals("2500", text(report, R.id.unit_loan_bal));
        assertEquals("0", text(report, R.id.no_of_b));
        assertEquals("5000", text(report, R.id.Rsambhadyam));
    }

    /** Logs in as the SHG Lotus with its members Asha and Binu, who saved 3000 and 2000 today (as Admin_Sambadyam stores it). */
    private static Admin_MainActivity shgWithMembers() {
        Admin_MainActivity hub = loginShg();
        addMember(1, 1, 1, "Asha", "9000000005");
        addMember(1, 1, 1, "Binu", "9000000006");
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES"
                + " (1, 1, 'Sambhadyam', 3000, 'no', CURRENT_DATE), (1, 2, 'Sambhadyam', 2000, 'no', CURRENT_DATE)");
        return hub;
    }

    /** Gives a member's row a loan of the amount for 10 months at 12% due on the 5th. */
    private static void give(RecyclerView members, int position, String amount, String answer) {
        View row = row(members, position);
        ((EditText) row.findViewById(R.id.loan_amt)).setText(amount);
        ((EditText) row.findViewById(R.id.loan_time)).setText("10");
        ((EditText) row.findViewById(R.id.loan_interest)).setText("12");
        ((EditText) row.findViewById(R.id.pay_date_edit)).setText("5");
        ShadowToast.reset();
        row.findViewById(R.id.btn_add_loan).performClick();
        assertEquals(answer, toast());
    }

    /** Pays a loan's amount (radio radioButton1) or this month's interest (radioButton) in the payment dialog. */
    private static void payLoan(RecyclerView borrowers, int position, int radio, String amount, String answer) {
        ShadowToast.reset();
        LoanPayment.totalinterest = null;
        row(borrowers, position).findViewById(R.id.btn_add_loan_amt).performClick();
        waitFor(() -> LoanPayment.totalinterest != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radio).performClick();
        if (amount != null) {
            ((EditText) dialog.findViewById(R.id.pay_amount)).setText(amount);
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(answer, toast());
    }

    private static void payBankLoan(RecyclerView loans, int position, String amount, String answer) {
        row(loans, position).findViewById(R.id.btn_add_loan_amt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.amt_pay)).setText(amount);
        ShadowToast.reset();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(answer, toast());
    }

    private static void close(RecyclerView borrowers, int position, String answer) {
        row(borrowers, position).findViewById(R.id.btn_close_loan).performClick();
        ShadowToast.reset();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(answer, toast());
    }

    /** Picks the report type and member and taps Search. */
    private static void search(Activity report, int type, int member) {
        ((Spinner) report.findViewById(R.id.spinner)).setSelection(type);
        ((Spinner) report.findViewById(R.id.spinner1)).setSelection(member);
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.btn_search).performClick();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
