/*
 * Lets a region user send a session fund to one of its units. onCreate puts today's date in the
 * date field, then getAllData reads the static jsondata: its first element supplies the fund's id,
 * date, period and amount, and its second fills the unit spinner. Tapping the date field opens a
 * picker limited to today or earlier. Tapping transfer collects the shown values and the chosen
 * unit and hands them to transferGrant, which posts them in the background and reacts to the
 * server's text reply. Both the toolbar arrow and the back key return to
 * Region_SESSFund_HeadTransfer.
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

public class Region_SessTransfer_Unit extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    EditText editTextDate;
    Spinner spinner;
    Button transferButton;
    TextView textViewdate,textViewperiod,textViewamount;
    /**
     * This calendar is shared by the initial date text, the picker's starting date and onDateSet,
     * so the picker reopens on the last date chosen.
     */
    Calendar calendar = Calendar.getInstance();
    ArrayAdapter<String> unitadapter;
    ArrayList<String> unitlist = new ArrayList<String>();
    /**
     * This field is static and read once in onCreate, so it must hold the JSON array before this
     * activity is created.
     */
    public static String jsondata;
    /**
     * Set by getAllData and later sent as sessid with the transfer.
     */
    public String sessId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__sess_transfer__unit);

        textViewdate = (TextView) findViewById(R.id.textViewDate);
        textViewperiod = (TextView) findViewById(R.id.textViewperiod);
        textViewamount = (TextView) findViewById(R.id.textViewAmount);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        transferButton = (Button) findViewById(R.id.btn_transfer);
        spinner = (Spinner) findViewById(R.id.unitspinner);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate.setText(formattedDate);
        editTextDate.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Region_SessTransfer_Unit.this, Region_SESSFund_HeadTransfer.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        transferButton.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);
        // The adapter is built before getAllData runs, because that method adds to unitlist and
        // notifies this adapter.
        unitadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,unitlist);
        getAllData(jsondata);

    }

    /**
     * Expects an array of at least two objects: index 0 holding "sessdata" and index 1 holding
     * "unitdata". A JSONException, including one from a missing key or index, only prints the
     * stack trace and skips every later step, so the spinner may be left without its adapter.
     */
    private void getAllData(String jsondata) {
        try {
            JSONArray mainArray = new JSONArray(jsondata);
            JSONObject sessObject = mainArray.getJSONObject(0);
            JSONArray shgArray = sessObject.getJSONArray("sessdata");
            for (int i = 0; i < shgArray.length(); i++) {
                JSONObject sessFundObject = shgArray.getJSONObject(i);
                String sessid = sessFundObject.getString("id");
                String date = sessFundObject.getString("cdate");
                String period = sessFundObject.getString("period");
                String amount = sessFundObject.getString("amount");

                // Each pass overwrites the same fields, so when there are several sessdata entries
                // the last one's values remain.
                sessId = sessid;
                textViewdate.setText(date);
                textViewperiod.setText(period);
                textViewamount.setText(amount);
            }

            JSONObject unitObject = mainArray.getJSONObject(1);
            JSONArray unitArray = unitObject.getJSONArray("unitdata");
            for (int i = 0; i < unitArray.length(); i++) {
                JSONObject shgObject = unitArray.getJSONObject(i);
                String unitName = shgObject.getString("unit");
                String passbookno = shgObject.getString("passbook_no");

                // A unit "A" with passbook "1001" becomes the spinner entry "A-1001", which is the
                // form onClick parses.
                unitlist.add(unitName+"-"+passbookno);
                unitadapter.notifyDataSetChanged();
            }
            spinner.setAdapter(unitadapter);
            unitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        if (v == editTextDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current moment, so no future date can be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if(v==transferButton){
            // The session date, period and amount are read back from the text views that
            // getAllData filled, not from separate fields.
            String sessDate = textViewdate.getText().toString();
            String period = textViewperiod.getText().toString();
            String amount = textViewamount.getText().toString();
            // The selection is null when no unit entries were loaded; the transfer is then skipped
            // without any message.
            if (spinner.getSelectedItem() == null) {
                return;
            }
            // Because ".+" is greedy, "North-East-1001" also yields "1001", and a name without a
            // dash passes through unchanged.
            String pbno = spinner.getSelectedItem().toString();
            // keep only the passbook number after the last "-"
            String unitpbno = pbno.replaceAll(".+-","");
            String transferDate = editTextDate.getText().toString();
            Log.v("grantdate",sessDate);
            Log.v("pbno",unitpbno);
            transferGrant(sessDate,period,amount,unitpbno,transferDate,sessId);
        }
    }

    /**
     * Posts the transfer on a background thread and shows a toast for the reply. Only a reply
     * containing "Transfered" leaves this screen, opening Region_ViewSessFund.
     */
    private void transferGrant(final String sessDate, final String period, final String amount, final String unitpbno, final String transferDate,final String sessId) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // The params are positional, so the argument order of execute below must match
                // these indexes. For example, params[5] is the session date sent as csdate and
                // params[6] is the chosen transfer date sent as stdate.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitpassbookno", params[0]);
                data.put("regionpassbookno", params[1]);
                data.put("sessid",params[2]);
                data.put("period",params[3]);
                data.put("amount",params[4]);
                data.put("csdate",params[5]);
                data.put("stdate",params[6]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/transfersessfundunit",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.e("resp", s);
                // The checks run in this order, so a reply containing both "Error Registering" and
                // "Transfered" shows the error. A non-empty reply that matches none of the four
                // texts shows nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(Region_SessTransfer_Unit.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // The toast's own view is restyled with the toast_bg background, 10 px side
                    // padding, text size 15 and white text.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessTransfer_Unit.this.getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(Region_SessTransfer_Unit.this.getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessTransfer_Unit.this.getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Transfered")) {
                    Toast toast = Toast.makeText(Region_SessTransfer_Unit.this.getBaseContext(), "Transfered!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessTransfer_Unit.this.getApplicationContext(),R.color.white));
                    toast.show();
                    // On success, this starts the fund list screen and finishes this one, so
                    // pressing back does not return to the completed form.
                    Intent intent = new Intent(Region_SessTransfer_Unit.this, Region_ViewSessFund.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(Region_SessTransfer_Unit.this.getBaseContext(), "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Region_SessTransfer_Unit.this.getApplicationContext(),R.color.white));
                    toast.show();
                }

            }
        }
        RegisterUser ru = new RegisterUser();
        // Region_MainActivity.regionpbno is a static field read at the moment of this call, and it
        // is sent as regionpassbookno.
        ru.execute(unitpbno,Region_MainActivity.regionpbno,sessId,period, amount,sessDate,transferDate);
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it can be set directly.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    /**
     * Writes the picked date in the same dd-MM-yyyy pattern as the initial text. For example, day
     * 5 with month index 2 gives "05-03-" followed by the year.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(calendar.getTime()));
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the new intent then opens
        // Region_SESSFund_HeadTransfer, the same target as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this, Region_SESSFund_HeadTransfer.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
