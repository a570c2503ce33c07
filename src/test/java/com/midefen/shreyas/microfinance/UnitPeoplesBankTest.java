/*
 * Robolectric tests that drive the unit's People's Bank screens as a user would: each test logs in
 * as the unit Town (passbook UN1), creates People's Bank logins and amounts through the forms,
 * then checks toasts, list rows and database sums. The private methods chain together:
 * addPeoplesBank returns the People's Banks screen whose menu addAmounts opens, while payInterest
 * and payBalance clear old toasts before their click so the next toast read belongs to that click.
 * peoplesBankFromStart then logs in from the Start screen as a People's Bank to check what the
 * bank itself sees. The assertions rely on banks getting passbook numbers PB1, PB2 in the order
 * they are created.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The unit's People's Banks, the unit's bank, and the People's Bank's own screens. */
public class UnitPeoplesBankTest extends AppTest {

    @Test
    public void unitAddsAPeoplesBankWhoseLoginWorksFromStart() {
        Unit_MainActivity hub = loginUnit();
        // Janata is the first bank made here, so it becomes PB1, the passbook typed below.
        addPeoplesBank(hub, "Janata", "9000000006");
        Activity add = drawer(hub, R.id.unit_nav_item_addpeoplesbank);
        // Only the passbook number is filled in, so this first click must be refused with the
        // fill-details toast.
        type(add, R.id.editTextPassNo, "PB1");
        add.findViewById(R.id.btn_add_pb).performClick();
        assertEquals("Please fill the details properly", toast());
        type(add, R.id.editTextAmount, "5000");
        add.findViewById(R.id.btn_add_pb).performClick();
        // The check goes through waitFor rather than a direct assert, so the row need not exist
        // the moment the click returns; the pb_amount row runs from PB1 to the unit UN1.
        waitFor(() -> Db.value("SELECT SUM(amount) FROM pb_amount WHERE from_pb = 'PB1' AND to_pb = 'UN1'").equals("5000"));

        // Logging in with the password pb1 that fillLogin set proves the new login works at once,
        // and its Units list holds only Town.
        Activity units = drawer(peoplesBankFromStart("9000000006", "pb1"), R.id.pb_nav_item_units);
        RecyclerView list = units.findViewById(R.id.show_unit_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Town", rowText(list, 0, R.id.shgname));
    }

    @Test
    public void unitTakesAmountsPaysYearlyInterestAndReportsThem() {
        Unit_MainActivity hub = loginUnit();
        // Janata becomes PB1 and Sahaya PB2, in creation order.
        Activity banks = addPeoplesBank(hub, "Janata", "9000000006");
        addPeoplesBank(hub, "Sahaya", "9000000007");
        shadowOf(banks).clickMenuItem(R.id.action_addAmount);
        Activity add = open(nextStarted(banks));
        type(add, R.id.editTextPb, "PB1");
        // Amount and passbook are typed but the profit field is left empty, which is what makes
        // this click fail, since addAmounts also fills profit and succeeds.
        type(add, R.id.editTextAmount, "3000");
        add.findViewById(R.id.addButton).performClick();
        assertEquals("Please Fill the Fields Properly", toast());
        // Pairs of passbook and amount: PB1 ends with 3000 + 2000 = 5000 and PB2 with 1000.
        addAmounts(banks, "PB1", "3000", "PB1", "2000", "PB2", "1000");

        // Row 0 is PB1, whose due of 500 equals 10 percent, the profit addAmounts types, of its
        // 5000.
        assertEquals("Payment Success!", payInterest(hub, 0, "500"));
        // A second payment to the same bank in the same year is refused, even with the same due
        // shown.
        assertEquals("Already given Yearly Interest for this year!", payInterest(hub, 0, "500"));

        shadowOf(banks).clickMenuItem(R.id.action_login_report);
        RecyclerView logins = open(nextStarted(banks)).findViewById(R.id.search_recycler);
        waitFor(() -> logins.getAdapter().getItemCount() == 2);
        // Row 1 of the login report is the second bank made, Sahaya, with its mobile.
        assertEquals("PB2", rowText(logins, 1, R.id.passbookno));
        assertEquals("9000000007", rowText(logins, 1, R.id.phone));

        shadowOf(banks).clickMenuItem(R.id.action_pb_report);
        Activity report = open(nextStarted(banks));
        Spinner pb = report.findViewById(R.id.spinner);
        // Three entries for two banks; position 1 is PB1, as the name Janata on the interest row
        // confirms.
        waitFor(() -> pb.getCount() == 3);
        pb.setSelection(1);
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView rows = report.findViewById(R.id.search_recycler);
        // Two amount rows and one interest row: the running balance on the second amount is 3000 +
        // 2000 = 5000, and the interest row carries the 500 paid earlier.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("3000.0", rowText(rows, 0, R.id.amount));
        assertEquals("5000.0", rowText(rows, 1, R.id.balance));
        assertEquals("500.0", rowText(rows, 2, R.id.interest));
        assertEquals("Janata", rowText(rows, 2, R.id.name));
    }

    @Test
    public void unitPaysItsYearlyBalanceToABankAndReportsTheBanksInterest() {
        Unit_MainActivity hub = loginUnit();
        Activity banks = addPeoplesBank(hub, "Janata", "9000000006");
        addAmounts(banks, "PB1", "3000", "PB1", "2000");
        // Dates are built from the current year so the test keeps the same meaning in any year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // payBalance waits until the balance shown reads 5000, PB1's two amounts, then pays it
        // dated June of last year.
        Activity pay = payBalance(hub, "5000", "SBI", "7.5", "15-06-" + (year - 1));
        assertEquals("Yearly Balance paid to Bank!", toast());
        TextView balance = pay.findViewById(R.id.sambhadyam);
        // Once the yearly balance is paid the screen reloads it as 0.
        waitFor(() -> balance.getText().toString().equals("0"));
        // Without this reset, toast() could still read the earlier success message instead of this
        // click's refusal.
        ShadowToast.reset();
        pay.findViewById(R.id.buttonPay).performClick();
        assertEquals("Please fill all details", toast());

        addAmounts(banks, "PB1", "1000");
        // The new 1000 is the only unpaid amount, so the balance shown is 1000; it is paid in
        // January of this year at rate 8.
        payBalance(hub, "1000", "SBI", "8", "10-01-" + year);
        assertEquals("Yearly Balance paid to Bank!", toast());

        shadowOf(pay).clickMenuItem(R.id.action_interest_payment);
        Activity interest = open(nextStarted(pay));
        Spinner bank = interest.findViewById(R.id.spinner);
        // Two entries, with position 1 being the bank SBI named in the payments.
        waitFor(() -> bank.getCount() == 2);
        bank.setSelection(1);
        type(interest, R.id.interest, "350");
        ShadowToast.reset();
        interest.findViewById(R.id.buttonPay).performClick();
        assertEquals("Yearly Interest paid to Bank!", toast());

        shadowOf(pay).clickMenuItem(R.id.action_bank_report);
        Activity report = open(nextStarted(pay));
        // Starting the report on 1 January of last year takes in both the June payment of last
        // year and this January's.
        type(report, R.id.date1, "01-01-" + (year - 1));
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView paid = report.findViewById(R.id.search_recycler);
        waitFor(() -> paid.getAdapter().getItemCount() == 2);
        assertEquals("5000.0", rowText(paid, 0, R.id.balance));
        // The interest column of the second payment holds the rate 8 typed for it, not an amount
        // of money.
        assertEquals("8.0", rowText(paid, 1, R.id.interest));
        ((Spinner) report.findViewById(R.id.spinner)).setSelection(1);
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView got = report.findViewById(R.id.search_recycler1);
        waitFor(() -> got.getAdapter().getItemCount() == 1);
        assertEquals("350.0", rowText(got, 0, R.id.interest));
    }

    @Test
    public void peoplesBankSeesItsProfileItsUnitsAndOneUnitsAmountsAndInterest() {
        Unit_MainActivity hub = loginUnit();
        addAmounts(addPeoplesBank(hub, "Janata", "9000000006"), "PB1", "3000", "PB1", "2000");
        // Interest of 500 is paid to PB1 from Town's 5000, to be read back later from the bank's
        // side.
        payInterest(hub, 0, "500");
        addUnit(1, "Village", "9000000013", "unit2");
        Activity village = login(Unit_Login.class, R.id.btn_unit_login, "9000000013", "unit2");
        // Village also adds 800 for PB1, so the bank has two units while Town's own amounts stay
        // at two rows.
        addAmounts(drawer(village, R.id.unit_nav_item_peoplesbank), "PB1", "800");

        Activity bankHub = peoplesBankFromStart("9000000006", "pb1");
        Activity profile = drawer(bankHub, R.id.pb_nav_item_profile);
        EditText name = profile.findViewById(R.id.editTextName);
        // The profile loads its fields after opening, so the name is waited for before the edit
        // starts.
        waitFor(() -> name.getText().toString().equals("Janata"));
        assertEquals("PB1", ((TextView) profile.findViewById(R.id.passbookno)).getText().toString());
        profile.findViewById(R.id.edit).performClick();
        name.setText("Janata Bank");
        ShadowToast.reset();
        profile.findViewById(R.id.buttonUpdate).performClick();
        assertEquals("Profile Updated!", toast());
        // After an update the profile screen starts itself again, which is checked through the
        // next started intent.
        assertEquals(PeoplesBank_Profile.class.getName(), nextStarted(profile).getComponent().getClassName());
        assertEquals("Janata Bank", Db.value("SELECT peoplebank FROM peoplebank WHERE passbook_no = 'PB1'"));

        RecyclerView units = drawer(bankHub, R.id.pb_nav_item_units).findViewById(R.id.show_unit_recycler);
        // Both Town and Village now list PB1 as their bank, with Village in row 1.
        waitFor(() -> units.getAdapter().getItemCount() == 2);
        assertEquals("Village", rowText(units, 1, R.id.shgname));
        row(units, 0).findViewById(R.id.btn_select_shg).performClick();
        Activity details = open(nextStarted(bankHub));
        assertEquals("Town", ((TextView) details.findViewById(R.id.unitname)).getText().toString());
        assertEquals("North", ((TextView) details.findViewById(R.id.region)).getText().toString());
        assertEquals("UN1", ((TextView) details.findViewById(R.id.pbno)).getText().toString());
        details.findViewById(R.id.buttonAmount).performClick();
        RecyclerView amounts = open(nextStarted(details)).findViewById(R.id.amount_recycler);
        // Only Town's two amounts, 3000 and 2000, appear, because Village's 800 is kept out of
        // this unit's detail.
        assertEquals(2, amounts.getAdapter().getItemCount());
        assertEquals("2000.0", rowText(amounts, 1, R.id.interestdetail));
        details.findViewById(R.id.buttonInterest).performClick();
        RecyclerView interest = open(nextStarted(details)).findViewById(R.id.amount_recycler);
        assertEquals("500.0", rowText(interest, 0, R.id.interestdetail));
    }

    @Test
    public void interestBeyondTheUnitsBalanceIsRefused() {
        Unit_MainActivity hub = loginUnit();
        // A single 4000 for PB1 means its due interest is 400, 10 percent of 4000.
        addAmounts(addPeoplesBank(hub, "Janata", "9000000006"), "PB1", "4000");
        // Null skips typing a date, so the payment takes the screen's default date and empties the
        // balance to 0.
        payBalance(hub, "4000", "SBI", "7", null);
        assertEquals("Yearly Balance paid to Bank!", toast());
        // The 400 due is now more than the unit's remaining balance of 0, so the payment is
        // refused.
        assertEquals("Amount exceeds sambhadyam!", payInterest(hub, 0, "400"));
    }

    @Test
    public void aMobileAlreadyUsedByAPeoplesBankIsRefused() {
        Unit_MainActivity hub = loginUnit();
        addPeoplesBank(hub, "Janata", "9000000006");
        Activity banks = drawer(hub, R.id.unit_nav_item_peoplesbank);
        // Same mobile as Janata but a different name, so the duplicate is detected by mobile.
        fillLogin(banks, "Sahaya", "9000000006");
        assertEquals("This people bank login has already been added", toast());
    }

    /** Makes a People's Bank login on the unit's People's Banks screen (password pb1); gives that screen. */
    private static Activity addPeoplesBank(Unit_MainActivity hub, String name, String mobile) {
        Activity banks = drawer(hub, R.id.unit_nav_item_peoplesbank);
        fillLogin(banks, name, mobile);
        // Asserting success here lets every caller assume the bank exists and has password pb1.
        assertEquals("Login Added", toast());
        return banks;
    }

    private static void fillLogin(Activity banks, String name, String mobile) {
        // Clears earlier toasts so the one read after this click comes from it.
        ShadowToast.reset();
        type(banks, R.id.editTextName, name);
        type(banks, R.id.editTextMob, mobile);
        type(banks, R.id.editTextPass, "pb1");
        banks.findViewById(R.id.buttonCreate).performClick();
    }

    /** Adds amounts (passbook number, amount, ...) on the Add amount screen opened from the People's Banks screen. */
    private static void addAmounts(Activity banks, String... pbAndAmount) {
        shadowOf(banks).clickMenuItem(R.id.action_addAmount);
        Activity add = open(nextStarted(banks));
        // Arguments are read in pairs of passbook and amount; an odd count throws
        // ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < pbAndAmount.length; i += 2) {
            ShadowToast.reset();
            type(add, R.id.editTextPb, pbAndAmount[i]);
            type(add, R.id.editTextAmount, pbAndAmount[i + 1]);
            // Every amount gets profit 10, which sets the dues the other tests expect.
            type(add, R.id.editTextProfit, "10");
            add.findViewById(R.id.addButton).performClick();
            assertEquals("Amount Added", toast());
        }
    }

