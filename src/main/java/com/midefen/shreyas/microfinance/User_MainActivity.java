/*
 * Home screen for a signed-in member, which decides in the background whether the member belongs
 * to a unit and then gates the rest of the app on that answer. onCreate reads the stored phone
 * number from the "SIGNIN" preferences and hands it to checkmyunit. checkmyunit posts the number
 * to the server and parses the JSON reply into static unit fields, then sets status. Drawer items,
 * the two cards and the two buttons test status: they either open a feature screen and finish this
 * one, or show a styled "not a unit member" toast. The report item opens a date-range dialog whose
 * pickers share myCalendar and the selector i, and the bank item runs a second server check before
 * navigating.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and drawer selections, so onClick and onNavigationItemSelected tell
 * sources apart by view identity or menu id rather than by separate listeners.
 */
public class User_MainActivity extends AppCompatActivity
        implements View.OnClickListener,NavigationView.OnNavigationItemSelectedListener {

    private TextView textViewUnit,textViewname;
    private TextView textViewUnitName;
    private TextView textViewName;
    private TextView textViewAttendanceHead;
    private TextView textViewSambadyamHead,textViewSambadyam;
    private Button buttonAttendance;
    private Button buttonSambadyam;

    /**
     * Handle on the "SIGNIN" preferences, kept from onCreate; logout opens the same file again by
     * name rather than through this field.
     */
    SharedPreferences sharedPreferences1;
    private CardView cardView1,cardView2;

    /**
     * Preference file name shared by onCreate, which reads the phone number from it, and
     * logoutdialog, which clears it.
     */
    public static final String MyUserPREFERENCES = "SIGNIN" ;
    /**
     * Starts as "no" and becomes "yes" only in checkmyunit's success branch, after every unit
     * field has been written. Until the server reply arrives, each gated action shows the "not a
     * unit member" toast.
     */
    public String status = "no";
    public static final String Sharedunitstatus = "yes";

    /**
     * Static so that the values outlast this activity, which finishes on almost every navigation.
     * microunitid, userunitname, userpbno and memberid are written by checkmyunit; myname is only
     * read here, when onCreate shows it.
     */
    public static String microunitid, userunitname, myunitName, myregionName, myname,duplicateunitid, userpbno,memberid;
    /**
     * Selects which report date field the shared date listener writes to: 1 for fromDate, 2 for
     * toDate; any other value updates neither.
     */
    int i=0;
    /**
     * One calendar shared by both report date pickers and the listener. A date picked for one
     * field therefore becomes the starting date of the next picker opened.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        textViewUnit = (TextView) findViewById(R.id.unitname_head);
        textViewname= (TextView) findViewById(R.id.name_head);
        textViewUnitName= (TextView) findViewById(R.id.unitnamedetail);
        textViewName= (TextView) findViewById(R.id.namedetail);
        textViewAttendanceHead= (TextView) findViewById(R.id.attendance_qus);
        textViewSambadyamHead= (TextView) findViewById(R.id.tvsh);
        // The font is loaded from assets once and applied to the six header and detail labels.
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Aileron-SemiBold.otf");
        textViewUnitName.setTypeface(typeFace);
        textViewName.setTypeface(typeFace);
        textViewAttendanceHead.setTypeface(typeFace);
        textViewSambadyamHead.setTypeface(typeFace);
        textViewUnit.setTypeface(typeFace);
        textViewname.setTypeface(typeFace);
        cardView1=(CardView)findViewById(R.id.card_view2);
        cardView2=(CardView)findViewById(R.id.card_view3);

        sharedPreferences1 = this.getSharedPreferences(MyUserPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences1.getString(Sharedunitstatus,Sharedunitstatus);
        // If no number was stored, the default is the literal key text, so that string is what
        // gets posted as the mobile number.
        String phone1name = sharedPreferences1.getString("phonenumber1","phonenumber1");
        // The request runs asynchronously, so the rest of onCreate proceeds while status is still
        // "no".
        checkmyunit(phone1name);

        buttonAttendance = (Button) findViewById(R.id.main_attendance_btn);
        buttonSambadyam = (Button) findViewById(R.id.main_sambadyam_btn);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Shows whatever myname holds when the screen is created; this class never assigns it, so
        // it may be empty or null here.
        textViewName.setText(myname);
        cardView1.setOnClickListener(this);
        cardView2.setOnClickListener(this);
        buttonAttendance.setOnClickListener(this);
        buttonSambadyam.setOnClickListener(this);
    }

    /**
     * Sends the phone number to the member-home endpoint on a background thread. It then
     * classifies the reply by substring on the UI thread: an error message, or a JSON array whose
     * first object holds the unit details.
     */
    private void checkmyunit(String phone1name) {
        // A local AsyncTask subclass: doInBackground performs the blocking POST off the UI thread,
        // and onPostExecute runs on the UI thread, so it may touch views and the activity's
        // fields.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                // The server receives the number under the form key "mobile"; params[0] is the
                // single argument passed to execute below.
                data.put("mobile", params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/memberhome",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("S",s);
                // This "no unit" reply is still a JSON array, so the member id is pulled from its
                // first object; if parsing fails, memberid keeps its previous value.
                if (s.contains("There is no unit for this member")) {
                    status="no";
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        JSONObject jo1 = jsonArray.getJSONObject(0);
                        final String memid = jo1.getString("memberid");
                        memberid=memid;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (s.isEmpty()) {
                    status="no";
                } else if (s.contains("Failed")) {
                    status="no";
                } else if (s.contains("Error Registering")) {
                    status="no";
                } else if (s.contains("empty")) {
                    status="no";
                } else{
                    // Every reply not caught above is treated as success data. All three getString
                    // calls run before any field is written, so a reply missing a key throws and
                    // leaves the fields and status untouched.
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        JSONObject jo1 = jsonArray.getJSONObject(0);
                        String unitid = jo1.getString("unitid");
                        String unitname = jo1.getString("unitname");
                        String pbno = jo1.getString("passbookno");
                        userpbno=pbno;
                        textViewUnitName.setText(unitname);
                        microunitid=unitid;
                        userunitname=unitname;
                        // Set last so that "yes" always implies userpbno and microunitid were
                        // filled; getBankData relies on this for its passbook number.
                        status="yes";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        Log.w("NullPointerException", e);
                    }
                }
            }
        }
        // A fresh task instance per call, since an AsyncTask can be executed only once.
        RegisterUser ru = new RegisterUser();
        ru.execute(phone1name);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // super.onBackPressed finishes the activity, but startActivity and
            // overridePendingTransition still take effect, because the calls are made before the
            // activity is actually torn down.
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Start.class);
            startActivity(i);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user__main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();

        if (item.getItemId() == R.id.user_nav_item_member) {
            // Every feature entry below follows the same gate: open the target screen and finish
            // this one when status is "yes", otherwise show the toast.
            if(status=="yes"){
                Intent intent = new Intent(this, User_Members_List.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                // Styling goes through the toast's default view: a custom background, plus
                // padding, size and white colour on its built-in message TextView. The same block
                // is repeated for every refusal in this class.
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }
        if (item.getItemId() == R.id.user_nav_item_aboutus) {
            Intent intent = new Intent(this, User_AboutUs.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.user_nav_item_sambadyam) {
            if(status=="yes"){
                Intent intent = new Intent(this, User_Sambadyam.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }
        // The report entry does not navigate at once; it shows a dialog that collects a from date
        // and a to date, both prefilled with myCalendar's current day.
        if (item.getItemId() == R.id.nav_item_report) {
            if(status=="yes") {
                final Dialog dlg = new Dialog(this);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.report_dialog);
                dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dlg.setCancelable(true);
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
                fromDate = (EditText)dlg.findViewById(R.id.date1);
                toDate = (EditText)dlg.findViewById(R.id.date2);
                Button buttonCreateReport = (Button) dlg.findViewById(R.id.buttonCreate);
                Button buttonCancel = (Button) dlg.findViewById(R.id.buttonCancel);
                // dd-MM-yyyy with Locale.US keeps digits ASCII whatever the device locale. A day
                // of 5 in the ninth month prints as "05-09-" followed by the four-digit year.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String formattedDate = df.format(myCalendar.getTime());
                Log.w("date", formattedDate);
                fromDate.setText(formattedDate);
                toDate.setText(formattedDate);
                // Each field sets i before opening its picker, so the shared listener knows which
                // EditText to update when a date is chosen.
                fromDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i=1;
                        DatePickerDialog datePickerDialog = new DatePickerDialog(User_MainActivity.this, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        // The maximum date is the current time, so neither report date can be set
                        // in the future; nothing here checks that the from date precedes the to
                        // date.
                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                        datePickerDialog.show();
                    }
                });
                toDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i=2;
                        DatePickerDialog datePickerDialog = new DatePickerDialog(User_MainActivity.this, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                        datePickerDialog.show();
                    }
                });
                buttonCreateReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dates are handed to User_Report through its static fields, which
                        // must be set before the activity starts, since no Intent extras carry
                        // them.
                        User_Report.reportFromDate = fromDate.getText().toString();
                        User_Report.reportToDate = toDate.getText().toString();
                        dlg.dismiss();
                        Intent intent = new Intent(User_MainActivity.this, User_Report.class);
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
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }
        if (item.getItemId() == R.id.nav_item_insurance) {
            if(status=="yes") {
                Intent intent = new Intent(this, User_Insurance_Report.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }
        if (item.getItemId() == R.id.user_nav_item_attendance) {
            if(status=="yes") {
                Intent intent = new Intent(this, User_Attendance_List.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }

        // Bank linkage needs a second server check, so this item calls getBankData instead of
        // starting a screen directly.
        if (item.getItemId() == R.id.user_nav_item_bk) {
            if(status=="yes") {
                getBankData();
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }

        if (item.getItemId() == R.id.user_nav_item_expense) {
            if(status=="yes") {
                Intent intent = new Intent(this, User_Expense.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }

        if (item.getItemId() == R.id.user_nav_item_grant) {
            if(status=="yes") {
                Intent intent = new Intent(this, User_ShowGrants.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }

        if (item.getItemId() == R.id.user_nav_item_misc) {
            if(status=="yes") {
                Intent intent = new Intent(this, User_Misc.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }

        if (item.getItemId() == R.id.user_nav_item_help) {
            Intent intent = new Intent(this, User_Help.class);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
        }
        if (item.getItemId() == R.id.user_nav_item_suggestions) {
            // Unlike the other entries, this one does not finish the activity, so back returns to
            // this screen.
            startActivity(new Intent(this, User_Suggestions.class));
        }
        // The loan entry asks which loan type to open: one dialog button leads to User_Bank_Loan,
        // the other to User_Loan, and either choice dismisses the dialog and finishes this screen.
        if (item.getItemId() == R.id.user_nav_item_loan) {
            if(status=="yes") {
                final Dialog dlg = new Dialog(this);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.loan_type_alert_dialog);
                dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dlg.setCancelable(true);
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
                Button buttonBnakLoan = (Button) dlg.findViewById(R.id.buttonBankLoan);
                Button buttonfinanceLoan = (Button) dlg.findViewById(R.id.buttonKudumbashreeLoan);
                buttonBnakLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), User_Bank_Loan.class);
                        startActivity(i);
                        dlg.dismiss();
                        finish();
                        overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
                    }
                });
                buttonfinanceLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), User_Loan.class);
                        startActivity(i);
                        dlg.dismiss();
                        finish();
                        overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
                    }
                });
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }
        if (item.getItemId() == R.id.user_nav_item_ffund) {
            if(status=="yes") {
                Intent intent = new Intent(this, User_Festival_Fund.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }
        if (item.getItemId() == R.id.nav_item_sess) {
            if(status=="yes") {
                Intent intent = new Intent(this, User_Show_SESSFunds.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }
        if (item.getItemId() == R.id.user_nav_item_logout) {
            logoutdialog();
        }

      // The gate is inverted here: search is offered only when status is "no", and members who
      // already have a unit get a refusal instead.
      if (item.getItemId() == R.id.nav_item_search) {
          if(status=="no"){
              Intent intent = new Intent(this, Search_Microfinance.class);
              startActivity(intent);
              finish();
              overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
          }else {
              Toast toast = Toast.makeText(this, "You are already a member of microfinance", Toast.LENGTH_SHORT);
              View view = toast.getView();
              view.setBackgroundResource(R.drawable.toast_bg);
              TextView text = (TextView) view.findViewById(android.R.id.message);
              text.setPadding(10, 0, 10, 0);
              text.setTextSize(15);
              text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
              toast.show();
          }
      }

        // Runs after every item, including refusals and dialogs; returning true marks the item as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Posts the passbook number to the bank-linkage endpoint and opens the payment screen only
     * when the reply reports success. It is called only when status is "yes", so userpbno has been
     * set by checkmyunit.
     */
    private void getBankData() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Sent under the key "passbookno"; the value arrives as params[0] from
                // execute(userpbno) below.
                data.put("passbookno", params[0]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/viewbanklinkage",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP", s);
                // Tested in order: a reply containing "Success" navigates even if it also contains
                // other markers. A reply matching none of the four tests produces no feedback at
                // all.
                if (s.contains("Success")) {
                    Intent intent = new Intent(User_MainActivity.this, User_Payment_BankLinkage.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No bank linkage!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view1.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(userpbno);

    }

    EditText fromDate, toDate;
    /**
     * Called on the UI thread when the user confirms a picker. It copies the chosen day into the
     * shared calendar and then lets updateLabel write it to the field selected by i.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based, as are Calendar's, so monthOfYear 8 is stored as
            // the ninth month and formatted as "09".
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Reapplies the future-date limit on the picker that just closed; the limit that
            // matters is set when each picker is created.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    /**
     * Formats the shared calendar with the same pattern as the prefilled dates. It writes only the
     * field chosen by i, so a value of 0 changes nothing.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if(i==1){
            fromDate.setText(sdf.format(myCalendar.getTime()));
        }if (i==2){
            toDate.setText(sdf.format(myCalendar.getTime()));
        }
    }
    /**
     * Shows a confirm dialog: cancel just dismisses, while logout wipes the stored sign-in data
     * and returns to the login screen.
     */
    private void logoutdialog() {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dialoglogout);
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
                SharedPreferences preferences = getSharedPreferences(MyUserPREFERENCES,
                        MODE_PRIVATE);
                SharedPreferences.Editor editor1 = preferences.edit();
                // clear removes every key in the "SIGNIN" file, including the stored phone number,
                // and apply writes asynchronously. On the next start, onCreate therefore sends the
                // default text instead of a number.
                editor1.clear().apply();
                Intent i = new Intent(getApplicationContext(), User_LoginActivity.class);
                startActivity(i);
                finish();
                dlg.dismiss();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The first card and the attendance button lead to the same place, under the same status
        // gate as the matching drawer item.
        if (v == buttonAttendance || v== cardView1) {
         if(status=="yes") {
             Intent intent = new Intent(this, User_Attendance_List.class);
             startActivity(intent);
             finish();
             overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
         }else {
             Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
             View view = toast.getView();
             view.setBackgroundResource(R.drawable.toast_bg);
             TextView text = (TextView) view.findViewById(android.R.id.message);
             text.setPadding(10, 0, 10, 0);
             text.setTextSize(15);
             text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
             toast.show();
         }
        }
        // The second card and its button mirror the drawer's sambadyam entry, including the toast
        // shown when status is not "yes".
        if (v == buttonSambadyam || v== cardView2) {
            if(status=="yes") {
                Intent intent = new Intent(this, User_Sambadyam.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }else {
                Toast toast = Toast.makeText(this, "You are not a unit member", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
        }
    }
}
