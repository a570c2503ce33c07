/*
 * Hub screen of a unit's SHG login. A navigation drawer lists the SHG's screens, and picking an
 * item opens one of them. The report item opens a date dialog instead of a screen. onCreate wires
 * up the toolbar, the drawer and the NavigationView, and the activity itself handles item picks.
 * Each screen opened from the drawer replaces this hub, which finishes. Both ways out, Back and
 * the back item, start Unit_MainActivity with the same slide animation.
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

public class Unit_SHGLogin_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so these values belong to the class and are shared by every instance rather than
     * kept per screen.
     */
    public static String umailId, shgname;
    /**
     * Made when the activity is built, and handed to HubDialogs.report each time the report item
     * is picked.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_shglogin_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the drawer. Registering it as the
        // drawer's listener keeps its icon in step as the drawer slides, and syncState sets the
        // icon for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // If the drawer is open, the first Back press only closes it; a second press leaves the
        // hub.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Leaving starts Unit_MainActivity and finishes this hub, so the hub is not kept
            // behind it.
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Unit_MainActivity.class);
            startActivity(i);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch tests its own menu id, so one pick runs at most one branch. A branch starts
        // its screen, finishes the hub, and overrides the transition right after, which is when
        // Android applies it.
        if (item.getItemId() == R.id.shg_nav_item_attendance) {
            Intent intent = new Intent(this, Unit_SHGLogin_AttendanceSearch.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.shg_nav_item_festivalfund) {
            Intent intent = new Intent(this, Unit_SHGLogin_Festivalfund.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.shg_nav_item_members) {
            Intent intent = new Intent(this, Unit_SHGLogin_Memberlist.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.shg_nav_item_collection) {
            Intent intent = new Intent(this, Unit_SHGLogin_MonthlyCollection.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.shg_nav_item_report) {
            // The report item opens no screen here. HubDialogs.report gets the report class and a
            // callback that writes the chosen from and to dates into Unit_SHGLogin_Report's static
            // fields, which is how the dates reach that class.
            HubDialogs.report(this, myCalendar, Unit_SHGLogin_Report.class, new HubDialogs.ReportDates() {
                @Override
                public void set(String fromDate, String toDate) {
                    Unit_SHGLogin_Report.reportFromDate = fromDate;
                    Unit_SHGLogin_Report.reportToDate = toDate;
                }
            });
        }
        if (item.getItemId() == R.id.shg_nav_item_sambhadyam) {
            Intent intent = new Intent(this, Unit_SHGLogin_Sambhadyam.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.shg_nav_item_expense) {
            Intent intent = new Intent(this, Unit_SHGLogin_SearchExpense.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.shg_nav_item_bankloan) {
            Intent intent = new Intent(this, Unit_SHGLogin_BankLoanBorrowers.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.shg_nav_item_unitloan) {
            Intent intent = new Intent(this, Unit_SHGLogin_UnitLoan_Borrowers.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.shg_nav_item_back) {
            Intent intent = new Intent(this, Unit_MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }

        // The drawer is closed for every pick, including ids that match no branch. Returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
