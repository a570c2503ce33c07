/*
 * Robolectric tests of the member's side of the app that do not deal with loans or funds. Each
 * test seeds rows straight into the database through Db and the add helpers, logs in as a member,
 * opens a screen from the hub's drawer, and drives its fields and buttons. It then checks the
 * toasts, field errors and list rows that come back. Lotus is SHG id 1 and Asha is member 1, so
 * the seed SQL fixes presidentid at 1 and uses memberid 1 for her rows. Lists fill in after the
 * click, so row checks first wait for an exact row count through waitFor.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;

/** The member's SHG members, SHG search and request, sambhadyam, attendance, report, help, about us, suggestions. */
public class MemberHomeTest extends AppTest {

    @Test
    public void listsTheMembersOfTheShg() {
        // memberOfLotus returns only once the hub reports Asha's SHG, so the drawer picks below
        // treat her as a member.
        User_MainActivity hub = memberOfLotus();
        addMember(1, 1, 1, "Binu", "9000000006");
        // Chitra joins Rose, a second SHG made inline by addShg, so the member list must leave her
        // out and show only Lotus's Asha and Binu.
        addMember(1, 1, addShg(1, 1, "Rose", "9000000007", "shg2"), "Chitra", "9000000008");
        pick(hub, R.id.nav_item_search);
        // A member who already belongs to an SHG gets this toast instead of the SHG search.
        assertEquals("You are already a member of microfinance", toast());
        RecyclerView members = drawer(hub, R.id.user_nav_item_member).findViewById(R.id.member_list_recycleview);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        // The member list shows each name in the view with id mailid.
        assertEquals("Asha", rowText(members, 0, R.id.mailid));
        assertEquals("Binu", rowText(members, 1, R.id.mailid));
    }

    @Test
    public void searchesTheShgsAndAsksToJoinOne() {
        // The region, unit and SHGs are built by hand instead of through memberOfLotus because
        // Asha must belong to no SHG (the 0 passed as her SHG) to be allowed to search.
        addRegion("North", "9000000002", "region1");
        addUnit(1, "Town", "9000000003", "unit1");
        addShg(1, 1, "Lotus", "9000000004", "shg1");
        addShg(1, 1, "Lily", "9000000006", "shg2");
        addShg(1, 1, "Rose", "9000000007", "shg3");
        addMember(1, 1, 1, "Binu", "9000000008");
        // Ties Lotus (presidentid 1) to member 1, Binu, whose name then shows in the mailid field
        // of Lotus's search row.
        Db.update("UPDATE shg SET memberid = 1 WHERE presidentid = 1");
        // Asha is added after Binu, so she is member 2, the id the member_request query below
        // looks up.
        addMember(1, 1, 0, "Asha", "9000000005");
        User_MainActivity hub = (User_MainActivity) login(User_LoginActivity.class, R.id.btn_user_login, "9000000005", null);
        pick(hub, R.id.user_nav_item_member);
        // Without an SHG, the member list is refused with this toast.
        assertEquals("You are not a unit member", toast());
        Activity search = drawer(hub, R.id.nav_item_search);
        EditText name = search.findViewById(R.id.et);
        search.findViewById(R.id.btnsearch).performClick();
        // An empty name is rejected on the field itself, before any search runs.
        assertEquals("Can't be blank", name.getError());
        // "l" matches Lotus and Lily but not Rose; the lowercase letter finds both capitalised
        // names, and Lotus comes first.
        RecyclerView shgs = search(search, "l", 2);
        assertEquals("Lotus", rowText(shgs, 0, R.id.unitname));
        assertEquals("Kochi", rowText(shgs, 0, R.id.place));
        assertEquals("Ernakulam", rowText(shgs, 0, R.id.district));
        assertEquals("Binu", rowText(shgs, 0, R.id.mailid));
        assertEquals("Lily", rowText(shgs, 1, R.id.unitname));
        // Clears earlier toasts so toast() returns the request's answer and not one shown before.
        ShadowToast.reset();
        row(shgs, 1).findViewById(R.id.btnrqstsend).performClick();
        assertEquals("Successfully send request...", toast());
        // Sending a request removes Lily's row from the list in place, leaving only Lotus.
        assertEquals(1, shgs.getAdapter().getItemCount());
        // The request is stored against Lily's presidentid, 2, the second SHG added, and Asha's
        // member id 2.
        assertEquals("2", Db.value("SELECT presidentid FROM member_request WHERE memberid = 2"));
        // Until Lily's president accepts, Lily is found again, and a second request is refused.
        search(search, "lily", 1);
        ShadowToast.reset();
        row(shgs, 0).findViewById(R.id.btnrqstsend).performClick();
        assertEquals("Request sending failed", toast());
    }

