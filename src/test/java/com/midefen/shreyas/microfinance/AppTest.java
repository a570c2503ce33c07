package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import backend.Db;
import backend.Server;
import backend.Tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on this machine, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        int port = Server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(Server.httpsPort));
        System.setProperty("javax.net.ssl.trustStore", Tunnel.KEYSTORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        Db.reset();
        FirebaseDatabase.resetForTests();
        // a new start of the app: no member signup (LoginTest's) left for the login screen to sign in with
        User_LoginActivity.signinuserphonenumber = "";
    }

    /** Runs the main looper until the condition holds, as the backend's answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20000000);
        }
        fail("timed out");
    }

    /** Waits for the next toast and gives its text. */
    protected static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next screen a screen starts and gives its intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as the system does. */
    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the mobile number and password into a login screen, taps its button and opens the hub it starts. */
    protected static Activity login(Class<? extends Activity> loginScreen, int button, String mobile, String password) {
        Activity login = Robolectric.setupActivity(loginScreen);
        ((EditText) login.findViewById(R.id.editTextMobile)).setText(mobile);
        EditText passwordText = login.findViewById(R.id.editTextpassw);
        if (passwordText != null) {
            passwordText.setText(password);
        }
        login.findViewById(button).performClick();
        return open(nextStarted(login));
    }

    /** Picks a hub's drawer item and opens the screen it starts. */
    protected static Activity drawer(Activity hub, int item) {
        pick(hub, item);
        return open(nextStarted(hub));
    }

    /** Picks a hub's drawer item without opening what it starts (a toast, a dialog). */
    protected static void pick(Activity hub, int item) {
        ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Forgets the screens started so far (a save that goes back to the hub) so that the next start is the one asked for. */
    protected static void drain() {
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Opens a drawer item, past the screens started before. */
    protected static Activity screen(Activity hub, int item) {
        drain();
        return drawer(hub, item);
    }

    /** The next start of that screen, which an adapter makes from the application's context. */
    protected static Intent nextFromApp(Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Picks a hub's report item, enters the dates in its dialog (null: the date it shows) and opens the report it starts. */
    protected static Activity report(Activity hub, int item, String from, String to) {
        pick(hub, item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (from != null) {
            ((EditText) dialog.findViewById(R.id.date1)).setText(from);
        }
        if (to != null) {
            ((EditText) dialog.findViewById(R.id.date2)).setText(to);
        }
        dialog.findViewById(R.id.buttonCreate).performClick();
        return open(nextStarted(hub));
    }

    /** Types each text into the EditText of the id before it: type(screen, id, text, id, text ...). */
    protected static void type(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Picks a spinner's item and lets the screen answer the pick. */
    protected static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the dates on a screen (toasts forgotten) and taps its search button. */
    protected static void search(Activity screen, int button, String from, String to) {
        ShadowToast.reset();
        type(screen, R.id.date1, from, R.id.date2, to);
        screen.findViewById(button).performClick();
    }

    /** Picks a report type (today to today) on a report screen, searches, and gives the list once it has that many rows. */
    protected static RecyclerView search(Activity report, int type, int listId, int count) {
        pick(report.findViewById(R.id.spinner), type);
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView list = report.findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Picks the report type and member on an SHG's report screen and taps Search. */
    protected static void search(Activity report, int type, int member) {
        ((Spinner) report.findViewById(R.id.spinner)).setSelection(type);
        ((Spinner) report.findViewById(R.id.spinner1)).setSelection(member);
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.btn_search).performClick();
    }

    /** Lays a list out and gives its row at that position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a TextView in a list's row. */
    protected static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** The texts of a list's row, joined by spaces. */
    protected static String rowTexts(RecyclerView list, int position) {
        return texts(row(list, position)).trim();
    }

    /** The texts of a view and of the views within it, each followed by a space. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The text of a TextView in a view (a list's row). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of a screen's TextView. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The date that many days before today, as the screens write it (dd-MM-yyyy). */
    protected static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
    }

    /** Adds an accounting head of the type at that place in the screen's spinner (1 Expense, 2 Income). */
    protected static void addHead(Activity screen, int type, String name) {
        ShadowToast.reset();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(type);
        type(screen, R.id.unit_name, name);
        screen.findViewById(R.id.addButton).performClick();
        assertEquals("Accounting head added!", toast());
    }

    /** Gives medical aid to a person of Kochi on a medical aid screen; gives the toast. */
    protected static String giveAid(Activity screen, String name, String amount) {
        ShadowToast.reset();
        type(screen, R.id.editTextName, name, R.id.editTextPlace, "Kochi", R.id.editTextMob, "9000000020", R.id.editTextAmount, amount);
        screen.findViewById(R.id.buttonAdd).performClick();
        return toast();
    }

    /** Adds a member on the SHG's Admin_AddMember screen and checks the answer's toast. */
    protected static void addMember(Activity add, String name, String mobile, String answer) {
        ((EditText) add.findViewById(R.id.mail_of_admin_add_user)).setText(name);
        ((EditText) add.findViewById(R.id.phonenumber_of_admin_add_user)).setText(mobile);
        ShadowToast.reset();
        add.findViewById(R.id.btn_admin_add_member).performClick();
        assertEquals(answer, toast());
    }

    /** Types Asha's and Binu's amounts into their rows of a collection screen's list and taps each row's Add. */
    protected static void collect(Activity screen, int list, int amount, int add, String asha, String binu) {
        RecyclerView members = screen.findViewById(list);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        ((EditText) row(members, 0).findViewById(amount)).setText(asha);
        row(members, 0).findViewById(add).performClick();
        ((EditText) row(members, 1).findViewById(amount)).setText(binu);
        row(members, 1).findViewById(add).performClick();
    }

    /** Types a member's amount in its row of a fund screen (and picks a period where the row has one) and taps the row's Add. */
    protected static void add(RecyclerView members, int position, String amount, int period) {
        View row = row(members, position);
        ((EditText) row.findViewById(R.id.ffund)).setText(amount);
        if (period != 0) {
            row.findViewById(period).performClick();
        }
        row.findViewById(R.id.btn_add_ffund).performClick();
    }

    /** Gives a member's row of Admin_Loan or Admin_Bank_Loan a loan of the amount for 10 months at 12%, due on the 5th. */
    protected static void give(RecyclerView members, int position, String amount, String answer) {
        give(members, position, amount, "5", answer);
    }

    /** The same, due on the given day of the month ("": none). */
    protected static void give(RecyclerView members, int position, String amount, String payDay, String answer) {
        View row = row(members, position);
        ((EditText) row.findViewById(R.id.loan_amt)).setText(amount);
        ((EditText) row.findViewById(R.id.loan_time)).setText("10");
        ((EditText) row.findViewById(R.id.loan_interest)).setText("12");
        ((EditText) row.findViewById(R.id.pay_date_edit)).setText(payDay);
        ShadowToast.reset();
        row.findViewById(R.id.btn_add_loan).performClick();
        assertEquals(answer, toast());
    }

    /** Pays a loan's amount (radioButton1) or this month's interest (radioButton) in LoanPayment's dialog. */
    protected static void payLoan(RecyclerView borrowers, int position, int radio, String amount, String answer) {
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

    /** Pays an amount of a bank loan in BankLoanPayment's dialog. */
    protected static void payBankLoan(RecyclerView loans, int position, String amount, String answer) {
        row(loans, position).findViewById(R.id.btn_add_loan_amt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.amt_pay)).setText(amount);
        ShadowToast.reset();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(answer, toast());
    }

    /** Taps a borrower's close button and confirms. */
    protected static void close(RecyclerView borrowers, int position, String answer) {
        row(borrowers, position).findViewById(R.id.btn_close_loan).performClick();
        ShadowToast.reset();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(answer, toast());
    }

    protected static Head_MainActivity loginHead() {
        return (Head_MainActivity) login(Head_Login.class, R.id.btn_head_login, "9000000001", "head123");
    }

    /** Logs in as the region North (mobile 9000000002), stored first. */
    protected static Region_MainActivity loginRegion() {
        addRegion("North", "9000000002", "region1");
        return (Region_MainActivity) login(Region_Login.class, R.id.btn_region_login, "9000000002", "region1");
    }

    /** Logs in as the unit Town (mobile 9000000003) of the region North, both stored first. */
    protected static Unit_MainActivity loginUnit() {
        addUnit(addRegion("North", "9000000002", "region1"), "Town", "9000000003", "unit1");
        return (Unit_MainActivity) login(Unit_Login.class, R.id.btn_unit_login, "9000000003", "unit1");
    }

    /** Logs in as the president of the SHG Lotus (mobile 9000000004) of the unit Town, all stored first. */
    protected static Admin_MainActivity loginShg() {
        long region = addRegion("North", "9000000002", "region1");
        addShg(region, addUnit(region, "Town", "9000000003", "unit1"), "Lotus", "9000000004", "shg1");
        return (Admin_MainActivity) login(Admin_LoginActivity.class, R.id.btn_admin_login, "9000000004", "shg1");
    }

    /** Logs in as the member Asha (mobile 9000000005) of the SHG Lotus, all stored first. */
    protected static User_MainActivity loginMember() {
        long region = addRegion("North", "9000000002", "region1");
        long unit = addUnit(region, "Town", "9000000003", "unit1");
        addMember(region, unit, addShg(region, unit, "Lotus", "9000000004", "shg1"), "Asha", "9000000005");
        return (User_MainActivity) login(User_LoginActivity.class, R.id.btn_user_login, "9000000005", null);
    }

    /** Opens Start with that app version in the Firebase stand-in (the app's own: no update is due). */
    protected static Start start(String version) {
        FirebaseDatabase.getInstance().getReference("App").child("Microfinance").child("current")
                .setValue(Collections.singletonMap("version", version));
        return Robolectric.setupActivity(Start.class);
    }

    /** Logs in as the SHG Lotus with its members Asha and Binu. */
    protected static Admin_MainActivity shgWithMembers() {
        ShadowToast.reset();
        Admin_MainActivity hub = loginShg();
        addMember(1, 1, 1, "Asha", "9000000005");
        addMember(1, 1, 1, "Binu", "9000000006");
        return hub;
    }

    /** Logs in as the SHG Lotus with its members Asha and Binu, who saved 3000 and 2000 today (as Admin_Sambadyam stores it). */
    protected static Admin_MainActivity shgWithSavings() {
        Admin_MainActivity hub = shgWithMembers();
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES"
                + " (1, 1, 'Sambhadyam', 3000, 'no', CURRENT_DATE), (1, 2, 'Sambhadyam', 2000, 'no', CURRENT_DATE)");
        return hub;
    }

    /** Stores a region with its login (as Head_AddRegion does); gives its id. */
    protected static long addRegion(String name, String mobile, String password) {
        long id = Db.update("INSERT INTO region (region, mobile, password, admin_id) VALUES (?, ?, ?, 1)", name, mobile, password);
        Db.update("UPDATE region SET passbook_no = ? WHERE region_id = ?", "RG" + id, id);
        return id;
    }

    /** Stores a unit of a region with its login (as Region_CreateUnit does); gives its id. */
    protected static long addUnit(long regionId, String name, String mobile, String password) {
        long id = Db.update("INSERT INTO unit (unit, ph_no, password, region_id) VALUES (?, ?, ?, ?)", name, mobile, password, regionId);
        Db.update("UPDATE unit SET passbook_no = ? WHERE unit_id = ?", "UN" + id, id);
        return id;
    }

    /** Stores an SHG of a unit with its president's login (as Admin_SignupActivity does); gives its presidentid. */
    protected static long addShg(long regionId, long unitId, String name, String mobile, String password) {
        long id = Db.update("INSERT INTO shg (shgname, place, district, phno, password, unitid, regionid) VALUES (?, 'Kochi', 'Ernakulam', ?, ?, ?, ?)",
                name, mobile, password, unitId, regionId);
        Db.update("UPDATE shg SET passbook_no = ? WHERE presidentid = ?", "SHG" + id, id);
        return id;
    }

    /** Stores a member of an SHG (as User_SignupActivity and Admin_Request do); gives its memberid. */
    protected static long addMember(long regionId, long unitId, long presidentId, String name, String mobile) {
        long id = Db.update("INSERT INTO member (membername, phno, regionid, unitid, presidentid) VALUES (?, ?, ?, ?, ?)",
                name, mobile, regionId, unitId, presidentId);
        Db.update("UPDATE member SET passbook_no = ? WHERE memberid = ?", "MB" + id, id);
        return id;
    }

    /** Stores an expense under a head of that passbook, on a date (as the expense screens store it). */
    protected static void expense(String passbook, String head, String amount, String date) {
        Db.update("INSERT INTO expense (passbook_no, acc_head, reason, amount, edate) VALUES (?, ?, 'paid', ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                passbook, head, amount, date);
    }

    /** Stores an SHG's savings from two members on two dates, as the SHG's Admin_Sambadyam does. */
    protected static void savings(long shg) {
        long asha = addMember(1, 1, shg, "Asha" + shg, "90000001" + shg + "5");
        long beena = addMember(1, 1, shg, "Beena" + shg, "90000001" + shg + "6");
        String insert = "INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate)"
                + " VALUES (?, ?, 'Sambhadyam', ?, 'no', PARSEDATETIME(?, 'dd-MM-yyyy'))";
        Db.update(insert, shg, asha, 100, "05-03-2026");
        Db.update(insert, shg, beena, 200, "05-03-2026");
        Db.update(insert, shg, asha, 100, "05-04-2026");
        Db.update(insert, shg, beena, 150, "05-04-2026");
    }
}