    /** Opens the interest due to the People's Bank in row, checks it, pays it and gives the answer's toast. */
    private static String payInterest(Unit_MainActivity hub, int row, String due) {
        Activity screen = drawer(hub, R.id.unit_nav_item_peoplesbankinterest);
        RecyclerView list = screen.findViewById(R.id.show_pb_recycler);
        // Waits until the list has more rows than the index, so row(list, row) does not run before
        // the data loads.
        waitFor(() -> list.getAdapter().getItemCount() > row);
        row(list, row).findViewById(R.id.btn_search_attendance).performClick();
        Activity payment = open(nextStarted(screen));
        // The due shown must match before paying, so a wrong interest figure fails here and not
        // only at the toast.
        assertEquals(due, ((TextView) payment.findViewById(R.id.Amount)).getText().toString());
        ShadowToast.reset();
        payment.findViewById(R.id.btn_pay).performClick();
        return toast();
    }

    /** Pays the balance shown to a bank at a rate, on a date (null: today). */
    private static Activity payBalance(Unit_MainActivity hub, String shown, String bank, String rate, String date) {
        Activity pay = drawer(hub, R.id.unit_nav_item_paybank);
        TextView balance = pay.findViewById(R.id.sambhadyam);
        // Waiting for the expected balance also makes sure the screen has loaded before the fields
        // are typed in.
        waitFor(() -> balance.getText().toString().equals(shown));
        type(pay, R.id.bankname, bank);
        type(pay, R.id.interest, rate);
        if (date != null) {
            type(pay, R.id.editTextDate, date);
        }
        ShadowToast.reset();
        // The screen is returned without reading the toast, so callers check the result themselves
        // and can reuse the screen's menu.
        pay.findViewById(R.id.buttonPay).performClick();
        return pay;
    }

    /** Opens Start, picks the People's Bank and logs in; gives the People's Bank's hub. */
    private static Activity peoplesBankFromStart(String mobile, String password) {
        Start start = start("1.0");
        Spinner regions = start.findViewById(R.id.spinnerr);
        // Regions load after the screen opens; two entries are expected and position 1 is chosen.
        waitFor(() -> regions.getCount() == 2);
        regions.setSelection(1);
        ((Spinner) start.findViewById(R.id.spinner)).setSelection(6);
        start.findViewById(R.id.button2).performClick();
        Activity login = open(nextStarted(start));
        type(login, R.id.editTextMobile, mobile);
        type(login, R.id.editTextpassw, password);
        login.findViewById(R.id.btn_unit_login).performClick();
        // A successful login starts the People's Bank hub, which is opened and returned.
        return open(nextStarted(login));
    }
}
