/*
 * Exercises the SHG's insurance, medical aid and SESS fund screens. Each test collects an amount
 * per member, hands the pooled total to the unit, and then searches the report with a start date
 * one week back. Earlier transfers are inserted with DATEADD(DAY, -7, CURRENT_DATE), so WEEK_AGO's
 * start date includes them and each report list gains one row. The SESS test also passes unit
 * funds on to members, takes instalments back through a dialog, and returns the repaid total.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SHG's insurance, medical aid and SESS fund. */
public class ShgInsuranceSessFundTest extends AppTest {

    /**
     * Formatted once when the class loads, in the dd-MM-yyyy form the report's date field takes.
     * It is set to seven days ago to match the DATEADD offset used in the inserts.
     */
    private static final String WEEK_AGO = new java.text.SimpleDateFormat("dd-MM-yyyy")
            .format(new java.util.Date(System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000));

    @Test
    public void collectsInsuranceGivesItToTheUnitAndReportsBoth() {
        Admin_MainActivity hub = shgWithMembers();
        Activity insurance = drawer(hub, R.id.admin_nav_item_insurance);
        RecyclerView members = insurance.findViewById(R.id.insurance_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        // insuranceArray is static, so entries left by an earlier test would outlive their
        // activity. Clearing it makes the empty-save check below see no insurance.
        Admin_AddInsurance.insuranceArray = null;
        ShadowToast.reset();
        insurance.findViewById(R.id.insure_save_button).performClick();
        assertEquals("Please add insurance!", toast());
        add(members, 0, "100", R.id.radioButton1);
        // The two entries, 100 and 250, add up to the 350 that the give screen later shows as
        // held.
        add(members, 1, "250", R.id.radioButton5);
        ShadowToast.reset();
        insurance.findViewById(R.id.insure_save_button).performClick();
        assertEquals("Insurance Added!", toast());
        ShadowToast.reset();
        // Saving a second time on the same date is refused.
        insurance.findViewById(R.id.insure_save_button).performClick();
        assertEquals("Fund already added for this date!", toast());

        shadowOf(insurance).clickMenuItem(R.id.action_give_insurance);
        Activity give = open(nextStarted(insurance));
        TextView held = give.findViewById(R.id.insAmt);
        // 350 is 100 plus 250, everything collected above.
        waitFor(() -> held.getText().toString().equals("350"));
        ShadowToast.reset();
        give.findViewById(R.id.buttonPay).performClick();
        assertEquals("Insurance Transfered!", toast());
        // The whole held amount goes to the unit, so the balance drops to 0.
        waitFor(() -> held.getText().toString().equals("0"));
        ShadowToast.reset();
        give.findViewById(R.id.buttonPay).performClick();
        // With nothing held, a further transfer is refused.
        assertEquals("Current balance is zero!", toast());

        // Last week's transfer, as this screen stored it then.
        Db.update("INSERT INTO insurance (from_pb, to_pb, amount, idate) VALUES ('SHG1', 'UN1', 120, DATEADD(DAY, -7, CURRENT_DATE))");
        shadowOf(insurance).clickMenuItem(R.id.action_insurance_report);
        Activity report = open(nextStarted(insurance));
        ((EditText) report.findViewById(R.id.date1)).setText(WEEK_AGO);
        // A spinner of three entries shows the member list is loaded before searching.
        waitFor(() -> ((Spinner) report.findViewById(R.id.spinner1)).getCount() == 3);
        RecyclerView collected = report.findViewById(R.id.search_recycler);
        search(report, 0, 0);
        waitFor(() -> collected.getAdapter().getItemCount() == 2);
        // Row 1 is one of the two collections made today.
        assertEquals("Yearly", text(row(collected, 1), R.id.year));
        RecyclerView transferred = report.findViewById(R.id.search_recycler1);
        search(report, 1, 0);
        waitFor(() -> transferred.getAdapter().getItemCount() == 2);
        assertEquals("Town", text(row(transferred, 1), R.id.unitname));
        // Row 0 is last week's inserted 120. Row 1 is today's 350 transfer to the unit UN1, shown
        // by its name Town.
        assertEquals("350.0", text(row(transferred, 1), R.id.amount));
    }

    @Test
    public void collectsMedicalAidGivesItToTheUnitAndReportsBoth() {
        Admin_MainActivity hub = shgWithMembers();
        Activity aid = drawer(hub, R.id.admin_nav_item_medicalaid);
        RecyclerView members = aid.findViewById(R.id.medical_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        add(members, 0, "40", 0);
        add(members, 1, "60", 0);
        ShadowToast.reset();
        aid.findViewById(R.id.medical_save_button).performClick();
        assertEquals("Medical fund successfully added!", toast());

        shadowOf(aid).clickMenuItem(R.id.action_medical);
        Activity give = open(nextStarted(aid));
        TextView held = give.findViewById(R.id.MedAmt);
        // 100 is the 40 plus 60 collected above.
        waitFor(() -> held.getText().toString().equals("100"));
        ShadowToast.reset();
        give.findViewById(R.id.buttonPay).performClick();
        assertEquals("Medical aid paid successfully!", toast());

        Db.update("INSERT INTO medical_aid (from_pb, to_pb, amount, mdate) VALUES ('SHG1', 'UN1', 80, DATEADD(DAY, -7, CURRENT_DATE))");
        shadowOf(aid).clickMenuItem(R.id.action_medical_report);
        Activity report = open(nextStarted(aid));
        ((EditText) report.findViewById(R.id.date1)).setText(WEEK_AGO);
        // This spinner fills to two entries, not three as in the insurance report.
        waitFor(() -> ((Spinner) report.findViewById(R.id.spinner1)).getCount() == 2);
        RecyclerView collected = report.findViewById(R.id.search_recycler);
        search(report, 0, 1);
        // With the second index at 1, the collections search returns one of the two members' rows.
        waitFor(() -> collected.getAdapter().getItemCount() == 1);
        RecyclerView transferred = report.findViewById(R.id.search_recycler1);
        search(report, 1, 0);
        waitFor(() -> transferred.getAdapter().getItemCount() == 2);
        assertEquals("UN1", text(row(transferred, 1), R.id.passbookno));
        // Row 1 holds today's 100, after last week's inserted 80 in row 0.
        assertEquals("100.0", text(row(transferred, 1), R.id.amount));
    }

    @Test
    public void sessFundIsCollectedPassedToMembersRepaidAndReported() {
        Admin_MainActivity hub = shgWithMembers();
        Activity sess = drawer(hub, R.id.admin_nav_item_sessfund);
        RecyclerView members = sess.findViewById(R.id.sess_recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        add(members, 0, "30", 0);
        add(members, 1, "20", 0);
        ShadowToast.reset();
        sess.findViewById(R.id.sess_save_button).performClick();
        assertEquals("Fund successfully added!", toast());
        shadowOf(sess).clickMenuItem(R.id.action_give_sess);
        Activity give = open(nextStarted(sess));
        TextView held = give.findViewById(R.id.SessAmt);
        // 50 is the 30 plus 20 collected above.
        waitFor(() -> held.getText().toString().equals("50"));
        ShadowToast.reset();
        give.findViewById(R.id.buttonPay).performClick();
        assertEquals("Fund paid successfully!", toast());

        // The unit's SESS fund to the SHG, as the unit's screens give it.
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, period, sdate, kind) VALUES"
                + " ('UN1', 'SHG1', 1000, 1000, '10', CURRENT_DATE, 'Given'), ('UN1', 'SHG1', 600, 600, '6', CURRENT_DATE, 'Given')");
        // Two unit funds are now listed: 1000 over period 10 and 600 over period 6.
        shadowOf(sess).clickMenuItem(R.id.action_view_sess);
        RecyclerView funds = open(nextStarted(sess)).findViewById(R.id.show_sessfund_recycler);
        waitFor(() -> funds.getAdapter().getItemCount() == 2);
        // passOn always clicks row 0, so the expected 1000 shows that fund is listed first. It
        // goes to spinner position 1.
        passOn(funds, 1, "1000");
        shadowOf(sess).clickMenuItem(R.id.action_view_sess);
        RecyclerView left = open(nextStarted(sess)).findViewById(R.id.show_sessfund_recycler);
        // The fund just passed on has left the list, leaving only the 600 one for spinner position
        // 0.
        waitFor(() -> left.getAdapter().getItemCount() == 1);
        passOn(left, 0, "600");

        shadowOf(sess).clickMenuItem(R.id.action_pay_sess);
        Activity payments = open(nextStarted(sess));
        RecyclerView given = payments.findViewById(R.id.recyclerview);
        waitFor(() -> given.getAdapter().getItemCount() == 2);
        // Binu heads the list, the member given the 1000 fund.
        assertEquals("Binu", text(row(given, 0), R.id.membername));
        repay(given, "Amount Paid");
        // Each repay clicks row 0, so both instalments are Binu's.
        repay(given, "Amount Paid");
        shadowOf(sess).clickMenuItem(R.id.action_pay_sess);
        Activity again = open(nextStarted(sess));
        TextView total = again.findViewById(R.id.textViewAmount);
        // Two instalments of Binu's 1000 over period 10 come to 200, at 1000 / 10 = 100 each. The
        // screen is reopened so this total is read fresh.
        waitFor(() -> total.getText().toString().equals("200"));
        ShadowToast.reset();
        again.findViewById(R.id.transferButton).performClick();
        // The repaid total goes back to the unit.
        assertEquals("Success", toast());

        // Last week's fund given to the unit, falling inside the report's week.
        Db.update("INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES ('SHG1', 'UN1', 70, DATEADD(DAY, -7, CURRENT_DATE), 'Fund')");
        shadowOf(sess).clickMenuItem(R.id.action_sess_report);
        Activity report = open(nextStarted(sess));
        ((EditText) report.findViewById(R.id.date1)).setText(WEEK_AGO);
        waitFor(() -> ((Spinner) report.findViewById(R.id.spinner1)).getCount() == 2);
        RecyclerView fromUnit = report.findViewById(R.id.search_recycler3);
        search(report, 1, 0);
        // Both unit funds inserted above.
        waitFor(() -> fromUnit.getAdapter().getItemCount() == 2);
        RecyclerView toMember = report.findViewById(R.id.search_recycler1);
        search(report, 2, 1);
        // Only one passed-on fund matches the member selected by the second index.
        waitFor(() -> toMember.getAdapter().getItemCount() == 1);
        RecyclerView toUnit = report.findViewById(R.id.search_recycler2);
        search(report, 3, 0);
        // The search for funds given to the unit finds two rows.
        waitFor(() -> toUnit.getAdapter().getItemCount() == 2);
        RecyclerView fromShg = report.findViewById(R.id.search_recycler);
        search(report, 0, 0);
        // The search for funds collected from the SHG's members returns a single row.
        waitFor(() -> fromShg.getAdapter().getItemCount() == 1);
    }

    /** Passes a SESS fund of the list on to the member at that place of the spinner. */
    private static void passOn(RecyclerView funds, int member, String amount) {
        // Always takes row 0. The member argument only picks the spinner position on the transfer
        // screen.
        row(funds, 0).findViewById(R.id.sessButton).performClick();
        Activity transfer = open(nextFromApp(Admin_ViewSessFund.class));
        // The transfer screen shows the fund's full amount, which the caller checks against the
        // fund it expects at row 0.
        assertEquals(amount, text(transfer, R.id.textViewAmount));
        ((Spinner) transfer.findViewById(R.id.membspinner)).setSelection(member);
        ShadowToast.reset();
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals("Transfered!", toast());
    }

    /** Pays one instalment of a member's SESS fund on the date the dialog offers. */
    private static void repay(RecyclerView given, String answer) {
        row(given, 0).findViewById(R.id.payButton).performClick();
        // The pay button opens an AlertDialog. Its positive button takes the instalment on the
        // date the dialog offers.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(answer, toast());
    }
}
