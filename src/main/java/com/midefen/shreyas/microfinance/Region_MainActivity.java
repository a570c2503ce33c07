/*
 * Home screen of the Region section: a toolbar and navigation drawer that route to the region's
 * screens. onCreate links the drawer toggle to the toolbar and makes this activity the drawer's
 * item listener. Most items start their screen, finish this one and play a slide animation. The
 * report item instead goes through a date dialog with a callback, and logout goes through a shared
 * helper. Back closes an open drawer before returning to Start.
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

public class Region_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so one set of values is shared by every screen in the process; this class only
     * declares them.
     */
    public static String regionpbno, regionName, regionMessageCount;
    /**
     * One Calendar per activity instance, set to the current time when the activity is created and
     * handed to the report dialog on each report pick.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer open and close events to animate the toolbar icon, and
        // syncState sets the icon for the drawer's present state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Otherwise the screen is left and Start is opened; the transition call has to follow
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
        // Each item is tested with its own if; menu ids are distinct, so at most one branch
        // matches, and an unknown id just closes the drawer.
        if (item.getItemId() == R.id.region_nav_item_accountinghead) {
            Intent intent = new Intent(this, Region_AccountingHead.class);
            startActivity(intent);
            // Finishing drops this screen from the back stack, so the opened screen does not
            // return here on back.
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_banklinkage) {
            Intent intent = new Intent(this, Region_AddBankLinkage.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_expense) {
            Intent intent = new Intent(this, Region_AddExpense.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_income) {
            Intent intent = new Intent(this, Region_AddIncome.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_project) {
            Intent intent = new Intent(this, Region_AddProject.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_createunit) {
            Intent intent = new Intent(this, Region_CreateUnit.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_insurance) {
            Intent intent = new Intent(this, Region_Insurance_Transfer.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_medicalaid) {
            Intent intent = new Intent(this, Region_Medical_Aid.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_password) {
            Intent intent = new Intent(this, Region_Password_Update.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_profit) {
            Intent intent = new Intent(this, Region_PayProfit_ToCenter.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_report) {
            // Report opens no screen directly: HubDialogs gets the calendar, Region_Report's class
            // and a callback. When the callback runs it writes the from and to dates into
            // Region_Report's static fields, where they stay until the next report choice
            // overwrites them.
            HubDialogs.report(this, myCalendar, Region_Report.class, new HubDialogs.ReportDates() {
                @Override
                public void set(String fromDate, String toDate) {
                    Region_Report.reportFromDate = fromDate;
                    Region_Report.reportToDate = toDate;
                }
            });
        }
        if (item.getItemId() == R.id.region_nav_item_sessfund) {
            // Like the other plain items, this one opens its screen, finishes the current one and
            // slides left.
            Intent intent = new Intent(this, Region_SESSFund_HeadTransfer.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_sambhadyam) {
            Intent intent = new Intent(this, Region_Sambhadyam.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_messageshg) {
            Intent intent = new Intent(this, Region_SendMessageTo_SHG.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_messageunit) {
            Intent intent = new Intent(this, Region_SendMessageTo_Unit.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_grant) {
            Intent intent = new Intent(this, Region_ShowGrant.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_unitlist) {
            Intent intent = new Intent(this, Region_Unitlist.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_messages) {
            Intent intent = new Intent(this, Region_ViewMessages.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.region_nav_item_logout) {
            // Logout is given the region preferences key and login class; this branch does not
            // call finish itself.
            HubDialogs.logout(this, Region_Login.REGIONPREFERENCES, Region_Login.class);
        }

        // The drawer is closed on every path, and true marks the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
