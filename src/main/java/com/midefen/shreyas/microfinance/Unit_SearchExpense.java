/*
 * Lets the user choose a start and an end date and posts them, with Unit_MainActivity.unitpbno, to
 * the expensereport endpoint. The JSON reply then fills unitexpenseList, which is shown through
 * the static ueadapter. Both date fields share one Calendar and one OnDateSetListener: field i
 * records which field opened the picker, so updateLabel writes the chosen date back into that
 * field. While a request runs, a progress dialog is shown and the search button is disabled;
 * onPostExecute undoes both. The parsed start and end times are left in the public static
 * Reportstartdate and Reportenddate.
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

public class Unit_SearchExpense extends AppCompatActivity implements View.OnClickListener
{
    ProgressDialog progressDialog;
    /**
     * This Calendar starts at the current time, and onDateSet moves it, so each picker opens on
     * the date last picked in either field.
     */
    Calendar calendar = Calendar.getInstance();
    private EditText editTextDate1,editTextDate2;
    private Button buttonSearchExpense;
    /**
     * 0 until a date field is tapped; 1 or 2 then selects which EditText updateLabel writes.
     */
    private int i = 0;
    List<AddExpense> unitexpenseList;
    /**
     * This field is public and static and is reassigned on every onCreate, so it refers to the
     * adapter of the most recently created instance.
     */
    public static Unit_ExpenseAdd_Adapter ueadapter;
    /**
     * Holds epoch milliseconds at local midnight of the parsed start date; it is set on every
     * search before the dates are compared.
     */
    public static long Reportstartdate;
    public static long Reportenddate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__search_expense);

        editTextDate1 = (EditText)findViewById(R.id.date1);
        editTextDate2 = (EditText)findViewById(R.id.date2);
        buttonSearchExpense = (Button)findViewById(R.id.btn_search_expense);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The navigation icon opens Unit_ExpenseAdd and finishes this screen instead of
                // popping the back stack.
                Intent i = new Intent(getApplicationContext(),Unit_ExpenseAdd.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.expense_search_recycler);

        unitexpenseList = new ArrayList<>();
        // The adapter wraps the same list object, so clearing it or adding to it and then calling
        // notifyDataSetChanged updates what is shown.
        ueadapter = new Unit_ExpenseAdd_Adapter(getApplicationContext(),unitexpenseList);

        getResources();
        // One span with orientation 1, which is VERTICAL, gives a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(ueadapter);


        // Both fields start at today's date in the same dd-MM-yyyy pattern that the search parses
        // and sends.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);

        buttonSearchExpense.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String date1 = editTextDate1.getText().toString();
                String date2 = editTextDate2.getText().toString();

                String givenDateString1 = date1;
                // SimpleDateFormat is lenient by default, so an out-of-range day rolls over
                // instead of throwing; for example, day 32 of month 01 parses as day 1 of month
                // 02. Only text that does not fit the pattern reaches the catch.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                try {
                    Date mDate = sdf.parse(givenDateString1);
                    long timeInMilliseconds1 = mDate.getTime();
                    System.out.println("Date in milli :: " + timeInMilliseconds1);
                    Reportstartdate = timeInMilliseconds1;
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                    // Returning here skips the dialog and the request, so the button stays
                    // enabled.
                    return;
                }

                String givenDateString2 = date2;
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                try {
                    Date mDate = sdf1.parse(givenDateString2);
                    long timeInMilliseconds2 = mDate.getTime();
                    System.out.println("Date in milli :: " + timeInMilliseconds2);
                    Reportenddate = timeInMilliseconds2;
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The comparison uses milliseconds; picking the same day in both fields gives
                // equal values, and the search goes ahead.
                if(Reportstartdate > Reportenddate)
                {
                    Toast toast=Toast.makeText(getApplicationContext(),"Date1 is after Date2",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else if((Reportstartdate >= Reportenddate) && (date1.compareTo(date2) != 0))
                {
                    Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The dialog and the disabled button block a second search while one is
                    // running; onPostExecute dismisses the dialog and enables the button again.
                    progressDialog = new ProgressDialog(Unit_SearchExpense.this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Searching...");
                    progressDialog.show();
                    buttonSearchExpense.setEnabled(false);

                    // The dd-MM-yyyy strings are sent as typed, not the parsed milliseconds.
                    showexpense(date1,date2);
                }
            }
        });
    }

    private void showexpense(String date1,String date2)
    {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String,String> data = new HashMap<>();
                // These keys depend on the order of arguments in execute: unitpbno, then date1,
                // then date2.
                data.put("passbookno", params[0]);
                data.put("date1", params[1]);
                data.put("date2", params[2]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/expensereport", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // The dialog is dismissed first, so it closes for every kind of reply.
                progressDialog.dismiss();
                Log.v("resp",s);

                buttonSearchExpense.setEnabled(true);
                // The list is cleared before the reply is checked, so an error or "Failed" reply
                // leaves an empty list rather than the previous search's rows.
                unitexpenseList.clear();
                ueadapter.notifyDataSetChanged();

                // The checks run in order: empty, then "Error Registering", then "Failed", and
                // only then is the reply parsed as JSON.
                if(s.isEmpty())
                {
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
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
                    Toast toast=Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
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
                    Toast toast=Toast.makeText(getBaseContext(),"No expense available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else
                {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s)
            {
                try
                {
                    // The reply is expected to be an array whose first object holds "expdata", an
                    // array of objects with reason, amount and edate; rows added before a
                    // JSONException stay in the list when the toast shows.
                    JSONArray array1 = new JSONArray(s);
                    JSONObject object = array1.getJSONObject(0);
                    JSONArray array2 = object.getJSONArray("expdata");

                    for(int i=0;i<array2.length();i++)
                    {
                        JSONObject object1 = array2.getJSONObject(i);
                        String reason = object1.getString("reason");
                        // The amount is read as a double and narrowed to float, so large or very
                        // precise values lose digits.
                        float samount = (float) object1.getDouble("amount");
                        String date = object1.getString("edate");
                        // The constructor takes reason, date, amount, which is not the order in
                        // which the keys are read.
                        AddExpense addExpense = new AddExpense(reason,date,samount);
                        unitexpenseList.add(addExpense);
                        ueadapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT).show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitpbno,date1,date2);
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing the dialog here keeps its window from leaking if the activity is destroyed
        // while a request is still running.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes this activity; Unit_ExpenseAdd is then started
        // explicitly, so Back always leads there whatever the back stack holds.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Unit_ExpenseAdd.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v)
    {
        // The views are compared by identity, and both ifs are checked; only one can match a given
        // view.
        if (v == editTextDate1)
        {
            i=1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Capping at the current time stops a future date from being picked in either field.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2)
        {
            i=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            // Only the date fields are changed; the time of day stays at its creation value, which
            // the dd-MM-yyyy output ignores.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    private void updateLabel()
    {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // When i is 0 neither field is written; with 1 or 2, the shared calendar's date goes to
        // that field.
        if(i == 1)
        {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if(i == 2)
        {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
}
