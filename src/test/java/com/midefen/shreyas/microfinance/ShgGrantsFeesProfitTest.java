/*
 * Drives the SHG president's grant, membership fee and unit profit screens under Robolectric,
 * using AppTest's helpers to open drawer entries, wait for lists that fill asynchronously, and
 * read row text and toasts. Rows that the unit's own screens would create are inserted directly
 * with Db.update. Each test then checks both the toast of the action and the report screen that
 * lists it. Toasts are reset before every click whose toast is asserted, so each assertion reads
 * only that click's toast.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The grants the SHG gets and passes on, its membership fee and the profit it pays its unit. */
public class ShgGrantsFeesProfitTest extends AppTest {

    @Test
    public void passesAGrantToAMemberAndReportsBothSides() {
        Admin_MainActivity hub = shgWithSavings();
        // The unit's grants to the SHG, as the unit's screens give them.
        Db.update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate) VALUES ('UN1', 'SHG1', 'Housing', 5000, CURRENT_DATE),"
                + " ('UN1', 'SHG1', 'Education', 3000, CURRENT_DATE)");
        Activity grants = drawer(hub, R.id.admin_nav_item_grant);
        RecyclerView list = grants.findViewById(R.id.show_grant_recycler);
        // One row per seeded grant. Row 1 is the Education grant of 3000, which is passed on to
        // the member at spinner position 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Education", text(row(list, 1), R.id.grant_type));
        passOn(list, 1, 1, "3000");
        // Opening the screen again through the drawer reloads the list. Only the Housing grant of
        // 5000 should remain, so a grant that has been passed on drops out of the list.
        RecyclerView left = drawer(hub, R.id.admin_nav_item_grant).findViewById(R.id.show_grant_recycler);
        waitFor(() -> left.getAdapter().getItemCount() == 1);
        passOn(left, 0, 0, "5000");
        shadowOf(grants).clickMenuItem(R.id.action_grant_report);
        // The report is launched from the grants screen's menu, and nextStarted returns the
        // activity that this click started.
        Activity report = open(nextStarted(grants));
        // Three spinner entries means the member list has loaded, so the searches below do not run
        // against an empty spinner.
        waitFor(() -> ((Spinner) report.findViewById(R.id.spinner1)).getCount() == 3);
        RecyclerView fromUnit = report.findViewById(R.id.search_recycler);
        search(report, 0, 0);
        waitFor(() -> fromUnit.getAdapter().getItemCount() == 2);
        RecyclerView toMember = report.findViewById(R.id.search_recycler1);
        search(report, 1, 0);
        // Both transfers made above appear. Binu's row comes first and holds the Education grant,
        // the one given to spinner position 1.
        waitFor(() -> toMember.getAdapter().getItemCount() == 2);
        assertEquals("Binu", text(row(toMember, 0), R.id.name));
        assertEquals("Education", text(row(toMember, 0), R.id.grant_type));
    }

    @Test
    public void paysTheMembershipFeeOnceAYearAndReportsIt() {
        Admin_MainActivity hub = shgWithSavings();
        Activity fee = drawer(hub, R.id.admin_nav_item_membershipfee);
        ShadowToast.reset();
        fee.findViewById(R.id.buttonfees).performClick();
        // Pressing pay with no amount entered is refused before anything is stored.
        assertEquals("Please enter an amount!", toast());
        payFee(fee, "Payment Successfull!");
        // A second payment of 500 in the same year is refused, because one fee is allowed per
        // year.
        payFee(fee, "Already given Membership fees for this year");
        // Last year's fee, paid the same way.
        Db.update("INSERT INTO membership_fee (from_pb, to_pb, amount, pdate, year) VALUES"
                + " ('SHG1', 'UN1', 400, DATEADD(YEAR, -1, CURRENT_DATE), YEAR(CURRENT_DATE) - 1)");

        // The seeded row has a year one less than the current one, so it never blocked today's
        // payment.
        shadowOf(fee).clickMenuItem(R.id.action_membership);
        Activity report = open(nextStarted(fee));
        ((EditText) report.findViewById(R.id.date1)).setText(daysAgo(400));
        // A start date 400 days back reaches last year's fee. Row 1 holds its 400, so today's 500
        // comes first.
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView list = report.findViewById(R.id.search_recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Town", text(row(list, 1), R.id.name));
        assertEquals("400.0", text(row(list, 1), R.id.amount));
    }

    @Test
    public void paysFifteenPercentOfTheSavingsAsProfitAndReportsIt() {
        Admin_MainActivity hub = shgWithSavings();
        Activity pay = drawer(hub, R.id.admin_nav_item_payunit);
        TextView amount = pay.findViewById(R.id.textView5);
        // 750 is fifteen percent of 5000, the savings total that the SHG report shows for this
        // same fixture in ShgLoansTest.
        waitFor(() -> amount.getText().toString().equals("750"));
        ((EditText) pay.findViewById(R.id.editTextDate)).setText(daysAgo(30));
        ShadowToast.reset();
        // The first payment is dated 30 days ago.
        pay.findViewById(R.id.button3).performClick();
        assertEquals("Payment Successfull!", toast());
        ((EditText) pay.findViewById(R.id.editTextDate)).setText(daysAgo(0));
        ShadowToast.reset();
        // A second payment dated today is also accepted.
        pay.findViewById(R.id.button3).performClick();
        assertEquals("Payment Successfull!", toast());

        shadowOf(pay).clickMenuItem(R.id.action_profit_report);
        Activity report = open(nextStarted(pay));
        ((EditText) report.findViewById(R.id.date1)).setText(daysAgo(60));
        report.findViewById(R.id.btn_search).performClick();
        RecyclerView list = report.findViewById(R.id.search_recycleview);
        // From 60 days back, both payments fall in range.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) report.findViewById(R.id.date1)).setText(daysAgo(10));
        report.findViewById(R.id.btn_search).performClick();
        // From 10 days back, the 30-day-old payment drops out and only today's remains.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** Passes the grant at that row on to the member at that place of the spinner. */
    private static void passOn(RecyclerView grants, int position, int member, String amount) {
        // The row's button opens the transfer screen, and nextFromApp finds it by its class.
        row(grants, position).findViewById(R.id.grantButton).performClick();
        Activity transfer = open(nextFromApp(Admin_ShowGrant_Transfer.class));
        // The transfer screen must show the amount of the grant on the clicked row.
        assertEquals(amount, text(transfer, R.id.textViewAmount));
        ((Spinner) transfer.findViewById(R.id.shgspinner)).setSelection(member);
        ShadowToast.reset();
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals("Grant Transfered!", toast());
    }

    /**
     * Always enters 500. The caller supplies the toast expected for this attempt, which lets one
     * helper check both the first payment and the refused repeat.
     */
    private static void payFee(Activity fee, String answer) {
        ((EditText) fee.findViewById(R.id.EdittextAmt)).setText("500");
        ShadowToast.reset();
        fee.findViewById(R.id.buttonfees).performClick();
        assertEquals(answer, toast());
    }
}
