/*
 * Shows one project's details to a region user, lets the user record income and expense entries
 * for it, and opens the income or expense lists. The project id comes in through the static
 * myprojectid field, which has to be set before this activity starts. onCreate fetches the project
 * list on a background task and fills six text views from the entry whose pjt_id matches. The two
 * add buttons open a dialog with a date field, each driven by its own Calendar and date listener,
 * and post the entry on another task. The two view buttons re-query the project and navigate only
 * when the reply contains pjt_name.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
 * One onClick serves all four buttons, telling them apart by comparing the clicked view's identity
 * against each button field.
 */
public class Region_ViewProjectDetails extends AppCompatActivity  implements View.OnClickListener {

    /**
     * These six views are written only by jsonparser, after the details request succeeds; until
     * then they show whatever the layout holds.
     */
    TextView projectName, fundingAgency, projectEstimate, projectArea, projectPurpose, projectDuration;
    Button addExpense, addIncome, viewExpense, viewIncome;
    /**
     * Read by every request in this class and compared with each returned pjt_id. Because it is
     * static, it keeps the last assigned value across instances of this activity.
     */
    public static String myprojectid;
    /**
     * Created only by addProjectIncome and dismissed when the income reply arrives, or in
     * onDestroy if the activity goes first.
     */
    ProgressDialog progressDialog1;
    /**
     * myCalendar backs the expense date and myCalendar1 the income date. Both start at the moment
     * the activity is created, and they keep the last picked date for later dialogs in the same
     * instance.
     */
    Calendar myCalendar =   Calendar.getInstance();
    Calendar myCalendar1 =   Calendar.getInstance();
    /**
     * Reassigned each time a dialog is inflated, so updateLabel and updateLabel2 always write into
     * the most recently opened dialog's date field.
     */
    EditText expensedate;
    EditText incomedate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__view_project_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is used on
        // the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon goes back to Region_ViewProject by starting it explicitly and
        // finishing this screen, the same path onBackPressed takes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_ViewProjectDetails.this, Region_ViewProject.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
        projectName =  findViewById(R.id.projectname);
        fundingAgency =  findViewById(R.id.agencyname);
        projectEstimate =  findViewById(R.id.estimate);
        projectArea =  findViewById(R.id.area);
        projectPurpose =  findViewById(R.id.purpose);
        projectDuration =  findViewById(R.id.duration);
        addExpense =  findViewById(R.id.addexpense);
        addIncome =  findViewById(R.id.income);
        viewExpense =  findViewById(R.id.viewexpense);
        viewIncome =  findViewById(R.id.viewincome);

