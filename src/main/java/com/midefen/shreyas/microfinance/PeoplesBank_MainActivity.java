/*
 * Home screen of the PeoplesBank section: a toolbar with a navigation drawer whose items open the
 * profile or unit list screens or start a logout. onCreate wires the drawer toggle to the toolbar
 * and registers this activity as the drawer's item listener. onNavigationItemSelected then starts
 * the chosen screen, finishes this one and plays a slide animation. onBackPressed closes an open
 * drawer first and otherwise returns to Start.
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

public class PeoplesBank_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These are static, so every screen in the process sees the same values until they are
     * overwritten; nothing in this class writes them.
     */
    public static String pbName, pbMobile, pbPassbook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peoplesbank_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the toolbar's drawer icon to the drawer's open and close events, and
        // syncState sets the icon to match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // When the drawer is open, back only closes it and the screen stays.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Otherwise this screen is left and Start is opened in its place;
            // overridePendingTransition must come right after startActivity and finish to animate
            // that switch.
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Start.class);
            startActivity(i);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The checks are separate ifs rather than else-ifs, but menu ids are distinct, so at most
        // one branch runs; an unmatched id only closes the drawer.
        if (item.getItemId() == R.id.pb_nav_item_profile) {
            Intent intent = new Intent(this, PeoplesBank_Profile.class);
            startActivity(intent);
            // Finishing here removes this screen from the back stack, so back from the profile
            // does not return to it.
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.pb_nav_item_units) {
            Intent intent = new Intent(this, PeoplesBank_UnitList.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.pb_nav_item_logout) {
            // Logout is given the PeoplesBank preferences key and login class, and unlike the
            // other items this branch does not finish the activity itself.
            HubDialogs.logout(this, PeoplesBank_Login.PBPREFERENCES, PeoplesBank_Login.class);
        }

        // The drawer is closed even after finish has been called, and returning true marks the
        // tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
