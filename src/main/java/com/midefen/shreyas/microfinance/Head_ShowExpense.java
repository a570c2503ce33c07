/*
 * Lets the user pick a start and end date, checks the range, then asks the server for the expenses
 * in between and lists them. The two date fields share one Calendar and a picker listener; the
 * field i records which field opened the picker, so updateLabel writes the chosen date back to the
 * right one. On search, both texts are parsed as dd-MM-yyyy into the static Reportstartdate and
 * Reportenddate for the range check, but the raw strings are what get posted. The server reply is
 * matched by substring and, when it holds "expdata", parsed from JSON into the list behind the
 * static ueadapter. Both back navigation paths go to Head_AddExpense.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_ShowExpense extends AppCompatActivity implements View.OnClickListener {

    /**
     * One Calendar shared by both pickers; each picker opens on the date last chosen in either
     * field, since onDateSet writes into this object.
     */
    Calendar calendar =  Calendar.getInstance();
    private EditText editTextDate1;
    private EditText editTextDate2;
    private Button buttonSearchExpense;
    /**
     * Start of range in milliseconds, at midnight of the parsed day in the device's default time
     * zone; static, so other code can read the last searched range.
     */
    public static long Reportstartdate;
    public static long Reportenddate;


    /**
     * Created only when a search passes the date checks; dismissed in onPostExecute or onDestroy.
     */
    ProgressDialog progressDialog1;

    List<AddExpense> unitexpenseList;
    /**
     * Static so it can be reached from outside this activity; it is replaced with a new adapter
     * each time onCreate runs.
     */
    public static Unit_ExpenseAdd_Adapter ueadapter;

    /**
     * Which date field opened the picker: 1 for the first, 2 for the second, 0 until one is
     * tapped.
     */
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__show_expense);

        editTextDate1 = (EditText)findViewById(R.id.date1);
        editTextDate2 = (EditText)findViewById(R.id.date2);
        buttonSearchExpense = (Button)findViewById(R.id.btn_search_expense);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), Head_AddExpense.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.expense_search_recycler);

        unitexpenseList = new ArrayList<>();
        ueadapter = new Unit_ExpenseAdd_Adapter(getApplicationContext(), unitexpenseList);

        getResources();

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(ueadapter);

        // Both fields start as today's date in dd-MM-yyyy, so an untouched search covers a single
        // day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        final String formattedDate = df.format(calendar.getTime());

        //set dates to editextfield
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        //open date picker when a date field is tapped

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);

        //get expense between specified dates
        buttonSearchExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears earlier results first so a failed or empty search leaves the list empty
                // rather than stale.
                unitexpenseList.clear();
                ueadapter.notifyDataSetChanged();

                String date1 = editTextDate1.getText().toString();
                String date2 = editTextDate2.getText().toString();

                //Date1 to millseconds conversion
                //Date1
                String givenDateString = date1;
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                // A text that cannot be parsed stops the search with a toast, before any dialog is
                // shown or request sent.
                try {
                    Date mDate = sdf.parse(givenDateString);
                    long timeInMilliseconds = mDate.getTime();
                    System.out.println("Date in milli :: " + timeInMilliseconds);
                    Reportstartdate = timeInMilliseconds;

                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                    return;
                }


                //Date2
                String givenDateString1 = date2;
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date mDate = sdf1.parse(givenDateString1);
                    long timeInMilliseconds = mDate.getTime();
                    System.out.println("Date in milli :: " + timeInMilliseconds);
                    Reportenddate = timeInMilliseconds;

                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                    return;
                }

                //Error check
                if(Reportstartdate > Reportenddate)
                {
                    //Date1 after Date2
                    //Notify
                    Toast toast = Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                    toast.show();
                }
                else if((Reportstartdate >= Reportenddate) && (date1.compareTo(date2) != 0))
                {
                    Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    //Start progress dialog
                    progressDialog1 =   new ProgressDialog(Head_ShowExpense.this);
                    progressDialog1.setIndeterminate(true);
                    progressDialog1.setMessage("Searching...");
                    progressDialog1.show();

                    //For server call
                    showexpense(date1,date2);
                }

            }
        });

    }

    private void showexpense(String date1, String date2) {

        // Posts the admin id and the two date strings on a background thread; onPostExecute runs
        // on the main thread and can update the dialog, toasts and list.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("adminid",params[0]);
                data.put("from",params[1]);
                data.put("to",params[2]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Admin/expensereport",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                //Stop progressDialog
                progressDialog1.dismiss();

                Log.v("resp",s);

                //Re-enable search button

                buttonSearchExpense.setEnabled(true);

                // The order matters: empty, then "Error Registering", then "Failed", and only then
                // "expdata"; any other reply shows the no-expense toast.
                if(s.isEmpty())
                {
                    //Empty response
                    //Notify
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    //Database error
                    //Notify

                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    //No expense between 2 dates in db
                    //Notify

                    Toast toast = Toast.makeText(getBaseContext(),"No expense available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                    toast.show();
                }

                else if(s.contains("expdata")){
                    //json parser
                    jsonparser(s);
                }

                else
                {
                    Toast toast = Toast.makeText(getBaseContext(),"No expense available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

                    toast.show();
                }

            }

            /**
             * Expects a JSON array whose first object holds an "expdata" array of objects with
             * reason, amount and edate fields.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);

                    JSONObject object = array.getJSONObject(0);

                    JSONArray array1 = object.getJSONArray("expdata");

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String reason = object1.getString("reason");
                        // The amount is read as a double and narrowed to float for AddExpense.
                        float samount = (float) object1.getDouble("amount");
                        String date = object1.getString("edate");

                        AddExpense a = new AddExpense(reason, date, samount);

                        unitexpenseList.add(a);
                        // Notifies after each row, so the list grows as it is parsed.
                        ueadapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch(NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }

        }

        RegisterUser ru = new RegisterUser();
        // Argument order must match params[0..2] in doInBackground: admin id, from, to.
        ru.execute(Head_MainActivity.headId,date1,date2);
    }

    /**
     * Writes the picked day into the shared calendar, then lets updateLabel copy it to whichever
     * field i points at.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    @Override
    public void onClick(View v) {

        // Records the tapped field in i before showing the picker; both pickers cap the selectable
        // date at the current time.
        if(v == editTextDate1) {
            this.i = 1;
            DatePickerDialog  dp = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dp.getDatePicker().setMaxDate(System.currentTimeMillis());
            dp.show();
        }

        if(v == editTextDate2) {
            this.i = 2;
            DatePickerDialog dp = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dp.getDatePicker().setMaxDate(System.currentTimeMillis());
            dp.show();
        }
    }
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        // The Locale.US formatter keeps the written digits in the dd-MM-yyyy form that the search
        // parser expects.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if(i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }

        if(i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the activity is destroyed, so it does not outlive
        // its window.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; Head_AddExpense is then started explicitly with the same
        // slide animation as the toolbar's back arrow.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), Head_AddExpense.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