        addExpense.setOnClickListener(this);
        addIncome.setOnClickListener(this);
        viewExpense.setOnClickListener(this);
        viewIncome.setOnClickListener(this);
        // Runs after every view is bound, because the reply handler writes straight into the text
        // views.
        getProjectDetails(myprojectid);
    }

    /**
     * Posts the region passbook number and the project id to the searchproject endpoint, then
     * fills the detail views from the reply on the UI thread.
     */
    private void getProjectDetails(String projectid) {
        // A local AsyncTask class. The other request methods declare their own classes with the
        // same name, but each is independent.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is the passbook number and params[1] the project id, in the order
                // passed to execute.
                data.put("passbookno", params[0]);
                data.put("projectid", params[1]);
                // Runs on a background thread. The returned string is handed to onPostExecute on
                // the UI thread.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/searchproject", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // The reply is classified by substring checks in this order, and the first match
                // wins. An empty reply and one containing "Error Registering" both show "Database
                // Error". A reply matching none of the four checks shows nothing and leaves the
                // views unchanged.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error", Toast.LENGTH_SHORT);
                    // Each toast gets the same styling: the toast_bg background, and horizontal
                    // padding, 15-unit text size and a white colour on the system message
                    // TextView.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("pjt_name")) {
                    jsonparser(s);
                }

            }

            /**
             * Expects a top-level JSON array whose first object holds a "projectdata" array, and
             * scans every entry in it. Each entry whose pjt_id equals myprojectid overwrites all
             * six views, so with several matches the last one wins. With no match, nothing
             * changes.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object = array1.getJSONObject(0);
                    JSONArray array = object.getJSONArray("projectdata");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        String id = object1.getString("pjt_id");
                        // Plain string equality, so an id of "07" does not match a stored "7".
                        if (id.equals(myprojectid)) {
                            String projectname = object1.getString("pjt_name");
                            String agencyname = object1.getString("funding_agency");
                            String estimate = object1.getString("estimate");
                            String area = object1.getString("area");
                            String purpose = object1.getString("purpose");
                            String duration = object1.getString("duration");
                            projectName.setText(projectname);
                            fundingAgency.setText(agencyname);
                            projectEstimate.setText(estimate);
                            projectArea.setText(area);
                            projectPurpose.setText(purpose);
                            projectDuration.setText(duration);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                catch(
                NullPointerException exception
                )

                {
                    // A null value met during parsing is logged as a warning instead of crashing
                    // the activity.
                    Log.w("NullPointerException", exception);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The argument order must match the params indexes read in doInBackground: passbook number
        // first, then project id.
        ru.execute(Region_MainActivity.regionpbno,projectid);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if, but a single view can only equal one button, so at
        // most one branch runs per click.
        if(v==addExpense){
            // Pre-fills the date as dd-MM-yyyy from myCalendar: today on first use, or the last
            // date picked in this activity instance.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String temp = df.format(myCalendar.getTime());
            AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(Region_ViewProjectDetails.this);
            final AlertDialog alertDialog;
            dialogBuilder.setTitle("Add Expense");
            dialogBuilder.setIcon(R.drawable.expenseblk);
            LayoutInflater inflater=getLayoutInflater();
            // Inflated with no parent because AlertDialog supplies the container through setView.
            View dialogView=inflater.inflate(R.layout.addexpense_alert,null);
            dialogBuilder.setView(dialogView);

            // Stored in the field so the newdate listener, through updateLabel, can write the
            // picked date back into this dialog.
            expensedate =  dialogView.findViewById(R.id.editTextDate);
            expensedate.setText(temp);
            expensedate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerDialog datePickerDialog;
                    // The picker opens on myCalendar's current date. Month values are zero-based,
                    // as Calendar.MONTH is.
                    datePickerDialog = new DatePickerDialog(Region_ViewProjectDetails.this, newdate,myCalendar .get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Caps the picker at the current time, so future dates cannot be chosen.
                    datePickerDialog.getDatePicker(  ).setMaxDate( System.currentTimeMillis() );
                    datePickerDialog.show();

                }
            });
            final EditText exAmount= (EditText) dialogView.findViewById(R.id.editTextAmount);
            final EditText exType=(EditText) dialogView.findViewById(R.id.editTextType);

            // An empty listener is enough, because AlertDialog dismisses itself when any of its
            // buttons is clicked.
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            dialogBuilder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The date is read from the text field, not the calendar, so it is the
                    // formatted dd-MM-yyyy string that gets sent.
                    String exdate=expensedate.getText().toString();
                    String amount=exAmount.getText().toString();
                    String type=exType.getText().toString();

                    // Only amount and type are checked for emptiness. The amount is sent as typed
                    // text and is never parsed as a number here.
                    if(!amount.isEmpty() && !type.isEmpty()) {
                        addProjectExpense(exdate, amount, type);
                    }

                    else{
                        Toast toast = Toast.makeText(getBaseContext(), "Please fill the fields properly", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);

                        TextView text = view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                }
            });
            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

        // Mirrors the expense branch with myCalendar1, newdatee and incomedate, so the two dates
        // are picked and kept independently.
        if(v==addIncome){
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String temp = df.format(myCalendar1.getTime());
            AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(Region_ViewProjectDetails.this);
            final AlertDialog alertDialog;
            dialogBuilder.setTitle("Add Income");
            dialogBuilder.setIcon(R.drawable.incomeblk);
            LayoutInflater inflater=getLayoutInflater();
            // Reuses the expense dialog layout, which is why the same view ids are looked up
            // below.
            View dialogView=inflater.inflate(R.layout.addexpense_alert,null);
            dialogBuilder.setView(dialogView);

            incomedate =  dialogView.findViewById(R.id.editTextDate);
            incomedate.setText(temp);
            incomedate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerDialog datePickerDialog;
                    datePickerDialog = new DatePickerDialog(Region_ViewProjectDetails.this, newdatee,myCalendar1 .get(Calendar.YEAR),myCalendar1 .get(Calendar.MONTH),myCalendar1 .get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker(  ).setMaxDate( System.currentTimeMillis() );
                    datePickerDialog.show();

                }
            });
            final EditText IncAmount= (EditText) dialogView.findViewById(R.id.editTextAmount);
            final EditText IncType= (EditText) dialogView.findViewById(R.id.editTextType);

            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            dialogBuilder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String indate=incomedate.getText().toString();
                    String amount=IncAmount.getText().toString();
                    String type=IncType.getText().toString();

                    // Same rule as for expenses: blank amount or type shows a toast and sends
                    // nothing.
                    if(!amount.isEmpty() && !type.isEmpty()) {
                        addProjectIncome(indate, amount, type);
                    }
                    else{
                        Toast toast = Toast.makeText(getBaseContext(), "Please fill the fields properly", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);

                        TextView text = view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                }
            });
            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

        if(v==viewExpense){
            viewAllExpense();
        }


        if(v==viewIncome){
            viewAllIncome();
        }

    }

    /**
     * Sends the same searchproject request as getProjectDetails, but uses the reply only as a
     * gate. Navigation happens only when the reply contains pjt_name; the data itself is not
     * parsed.
     */
    private void viewAllIncome() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                data.put("projectid", params[1]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/searchproject", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("pjt_name")) {
                    // The target screen takes the id from its static field, so this assignment
                    // must come before startActivity.
                    Region_ViewProjectIncome.projectid=myprojectid;
                    Intent intent = new Intent(Region_ViewProjectDetails.this, Region_ViewProjectIncome.class);
                    startActivity(intent);
                    // Finishing here keeps this screen from being left on the back stack under the
                    // income list.
                    finish();
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno, myprojectid);
    }

    /**
     * Same gate as viewAllIncome, but on success it hands the id to Region_ViewProjectExpense and
     * opens that screen.
     */
    private void viewAllExpense() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                data.put("projectid", params[1]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/searchproject", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("pjt_name")) {

                    // Set before the intent is started so the expense screen can read the id as
                    // soon as it is created.
                    Region_ViewProjectExpense.projectid=myprojectid;
                    Intent intent = new Intent(Region_ViewProjectDetails.this, Region_ViewProjectExpense.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }


            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno, myprojectid);
    }

    /**
     * Shows an indeterminate progress dialog before the task starts. The reply handler dismisses
     * it before checking the reply, so every outcome closes it.
     */
    private void addProjectIncome(String indate, String amount, String type) {
        progressDialog1 = new ProgressDialog(Region_ViewProjectDetails.this);
        progressDialog1.setIndeterminate(true);
        progressDialog1.setMessage("Adding...");
        progressDialog1.show();


        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                // Five positional params: passbook number, amount, type, date and project id.
                // These indexes must stay in step with the execute call at the end of this method.
                data.put("passbookno", params[0]);
                data.put("amount", params[1]);
                data.put("type", params[2]);
                data.put("date", params[3]);
                data.put("projectid", params[4]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/submitincome", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed before any branch, so a reply matching no check still closes the
                // dialog.
                progressDialog1.dismiss();
                Log.v("resp", s);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("added")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Income Added", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }


            }
        }
        RegisterUser ru = new RegisterUser();
        // Passes the date fourth, after amount and type, to match params[3] in doInBackground.
        ru.execute(Region_MainActivity.regionpbno, amount, type, indate,myprojectid);
    }

    /**
     * Works the same way as addProjectIncome but posts to the submitexpense endpoint, shows no
     * progress dialog, and needs the longer substring "Expense added" for success.
     */
    private void addProjectExpense(String exdate, String amount, String type) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                data.put("amount", params[1]);
                data.put("type", params[2]);
                data.put("date", params[3]);
                data.put("projectid", params[4]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/submitexpense", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Expense added")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Expense Added", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }


            }
        }
        RegisterUser ru = new RegisterUser();
        // The same five-argument order as the income call, so both share one server-side field
        // layout.
        ru.execute(Region_MainActivity.regionpbno, amount, type, exdate,myprojectid);
    }

    /**
     * Copies the picked year, month and day into myCalendar, leaving the time of day as it was,
     * then reformats the expense field. For example, month index 2 with day 5 becomes 05-03
     * followed by the year.
     */
    DatePickerDialog.OnDateSetListener newdate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Reapplies the current-time upper bound to the picker that just reported the date.
            view.setMaxDate( System.currentTimeMillis() );
            updateLabel();
        }

    };

    /**
     * The income counterpart of newdate: it updates myCalendar1 and calls updateLabel2, so picking
     * an income date never moves the expense date.
     */
    DatePickerDialog.OnDateSetListener newdatee = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar1.set(Calendar.YEAR, year);
            myCalendar1.set(Calendar.MONTH, monthOfYear);
            myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate( System.currentTimeMillis() );
            updateLabel2();
        }

    };

    /**
     * Uses Locale.US so the day, month and year are written in the same dd-MM-yyyy digits whatever
     * the device locale.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        expensedate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Writes into incomedate, which is non-null only after an income dialog has been opened, as
     * this listener always runs from one.
     */
    private void updateLabel2() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        incomedate.setText(sdf.format(myCalendar1.getTime()));
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would stay attached to a window
        // that no longer exists, so it is dismissed first.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The superclass call finishes this activity, and then Region_ViewProject is started
     * explicitly. Back therefore always lands on a fresh project list, whatever sits below this
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Region_ViewProject.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
