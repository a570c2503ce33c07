/*
 * Lets an admin pick a member and a date range, then fetches and lists that member's festival fund
 * entries from a web service. On creation it posts the president id to load members into a spinner
 * as "name-id" strings. The two date fields default to today and open date pickers that share one
 * Calendar, with the field i recording which text box gets the chosen date. Pressing search clears
 * old results, parses and checks both dates, shows a progress dialog, disables the button and
 * posts the range and member id. The reply fills user_ffundList, which the RecyclerView shows
 * through userffundadapter.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFfund extends AppCompatActivity implements View.OnClickListener {

    private Button button;
    private EditText editTextDate1;
    private EditText editTextDate2;
    /**
     * Which date field the next picker result is written to: 1 for the first, 2 for the second,
     * set in onClick before the dialog opens and read by updateLabel.
     */
    private int i = 0;
    /**
     * One Calendar shared by both pickers, so after choosing the first date the second picker
     * opens on that same day rather than on today.
     */
    Calendar calendar = Calendar.getInstance();
    public static User_Sambadyam_List_Adapter userffundadapter;
    List<Admin_Add_User_Table> user_ffundList;
    Spinner spin;
    ArrayAdapter<String> membadapter;

    /**
     * Midnight of the start and end dates in milliseconds, local time zone, set each time search
     * parses the fields; they keep the last parsed values between searches.
     */
    public static long Reportstartdate, Reportenddate;

    /**
     * Spinner entries of the form membername-memberid; the member id is cut back out of the
     * selected entry when searching.
     */
    ArrayList<String>memblist=new ArrayList<>();

    ProgressDialog progressDialog1;

    /**
     * Writes the picked day into the shared calendar, then copies it into whichever text field i
     * names.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ffund);

        button = (Button) findViewById(R.id.btn_search);
        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);
        spin=(Spinner)findViewById(R.id.spinner);

        //  Toolbar will be used as ActionBar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Admin_Festival_Fund.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recycleview);

        user_ffundList = new ArrayList<Admin_Add_User_Table>();

        // The adapter is handed the list itself, so adding to or clearing user_ffundList and then
        // calling notifyDataSetChanged is how the results on screen change.
        userffundadapter = new User_Sambadyam_List_Adapter(getApplicationContext(), user_ffundList);

        getResources();
        // A single-column vertical staggered grid, which lays the items out as a plain list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userffundadapter);

        // Both fields start as today's date in dd-MM-yyyy, the same pattern the search parses, so
        // a search with no picks covers today only.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener((View.OnClickListener) this);
        editTextDate2.setOnClickListener((View.OnClickListener) this);
        button.setOnClickListener(this);

        // The spinner adapter wraps memblist directly; it is set on the spinner only once the
        // member reply has at least one entry.
        membadapter = new ArrayAdapter<String>(this, R.layout.spinner_text, memblist);
        // Runs once per creation; until its reply arrives the spinner has no adapter and search
        // stops at the no-member check.
        getMemberdata();
    }

    /**
     * Posts the president id to the member list endpoint on a background thread and, back on the
     * main thread, fills the spinner from the reply.
     */
    private void getMemberdata() {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("presidentid",params[0]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/memberlist",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP",s);
                // An empty reply and one containing "Error Registering" both show a database
                // error; a reply must contain "memberdata" to be parsed, and any other text is
                // ignored without a message.
                if (s.isEmpty()){
                    // Each styled toast here swaps in the toast_bg background and pads the message
                    // text, shown white at size 15.
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //Sets the background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be editted
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else{
                    if (s.contains("Error Registering")){
                        Toast toast = Toast.makeText(getApplicationContext(),"Database error", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        //Sets the background of the Toast
                        view.setBackgroundResource(R.drawable.toast_bg);
                        //Gets the TextView from the Toast so it can be editted
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    } else if(s.contains("memberdata")){
                        jsonparser(s);
                    }
                }

            }

            /**
             * Expects a JSON array whose first object holds a memberdata array of objects with
             * memberid and membername, so membername A with memberid 17 becomes the entry A-17.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject o = array.getJSONObject(0);
                    JSONArray array1 = o.getJSONArray("memberdata");
                    if(array1.length()>0){
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject ob = array1.getJSONObject(i);
                            String memberid = ob.getString("memberid");
                            String membername=ob.getString("membername");
                            memblist.add(membername+"-"+memberid);
                            membadapter.notifyDataSetChanged();
                        }
                        // The adapter is attached only after the loop, so an empty member list
                        // leaves the spinner without one.
                        spin.setAdapter(membadapter);
                        membadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(),"No data available", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        //Sets the background of the Toast
                        view.setBackgroundResource(R.drawable.toast_bg);
                        //Gets the TextView from the Toast so it can be editted
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // The president id comes from a static field on Admin_MainActivity.
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public void onClick(View v) {
        // Both date fields share one handler; i is set before the dialog opens so the date set
        // listener knows which field to update.
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Stops the picker from offering days after the current moment.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }if (v == editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if (v == button) {
            String date1 = editTextDate1.getText().toString();
            String date2 = editTextDate2.getText().toString();
            // No selection means the member list never loaded or was empty.
            if (spin.getSelectedItem() == null) {
                Toast.makeText(getApplicationContext(), "No member selected", Toast.LENGTH_SHORT).show();
                return;
            }
            String memberidname=spin.getSelectedItem().toString();
            // The greedy pattern .+- removes everything up to the last hyphen, so "A-17" gives
            // "17".
            String memberid = memberidname.replaceAll(".+-", "");


            // Earlier results are cleared before validation, so a search rejected below still
            // empties the list.
            user_ffundList.clear();userffundadapter.notifyDataSetChanged();
            //finding time in milliseconds from date
            String givenDateString1 = date1;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // With dd-MM-yyyy each date parses to midnight local time, e.g. 05-03-2020 becomes
                // the start of 5 March; a parse failure returns before any request is sent.
                long timeInMilliseconds1 = sdf.parse(givenDateString1).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds1);
                Reportstartdate = timeInMilliseconds1;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            String givenDateString2 = date2;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // The end date is parsed only after the start date succeeded.
                long timeInMilliseconds2 = sdf1.parse(givenDateString2).getTime();
                System.out.println("Date in milli :: " + timeInMilliseconds2);
                Reportenddate = timeInMilliseconds2;
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Start must not be later than end; equal dates search a single day, as the defaults
            // do.
            if ((Reportstartdate > Reportenddate)) {
                Toast toast = Toast.makeText(getApplicationContext(), "Date1 is after Date2", Toast.LENGTH_SHORT);
                View view = toast.getView();
                //Sets the background of the Toast
                view.setBackgroundResource(R.drawable.toast_bg);
                //Gets the TextView from the Toast so it can be editted
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else if ((Reportstartdate >= Reportenddate) && (date1.compareTo(date2) != 0)) {
                Toast.makeText(getApplicationContext(), "How to get here?", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog1 = new ProgressDialog(SearchFfund.this);
                progressDialog1.setIndeterminate(true);
                progressDialog1.setMessage("Searching...");
                progressDialog1.show();
                // The button stays disabled until the reply arrives, which keeps a second search
                // from starting while one is pending.
                button.setEnabled(false);

                // The raw field texts, not the parsed milliseconds, are what the server receives.
                getReport(date1,date2,memberid);
            }
        }

    }

    /**
     * Posts the president id, both date strings and the member id to the festival fund search
     * endpoint, then fills user_ffundList from the reply.
     */
    private void getReport(String date1, String date2, String memberid) {
        Log.v("id",memberid);
        Log.v("date1",date1);

        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String,String>();
                data.put("presidentid", params[0]);
                data.put("from", params[1]);
                data.put("to", params[2]);
                // The member id is sent under the key name.
                data.put("name",params[3]);

                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/searchfestivalfund", data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {

                super.onPostExecute(s);

                // Dialog and button are restored before any reply check, so every outcome,
                // including an empty reply, ends the busy state.
                progressDialog1.dismiss();
                button.setEnabled(true);
                Log.v("FESTIVAL SEARCH RESP", s);

                if (s.isEmpty()) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //Sets the background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be editted
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                } else {
                    // A reply naming no data gets a message; otherwise only text containing
                    // "memdata" is parsed, and any other reply leaves the list empty without a
                    // message.
                    if (s.contains("There is no data")){
                        Toast toast = Toast.makeText(getApplicationContext(),"Sorry, no festival fund taken on that date", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        //Sets the background of the Toast
                        view.setBackgroundResource(R.drawable.toast_bg);
                        //Gets the TextView from the Toast so it can be editted
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }else  if (s.contains("memdata")) {
                        jsonparser(s);
                    }
                }

            }

            /**
             * Reads the third object of the top-level array, at index 2, and its memdata array;
             * each entry gives a date string and an amt that must be a whole-number string for
             * Long.parseLong, e.g. "250" becomes 250.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(2);
                    JSONArray array1 = object.getJSONArray("memdata");
                    // An empty memdata array gets the same no-fund message as the server's own
                    // no-data reply.
                    if (array1.length() == 0) {
                        Toast toast = Toast.makeText(getApplicationContext(),"Sorry, no festival fund taken on that date!", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        //Sets the background of the Toast
                        view.setBackgroundResource(R.drawable.toast_bg);
                        //Gets the TextView from the Toast so it can be editted
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }else{
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object1 = array1.getJSONObject(i);
                            String date = object1.getString("date");
                            long amount = Long.parseLong(object1.getString("amt"));

                            Admin_Add_User_Table usa = new Admin_Add_User_Table(date, amount);
                            user_ffundList.add(usa);
                            // Each row is announced as it is added; the list was already cleared
                            // when search was pressed.
                            userffundadapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid,date1,date2,memberid);
    }

    /**
     * Formats the shared calendar as dd-MM-yyyy in the US locale so the digits match what search
     * parses; while i is still 0 nothing is written.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }

    @Override
    protected void onDestroy() {
        // Closing a still-visible search dialog here keeps its window from outliving the activity
        // when it is destroyed mid-request.
        if (progressDialog1 != null && progressDialog1.isShowing()) {
            progressDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the festival fund admin screen is started explicitly
        // with the same slide animation the toolbar's navigation button uses.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(),Admin_Festival_Fund.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
