/*
 * Shows a member's insurance records between two chosen dates. Both date fields start at today's
 * date in dd-MM-yyyy form. Tapping a field sets the field i and opens a date picker capped at the
 * current time; the shared listener writes the picked day into the shared calendar, and
 * updateLabel uses i to choose which field gets the text. Search parses both dates, rejects a
 * reversed range and runs an AsyncTask that posts the member id and both date strings. A response
 * containing "memdata" is parsed into Grant rows, which are appended to insuranceList; the adapter
 * holds that same list.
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

public class User_Insurance_Report extends AppCompatActivity  implements View.OnClickListener{

    /**
     * The search button, the two date fields and the progress dialog are set in onCreate and
     * insurancechecker before any click can reach them.
     */
    private Button buttonSearch;
    private EditText editTextDate1;
    private EditText editTextDate2;
    ProgressDialog progressDialog;
    /**
     * Tells updateLabel which field the open picker fills: 1 for the first field, 2 for the
     * second. It stays 0 until a field is tapped, and while it is 0 updateLabel writes nothing.
     */
    private int i=0;
    /**
     * One calendar serves both pickers and the listener, so each picker opens on the day last
     * picked. If the first field was set to 05-03-2020, the second field's picker also starts at 5
     * March 2020.
     */
    Calendar calendar = Calendar.getInstance();
    public static User_Insurance_Report_Adapter report_adapter;
    /**
     * The public static start and end times in epoch milliseconds outlive this instance. They keep
     * the last search's parsed dates until the next search overwrites them.
     */
    public static long startdate;
    public static long enddate;
    List<Grant> insuranceList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__insurance__report);
        //setting toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // enabling action bar app icon
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //initializing views
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search_insurance);
        //initializing recycler view
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.insurance_recycler_view);
        // The adapter gets this list instance. Clearing it or adding to it, then calling
        // notifyDataSetChanged, is how the rows change.
        insuranceList = new ArrayList<>();
        report_adapter = new User_Insurance_Report_Adapter(getApplicationContext(), insuranceList);
        int spanCount = 1;
        getResources();
        // A staggered grid with one span gives a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(spanCount,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(report_adapter);
        //getting current date to set
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Both fields start at today's date in the same pattern the search parses. A search
        // without any picking therefore covers today only.
        String formattedDate = df.format(calendar.getTime());
        Log.w("date", formattedDate);
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        //Adding onclick listeners
        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two field branches differ only in the value of i they set before opening the picker.
        if (v==editTextDate1){
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The cap stops either picker from choosing a day after the current moment.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == editTextDate2) {
            i =2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == buttonSearch){
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            // The list is emptied before the dates are checked. An invalid or reversed range
            // therefore also leaves the old results cleared.
            insuranceList.clear();
            report_adapter.notifyDataSetChanged();
            String givenDateString1=date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                // SimpleDateFormat is lenient by default, so the parse gives local midnight of
                // that day. An out-of-range day rolls over, so 32-01-2020 parses as 1 February
                // 2020.
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                Log.w("time1", String.valueOf(timeInMilliseconds1));
                startdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString2=date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                Log.w("time2", String.valueOf(timeInMilliseconds2));
                enddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // A reversed range only shows a styled toast and sends no request.
            if (startdate > enddate){
                Toast toast = Toast.makeText(getApplicationContext(),"Date1 is after Date2",
                        Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10,0,10,0);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.white));
                toast.show();
            }
            else if (startdate < enddate){
                insurancechecker(date1, date2);
            }
            else if (date1.compareTo(date2) == 0){
                insurancechecker(date1, date2);
            }
            else {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Shows an indeterminate dialog and runs the request off the main thread. The dialog is
     * dismissed in onPostExecute, or in onDestroy if the activity goes away first.
     */
    private void insurancechecker(String date1, String date2) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Searching...");
        progressDialog.show();
        Log.v("resp",User_MainActivity.memberid);
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            /**
             * Reads the parameters by position: member id, start date text, end date text. They
             * must be passed to execute in that order.
             */
            protected String doInBackground(String...params){
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("memberid",params[0]);
                data.put("date1",params[1]);
                data.put("date2",params[2]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Member/insurancereport",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s){
                super.onPostExecute(s);
                // Runs on the main thread after the request, so it can dismiss the dialog and show
                // toasts.
                progressDialog.dismiss();
                Log.v("insurance report",s);
                // The checks run in order, and each is a substring test. A response containing
                // both "Failed" and "memdata" shows only the failure toast. A response that
                // matches none of the checks shows nothing, and the list stays empty.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.white));
                    toast.show();

                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(),"failed!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.white));
                    toast.show();

                }
                else if (s.contains("empty")){
                    Toast toast = Toast.makeText(getApplicationContext(),"Sorry, no insurance taken on that date!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.white));
                    toast.show();
                }
                else if (s.contains("There is no data")){
                    Toast toast = Toast.makeText(getApplicationContext(),"Sorry, no insurance taken on that date!",
                            Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.white));
                    toast.show();
                }
                else if (s.contains("memdata")){
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first element holds an object "dta" with an array
             * "memdata". In each entry, period and date are kept as strings, and amt is read as a
             * string and parsed to a float.
             */
            private void jsonparser(String s) {
                try{
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONObject object1 = object.getJSONObject("dta");
                    JSONArray array1=object1.getJSONArray("memdata");
                    if (array1.length()>0){
                        // This loop's i is local, so the field that updateLabel reads is left
                        // unchanged.
                        for(int i=0;i<array1.length();i++){
                            JSONObject object2=array1.getJSONObject(i);
                            String period = object2.getString("period");
                            String date = object2.getString("date");
                            float amount= Float.parseFloat(object2.getString("amt"));
                            // The period goes into the Grant's third argument, which the adapter
                            // shows in the period column through getGname.
                            Grant a = new Grant(date, amount, period);
                            insuranceList.add(a);
                            report_adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(),"Sorry, no insurance taken on these dates!",
                                Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),
                                R.color.white));
                        toast.show();

                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                catch (NullPointerException npe){
                    Log.w("NullPointerException",npe);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Uses the member id held statically on User_MainActivity, followed by the two field
        // texts.
        ru.execute(User_MainActivity.memberid,date1,date2);
    }

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // The first picker writes only the first field and the second only the second, using
        // whatever day the calendar now holds.
        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses a search dialog that is still open, since its request may not have finished
        // when the activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    //onbackpressed
    @Override
    public void onBackPressed() {
        // After the default back handling, it explicitly opens the main screen and finishes this
        // one, with the same slide animation as the toolbar's navigation button.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker's month is zero-based, like Calendar.MONTH, so it is stored without
            // adjustment before updateLabel formats it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());

            updateLabel();
        }

    };
}
