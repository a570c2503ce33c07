package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Head_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public static String headId, headName;
    public static String regionId; // the region chosen in Head_Search_Region (its passbook number)
    int i=0;
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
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
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Start.class);
            startActivity(i);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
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
            reportdialog();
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
            logoutdialog();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void reportdialog() {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.report_dialog);
        dlg.getWindow().setLayout(-1, -2);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        fromDate = (EditText)dlg.findViewById(R.id.date1);
        toDate = (EditText)dlg.findViewById(R.id.date2);
        Button buttonCreateReport = (Button) dlg.findViewById(R.id.buttonCreate);
        Button buttonCancel = (Button) dlg.findViewById(R.id.buttonCancel);
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        fromDate.setText(formattedDate);
        toDate.setText(formattedDate);
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i=1;
                DatePickerDialog datePickerDialog = new DatePickerDialog(Head_MainActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i=2;
                DatePickerDialog datePickerDialog = new DatePickerDialog(Head_MainActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        buttonCreateReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Head_Report.reportFromDate = fromDate.getText().toString();
                Head_Report.reportToDate = toDate.getText().toString();
                dlg.dismiss();
                Intent intent = new Intent(Head_MainActivity.this, Head_Report.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    EditText fromDate, toDate;
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if(i==1){
            fromDate.setText(sdf.format(myCalendar.getTime()));
        }if (i==2){
            toDate.setText(sdf.format(myCalendar.getTime()));
        }
    }
    private void logoutdialog() {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dialoglogout);
        dlg.getWindow().setLayout(-1, -2);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Button buttonLogOut = (Button) dlg.findViewById(R.id.buttonLogout);
        Button buttonCancel = (Button) dlg.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences(Head_Login.HEADPREFERENCES,
                        MODE_PRIVATE);
                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.clear().apply();
                Intent i = new Intent(getApplicationContext(), Head_Login.class);
                startActivity(i);
                finish();
                dlg.dismiss();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }
        });
    }
}
