/*
 * Robolectric tests of what a member sees of loans and funds, checked against records made in two
 * ways. Most tests log in as Lotus's president through shg() and use the admin screens to store
 * today's records, after first adding older rows straight through Db with dates relative to
 * CURRENT_DATE. They then call drain() and open the matching screens from Asha's hub to check
 * their rows. Asha is MB1 and member 1, Binu is member 2, Lotus is SHG1 and the unit is UN1.
 * Expected dates come from daysAgo, so they match what CURRENT_DATE and DATEADD give on the day
 * the tests run.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The member's loans, bank loans, bank linkage, insurance, SESS fund, grants, expense, misc and festival fund. */
public class MemberLoansFundsTest extends AppTest {

    /**
     * These constants are computed once when the class loads, in the same text form the screens
     * show dates in, so assertions compare them as strings. MONTH_AGO and TODAY also bound the
     * searches made by between.
     */
    private static final String TODAY = daysAgo(0);
    private static final String WEEK_AGO = daysAgo(7);
    private static final String MONTH_AGO = daysAgo(30);

    @Test
    public void showsTheLoansTheShgGaveAndTheirPayments() {
        // asha() adds Binu, so the admin lists below have the two members they wait for.
        User_MainActivity hub = asha();
        // Asha's earlier loan, repaid and closed (as Admin_Loan and LoanPayment stored it then).
        long old = Db.update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, balance, status) VALUES"
                + " ('SHG1', 'MB1', 'SHG1', 500, 5, DATEADD(MONTH, -2, CURRENT_DATE), 0, 'Closed')");
        // The closed loan has two payment rows: 500 of amount with no interest, and 3.5 of
        // interest with no amount. The member's amount and interest lists are each expected to
        // show only one of them.
        Db.update("INSERT INTO loan_payment (loanid, amount, interest, pdate) VALUES (?, 500, 0, DATEADD(MONTH, -1, CURRENT_DATE)),"
                + " (?, 0, 3.5, DATEADD(MONTH, -1, CURRENT_DATE))", old, old);
        // Lotus lends Asha 1000 and Binu 2000; Asha repays 400 and 100, then this month's interest.
        Activity loans = drawer(shg(), R.id.admin_nav_item_loan);
        RecyclerView members = loans.findViewById(R.id.loan_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        give(members, 0, "1000", "Loan Successfully added");
        give(members, 1, "2000", "Loan Successfully added");
        shadowOf(loans).clickMenuItem(R.id.action_loan_payment);
        // The payment screen is started from the loan screen's menu, and its list holds one row
        // per member with a loan.
        RecyclerView borrowers = open(nextStarted(loans)).findViewById(R.id.loan_payment_recycler_view);
        waitFor(() -> borrowers.getAdapter().getItemCount() == 2);
        // Both amounts are paid on row 0, Asha's loan. The third tap selects the other radio
        // button and records an interest payment with no amount typed.
        payLoan(borrowers, 0, R.id.radioButton1, "400", "Loan Updated!");
        payLoan(borrowers, 0, R.id.radioButton1, "100", "Loan Updated!");
        payLoan(borrowers, 0, R.id.radioButton, null, "Interest Updated!");
        drain();

        Activity loan = loanScreen(hub, R.id.buttonKudumbashreeLoan);
        RecyclerView list = list(loan, R.id.loan_list_recyclerView, 2);
        // Row 0 is the closed loan: its balance is 0 and its total interest is the one 3.5
        // payment.
        assertEquals("0", rowText(list, 0, R.id.loan_bal));
        assertEquals("3.5", rowText(list, 0, R.id.total_interest));
        assertEquals("Asha", rowText(list, 1, R.id.mailid));
        assertEquals("1000", rowText(list, 1, R.id.loan_amt));
        // 1000 - 400 - 100 = 500 is left on today's loan.
        assertEquals("500", rowText(list, 1, R.id.loan_bal));
        assertEquals("100.0", rowText(list, 1, R.id.loan_install));
        assertEquals("5.0", rowText(list, 1, R.id.monthly_interest));
        // Today's single interest payment, 5.0, is also the loan's total interest so far.
        assertEquals("5.0", rowText(list, 1, R.id.total_interest));

        // There are three amount rows: the old 500, then today's 400 and 100. By the expected
        // count, the zero-amount interest rows are not among them.
        RecyclerView amounts = list(payments(loan, R.id.button2), R.id.loan_amount_recycler, 3);
        assertEquals("500.0", rowText(amounts, 0, R.id.loan_payment_amt));
        assertEquals("400.0", rowText(amounts, 1, R.id.loan_payment_amt));
        // loan_amt shows the amount of the loan each payment belongs to, 1000 for today's.
        assertEquals("1000.0", rowText(amounts, 1, R.id.loan_amt));
        assertEquals(TODAY, rowText(amounts, 2, R.id.loan_payment_date));
        // A fresh loan screen is opened for the interest list instead of reusing loan. Only the
        // two nonzero interest payments, 3.5 and 5.0, are expected.
        RecyclerView interest = list(payments(loanScreen(hub, R.id.buttonKudumbashreeLoan), R.id.button1), R.id.loan_interest_recycler, 2);
        assertEquals("3.5", rowText(interest, 0, R.id.intr_payment_amt));
        assertEquals("5.0", rowText(interest, 1, R.id.intr_payment_amt));
    }

    @Test
    public void showsTheBankLoansAndTheirPayments() {
        User_MainActivity hub = asha();
        // Asha's earlier bank loan, repaid and closed (as Admin_Bank_Loan and BankLoanPayment stored it then).
        long old = Db.update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, balance, status) VALUES"
                + " ('BANK', 'MB1', 'SHG1', 2000, 3, DATEADD(MONTH, -2, CURRENT_DATE), 0, 'Closed')");
        // The bank payment row sets only amount and date, with no interest.
        Db.update("INSERT INTO loan_payment (loanid, amount, pdate) VALUES (?, 2000, DATEADD(MONTH, -1, CURRENT_DATE))", old);
        // Lotus gives Asha a bank loan of 3000, which she repays by 1000 and 500.
        Activity bank = drawer(shg(), R.id.admin_nav_item_bankloan);
        RecyclerView members = bank.findViewById(R.id.bank_loan_recycler_view);
        // Both members are listed before any bank loan is given.
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        give(members, 0, "3000", "Loan Successfully added");
        shadowOf(bank).clickMenuItem(R.id.action_loan_payment);
        RecyclerView payments = open(nextStarted(bank)).findViewById(R.id.loan_payment_recycler_view);
        // Only Asha now has a bank loan, so the payment list holds one row.
        waitFor(() -> payments.getAdapter().getItemCount() == 1);
        payBankLoan(payments, 0, "1000", "Bank loan updated!");
        payBankLoan(payments, 0, "500", "Bank loan updated!");
        drain();

        Activity loan = loanScreen(hub, R.id.buttonBankLoan);
        RecyclerView list = list(loan, R.id.loan_list_recyclerView, 2);
        assertEquals("2000", rowText(list, 0, R.id.loan_amt));
        // 2000 over a period of 3 gives 666.666..., shown rounded to 666.67.
        assertEquals("666.67", rowText(list, 0, R.id.loan_install));
        assertEquals("Asha", rowText(list, 1, R.id.mailid));
        // 3000 - 1000 - 500 = 1500 is left.
        assertEquals("1500", rowText(list, 1, R.id.loan_bal));
        assertEquals("300.0", rowText(list, 1, R.id.loan_install));
        // On the bank loan screen, the payments button fills a second list in the same activity
        // instead of starting another screen.
        loan.findViewById(R.id.btn_loan_payments).performClick();
        RecyclerView paid = list(loan, R.id.loan_payment_list_recyclerView, 3);
        assertEquals("2000.0", rowText(paid, 0, R.id.loan_payment_amt));
        assertEquals("1000.0", rowText(paid, 1, R.id.loan_payment_amt));
        // The third payment, 500, belongs to the 3000 loan.
        assertEquals("3000.0", rowText(paid, 2, R.id.loan_amt));
    }

    @Test
    public void paysBankLinkageInstalmentsUpToTheBalance() {
        User_MainActivity hub = asha();
        ShadowToast.reset();
        pick(hub, R.id.user_nav_item_bk);
        // With no bank_linkage row for Asha yet, the item shows only a toast.
        assertEquals("No bank linkage!", toast());
        // The unit Town's bank linkage to Asha (as Unit_Show_Banklinkage_Giving gives it).
        Db.update("INSERT INTO bank_linkage (from_pb, to_pb, amount, balance, period, pay_day, ldate) VALUES"
                + " ('UN1', 'MB1', 5000, 5000, 10, 5, CURRENT_DATE), ('UN1', 'MB2', 3000, 3000, 10, 5, CURRENT_DATE)");
        Activity pay = drawer(hub, R.id.user_nav_item_bk);
        TextView balance = pay.findViewById(R.id.textviewBalance);
        // The screen shows Asha's row, 5000, not Binu's 3000.
        waitFor(() -> balance.getText().toString().equals("5000"));
        assertEquals(TODAY, ((TextView) pay.findViewById(R.id.textviewBKDate)).getText().toString());
        assertEquals("Please enter an amount", payLinkage(pay, ""));
        // 6000 is more than the 5000 balance and is refused, leaving the balance unchanged.
        assertEquals("Payment Failed!", payLinkage(pay, "6000"));
        assertEquals("Payment successfull!", payLinkage(pay, "500"));
        assertEquals("Payment successfull!", payLinkage(pay, "1000"));
        TextView left = drawer(hub, R.id.user_nav_item_bk).findViewById(R.id.textviewBalance);
        // On reopening, 5000 - 500 - 1000 = 3500 is left.
        waitFor(() -> left.getText().toString().equals("3500"));
    }

    @Test
    public void searchesTheInsurancePaidBetweenDates() {
        User_MainActivity hub = asha();
        // Asha's insurance a week ago (as Admin_AddInsurance stored it then); today Lotus takes 100 from Asha and 250 from Binu.
        Db.update("INSERT INTO insurance (from_pb, to_pb, amount, period, idate) VALUES ('MB1', 'SHG1', 150, '3 month', DATEADD(DAY, -7, CURRENT_DATE))");
        Activity collect = drawer(shg(), R.id.admin_nav_item_insurance);
        RecyclerView members = collect.findViewById(R.id.insurance_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        add(members, 0, "100", R.id.radioButton1);
        // Each member's row takes the amount and a period radio button. The member view expects "1
        // month" for Asha's row made with radioButton1.
        add(members, 1, "250", R.id.radioButton5);
        save(collect, R.id.insure_save_button, "Insurance Added!");
        drain();

        Activity insurance = drawer(hub, R.id.nav_item_insurance);
        ((EditText) insurance.findViewById(R.id.date1)).setText("01-01-2099");
        // With date1 set far in the future and date2 left as the screen has it, the search gives
        // this toast and lists nothing.
        ShadowToast.reset();
        insurance.findViewById(R.id.btn_search_insurance).performClick();
        assertEquals("Date1 is after Date2", toast());
        ((EditText) insurance.findViewById(R.id.date1)).setText(MONTH_AGO);
        insurance.findViewById(R.id.btn_search_insurance).performClick();
        // Binu's 250 is absent: only Asha's week-old 150 and today's 100 fall in range.
        RecyclerView list = list(insurance, R.id.insurance_recycler_view, 2);
        assertEquals(WEEK_AGO, rowText(list, 0, R.id.textViewDate));
        assertEquals("150.0", rowText(list, 0, R.id.textViewAmount));
        assertEquals("3 month", rowText(list, 0, R.id.textViewPeriod));
        assertEquals("100.0", rowText(list, 1, R.id.textViewAmount));
        assertEquals("1 month", rowText(list, 1, R.id.textViewPeriod));
    }

    @Test
    public void showsTheSessFundGivenAndSearchesWhatWasPaid() {
        User_MainActivity hub = asha();
        // Asha paid 40 a week ago (as Admin_AddSESS stored it then); today Asha pays 30 and Binu 20, and Lotus passes the unit's
        // two SESS funds (as the unit's screens give them) on to Asha.
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES ('MB1', 'SHG1', 40, DATEADD(DAY, -7, CURRENT_DATE), 'Fund')");
        // The two Given funds run from UN1 to SHG1 until the loop below passes each one on.
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, period, sdate, kind) VALUES"
                + " ('UN1', 'SHG1', 1000, 1000, '10', CURRENT_DATE, 'Given'), ('UN1', 'SHG1', 600, 600, '6', CURRENT_DATE, 'Given')");
        Activity collect = drawer(shg(), R.id.admin_nav_item_sessfund);
        RecyclerView members = collect.findViewById(R.id.sess_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        // 0 is passed where the insurance screen takes a radio button id.
        add(members, 0, "30", 0);
        add(members, 1, "20", 0);
        save(collect, R.id.sess_save_button, "Fund successfully added!");
        // Each round passes on the first listed fund, and the list is then expected to hold one
        // fewer, so its count goes 2 then 1.
        for (int left = 2; left > 0; left--) {
            shadowOf(collect).clickMenuItem(R.id.action_view_sess);
            RecyclerView funds = list(open(nextStarted(collect)), R.id.show_sessfund_recycler, left);
            passOn(funds, R.id.sessButton, Admin_ViewSessFund.class, R.id.membspinner, "Transfered!");
        }
        drain();

        Activity sess = drawer(hub, R.id.nav_item_sess);
        // Both passed-on funds now show to Asha with their amount, period and date.
        RecyclerView given = list(sess, R.id.sess_list_recycleview, 2);
        assertEquals("1000", rowText(given, 0, R.id.sess_amount));
        assertEquals("10", rowText(given, 0, R.id.sess_period));
        assertEquals("600", rowText(given, 1, R.id.sess_amount));
        assertEquals(TODAY, rowText(given, 1, R.id.sess_date));
        shadowOf(sess).clickMenuItem(R.id.action_search_sess);
        // The paid search runs from a month ago to today: it finds Asha's 40 of a week ago and her
        // 30 of today, but not Binu's 20.
        RecyclerView paid = between(open(nextStarted(sess)), R.id.btn_search, R.id.search_recycler_view, 2);
        assertEquals(WEEK_AGO, rowText(paid, 0, R.id.date));
        assertEquals("40", rowText(paid, 0, R.id.amtdetail));
        assertEquals("30", rowText(paid, 1, R.id.amtdetail));
    }

    @Test
    public void showsTheGrantsExpenseMiscAndFestivalFundOfTheShg() {
        User_MainActivity hub = asha();
        // What Lotus stored before (as its screens did then): an expense 7 and 60 days ago, Asha's monthly and festival
        // collections a week ago; and the unit Town's grants to Lotus (as the unit's screens give them).
        Db.update("INSERT INTO expense (passbook_no, acc_head, reason, amount, edate) VALUES ('SHG1', 'Office', 'Rent', 500, DATEADD(DAY, -7, CURRENT_DATE)),"
                + " ('SHG1', 'Office', 'Old rent', 400, DATEADD(DAY, -60, CURRENT_DATE))");
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES"
                + " (1, 1, 'Monthly', 60, 'no', DATEADD(DAY, -7, CURRENT_DATE)), (1, 1, 'Festival', 200, 'no', DATEADD(DAY, -7, CURRENT_DATE))");
        Db.update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate) VALUES ('UN1', 'SHG1', 'Housing', 1500, CURRENT_DATE),"
                + " ('UN1', 'SHG1', 'Education', 800, CURRENT_DATE)");
        // Today Lotus passes both grants on to Asha, spends 150 on tea, and collects Asha's 50 and 100, Binu's 70 and 90.
        Admin_MainActivity shg = shg();
        // As with the SESS funds, each round passes on the first grant, and the list shrinks from
        // 2 to 1.
        for (int left = 2; left > 0; left--) {
            RecyclerView grants = list(screen(shg, R.id.admin_nav_item_grant), R.id.show_grant_recycler, left);
            passOn(grants, R.id.grantButton, Admin_ShowGrant_Transfer.class, R.id.shgspinner, "Grant Transfered!");
        }
        Activity heads = screen(shg, R.id.admin_nav_item_accountinghead);
        ((Spinner) heads.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) heads.findViewById(R.id.unit_name)).setText("Office");
        heads.findViewById(R.id.addButton).performClick();
        waitFor(() -> "Accounting head added!".equals(ShadowToast.getTextOfLatestToast()));
        Activity expense = screen(shg, R.id.admin_nav_item_expense);
        Spinner head = expense.findViewById(R.id.spinner);
        // Once the new head loads, the spinner holds 2 entries, and the second is picked.
        waitFor(() -> head.getCount() == 2);
        head.setSelection(1);
        // Runs the main looper's pending tasks so the spinner's selection is handled before the
        // reason and amount are saved.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) expense.findViewById(R.id.expense_reason)).setText("Tea");
        ((EditText) expense.findViewById(R.id.expense_amt)).setText("150");
        save(expense, R.id.btn_add_expense, "Expense Added Successfully");
        // Monthly collections are made on the misc screen.
        collect(screen(shg, R.id.admin_nav_item_misc), R.id.misc_recycler_view, "50", "70",
                R.id.monthly_save_button, "Monthly collection successfully added!");
        collect(screen(shg, R.id.admin_nav_item_ffund), R.id.festival_recycler_view, "100", "90",
                R.id.festival_save_button, "Festival fund successfully added!");
        drain();


        RecyclerView grants = list(drawer(hub, R.id.user_nav_item_grant), R.id.grant_list_recycleview, 2);
        assertEquals("Housing", rowText(grants, 0, R.id.textViewType));
        assertEquals("1500.0", rowText(grants, 0, R.id.textViewAmount));
        assertEquals("Education", rowText(grants, 1, R.id.textViewType));
        // The 60-day-old Old rent falls outside the month. Rent from 7 days ago and today's Tea
        // remain, the latter dated TODAY.
        RecyclerView expenses = between(drawer(hub, R.id.user_nav_item_expense), R.id.btn_search_expense, R.id.expense_search_recycler_view, 2);
        assertEquals("Rent", rowText(expenses, 0, R.id.reason));
        assertEquals("500", rowText(expenses, 0, R.id.amtdetail));
        assertEquals(TODAY, rowText(expenses, 1, R.id.expense_date));
        RecyclerView misc = between(drawer(hub, R.id.user_nav_item_misc), R.id.btn_search, R.id.search_recycler_view, 2);
        // Misc lists Asha's Monthly rows, 60 of a week ago and 50 of today. Binu's 70 and the
        // Festival row are left out.
        assertEquals("60", rowText(misc, 0, R.id.amtdetail));
        assertEquals("50", rowText(misc, 1, R.id.amtdetail));
        RecyclerView festival = between(drawer(hub, R.id.user_nav_item_ffund), R.id.btn_search, R.id.search_recycler_view, 2);
        assertEquals(WEEK_AGO, rowText(festival, 0, R.id.date));
        // Festival lists Asha's 200 of a week ago and 100 of today, without Binu's 90.
        assertEquals("200", rowText(festival, 0, R.id.amtdetail));
        assertEquals("100", rowText(festival, 1, R.id.amtdetail));
    }

    @Test
    public void aMemberWithoutLoansFundsOrGrantsIsToldSo() {
        User_MainActivity hub = asha();
        // Only Binu holds a loan, so Asha's loan lists stay empty even though a loan row exists.
        Db.update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, balance) VALUES ('SHG1', 'MB2', 'SHG1', 900, 9, CURRENT_DATE, 900)");
        ShadowToast.reset();
        loanScreen(hub, R.id.buttonKudumbashreeLoan);
        assertEquals("No data available!", toast());
        ShadowToast.reset();
        loanScreen(hub, R.id.buttonBankLoan);
        assertEquals("Sorry, no bank loan taken!", toast());
        TextView noGrants = drawer(hub, R.id.user_nav_item_grant).findViewById(R.id.nullmsg);
        // With no grants, the screen shows its nullmsg view once loading ends.
        waitFor(() -> noGrants.getVisibility() == View.VISIBLE);
        Activity sess = drawer(hub, R.id.nav_item_sess);
        TextView noSess = sess.findViewById(R.id.nullmsg);
        waitFor(() -> noSess.getVisibility() == View.VISIBLE);
        shadowOf(sess).clickMenuItem(R.id.action_search_sess);
        Activity search = open(nextStarted(sess));
        ShadowToast.reset();
        // The search runs with the date fields left untouched.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("Sorry, no sess fund taken on that date!", toast());
        Activity festival = drawer(hub, R.id.user_nav_item_ffund);
        ShadowToast.reset();
        festival.findViewById(R.id.btn_search).performClick();
        assertEquals("Sorry, no festival fund taken on that date!", toast());
    }

    /** Logs in as Asha of Lotus (Binu, 9000000006, is its other member) and waits until the hub knows her SHG. */
    private static User_MainActivity asha() {
        User_MainActivity hub = loginMember();
        // Binu gives Lotus the second member that the admin lists and transfer spinners wait for.
        addMember(1, 1, 1, "Binu", "9000000006");
        waitFor(() -> "yes".equals(hub.status));
        return hub;
    }

    /** Logs in as Lotus's president, the members having saved 3000 and 2000 (as Admin_Sambadyam stores it). */
    private static Admin_MainActivity shg() {
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES"
                + " (1, 1, 'Sambhadyam', 3000, 'no', CURRENT_DATE), (1, 2, 'Sambhadyam', 2000, 'no', CURRENT_DATE)");
        // The phone and password are those given to Lotus when addShg created it.
        return (Admin_MainActivity) login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000004", "shg1");
    }

    /** Types Asha's and Binu's amounts on Admin_Misc_Expense or Admin_Festival_Fund, taps each row's Add, then saves. */
    private static void collect(Activity screen, int list, String asha, String binu, int button, String answer) {
        // Waits for both member rows before typing into them.
        RecyclerView members = list(screen, list, 2);
        add(members, 0, asha, 0);
        add(members, 1, binu, 0);
        save(screen, button, answer);
    }

    private static void save(Activity screen, int button, String answer) {
        // Clears earlier toasts so the assertion sees the toast of this click and not an older
        // one.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        assertEquals(answer, toast());
    }

    /** Passes the first SESS fund or grant of Lotus's list on to Asha, the first member of the screen its row opens. */
    private static void passOn(RecyclerView list, int button, Class<?> screen, int spinner, String answer) {
        row(list, 0).findViewById(button).performClick();
        // The row's button starts the given transfer screen, which is then opened.
        Activity transfer = open(nextFromApp(screen));
        Spinner members = transfer.findViewById(spinner);
        // The spinner holds Asha and Binu, and index 0 is Asha.
        waitFor(() -> members.getCount() == 2);
        members.setSelection(0);
        save(transfer, R.id.btn_transfer, answer);
    }

    /** Picks the hub's Loan item and, in its dialog, the bank or the SHG's loan; gives the screen it opens. */
    private static Activity loanScreen(User_MainActivity hub, int button) {
        pick(hub, R.id.user_nav_item_loan);
        // The loan item opens a dialog, and the chosen button in it starts the loan screen.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return open(nextStarted(hub));
    }

    /** Taps User_Loan's Payments, then the interest (button1) or amount (button2) payments; gives the screen it opens. */
    private static Activity payments(Activity loan, int button) {
        loan.findViewById(R.id.btn_loan_payments).performClick();
        View[] choice = new View[1];
        // The choice button appears only after the Payments tap, so it is polled for. The
        // one-element array hands the found view out of the lambda, since a lambda can only
        // capture effectively final locals.
        waitFor(() -> (choice[0] = loan.findViewById(button)) != null);
        choice[0].performClick();
        return open(nextStarted(loan));
    }

    /**
     * The amount may be empty. The method returns the toast the Pay tap gives, so a test can check
     * each outcome in one line.
     */
    private static String payLinkage(Activity pay, String amount) {
        ((EditText) pay.findViewById(R.id.editTextPayAmt)).setText(amount);
        ShadowToast.reset();
        pay.findViewById(R.id.buttonPay).performClick();
        return toast();
    }

    /** Searches a dates screen from a month ago to today. */
    private static RecyclerView between(Activity screen, int button, int list, int found) {
        ((EditText) screen.findViewById(R.id.date1)).setText(MONTH_AGO);
        ((EditText) screen.findViewById(R.id.date2)).setText(TODAY);
        screen.findViewById(button).performClick();
        return list(screen, list, found);
    }

    /** Waits until the screen's list (a fragment's too) holds that many rows. */
    private static RecyclerView list(Activity screen, int id, int count) {
        RecyclerView[] list = new RecyclerView[1];
        // findViewById is retried because a fragment's view may not exist yet, and && keeps
        // getAdapter from being called on a null result. The same array trick carries the view out
        // of the lambda.
        waitFor(() -> (list[0] = screen.findViewById(id)) != null && list[0].getAdapter().getItemCount() == count);
        return list[0];
    }
}
