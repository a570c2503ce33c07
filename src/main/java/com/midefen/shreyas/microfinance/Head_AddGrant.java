/*
 * Lets a head user record a grant against a region. It fetches the region list from the server
 * into a spinner, collects an amount, a grant type and a date, and posts them with the region's
 * passbook number and Head_MainActivity.headId. onCreate wires the views and starts
 * showAllRegions, whose background task fills reglist and attaches regadapter to region_select
 * only after a parseable reply. The add button runs addgrantamount, which checks the form with
 * validate, then disables itself and shows pd before grandAdd posts; grandAdd's reply handler
 * dismisses pd and re-enables the button. The shared calendar seeds the date field, the picker's
 * starting day and each chosen date, and the back key, the toolbar arrow and the report menu item
 * each finish this screen after starting another.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

public class Head_AddGrant extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * region_select shows entries in the form "name-passbook"; its first entry is the "Select
     * Region" placeholder, which validate rejects.
     */
    Spinner region_select,grant_type;
    EditText addamount,addDate,addType;
    Button addgrant;
    ProgressDialog pd;
    ArrayAdapter<String> regadapter;
    /**
     * Shared by the initial date text, the picker's start values and onDateSet, so the picker
     * reopens on the last chosen day.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Backing list of regadapter; index 0 is always the placeholder added in onCreate, and
     * jsonparser only appends after it.
     */
    ArrayList<String> reglist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__add_grant);
        region_select = (Spinner)findViewById(R.id.spinner);
        addType=(EditText)findViewById(R.id.grant_type);
        addType.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        addgrant = (Button)findViewById(R.id.button);
        addamount = (EditText)findViewById(R.id.grant_amount);
        addDate=(EditText)findViewById(R.id.grant_date);

        // Pre-fills today's date in the same dd-MM-yyyy pattern updateLabel writes; for example,
        // day 5 of March renders as "05-03-" followed by the four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        addDate.setText(formattedDate);
        reglist.add("Select Region");
        // The adapter is built here but only attached to the spinner in jsonparser, so until
        // regions load the spinner has no items and getSelectedItem returns null.
        regadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,reglist);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Head_AddGrant.this, Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        // This listener is replaced once regions load, because jsonparser installs a
        // CustomOnItemSelectedListener on the same spinner.
        region_select.setOnItemSelectedListener(this);
        addgrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addgrantamount();
            }
        });

        addDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(Head_AddGrant.this,date,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment so a grant date cannot be chosen in the
                // future.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // Regions are loaded on every creation; reglist belongs to this instance, so entries from
        // earlier visits are not carried over.
        showAllRegions();
    }

    /**
     * Fetches all regions with an empty POST body and routes the reply either to jsonparser or to
     * one of the error toasts.
     */
    private void showAllRegions() {

        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String, String>();

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Admin/getallregions",data);

                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("RESP",s);

                // The "sdata" test runs first, so a reply carrying region data is parsed even if
                // it also contains words tested below; "empty" means the server has no regions,
                // and a reply matching none of the branches is only logged.
                if(s.contains("sdata"))
                {
                    jsonparser(s);
                }
                else if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("empty"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"No regions available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error!",Toast.LENGTH_SHORT);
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
             * "region" and "passbookno"; for example, region North with passbookno 1042 becomes
             * the entry "North-1042". Any parse failure skips setAdapter below, leaving the
             * spinner empty, a case validate's null check covers.
             */
            private void jsonparser(String s) {

                try {
                    JSONArray json = new JSONArray(s);
                    JSONArray array1 = json.getJSONObject(0).getJSONArray("sdata");

                    for(int i=0;i<array1.length();i++) {
                        JSONObject object1 = array1.getJSONObject(i);

                        String regName = object1.getString("region");
                        String regPbno = object1.getString("passbookno");
                        reglist.add(regName+"-"+regPbno);

                        regadapter.notifyDataSetChanged();

                    }
                    // Attached only after the whole list is built; swapping the listener means
                    // this activity's onItemSelected no longer receives selections.
                    region_select.setAdapter(regadapter);
                    regadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    region_select.setOnItemSelectedListener(new CustomOnItemSelectedListener());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException nullEx){
                    Log.w("NullPointerException", nullEx);
                }


            }

        }
        RegisterUser ru = new RegisterUser();
        ru.execute();
    }

    /**
     * Validates first; on success it disables the button and shows pd, so one tap sends one
     * request until grandAdd's reply re-enables the button.
     */
    private void addgrantamount() {

        if(!validate())
            onAddFailed();
        else
        {
            addgrant.setEnabled(false);
            pd = new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.setMessage("Adding grant...");
            pd.show();

            String amt = addamount.getText().toString();
            String granttype = addType.getText().toString();
            //get numbers from region select spinner
            String regPassbook = region_select.getSelectedItem().toString().replaceAll(".+-","");
            String date = addDate.getText().toString();

            grandAdd(amt,granttype,regPassbook,date);
        }
    }

    /**
     * The execute arguments map by position to params: 0 amount, 1 passbook number, 2 type, 3
     * date, 4 admin id. Reordering either side sends values under the wrong keys.
     */
    private void grandAdd(final String amt, final String granttype, final String regPassbook, final String date) {

        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String, String>();

                data.put("amount",params[0]);
                data.put("regionpassbookno",params[1]);
                data.put("type",params[2]);
                data.put("date",params[3]);
                data.put("adminid",params[4]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Admin/addgrant",data);

                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("grant resp",s);
                // Runs for every reply, so the form is usable again whatever the outcome.
                pd.dismiss();
                addgrant.setEnabled(true);
                if(s.contains("Grant Added"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Grant successfully added!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                    // Only amount and type are cleared; the region and date stay set for the next
                    // entry.
                    addamount.setText("");
                    addType.setText("");

                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Grant adding failed!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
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
        ru.execute(amt,regPassbook,granttype,date,Head_MainActivity.headId);
    }


    /**
     * Checks every field before returning rather than stopping at the first failure, so all
     * problems are flagged at once; the amount is only tested for being non-empty.
     */
    private boolean validate() {

        boolean valid = true;

        String amt = addamount.getText().toString();
        String granttype = addType.getText().toString();
        // the spinner has no adapter until the regions have been loaded
        Object selectedRegion = region_select.getSelectedItem();
        String region = selectedRegion == null ? "Select Region" : selectedRegion.toString();

        if (amt.isEmpty())
        {
            addamount.setError("Enter a valid amount");
            valid = false;
        }
        else addamount.setError(null);

        if(granttype.isEmpty())
        {
            addType.setError("Enter grant type");
            valid=false;
        }
        else addType.setError(null);

        // Catches both the placeholder and the null case mapped above; this toast is followed by
        // onAddFailed's toast, shown from addgrantamount.
        if(region.contains("Select Region"))
        {
            valid=false;
            Toast toast = Toast.makeText(getBaseContext(),"Please select a region",Toast.LENGTH_LONG);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }

        return valid;
    }

    /**
     * Generic failure toast shown alongside the per-field errors that validate has already set.
     */
    private void onAddFailed() {

        Toast toast = Toast.makeText(getBaseContext(),"Please Fill the Fields Properly",Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor( ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();
        addgrant.setEnabled(true);
    }

    /**
     * Selections are not acted on here; addgrantamount reads the chosen region directly from the
     * spinner when the button is tapped.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Spinner spinner = (Spinner) adapterView;

        if(spinner.getId() == R.id.spinner)
        {
            //Do nothing
        }
    }



    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }



    /**
     * Writes the picked day into the shared calendar, then refreshes the field through
     * updateLabel. monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    private void updateLabel() {

        // Same pattern as the initial text in onCreate, so the date field keeps one shape whether
        // or not the picker was used.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        addDate.setText(sdf.format(calendar.getTime()));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_grant, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the grant report and finishes this screen, then still passes the item on to the
        // superclass.
        if (R.id.action_grant == id) {
            Intent i = new Intent(getApplicationContext(),Head_Grant_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Always starts a fresh Head_MainActivity and finishes, rather than relying on whatever sits
     * below this screen on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
