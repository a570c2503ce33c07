/*
 * Shows a date-range report of a region's other-income entries: the user picks a start and end
 * date, the range is checked, and the region passbook number and both dates are posted to the
 * server in the background. Both date boxes share one Calendar and one date-set listener, and the
 * field i records which box opened the picker so updateLabel writes into the right one. The search
 * handler parses both dates into Reportstartdate and Reportenddate, shows a progress dialog and
 * calls showincome. Its AsyncTask returns the response text to the UI thread, where each element
 * of an expdata array becomes a Grant in incomeList and the adapter shows it in a single-column
 * RecyclerView.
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

public class Region_Income_Report extends AppCompatActivity implements View.OnClickListener {

    private EditText editTextDate1,editTextDate2;
    private Button buttonSearch;

    /**
     * Backing list for income_adapter; it is emptied on every search and filled by jsonparser,
     * with the adapter notified after each change.
     */
    List<Grant> incomeList;
    public static Income_Report_Adapter income_adapter;

    /**
     * Epoch milliseconds of the two chosen dates, taken at midnight local time because the
     * dd-MM-yyyy pattern carries no time; being static, a value outlives this activity instance.
     */
    public static long Reportstartdate,Reportenddate;

    ProgressDialog progressDialog;

    /**
     * One Calendar holds the last picked date for both boxes, so the picker for either box opens
     * on whichever date was chosen most recently.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Set to 1 or 2 just before a picker opens; updateLabel reads it to choose the target box, and
     * 0 means neither box is updated.
     */
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__income__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);

        buttonSearch = (Button) findViewById(R.id.btn_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's navigation button leaves this screen for Region_AddIncome and finishes
        // this activity, matching onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Region_AddIncome.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        incomeList = new ArrayList<>();
        income_adapter = new Income_Report_Adapter(getApplicationContext(), incomeList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(income_adapter);

        // Both boxes start at today's date in the same pattern the search handler parses, so an
        // untouched search asks for a single day.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {

            // Recorded before the dialog is shown because onDateSet runs later and only sees this
            // field.
            i = 1;

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Limits the picker to today or earlier, so future dates cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
        if (v == editTextDate2) {

            i = 2;

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
        if (v == buttonSearch) {
            final String date1 = editTextDate1.getText().toString();
            final String date2 = editTextDate2.getText().toString();

            // The old results are cleared before validation, so a rejected range still leaves an
            // empty list.
            incomeList.clear();
            income_adapter.notifyDataSetChanged();

            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // If parsing fails the exception is only printed, and Reportstartdate keeps
                // whatever value it held before.
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);
                Reportstartdate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds);

                Reportenddate = timeInMilliseconds;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A start after the end is rejected with a styled toast and no request is sent.
            if (Reportstartdate > Reportenddate)
            {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Date1 is after Date2", Toast.LENGTH_SHORT);

                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);

                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (Reportstartdate >= Reportenddate) {
                // Reached only when both dates parse to the same millisecond, which is a one-day
                // report; the text comparison must also match, so for example both boxes left at
                // today's date pass and the search runs.
                if (date1.compareTo(date2)==0)
                {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Searching...");
                    progressDialog.show();
                    showincome(date1,date2);
                }
                else
                    Toast.makeText(getApplicationContext(),"How to get here?", Toast.LENGTH_SHORT).show();
            }
            else {
                // Start strictly before end: the normal range search, with a blocking progress
                // dialog that onPostExecute dismisses.
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Searching...");
                progressDialog.show();
                showincome(date1,date2);
            }
        }
    }

    /**
     * Wraps the network call in a local AsyncTask so the POST runs off the UI thread while the
     * result handling runs back on it.
     */
    private void showincome(final String date1, final String date2){
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // Sent as form fields: the region passbook number and the two dates exactly as
                // typed, in dd-MM-yyyy form.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno",params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);

                // The response body comes back as a string and is handed unchanged to
                // onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/otherincomereport", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed first so that every outcome below, including an unrecognised reply,
                // ends the waiting state.
                progressDialog.dismiss();
                Log.v("resp", s);
                // Re-enables the button that showincome disabled, allowing the next search.
                buttonSearch.setEnabled(true);
                // Replies are classified by substring in this order: empty, "Error Registering" or
                // "Failed" show a toast, "expdata" is parsed, and any other text changes nothing
                // on screen.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);

                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Database error!", Toast.LENGTH_SHORT);

                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            "No expense available!", Toast.LENGTH_SHORT);

                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("expdata")){
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first object holds an expdata array; each entry must have
             * income_type, amount, pdate, others and acc_head, otherwise getString or getDouble
             * throws and parsing stops at that entry.
             */
            private void jsonparser(String s) {
                JSONArray jArray;
                try {
                    jArray = new JSONArray(s);
                    JSONObject json_data = jArray.getJSONObject(0);
                    JSONArray jr = json_data.getJSONArray("expdata");
                    // An empty expdata array means the server found nothing for the range, so a
                    // toast is shown instead of rows.
                    if (jr.length()>0){
                        for (int i =0;i<jr.length();i++) {
                            String type;
                            String date;
                            String head;
                            String others;
                            float amount;
                            JSONObject obj = jr.getJSONObject(i);
                            type = obj.getString("income_type");
                            // Parsed as a double and narrowed to float for Grant, so very precise
                            // amounts may lose digits.
                            amount = (float) obj.getDouble("amount");
                            date = obj.getString("pdate");
                            others = obj.getString("others");
                            head = obj.getString("acc_head");

                            Grant a = new Grant(date, type, head, amount, others);
                            incomeList.add(a);
                            // Notifying inside the loop redraws the list after each added entry;
                            // entries added before a failing one stay visible.
                            income_adapter.notifyDataSetChanged();

                        }
                    } else {
                        Toast toast = Toast.makeText(getBaseContext(),
                                "No data available for these dates!", Toast.LENGTH_SHORT);

                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);

                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        toast.show();
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed, leaving the list as filled so far and with no
                    // message to the user.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        // Disabled before the task starts so a second tap cannot launch a parallel request;
        // onPostExecute enables it again.
        buttonSearch.setEnabled(false);
        RegisterUser ru = new RegisterUser();
        // Parameter order must match doInBackground: passbook number, then from, then to.
        ru.execute(Region_MainActivity.regionpbno, date1, date2);
    }

    /**
     * Writes the Calendar's date into the box chosen by i, using Locale.US so the digits match the
     * pattern the search handler parses.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }


    /**
     * Shared by both pickers; the chosen date is kept in calendar so the next picker opens there.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear from DatePicker is zero-based like Calendar.MONTH, so it is stored
            // unchanged.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            view.setMaxDate(System.currentTimeMillis());

            updateLabel();
        }

    };

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so its window is not left attached to a destroyed activity,
        // for example when the user leaves mid-search.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back navigation goes to Region_AddIncome with the same slide animation as the toolbar
        // button.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Region_AddIncome.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
