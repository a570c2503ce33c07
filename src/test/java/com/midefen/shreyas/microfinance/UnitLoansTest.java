/*
 * Robolectric tests of the unit's loan screens: loans to SHGs, loans to members of an SHG, the
 * loan report, and an SHG's yearly interest on savings. Each test logs in with loginUnit, adds
 * SHGs and members, and sometimes inserts loan rows directly through loan. It then clicks through
 * drawer screens and checks toasts, list rows and stored balances. Borrower lists are reached from
 * a fresh Unit_MainActivity set up with Robolectric, and pay drives each repayment through the
 * loan row's dialog. Spinner picks on the report go through select, which lets the main looper run
 * before search is pressed.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The unit's loans to SHGs and members, the loan report and an SHG's yearly interest. */
public class UnitLoansTest extends AppTest {

    @Test
    public void unitLendsToShgsThenTakesRepaymentAndClosesTheLoan() {
        Unit_MainActivity hub = loginUnit();
        addShg(1, 1, "Lotus", "9000000004", "shg1");
        addShg(1, 1, "Jasmine", "9000000014", "shg2");
        Activity give = drawer(hub, R.id.unit_nav_item_loan);
        Spinner shgs = give.findViewById(R.id.spinner);
        // A leading entry plus both SHGs, each shown as name, dash, passbook number.
        waitFor(() -> shgs.getCount() == 3);
        assertEquals("Jasmine-SHG2", shgs.getItemAtPosition(2));
        shgs.setSelection(1);
        give.findViewById(R.id.button4).performClick();
        // An SHG is chosen, but the fields are still empty.
        assertEquals("Please Fill the Fields Properly", toast());
        giveShgLoan(give, 1, "12000", "12");
        // Lotus gets 12000 over 12 months and Jasmine 6000 over 6, both paid on day 5.
        giveShgLoan(give, 2, "6000", "6");

        // The borrower list is reached from a new Unit_MainActivity, not from the hub used above.
        Activity borrowers = drawer(Robolectric.setupActivity(Unit_MainActivity.class), R.id.unit_nav_item_shgborrowers);
        RecyclerView list = borrowers.findViewById(R.id.show_shg_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Jasmine", rowText(list, 1, R.id.shgname));
        row(list, 0).findViewById(R.id.btn_select_shg).performClick();
        Activity result = open(nextStarted(borrowers));
        RecyclerView loans = result.findViewById(R.id.shglist_recycler);
        assertEquals("Lotus", rowText(loans, 0, R.id.shgname));
        assertEquals("12000", rowText(loans, 0, R.id.lbal));
        // The installment is 12000 / 12 = 1000.0, and 5 is the pay day that was given.
        assertEquals("1000.0", rowText(loans, 0, R.id.linstall));
        assertEquals("5", rowText(loans, 0, R.id.linstallpay));

        ShadowToast.reset();
        row(loans, 0).findViewById(R.id.loanclose).performClick();
        // A loan with a balance left cannot be closed.
        assertEquals("Loan Payment not Completed", toast());
        // Paying the full 12000 brings the stored balance to 0.
        pay(loans, "12000", "Loan Successfully Paid");
        assertEquals("0", Db.value("SELECT balance FROM loan WHERE to_pb = 'SHG1'"));
        ShadowToast.reset();
        row(loans, 0).findViewById(R.id.loanclose).performClick();
        assertEquals("Loan Closed", toast());
        // The closed loan drops out of the list, and its row's status becomes Closed.
        assertEquals(0, loans.getAdapter().getItemCount());
        assertEquals("Closed", Db.value("SELECT status FROM loan WHERE to_pb = 'SHG1'"));
    }

    @Test
    public void unitLendsToMembersOfAnShgOneOpenLoanEachAndTakesRepayments() {
        Unit_MainActivity hub = loginUnit();
        long lotus = addShg(1, 1, "Lotus", "9000000004", "shg1");
        addShg(1, 1, "Jasmine", "9000000014", "shg2");
        addMember(1, 1, lotus, "Asha", "9000000005");
        addMember(1, 1, lotus, "Beena", "9000000015");
        Activity shgs = drawer(hub, R.id.unit_nav_item_individualloan);
        RecyclerView shgList = shgs.findViewById(R.id.show_shg_recycler);
        waitFor(() -> shgList.getAdapter().getItemCount() == 2);
        row(shgList, 0).findViewById(R.id.btn_select_shg).performClick();
        Activity give = open(nextStarted(shgs));
        Spinner members = give.findViewById(R.id.spinner1);
        // Only Lotus's two members appear, with no leading entry, each shown as name, dash,
        // passbook number.
        assertEquals(2, members.getCount());
        assertEquals("Beena-MB2", members.getItemAtPosition(1));
        // The SHG chosen on the list before is preset in the SHG spinner.
        assertEquals("Lotus", ((Spinner) give.findViewById(R.id.spinner)).getSelectedItem());
        giveMemberLoan(give, 0, "Loan added!");
        giveMemberLoan(give, 1, "Loan added!");
        // Beena, member 1, may hold only one open loan, so a second one is refused.
        giveMemberLoan(give, 1, "Already has a loan!");

        Activity borrowers = drawer(Robolectric.setupActivity(Unit_MainActivity.class), R.id.unit_nav_item_individualborrowers);
        RecyclerView list = borrowers.findViewById(R.id.show_borrower_recycler);
        // The two members who took loans are both listed, Beena second.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Beena", rowText(list, 1, R.id.shgname));
        row(list, 1).findViewById(R.id.btn_select_shg).performClick();
        RecyclerView loans = open(nextStarted(borrowers)).findViewById(R.id.individual_recycler);
        assertEquals("Beena", rowText(loans, 0, R.id.membername));
        assertEquals("2400", rowText(loans, 0, R.id.lamount));
        // 3000 is more than the 2400 owed, so it is refused.
        pay(loans, "3000", "Loan Payment Failed");
        pay(loans, "400", "Loan Successfully Paid");
        // The 400 lowers Beena's 2400 to 2000, and Asha's loan is untouched.
        assertEquals("2000", Db.value("SELECT balance FROM loan WHERE to_pb = 'MB2'"));
        assertEquals("2400", Db.value("SELECT balance FROM loan WHERE to_pb = 'MB1'"));
    }

    @Test
    public void loanReportShowsOpenOrAllLoansOfShgsOrMembersWithinTheDates() {
        Unit_MainActivity hub = loginUnit();
        long lotus = addShg(1, 1, "Lotus", "9000000004", "shg1");
        addShg(1, 1, "Jasmine", "9000000014", "shg2");
        addMember(1, 1, lotus, "Asha", "9000000005");
        // Dates are dd-MM-yyyy. Three rows fall in March 2026, and Jasmine's open 5000 on
        // 02-04-2026 falls outside March.
        loan("SHG1", "SHG1", 12000, 9000, "05-03-2026", "Open");
        loan("SHG2", "SHG2", 6000, 0, "10-03-2026", "Closed");
        loan("SHG2", "SHG2", 5000, 5000, "02-04-2026", "Open");
        loan("MB1", "SHG1", 2400, 2400, "07-03-2026", "Open");

        Activity report = drawer(hub, R.id.unit_nav_item_loanreport);
        Spinner shgs = report.findViewById(R.id.spinner2);
        waitFor(() -> shgs.getCount() == 3);
        // A date1 later than date2 is refused.
        type(report, R.id.date1, "31-03-2026");
        type(report, R.id.date2, "01-03-2026");
        report.findViewById(R.id.btn_search).performClick();
        assertEquals("Date1 is after Date2", toast());

        type(report, R.id.date1, "01-03-2026");
        type(report, R.id.date2, "31-03-2026");
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView open = report.findViewById(R.id.search_recycler);
        // Among the SHG loans in March only Lotus's is open: Jasmine's March loan is closed, and
        // the MB1 row is a member's loan.
        waitFor(() -> open.getAdapter().getItemCount() == 1);
        assertEquals("SHG1", rowText(open, 0, R.id.passbookno));
        assertEquals("90.0", rowText(open, 0, R.id.interest));

        // Position 2 of the status spinner lists all loans, closed ones included, in
        // search_recycler1.
        select(report, R.id.spinner, 2);
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView both = report.findViewById(R.id.search_recycler1);
        // Lotus's loan and Jasmine's closed one; Jasmine's April loan stays outside the range.
        waitFor(() -> both.getAdapter().getItemCount() == 2);
        assertEquals("Jasmine", rowText(both, 1, R.id.name));
        assertEquals("Closed", rowText(both, 1, R.id.status));

        shgs.setSelection(2);
        report.findViewById(R.id.btn_search).performClick();
        // Choosing Jasmine in the SHG spinner keeps only her closed March loan.
        waitFor(() -> both.getAdapter().getItemCount() == 1);

        // Position 1 of spinner1 switches to member loans, shown in search_recycler3.
        select(report, R.id.spinner1, 1);
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView members = report.findViewById(R.id.search_recycler3);
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        assertEquals("Asha", rowText(members, 0, R.id.name));
        assertEquals("Lotus", rowText(members, 0, R.id.shgname));
        assertEquals("Open", rowText(members, 0, R.id.status));
    }

    @Test
    public void unitPaysAnShgItsYearlyInterestOnSavingsOnceAYear() {
        Unit_MainActivity hub = loginUnit();
        // Only Lotus is given savings through savings; Jasmine has none.
        savings(addShg(1, 1, "Lotus", "9000000004", "shg1"));
        addShg(1, 1, "Jasmine", "9000000014", "shg2");
        Activity savings = drawer(hub, R.id.unit_nav_item_sambhadyam);
        shadowOf(savings).clickMenuItem(R.id.action_shgInterest);
        Activity selection = open(nextStarted(savings));
        RecyclerView shgs = selection.findViewById(R.id.show_shg_recycler);
        waitFor(() -> shgs.getAdapter().getItemCount() == 2);

        row(shgs, 1).findViewById(R.id.btn_select_shg).performClick();
        Activity none = open(nextStarted(selection));
        none.findViewById(R.id.btn_pay_interest).performClick();
        // Jasmine, row 1, has no savings, so there is no interest to pay.
        assertEquals("Zero interest!", toast());

        row(shgs, 0).findViewById(R.id.btn_select_shg).performClick();
        Activity interest = open(nextStarted(selection));
        // The 66 shown here is what the payment writes, as the sum at the end confirms.
        assertEquals("66", ((TextView) interest.findViewById(R.id.interest)).getText().toString());
        type(interest, R.id.editTextDate, "20-04-2026");
        ShadowToast.reset();
        interest.findViewById(R.id.btn_pay_interest).performClick();
        assertEquals("Payment Successfull!", toast());
        ShadowToast.reset();
        type(interest, R.id.editTextDate, "30-06-2026");
        interest.findViewById(R.id.btn_pay_interest).performClick();
        // 30-06-2026 is in the same year as the first payment, so a second payment is refused.
        assertEquals("Already given Yearly Interest for this year", toast());
        // The sum shows that only the one 66 payment went through.
        assertEquals("66.00", Db.value("SELECT SUM(amount) FROM yearly_interest WHERE from_pb = 'UN1' AND to_pb = 'SHG1'"));
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Runs pending main-looper work so the spinner's selection is handled before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the SHG at the spinner position a loan of amount over period months, paid on day 5,
     * and expects "Loan Added!".
     */
    private static void giveShgLoan(Activity screen, int shg, String amount, String period) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(shg);
        ShadowToast.reset();
        type(screen, R.id.editTextAmount, amount);
        type(screen, R.id.editTextPeriod, period);
        type(screen, R.id.editTextPayDate, "5");
        screen.findViewById(R.id.button4).performClick();
        assertEquals("Loan Added!", toast());
    }

    /**
     * Gives the member at the position 2400 over 12 months, paid on day 10, and checks the toast
     * against answer, so the same call covers refusals.
     */
    private static void giveMemberLoan(Activity screen, int member, String answer) {
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(member);
        ShadowToast.reset();
        type(screen, R.id.editTextAmount, "2400");
        type(screen, R.id.editTextPeriod, "12");
        type(screen, R.id.editTextPayDate, "10");
        screen.findViewById(R.id.button4).performClick();
        assertEquals(answer, toast());
    }

    /** Taps the first loan's pay button, enters the amount in its dialog and confirms. */
    private static void pay(RecyclerView loans, String amount, String answer) {
        row(loans, 0).findViewById(R.id.loanpay).performClick();
        // The pay button's dialog is the latest one shown, and it is cast to the support
        // AlertDialog to reach its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextAmount)).setText(amount);
        ShadowToast.reset();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(answer, toast());
    }

    private static void loan(String to, String shg, long amount, long balance, String date, String status) {
        // Every loan comes from UN1 with period 10 and payment day '5'. to is the borrower's
        // passbook number and shg is the SHG's, so a member loan has to MB1 and shg SHG1.
        Db.update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, payment_date, balance, status)"
                + " VALUES ('UN1', ?, ?, ?, 10, PARSEDATETIME(?, 'dd-MM-yyyy'), '5', ?, ?)", to, shg, amount, date, balance, status);
    }
}
