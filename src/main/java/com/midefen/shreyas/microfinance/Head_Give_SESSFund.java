/*
 * Lets the head user grant SESS funds to a region chosen from a spinner. onCreate sets up the
 * toolbar, seeds the spinner with a "Select Region" placeholder, wires the Add button, and then
 * calls showallRegions. That method fetches the regions on a background task, then fills the
 * shared reglist and regadapter and shows the total in sessAmount. When Add is tapped, the chosen
 * item is checked, cut down to its passbook number, and handed to addSessFund. addSessFund posts
 * that number with Head_MainActivity.headId and turns the server's text reply into a toast. The
 * menu, the toolbar navigation and the back button each replace this screen with another activity
 * and finish it.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers as an item-selected listener type, but the spinner's listener is set in
 * jsonparser to a CustomOnItemSelectedListener, so that object receives the selection callbacks.
 */
public class Head_Give_SESSFund extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Date fields written only by updateLabel, which picks one of them by the value of the field
     * i.
     */
    EditText fromDate, toDate;
    Spinner region_selection;
    TextView sessAmount;
    /**
     * Backing list of the spinner. Index 0 is the placeholder text; each region row from the
     * server is appended after it as "region-passbookno".
     */
    ArrayList<String> reglist = new ArrayList<String>();
    ArrayAdapter<String> regadapter;
    Button add_sess;
    /**
     * Selects the date field updateLabel writes: 1 means fromDate, 2 means toDate, and any other
     * value leaves both unchanged.
     */
    int i = 0;
    /**
     * Holds the loaded total as text, set to "0" when the server's value contains "null".
     */
    String sessamt;
    /**
     * Shared between the date listener, which writes the picked day into it, and updateLabel,
     * which formats it.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Date-picker callback that copies the chosen year, month and day into myCalendar and then
     * refreshes the matching text field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Caps later picks in this dialog at the current time; it runs after the date is
            // stored, so the date just chosen is not itself limited.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__give__sessfund);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home icon is shown, and its click is handled by the navigation listener below rather
        // than by onOptionsItemSelected.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the main screen and finishes this one, so this activity does not stay on
                // the back stack under it.
                Intent intent = new Intent(Head_Give_SESSFund.this,Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        sessAmount = (TextView) findViewById(R.id.sessTotal);
        region_selection = (Spinner) findViewById(R.id.spinner);
        add_sess = (Button) findViewById(R.id.buttonAdd);
        // The placeholder is added before the adapter is built, so the spinner has an item to show
        // while regions load. The Add handler recognises the unselected state by this exact text.
        reglist.add("Select Region");
        regadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,reglist);
        region_selection.setAdapter(regadapter);

        add_sess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String regionName = region_selection.getSelectedItem().toString();
                // Uses contains rather than equals, so any item whose text includes "Select
                // Region" is refused as not chosen.
                if (regionName.contains("Select Region")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Please select a region!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (regionName.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "No region found!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    // Items are "region-passbookno"; keep only the passbook number
                    String regPassbook = region_selection.getSelectedItem().toString().replaceAll(".+-", "");
                    // The greedy pattern removes everything up to and including the last hyphen.
                    // For example, "North-Zone-1042" becomes "1042", while text without a hyphen
                    // is passed on unchanged.
                    addSessFund(regPassbook);
                }
            }
        });

        // The load is started after the listeners are attached. Its result arrives later on the UI
        // thread, so until then the spinner holds only the placeholder.
        showallRegions();
    }

    private void showallRegions() {
        // Local AsyncTask: the network call runs in doInBackground, while the reply checks and all
        // view changes run in onPostExecute on the main thread.
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {

                // The request is sent with no parameters; the endpoint alone decides what is
                // returned.
                HashMap<String,String> data = new HashMap<String,String>();

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/getallregions",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP",s);
                // The checks run in order and the first match wins. A reply containing "sdata" is
                // parsed even if it also contains "empty", and a reply matching none of the checks
                // shows nothing.
                if (s.contains("sdata")) {
                    jsonparser(s);
                }
                else if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No regions available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
            /**
             * Expects a JSON array whose first object holds an "sdata" array of objects with
             * "region" and "passbookno", plus a "tdata" total. Each row becomes
             * "region-passbookno" in reglist.
             */
            private void jsonparser(String jsonres) {
                JSONObject jsonObjmain = null;
                try {
                    JSONArray jsonarray = new JSONArray(jsonres);
                    jsonObjmain = jsonarray.getJSONObject(0);
                    JSONArray jsonArray = jsonObjmain.getJSONArray("sdata");
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        String regName = jobj.getString("region");
                        String regPbno = jobj.getString("passbookno");
                        reglist.add(regName + "-" + regPbno);
                        // The adapter is notified after each appended row, so the spinner tracks
                        // the list while the loop runs.
                        regadapter.notifyDataSetChanged();
                    }
                    // The raw tdata text is shown as is, while sessamt stores a numeric-looking
                    // value: any text containing "null" becomes "0".
                    String amount = jsonObjmain.getString("tdata");
                    sessAmount.setText(amount);
                    if (amount.contains("null")) {
                        sessamt = "0";
                    }
                    else {
                        sessamt = amount;
                    }
                    // Reattaches the adapter and sets the dropdown row layout once the rows are in
                    // place. The selection listener is attached only when parsing gets this far.
                    region_selection.setAdapter(regadapter);
                    regadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    region_selection.setOnItemSelectedListener(new CustomOnItemSelectedListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException nlp) {
                    Log.w("NullPointerException", nlp);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute();
    }

    /**
     * Posts a grant for one region, identified by its passbook number, and reports the server's
     * text reply as a toast.
     */
    private void addSessFund(final String regPassbook) {
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String,String>();

                // The parameter positions follow the execute call below: index 0 is the head's id
                // and index 1 is the region passbook number.
                data.put("adminid",params[0]);
                data.put("regionpassbookno",params[1]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/addsessfundregion", data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP",s);
                // The checks run in order and the first match wins. A reply containing none of
                // these phrases, including a success reply worded differently, gives the user no
                // message.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No regions available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Added sessfund for the Region")) {
                    Toast toast = Toast.makeText(getBaseContext(), "SESS fund added!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Insufficient")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Insufficient SESS Fund!", Toast.LENGTH_SHORT);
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
        RegisterUser ru = new RegisterUser();
        // Reads Head_MainActivity.headId at tap time, so that static field must already be set
        // when Add is pressed.
        ru.execute(Head_MainActivity.headId, regPassbook);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.head_sessfund, menu);
        return true;
    }

    /**
     * Each recognised item starts its screen and finishes this one. The superclass method is still
     * called afterwards for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_sess_report == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Head_SESSFundReport.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        if (R.id.action_view_sess == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Head_ViewSESSFundPayment.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Formats myCalendar as a two-digit day, a two-digit month and a four-digit year joined by
     * hyphens. Locale.US keeps the digits in ASCII whatever the device locale is.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // Two separate if statements rather than else-if, but since i holds a single value, at
        // most one field is written per call.
        if (i == 1) {
            fromDate.setText(sdf.format(myCalendar.getTime()));
        }
        if (i == 2) {
            toDate.setText(sdf.format(myCalendar.getTime()));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The superclass call finishes this activity first, then the main screen is started with the
     * same slide animation used by the toolbar navigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(Head_Give_SESSFund.this,Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
