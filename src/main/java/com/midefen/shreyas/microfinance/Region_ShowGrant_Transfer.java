/*
 * Shows one grant's date, type and amount, parsed from a JSON string put in the static
 * grantjsondata field before this screen opens, and lets the user pick a unit and a transfer date
 * to move that grant to. onCreate wires the views, fills in today's date and calls getAllData,
 * which sets the labels, keeps the grant id and loads the unit entries into the spinner. Tapping
 * the date field opens a picker capped at the present moment. The transfer button reads the
 * labels, spinner and date field and hands them to transferGrant, which posts them in the
 * background and picks a message from keywords in the reply. A successful transfer, the toolbar
 * arrow and back all return to Region_ShowGrant.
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

public class Region_ShowGrant_Transfer extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    /**
     * Holds the transfer date as dd-MM-yyyy text, and this text, not the calendar, is what gets
     * sent.
     */
    EditText editTextDate;
    /**
     * Shared by the picker's starting values, onDateSet and updateLabel, so the picker reopens on
     * the date last chosen.
     */
    Calendar calendar = Calendar.getInstance();
    ArrayAdapter<String> unitadapter;
    Spinner spinner;
    /**
     * Backing list of unitadapter; each entry is "unit-passbook" so the passbook number can be cut
     * back out of the selected text.
     */
    ArrayList<String> unitlist = new ArrayList<>();
    TextView textViewdate,textViewtype,textViewamount;

    Button transferButton;
    /**
     * Static, so the launching screen has to set it before starting this activity; onCreate reads
     * it once. The parser expects an array whose element 0 holds "grantdata" and whose element 1
     * holds "unitdata".
     */
    public static String grantjsondata;
    /**
     * Set by getAllData from the first grant record and sent with the transfer; stays null if
     * parsing stops before reaching it.
     */
    public String grantid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__show_grant__transfer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Region_ShowGrant_Transfer.this,Region_ShowGrant.class);
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        textViewdate = (TextView)findViewById(R.id.textViewDate);
        textViewtype = (TextView)findViewById(R.id.textViewType);
        textViewamount = (TextView)findViewById(R.id.textViewAmount);
        editTextDate = (EditText)findViewById(R.id.editTextDate);
        transferButton = (Button)findViewById(R.id.btn_transfer);
        spinner = (Spinner)findViewById(R.id.shgspinner);

        // Formatter with the default locale; updateLabel uses the same pattern with Locale.US.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate.setText(formattedDate);

        editTextDate.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);

        // Built before getAllData so the parser can add to unitlist and notify it; it is attached
        // to the spinner only after the unit loop finishes.
        unitadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,unitlist);

        getAllData(grantjsondata);
    }


    private void getAllData(String grantjsondata) {
        // The substring test alone chooses between parsing and the "No data available!" toast; a
        // JSONException while parsing is only printed, so any labels set before it stay as they
        // are.
        if(grantjsondata != null && grantjsondata.contains("grantdata")) {
            try {
                JSONArray jsonArray = new JSONArray(grantjsondata);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                JSONArray grantArray = jsonObject.getJSONArray("grantdata");
                // Only the first grant record is read; any later ones are ignored.
                JSONObject grantObject = grantArray.getJSONObject(0);
                String grantid = grantObject.getString("id");
                String grantdate = grantObject.getString("gdate");
                String granttype = grantObject.getString("type");
                String grantamount = grantObject.getString("amount");

                this.grantid = grantid;
                textViewdate.setText(grantdate);
                textViewtype.setText(granttype);
                textViewamount.setText(grantamount);

                // The unit list sits in its own object at index 1 of the outer array, apart from
                // the grant data.
                JSONObject unitobject = jsonArray.getJSONObject(1);
                JSONArray unitdata = unitobject.getJSONArray("unitdata");

                for(int i = 0;i<unitdata.length();i++){
                    JSONObject jo = unitdata.getJSONObject(i);
                    String unitname = jo.getString("unit");
                    String pbno = jo.getString("passbook_no");
                    // Joined with "-" so onClick can recover the passbook number with a regex.
                    unitlist.add(unitname+"-"+pbno);
                    unitadapter.notifyDataSetChanged();
                }
                // If unitdata is empty the spinner has no items, and the transfer button then
                // returns early.
                spinner.setAdapter(unitadapter);
                unitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Restyles the toast with a custom background, padding and white text; the same block
            // is repeated for each reply in onPostExecute.
            Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            toast.show();
        }
    }


    @Override
    public void onClick(View v){
        // The date field and the button share this listener and are told apart by reference.
        if(v == editTextDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the present moment, so a date in the future can't be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if(v==transferButton){
            String grantDate = textViewdate.getText().toString();
            String type = textViewtype.getText().toString();
            String amount = textViewamount.getText().toString();
            // No unit entries were loaded, so there is nothing to transfer to.
            if(spinner.getSelectedItem() == null) return;
            String pbno = spinner.getSelectedItem().toString();
            // The greedy ".+-" removes everything up to the last hyphen, so "North Unit-1024"
            // becomes "1024"; only text after the final hyphen survives.
            String unitpbno = pbno.replaceAll(".+-", "");
            String transferDate = editTextDate.getText().toString();

            Log.v("grantdate",grantDate);
            Log.v("pbno",unitpbno);
            transferGrant(grantDate,type,amount,unitpbno,transferDate,grantid);
        }
    }

    /**
     * The execute call and doInBackground match values by position: region passbook, unit
     * passbook, grant id, type, amount, grant date, transfer date; reordering either side sends
     * values under the wrong keys.
     */
    private void transferGrant(final String grantDate, final String type, final String amount,
                               final String unitpbno, final String transferDate, final String grantid){
        // doInBackground runs off the main thread for the blocking post; onPostExecute runs on the
        // UI thread, so it may show toasts and finish the activity.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap();
                data.put("regionpassbookno",params[0]);
                data.put("unitpassbookno",params[1]);
                data.put("grantid",params[2]);
                data.put("type",params[3]);
                data.put("amount",params[4]);
                data.put("grantdate",params[5]);
                data.put("transferdate",params[6]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Region/transfergrantunit",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                // The reply is tested in this order: empty, "Error Registering", "Grant
                // Transfered", "Failed". The first match wins, and a reply matching none of them
                // shows nothing.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Grant Transfered")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Grant Transfered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Only a successful transfer leaves this screen on its own.
                    Intent intent = new Intent(Region_ShowGrant_Transfer.this,Region_ShowGrant.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
                }else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Grant Transfer Failed!", Toast.LENGTH_SHORT);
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
        // The region passbook number is read from the static field in Region_MainActivity at the
        // moment of the tap.
        ru.execute(Region_MainActivity.regionpbno,unitpbno,grantid,type,amount,grantDate,transferDate);
    }

    /**
     * Writes the chosen day into the shared calendar and refreshes the text field from it.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Sets the cap again on the picker that raised the event.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Formats with Locale.US so the digits stay ASCII whatever the device locale.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(calendar.getTime()));

    }

    /**
     * The selection is not tracked here; onClick reads the spinner directly when the button is
     * tapped.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; Region_ShowGrant is then started explicitly
        // so back leads there, with the same slide animation as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(Region_ShowGrant_Transfer.this,Region_ShowGrant.class);
        startActivity(intent);
        finish();
        overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
    }

}
