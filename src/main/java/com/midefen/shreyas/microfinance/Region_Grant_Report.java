/*
 * Shows a region's grant report for a chosen date range, either as grants sent to units or as
 * grants from centers. On creation it fills both date fields with today's date and fetches the
 * region's units in the background, adding them to the unit spinner after a fixed "All" entry.
 * Search parses the dates into the static start and end fields and rejects a reversed range. It
 * then disables the button behind a progress dialog and runs one of two background posts, whose
 * completion handler dismisses the dialog, re-enables the button and parses rows into the list
 * behind the matching recycler view. Both date fields share one calendar and one picker listener,
 * and the field i selects which text box receives the picked date.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

/**
 * Handles clicks for the two date fields and the search button, and item selection for the report
 * type spinner only.
 */
public class Region_Grant_Report extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Shared by both date pickers: each dialog opens at its current value and each picked date is
     * written back into it, so opening the second picker starts at the date last picked in the
     * first.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Which date field the next picked date goes to: 1 for the start field, 2 for the end field.
     * onClick sets it before a dialog opens, so it is 0 only until the first dialog.
     */
    private int i=0;
    private EditText editTextDate1, editTextDate2;
    private Button buttonSearch;
    Spinner spin,spin1;
    /**
     * Backs the unit spinner: index 0 is always "All", followed by one "unit-passbook" entry per
     * unit returned by showUnits.
     */
    ArrayList<String> unitlist = new ArrayList<>();
    /**
     * Public and static so other classes can reach them; each onCreate replaces both with new
     * adapters bound to that instance's lists.
     */
    public static Region_Grant_Report_Adapter grantreport_adapter;
    public static Admin_GrantReport_Unit_Adapter unit_adapter;
    RecyclerView recyclerView,recyclerView1;
    /**
     * Start and end of the searched range in epoch milliseconds at local midnight, set on each
     * search. If the start parses and the end does not, the start has already been updated when
     * the search stops.
     */
    public static long Reportstartdate,Reportenddate;
    /**
     * Rows for the "To Unit" report, shown by unit_adapter in recyclerView1.
     */
    List<ReportData> reportDataList;
    /**
     * Rows for the "From Center" report, shown by grantreport_adapter in recyclerView.
     */
    List<ReportData> grantList;
    /**
     * Layout toggled by the report type spinner: hidden for "From Center", shown for "To Unit".
     */
    LinearLayout linearLayout;
    ArrayAdapter<String> unitadapter;
    /**
     * Order matters: onItemSelected indexes this array by spinner position, and onClick compares
     * the selected text against these exact strings.
     */
    String[] reporttype={"To Unit","From Center"};
    /**
     * Created anew for each accepted search and dismissed by whichever report task finishes;
     * onDestroy also dismisses it if it is still showing.
     */
    ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__grant__report);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        buttonSearch = (Button) findViewById(R.id.btn_search);
        spin=(Spinner)findViewById(R.id.spinner);
        spin1=(Spinner)findViewById(R.id.spinner1);
        // Only the type spinner gets this listener, so onItemSelected sees only its selections.
        spin.setOnItemSelectedListener(this);
        linearLayout=(LinearLayout)findViewById(R.id.linear2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon returns to Region_ShowGrant the same way onBackPressed does,
        // finishing this screen with a slide transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),Region_ShowGrant.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Both fields start at today in dd-MM-yyyy, the same pattern onClick parses and
        // updateLabel writes. An immediate search therefore covers a single day, with start equal
        // to end.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        ArrayAdapter aa=new ArrayAdapter(this,R.layout.spinner_text,reporttype);
        aa.setDropDownViewResource(R.layout.spinner_text);
        spin.setAdapter(aa);

        // "All" is added before the adapter is built, so the spinner always has a selection;
        // fetched units are appended after it.
        unitlist.add("All");
        unitadapter=new ArrayAdapter<>(this,R.layout.spinner_text,unitlist);
        spin1.setAdapter(unitadapter);

        recyclerView = (RecyclerView)findViewById(R.id.search_recycler);
        grantList = new ArrayList<>();
        grantreport_adapter = new Region_Grant_Report_Adapter(getApplicationContext(), grantList);
        getResources();
        // One span with orientation 1 (vertical) gives a single-column list; recyclerView1 below
        // uses the same setup.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(grantreport_adapter);

        recyclerView1 = (RecyclerView)findViewById(R.id.search_recycler1);
        reportDataList = new ArrayList<>();
        unit_adapter = new Admin_GrantReport_Unit_Adapter(getApplicationContext(), reportDataList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(1, 1);
        recyclerView1.setLayoutManager(mLayoutManager1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.setAdapter(unit_adapter);

        // Runs last because its completion handler appends to unitlist and notifies unitadapter,
        // which must already exist by then.
        showUnits();
    }

    /**
     * Posts the region's passbook number, read from Region_MainActivity at call time, and appends
     * each returned unit to the unit spinner. It is called only from onCreate, so each instance
     * fetches the units once.
     */
    private void showUnits()
    {
        // The post runs on a worker thread and onPostExecute on the main thread, which is why
        // unitlist and the spinner are only touched there.
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("regionpassbookno", params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/getunitsregion", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                // The reply is sorted by plain substring tests before any JSON parsing is
                // attempted.
                super.onPostExecute(s);
                Log.v("unitlist resp", s);

                // Checked in order: "Failed", "Error Registering", empty, then "bnkdata". The
                // three failure cases show the same toast, and a reply matching none of them is
                // ignored, leaving only "All" in the spinner.
                if (s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.isEmpty())
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("bnkdata"))
                {
                    jsonparser(s);
                }
            }

            private void jsonparser(String string)
            {

                try
                {
                    // Expected shape: a top-level array whose first object holds a "bnkdata" array
                    // of objects, each with "unit" and "passbook_no".
                    JSONArray array = new JSONArray(string);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("bnkdata");

                    // This i is the loop's own variable and shadows the activity's picker field,
                    // which stays unchanged.
                    for (int i = 0; i < array1.length(); i++)
                    {
                        JSONObject object1 = array1.getJSONObject(i);
                        String name = object1.getString("unit");
                        String Pbno = object1.getString("passbook_no");
                        // Joined with a hyphen so onClick can strip the name back off; e.g. unit
                        // "East" with passbook "P7" becomes "East-P7".
                        unitlist.add(name+"-"+Pbno);
                        unitadapter.notifyDataSetChanged();
                    }
                    // Reattaching the adapter after the loop makes the spinner pick up the
                    // appended entries and the dropdown layout set next.
                    spin1.setAdapter(unitadapter);
                    unitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                }catch (JSONException e)
                {
                    // A JSON error part-way through keeps the entries already appended and leaves
                    // out the rest.
                    e.printStackTrace();
                }
                catch(NullPointerException ex)
                {
                    Log.w("NullPointerException",ex);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno);
    }

    @Override
    public void onClick(View v)
    {
        // The two date branches differ only in the index stored in i, which updateLabel reads when
        // the shared listener fires.
        if(v==editTextDate1)
        {
            i=1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            // The picker allows no date later than the current moment.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if(v==editTextDate2)
        {
            i=2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if(v==buttonSearch)
        {
            String date1=editTextDate1.getText().toString();
            String date2=editTextDate2.getText().toString();
            String type=spin.getSelectedItem().toString();
            // The unit spinner always holds at least "All", so a selection exists. The greedy
            // pattern below removes everything through the last hyphen: "East-North-P12" gives
            // "P12", while "All" has no hyphen and stays as is.
            String unit=spin1.getSelectedItem().toString();
            // spinner entries are "name-passbookno"; keep only the passbook number
            String pbno=unit.replaceAll(".+-","");

            // Both result lists are emptied and hidden before every search, so rows from the other
            // report type or an earlier range never remain. Only the list for the chosen type is
            // shown again.
            grantList.clear();
            grantreport_adapter.notifyDataSetChanged();

            reportDataList.clear();
            unit_adapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView1.setVisibility(View.INVISIBLE);

            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try
            {
                // Uses the default lenient SimpleDateFormat and yields local midnight of that day
                // in epoch milliseconds. Text that does not parse ends the search before any
                // request is sent.
                Date mDate = sdf.parse(givenDateString1);
                long timeInMilliseconds1 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try
            {
                Date mDate = sdf1.parse(givenDateString2);
                long timeInMilliseconds2 = mDate.getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }

            // Equal dates pass this check, so a single-day range is accepted.
            if(Reportstartdate>Reportenddate)
            {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0)
            {
                Toast.makeText(getApplicationContext(),"How to get here?",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The button stays disabled until the task's onPostExecute runs. This stops a
                // second search from starting and replacing progressDialog1 while the first is
                // pending.
                progressDialog1 = new ProgressDialog(this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                buttonSearch.setEnabled(false);

                // The center report always asks for all units; only the unit report uses the unit
                // spinner.
                if(type.contentEquals("From Center"))
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    showCenterReport(date1,date2,"center","All");
                }
                else if(type.contentEquals("To Unit"))
                {
                    recyclerView1.setVisibility(View.VISIBLE);

                    // For example, picking "East-P7" sends "P7" as the units value, while "All" is
                    // sent unchanged.
                    if(unit.contentEquals("All"))
                    {
                        showUnitReport(date1,date2,"unit","All");
                    }
                    else
                    {
                        showUnitReport(date1,date2,"unit",pbno);
                    }
                }
            }
        }
    }

    /**
     * Posts the range, the region passbook number, the type and the units filter (the status
     * parameter: "All" or one unit's passbook number), then fills reportDataList for
     * recyclerView1.
     */
    private void showUnitReport(String date1, String date2, String type, String status)
    {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String,String> data = new HashMap<String, String>();

                // Keys are filled from execute's arguments by position (date1, date2, region
                // passbook, type, status), so reordering the execute call would send values under
                // the wrong keys.
                data.put("from",params[0]);
                data.put("to",params[1]);
                data.put("passbookno",params[2]);
                data.put("type",params[3]);
                data.put("units",params[4]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/grantreport",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // The dialog is dismissed and the button re-enabled first, so every reply ends the
                // busy state, including replies that show an error or are ignored.
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);

                // Here "Failed" means no rows rather than a database error, unlike in showUnits. A
                // reply matching none of the four checks leaves the visible list empty without any
                // message.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("grantdata"))
                {
                    jsonparser(s);
                }
            }

            private void jsonparser(String string)
            {

                try
                {
                    // Same outer shape as the unit list: the first object of a top-level array,
                    // holding a "grantdata" array.
                    JSONArray array = new JSONArray(string);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("grantdata");

                    // An empty "grantdata" array means the request succeeded but found nothing in
                    // the range, so it gets its own message.
                    if(array1.length()>0)
                    {
                        for (int i = 0; i < array1.length(); i++)
                        {
                            JSONObject obj = array1.getJSONObject(i);
                            String date = obj.getString("trans_date");
                            String pbno = obj.getString("unit_passbook_no");
                            String unitname = obj.getString("unit_name");
                            String gdate = obj.getString("grand_date");
                            String type = obj.getString("type");
                            // The amount arrives as a string and is parsed to float; e.g.
                            // "1250.50" becomes 1250.5f.
                            float amount = Float.parseFloat(obj.getString("amount"));
                            String status = obj.getString("transfer");

                            // Passes, in order: grant date, unit passbook, transfer status,
                            // amount, unit name, transaction date and type.
                            ReportData a = new ReportData(gdate, pbno, status, amount, unitname, date, type);
                            reportDataList.add(a);
                            unit_adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "No data for this dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                        toast.show();
                    }

                }catch (JSONException e)
                {
                    // Rows parsed before a JSON error stay in the list.
                    e.printStackTrace();
                }
                catch(NullPointerException ex)
                {
                    Log.w("NullPointerException",ex);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(date1,date2, Region_MainActivity.regionpbno,type,status);
    }

    /**
     * Sends the same request as showUnitReport, called with type "center" and units "All". It
     * parses shorter rows into grantList for recyclerView.
     */
    private void showCenterReport(String date1, String date2,String type,String status)
    {
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String,String> data = new HashMap<String, String>();

                data.put("from",params[0]);
                data.put("to",params[1]);
                data.put("passbookno",params[2]);
                data.put("type",params[3]);
                data.put("units",params[4]);

                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Region/grantreport",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                progressDialog1.dismiss();
                Log.v("resp", s);
                buttonSearch.setEnabled(true);

                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("grantdata"))
                {
                    // Center replies use the same four-way check and outer JSON shape as the unit
                    // report.
                    jsonparser(s);
                }
            }

            private void jsonparser(String string)
            {

                try
                {
                    JSONArray array = new JSONArray(string);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("grantdata");

                    if(array1.length()>0)
                    {
                        for (int i = 0; i < array1.length(); i++)
                        {
                            JSONObject object1 = array1.getJSONObject(i);
                            // Center rows carry only a date, type, transfer status and amount, so
                            // the four-argument ReportData constructor is used.
                            String date = object1.getString("gdate");
                            String type = object1.getString("type");
                            String status = object1.getString("transfer");
                            float amount = Float.parseFloat(object1.getString("amount"));

                            ReportData a = new ReportData(status,amount,date,type);
                            grantList.add(a);
                            grantreport_adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(Region_Grant_Report.this.getBaseContext(), "No data available for these dates!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(Region_Grant_Report.this.getApplicationContext(), R.color.white));
                        toast.show();
                    }
                }catch (JSONException e)
                {
                    // Rows parsed before a JSON error stay in the list.
                    e.printStackTrace();
                }
                catch(NullPointerException ex)
                {
                    Log.w("NullPointerException",ex);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(date1,date2,Region_MainActivity.regionpbno,type,status);
    }

    /**
     * One listener serves both dialogs. It writes the picked day into the shared calendar, keeping
     * its time of day, and updateLabel then copies it into the field chosen by i. monthOfYear is
     * zero-based like Calendar.MONTH, so it is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Reapplies the upper limit of now on the picker that fired.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };


    /**
     * Formats the shared calendar with the same dd-MM-yyyy pattern onClick parses; while i is
     * still 0, neither field changes.
     */
    private void updateLabel()
    {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        if(i==1)
        {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }

        if(i==2)
        {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }

    }

    /**
     * The id check limits the handling to the report type spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        Spinner spinner =(Spinner)parent;
        if(spinner.getId()==R.id.spinner)
        {
            // Compares references. It matches because reporttype holds this same string literal,
            // and Java interns string literals.
            if(reporttype[position]=="From Center")
            {
                // Position 1 ("From Center") hides the layout; position 0 ("To Unit") shows it.
                linearLayout.setVisibility(View.GONE);
            }
            else {
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    protected void onDestroy()
    {
        // Dismissing a dialog that is still showing before the activity goes away avoids a leaked
        // window, e.g. when leaving during a search.
        if (progressDialog1 != null && progressDialog1.isShowing())
        {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity; Region_ShowGrant is then started with the same slide
        // transition as the toolbar's navigation.
        super.onBackPressed();
        Intent i=new Intent(getApplicationContext(),Region_ShowGrant.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
