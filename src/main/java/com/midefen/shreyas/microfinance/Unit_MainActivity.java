/*
 * Home screen of the Unit section: a toolbar and navigation drawer that route to the unit's many
 * screens. onCreate connects the drawer toggle to the toolbar and registers this activity for
 * drawer item taps. Most items open their screen, finish this one and slide left. The report item
 * goes through a date dialog whose callback stores the chosen range in Unit_Report, and logout
 * goes through a shared helper. Back closes an open drawer first and otherwise returns to Start.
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

public class Unit_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so all screens in the process share one copy of these values until something
     * overwrites them; this class only declares them.
     */
    public static String unitid, unitpbno, unitname, unitmob, regionid, unitMessageCount;
    /**
     * Created once per activity instance with the current date and time, and passed to the report
     * dialog each time report is picked.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle reacts to drawer open and close events to animate the toolbar icon, and
        // syncState puts the icon in line with the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // If the drawer is open, back just closes it and the screen stays.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Otherwise the screen is left for Start; the transition call must follow
            // startActivity and finish to animate that switch.
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Start.class);
            startActivity(i);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every item has its own if; menu ids are distinct, so at most one branch runs, and a tap
        // on an id with no branch only closes the drawer.
        if (item.getItemId() == R.id.unit_nav_item_addpeoplesbank) {
            Intent intent = new Intent(this, Unit_AddPeoplesBank.class);
            startActivity(intent);
            // Finishing takes this screen off the back stack, so back from the opened screen does
            // not come here.
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_expense) {
            // Same pattern as above: start the screen, finish this one, then play the push-left
            // animation.
            Intent intent = new Intent(this, Unit_ExpenseAdd.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_income) {
            Intent intent = new Intent(this, Unit_Income.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_insurance) {
            Intent intent = new Intent(this, Unit_Insurance_Transfer.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_loan) {
            Intent intent = new Intent(this, Unit_Loan.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_individualborrowers) {
            Intent intent = new Intent(this, Unit_Loan_Individual_BorrowerList.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_shgborrowers) {
            Intent intent = new Intent(this, Unit_Loan_SHG_Borrowers_List.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_loanreport) {
            Intent intent = new Intent(this, Unit_Loan_Report.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_individualloan) {
            Intent intent = new Intent(this, Unit_Loan_SHGs.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_medicalaid) {
            Intent intent = new Intent(this, Unit_MedicalAid.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_password) {
            Intent intent = new Intent(this, Unit_Password_Update.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_paybank) {
            Intent intent = new Intent(this, Unit_PayBalance_ToBank.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_profit) {
            Intent intent = new Intent(this, Unit_PayProfitToRegion.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_peoplesbankinterest) {
            Intent intent = new Intent(this, Unit_PeoplesBank_Interest.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_peoplesbank) {
            Intent intent = new Intent(this, Unit_PeoplesBank_Login.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_report) {
            // Report opens no screen directly: HubDialogs gets the calendar, Unit_Report's class
            // and a callback. When that callback runs it saves the from and to dates in
            // Unit_Report's static fields, where they stay until the next report choice replaces
            // them.
            HubDialogs.report(this, myCalendar, Unit_Report.class, new HubDialogs.ReportDates() {
                @Override
                public void set(String fromDate, String toDate) {
                    Unit_Report.reportFromDate = fromDate;
                    Unit_Report.reportToDate = toDate;
                }
            });
        }
        if (item.getItemId() == R.id.unit_nav_item_sessfund) {
            Intent intent = new Intent(this, Unit_SESSFund_Shg.class);
            // Each remaining item repeats the open, finish and animate steps for its own screen.
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_shgsearch) {
            Intent intent = new Intent(this, Unit_SHG_Search.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_shglist) {
            Intent intent = new Intent(this, Unit_SHGlist.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_sambhadyam) {
            Intent intent = new Intent(this, Unit_Sambhadyam.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_message) {
            Intent intent = new Intent(this, Unit_SendMessageTo_SHG.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_grant) {
            Intent intent = new Intent(this, Unit_ShowGrant.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_banklinkage) {
            Intent intent = new Intent(this, Unit_Show_Banklinkage.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_viewmessages) {
            Intent intent = new Intent(this, Unit_ViewMessages.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_accountinghead) {
            Intent intent = new Intent(this, Unit__AccountingHead.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.unit_nav_item_logout) {
            // Logout is given the unit preferences key and login class; unlike the screen items,
            // this branch does not call finish here.
            HubDialogs.logout(this, Unit_Login.UNITPREFERENCES, Unit_Login.class);
        }

        // The drawer is closed after every tap, even once finish has run, and true marks the
        // tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
