/*
 * Navigation-drawer hub for the head's screens that maps each drawer item to a move elsewhere.
 * Plain items start their activity, finish this hub and slide left. The report item opens
 * HubDialogs.report, which fills Head_Report's static dates before starting it. Logout goes
 * through HubDialogs.logout with Head_Login's preference file. Besides the public static strings,
 * which other screens share, the hub holds one Calendar that the report dialog reads and moves.
 * Back with the drawer shut opens Start rather than returning to an earlier screen.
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

public class Head_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * headId and headName are public static, so every screen in the process shares them and they
     * outlast this hub being finished. This class never assigns them, so they keep whatever was
     * set before, or null in a fresh process.
     */
    public static String headId, headName;
    public static String regionId; // the region chosen in Head_Search_Region (its passbook number)
    /**
     * One Calendar per hub instance, shared with the report dialog. Both date fields start from
     * its time, and each pick moves it. Reopening the dialog from the same hub therefore starts at
     * the last date picked, not today.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer; the two strings are the
        // accessibility descriptions for its open and close actions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed and nothing else happens, so the first Back press only hides
        // the menu.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer shut, default back handling runs and Start is opened with the
            // push-left slide, so leaving this hub lands on Start.
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Start.class);
            startActivity(i);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch is a separate if. A menu item has one id, so at most one branch runs, and an
        // unknown id only closes the drawer. Navigation branches finish the hub after starting the
        // next screen, so the hub does not stay behind it.
        if (item.getItemId() == R.id.head_nav_item_accountinghead) {
            Intent intent = new Intent(this, Head_AccountingHead.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_banklinkage) {
            Intent intent = new Intent(this, Head_AddBankLinkage.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_expense) {
            Intent intent = new Intent(this, Head_AddExpense.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_grant) {
            Intent intent = new Intent(this, Head_AddGrant.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_addregion) {
            Intent intent = new Intent(this, Head_AddRegion.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_addunit) {
            Intent intent = new Intent(this, Head_AddUnit.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_sessfund) {
            Intent intent = new Intent(this, Head_Give_SESSFund.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_income) {
            Intent intent = new Intent(this, Head_Income.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_insurance) {
            Intent intent = new Intent(this, Head_Insurance_Transfer.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_medicalaid) {
            Intent intent = new Intent(this, Head_MedicalAid_ToIndvidual.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_password) {
            Intent intent = new Intent(this, Head_Password_Update.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_regionlist) {
            Intent intent = new Intent(this, Head_RegionList.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_regionbklcentre) {
            Intent intent = new Intent(this, Head_RegionLogin_BklCentre.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_regionbklunits) {
            Intent intent = new Intent(this, Head_RegionLogin_BklUnits.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_regionexpense) {
            Intent intent = new Intent(this, Head_RegionLogin_Expense.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_regiongrant) {
            Intent intent = new Intent(this, Head_RegionLogin_Grant.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_regionunits) {
            Intent intent = new Intent(this, Head_RegionLogin_ViewUnits.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_regionprofit) {
            Intent intent = new Intent(this, Head_RegionProfit.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_report) {
            // The report item keeps the hub open under the date dialog; only Create starts
            // Head_Report, while Cancel or an outside touch just dismisses the dialog.
            HubDialogs.report(this, myCalendar, Head_Report.class, new HubDialogs.ReportDates() {
                @Override
                public void set(String fromDate, String toDate) {
                    // These static fields are filled in the moment before Head_Report is started,
                    // because no dates travel in the Intent.
                    Head_Report.reportFromDate = fromDate;
                    Head_Report.reportToDate = toDate;
                }
            });
        }
        if (item.getItemId() == R.id.head_nav_item_searchsessfund) {
            Intent intent = new Intent(this, Head_SearchSESSFund.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_searchregion) {
            Intent intent = new Intent(this, Head_Search_Region.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_messageregion) {
            Intent intent = new Intent(this, Head_SendMessageTo_Region.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_messageshg) {
            Intent intent = new Intent(this, Head_SendMessageTo_SHG.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_messageunit) {
            Intent intent = new Intent(this, Head_SendMessageTo_Unit.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.head_nav_item_logout) {
            // Hands over Head_Login's preference file name, so Logout in the dialog empties that
            // file and opens Head_Login. Until then the hub stays open.
            HubDialogs.logout(this, Head_Login.HEADPREFERENCES, Head_Login.class);
        }

        // Runs for every item, including report and logout, whose dialogs show over the hub, so
        // dismissing one leaves the drawer closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // True marks the item as handled, and NavigationView then shows it as selected.
        return true;
    }
}
