/*
 * Navigation-drawer hub that turns each drawer item into a move to another screen. Most items
 * start their activity, finish the hub and play the push-left slide. The two report items first
 * ask for a date range through HubDialogs.report, and the logout item goes through
 * HubDialogs.logout. The only state the hub holds is the public static strings, which any class in
 * the process can read and write, and one Calendar that seeds and collects the report dates. Back
 * with the drawer shut leaves for Start instead of the previous screen.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Calendar;

public class Admin_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These fields are public static, so they stay after this activity is finished and are shared
     * by every screen in the process. Nothing in this class assigns them. Like any static field
     * they start null, and they go back to null if the process is restarted.
     */
    public static String presidentid, unitName, uplace, umailid, uphone, udistrict, SHGmemberid, presidentpbno, shgMessageCount, presUnitName;
    /**
     * One Calendar per hub instance, handed to both report dialogs. Its time becomes the starting
     * text of both date fields, and each date picked moves it. So a second report dialog opened
     * from the same hub starts at the last date chosen rather than today.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer; the two strings are its
        // accessibility descriptions for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState sets the toolbar indicator to match whether the drawer is open at this moment.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and stops there, so one press never both closes the
        // drawer and leaves the hub.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Otherwise the default back handling runs and Start is opened with the same slide, so
            // leaving the hub goes to Start rather than to an earlier screen.
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Start.class);
            startActivity(i);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The checks are separate ifs, not else-ifs. A menu item has one id, so at most one branch
        // runs, and an id that matches none of them only closes the drawer. Each navigation branch
        // finishes the hub after starting its screen, so the hub is not left beneath it.
        if (item.getItemId() == R.id.admin_nav_item_accountinghead) {
            Intent intent = new Intent(this, Admin_AccountingHead.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_insurance) {
            Intent intent = new Intent(this, Admin_AddInsurance.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_medicalaid) {
            Intent intent = new Intent(this, Admin_AddMedicalAid.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_sessfund) {
            Intent intent = new Intent(this, Admin_AddSESS.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_attendance) {
            Intent intent = new Intent(this, Admin_Attendance_Marking.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_bankloan) {
            Intent intent = new Intent(this, Admin_Bank_Loan.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_changepresident) {
            Intent intent = new Intent(this, Admin_Change_President.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_expense) {
            Intent intent = new Intent(this, Admin_Expense.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_ffund) {
            Intent intent = new Intent(this, Admin_Festival_Fund.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_help) {
            Intent intent = new Intent(this, Admin_Help.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_income) {
            Intent intent = new Intent(this, Admin_Income.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_incomeexpensereport) {
            // A report item does not leave straight away. The dialog stays over the hub, only its
            // Create button starts Admin_IncomeExpenseReport, and Cancel leaves the user on the
            // hub.
            HubDialogs.report(this, myCalendar, Admin_IncomeExpenseReport.class, new HubDialogs.ReportDates() {
                @Override
                public void set(String fromDate, String toDate) {
                    // The callback writes the chosen texts into the report screen's static fields
                    // just before that screen is started, because the Intent carries no extras.
                    Admin_IncomeExpenseReport.reportFromDate = fromDate;
                    Admin_IncomeExpenseReport.reportToDate = toDate;
                }
            });
        }
        if (item.getItemId() == R.id.admin_nav_item_loan) {
            Intent intent = new Intent(this, Admin_Loan.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_members) {
            Intent intent = new Intent(this, Admin_Members_List.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_misc) {
            Intent intent = new Intent(this, Admin_Misc_Expense.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_password) {
            Intent intent = new Intent(this, Admin_Password_Update.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_payunit) {
            Intent intent = new Intent(this, Admin_PayAmountTo_Unit.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_membershipfee) {
            Intent intent = new Intent(this, Admin_PayMembershipFee_Unit.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_report) {
            HubDialogs.report(this, myCalendar, Admin_Report.class, new HubDialogs.ReportDates() {
                @Override
                public void set(String fromDate, String toDate) {
                    Admin_Report.reportFromDate = fromDate;
                    Admin_Report.reportToDate = toDate;
                }
            });
        }
        if (item.getItemId() == R.id.admin_nav_item_sambadyam) {
            Intent intent = new Intent(this, Admin_Sambadyam.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_setcollections) {
            Intent intent = new Intent(this, Admin_SetCollections.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_grant) {
            Intent intent = new Intent(this, Admin_ShowGrant.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_messages) {
            Intent intent = new Intent(this, Admin_ViewMessages.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.admin_nav_item_logout) {
            // Logout passes this login's preference file name, so the dialog clears that file and
            // then returns to Admin_LoginActivity. The hub stays open until Logout is pressed.
            HubDialogs.logout(this, Admin_LoginActivity.MyPREFERENCES, Admin_LoginActivity.class);
        }

        // The drawer is closed for every item, including the dialog items where the hub stays
        // visible, so cancelling a dialog returns to a hub with its drawer shut.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView the item was handled, and it shows that item as
        // selected.
        return true;
    }
}