    @Test
    public void showsTheMembersSambhadyamBetweenTwoDates() {
        User_MainActivity hub = memberOfLotus();
        addMember(1, 1, 1, "Binu", "9000000006");
        // Of these five rows, only Asha's Sambhadyam rows dated within November qualify for the
        // search below.
        collect(1, "Sambhadyam", 100, "01-11-2025");
        collect(1, "Sambhadyam", 150, "08-11-2025");
        collect(1, "Sambhadyam", 200, "01-12-2025");
        collect(1, "Festival", 50, "08-11-2025");
        collect(2, "Sambhadyam", 300, "08-11-2025");
        Activity savings = drawer(hub, R.id.user_nav_item_sambadyam);
        // From 01-11 to 30-11 the 200 of 01-12 is past the end, the Festival 50 is another kind
        // and the 300 is Binu's, which leaves 100 and 150 in date order. The start date itself is
        // included.
        RecyclerView list = between(savings, "01-11-2025", "30-11-2025", 2);
        assertEquals("01-11-2025", rowText(list, 0, R.id.date));
        assertEquals("100", rowText(list, 0, R.id.amtdetail));
        assertEquals("08-11-2025", rowText(list, 1, R.id.date));
        assertEquals("150", rowText(list, 1, R.id.amtdetail));
    }

    @Test
    public void showsTheDatesTheMemberWasPresent() {
        User_MainActivity hub = memberOfLotus();
        addMember(1, 1, 1, "Binu", "9000000006");
        attend(1, "01-11-2025", "yes");
        attend(1, "08-11-2025", "no");
        attend(1, "15-11-2025", "yes");
        attend(1, "01-12-2025", "yes");
        attend(2, "08-11-2025", "yes");
        Activity attendance = drawer(hub, R.id.user_nav_item_attendance);
        // Of Asha's November marks only the two "yes" ones remain: 08-11 was "no", 01-12 is after
        // the range and the other mark is Binu's. The dates show in the mailid view.
        RecyclerView list = between(attendance, "01-11-2025", "30-11-2025", 2);
        assertEquals("01-11-2025", rowText(list, 0, R.id.mailid));
        assertEquals("15-11-2025", rowText(list, 1, R.id.mailid));
    }

    @Test
    public void reportsTheShgForTheDatesChosen() {
        User_MainActivity hub = memberOfLotus();
        addMember(1, 1, 1, "Binu", "9000000006");
        collect(1, "Sambhadyam", 100, "01-11-2025");
        collect(2, "Sambhadyam", 150, "08-11-2025");
        collect(1, "Sambhadyam", 200, "01-12-2025");
        // loan returns the new loan's id, which the loan_payment rows below refer to.
        long first = loan("SHG1", "MB1", 5000, 4500, "02-11-2025");
        loan("SHG1", "MB2", 3000, 3000, "09-11-2025");
        long bank = loan("BANK", "MB2", 10000, 9000, "03-11-2025");
        // These payment dates are written in yyyy-MM-dd form, unlike the helpers, which parse
        // dd-MM-yyyy.
        Db.update("INSERT INTO loan_payment (loanid, amount, interest, pdate) VALUES (?, 500, 50, '2025-11-20'), (?, 1000, 0, '2025-11-21')",
                first, bank);
        Activity report = report(hub, R.id.nav_item_report, "01-11-2025", "30-11-2025");
        // The fields are read only after the sambhadyam figure appears, so none is read before the
        // report fills it.
        waitFor(() -> text(report, R.id.Rsambhadyam).length() > 0);
        assertEquals("MicroFinance Name : Lotus", text(report, R.id.report_unitname));
        // Sambhadyam sums all of Lotus's members in range: 100 + 150 = 250, while the 200 of 01-12
        // is left out.
        assertEquals("250", text(report, R.id.Rsambhadyam));
        assertEquals("2", text(report, R.id.total_unit_loans));
        // The two SHG1 loans give a count of 2, an amount of 5000 + 3000 = 8000 and a balance of
        // 4500 + 3000 = 7500. The only payment among them is the first loan's 500 with 50
        // interest.
        assertEquals("8000", text(report, R.id.unit_loan_amt));
        assertEquals("500", text(report, R.id.kloan_payment));
        assertEquals("50", text(report, R.id.k_interest_payment));
        assertEquals("7500", text(report, R.id.unit_loan_bal));
        // The BANK loan is counted apart: one loan of 10000, paid 1000, with a balance of 9000.
        assertEquals("1", text(report, R.id.no_of_b));
        assertEquals("10000", text(report, R.id.total_bank_loan));
        assertEquals("1000", text(report, R.id.bank_loan_payment));
        assertEquals("9000", text(report, R.id.bank_loan_bal));
    }

    @Test
    public void showsHelpAndAboutUsAndMailsASuggestion() {
        User_MainActivity hub = memberOfLotus();
        Activity help = drawer(hub, R.id.user_nav_item_help);
        assertEquals(help.getString(R.string.user_help), text(help, R.id.helptext));
        Activity about = drawer(hub, R.id.user_nav_item_aboutus);
        assertEquals(about.getString(R.string.about_us), text(about, R.id.aboutustext));
        Activity suggestions = drawer(hub, R.id.user_nav_item_suggestions);
        ShadowToast.reset();
        suggestions.findViewById(R.id.suggestion_send).performClick();
        // Sending an empty suggestion only shows this toast and starts nothing.
        assertEquals("Please fill up!", toast());
        ((EditText) suggestions.findViewById(R.id.suggestion_msg)).setText("Meet on Sundays");
        suggestions.findViewById(R.id.suggestion_send).performClick();
        // The mail goes out through a chooser, so the ACTION_SEND intent is the one held in the
        // started intent's EXTRA_INTENT.
        Intent mail = nextStarted(suggestions).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Meet on Sundays", mail.getStringExtra(Intent.EXTRA_TEXT));
        // After sending, the message field is emptied.
        assertEquals("", text(suggestions, R.id.suggestion_msg));
    }

    /** Logs in as Asha of Lotus and waits until the hub knows her SHG. */
    private static User_MainActivity memberOfLotus() {
        User_MainActivity hub = loginMember();
        // The status field is polled directly, and the hub is handed back only once it reads
        // "yes".
        waitFor(() -> "yes".equals(hub.status));
        return hub;
    }

    /**
     * Types a name, taps search and waits until exactly found SHGs are listed. Callers may keep
     * the first list it returns, since later searches fill the same view.
     */
    private static RecyclerView search(Activity search, String name, int found) {
        ((EditText) search.findViewById(R.id.et)).setText(name);
        search.findViewById(R.id.btnsearch).performClick();
        RecyclerView shgs = search.findViewById(R.id.recycler_view);
        // Waiting on an exact count also waits out rows left from an earlier search on the same
        // list.
        waitFor(() -> shgs.getAdapter().getItemCount() == found);
        return shgs;
    }

    /**
     * Shared by the sambhadyam and attendance screens, which use the same ids for both date
     * fields, the search button and the result list. Dates go in as dd-MM-yyyy text.
     */
    private static RecyclerView between(Activity screen, String from, String to, int found) {
        ((EditText) screen.findViewById(R.id.date1)).setText(from);
        ((EditText) screen.findViewById(R.id.date2)).setText(to);
        screen.findViewById(R.id.btn_search).performClick();
        RecyclerView list = screen.findViewById(R.id.search_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == found);
        return list;
    }

    /** Stores a member's collection of Lotus (as Admin_Sambadyam does, on the given date). */
    private static void collect(int memberid, String kind, int amount, String date) {
        // presidentid is fixed at 1 (Lotus) and status at 'no'. PARSEDATETIME turns the dd-MM-yyyy
        // text into the stored date.
        Db.update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES (1, ?, ?, ?, 'no', PARSEDATETIME(?, 'dd-MM-yyyy'))",
                memberid, kind, amount, date);
    }

    /** Stores a member's attendance at a meeting of Lotus (as Admin_Attendance_Marking does, on the given date). */
    private static void attend(int memberid, String date, String present) {
        // present is stored as given, so "no" rows exist in the table but must not appear on the
        // member's screen.
        Db.update("INSERT INTO attendance (presidentid, memberid, adate, present) VALUES (1, ?, PARSEDATETIME(?, 'dd-MM-yyyy'), ?)",
                memberid, date, present);
    }

    /** Stores a loan to a member of Lotus (as Admin_Loan and Admin_Bank_Loan do, on the given date) with its balance now. */
    private static long loan(String lender, String member, int amount, int balance, String date) {
        // shg_pb is fixed at SHG1 and period at 10. The value Db.update returns is used by callers
        // as the new loan's id.
        return Db.update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, balance) VALUES (?, ?, 'SHG1', ?, 10,"
                + " PARSEDATETIME(?, 'dd-MM-yyyy'), ?)", lender, member, amount, date, balance);
    }
}
