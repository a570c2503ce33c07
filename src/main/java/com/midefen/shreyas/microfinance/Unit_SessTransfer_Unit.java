/*
 * Sends a transfer of the fund shown on screen to an SHG picked from a spinner. onCreate puts
 * today's date in the date field and, when the static jsondata is set, fills the fund labels and
 * the spinner from it. Tapping the date field opens a picker that writes into the shared calendar
 * and back into the field. The transfer button gathers the labels, the chosen passbook number and
 * the date and posts them on a background task, whose reply picks a toast. On success the screen
 * returns to Unit_ViewSessFund, as the toolbar and back key also do.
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

public class Unit_SessTransfer_Unit extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    /**
     * Nothing in this class assigns these static fields, so they must be filled before the
     * activity is created; if jsondata is null, the labels and spinner stay empty.
     */
    public static String jsondata,sessId;
    /**
     * One calendar is shared: it gives the initial date text, seeds each picker dialog and holds
     * the last picked date, so reopening the picker shows the previous choice.
     */
    Calendar calendar = Calendar.getInstance();
    EditText editTextDate;
    Spinner spinner;
    /**
     * Holds spinner labels of the form name-passbook, which onClick splits apart again to recover
     * the passbook number.
     */
    ArrayList<String> shglist = new ArrayList<String>();
    ArrayAdapter<String> shgadapter;
    TextView textViewamount,textViewdate,textViewperiod;
    Button transferButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__sess_transfer__unit);

        textViewdate=(TextView) findViewById(R.id.textViewDate);
        textViewperiod=(TextView) findViewById(R.id.textViewperiod);
        textViewamount=(TextView) findViewById(R.id.textViewAmount);

        editTextDate = (EditText) findViewById(R.id.editTextDate);
        transferButton = (Button) findViewById(R.id.btn_transfer);

        spinner = (Spinner) findViewById(R.id.shgspinner);
        // The same dd-MM-yyyy pattern is used by updateLabel, so the field keeps one format
        // whether or not the date was picked.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_SessTransfer_Unit.this,Unit_ViewSessFund.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        editTextDate.setText(formattedDate);

        editTextDate.setOnClickListener(this);
        transferButton.setOnClickListener(this);

        spinner.setOnItemSelectedListener(this);
        // The adapter must exist before getAllData runs, since that method adds rows to it and
        // then attaches it to the spinner.
        shgadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,shglist);

        if (jsondata != null)
            getAllData(jsondata);
    }

    /**
     * Expects a JSON array whose element 0 holds a "sessdata" array and element 1 holds a
     * "shgdata" array; a missing key or bad text ends in the JSONException branch with a toast.
     */
    private void getAllData(String jsondata) {
        try {
            JSONArray jsonArray = new JSONArray(jsondata);
            JSONArray currentfundarray = jsonArray.getJSONObject(0).getJSONArray("sessdata");
            String date,amount,period;
            // Each pass overwrites the three labels, so they end up showing only the last sessdata
            // entry; an empty array leaves them unchanged.
            for (int i=0 ; i<currentfundarray.length(); i++){
                JSONObject object = currentfundarray.getJSONObject(i);
                date = object.getString("sessfund_date");
                period = object.getString("period");
                amount = object.getString("amount");
                textViewdate.setText(date);
                textViewperiod.setText(period);
                textViewamount.setText(amount);
            }
            String unitname,passbookno;
            JSONArray SHGarray = jsonArray.getJSONObject(1).getJSONArray("shgdata");
            for (int i=0 ; i<SHGarray.length(); i++){
                JSONObject object = SHGarray.getJSONObject(i);
                unitname = object.getString("shg_name");
                passbookno = object.getString("shg_passbook_no");
                // A row with shg_name "Asha" and shg_passbook_no "77" becomes the label "Asha-77".
                shglist.add(unitname + "-" + passbookno);
                shgadapter.notifyDataSetChanged();

            }
            // The adapter is attached only after every row is added, so a parse error part way
            // leaves the spinner without an adapter.
            spinner.setAdapter(shgadapter);
            shgadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT).show();
        }catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the stored fields, since this one listener serves
        // both the date field and the button.
        if (v==editTextDate){
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // The picker caps selection at the current moment, so no future date can be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

        if (v==transferButton){
            String sessDate = textViewdate.getText().toString();
            String period = textViewperiod.getText().toString();
            String amount = textViewamount.getText().toString();
            // With no SHG rows the spinner has no selection, and the click does nothing.
            if (spinner.getSelectedItem() == null) {
                return;
            }
            // With the label "Asha-B-77", the greedy pattern below strips everything up to the
            // last dash, giving "77".
            String pbno = spinner.getSelectedItem().toString();
            // keep only the passbook number after the last "-"
            String SHGpbno = pbno.replaceAll(".+-", "");
            String transferDate = editTextDate.getText().toString();

            Log.v("grantdate",sessDate);
            Log.v("pbno",SHGpbno);

            // An empty period means no fund entry was loaded, so no request is sent.
            if (!period.isEmpty()){
                transferGrant(sessDate,period,amount,SHGpbno,transferDate,sessId);
            }
        }
    }

    /**
     * Posts the transfer on an AsyncTask so the network call runs off the main thread, then
     * handles the reply on the main thread.
     */
    private void transferGrant(final String sessDate, final String period, final String amount, final String shgpbno, final String transferdate, final String sessId) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // Each key takes the argument at a fixed index, so the order of the execute call
                // at the end of transferGrant must match these positions.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("unitpassbookno", params[0]);
                data.put("shgpassbookno", params[1]);
                data.put("sessid", params[2]);
                data.put("period", params[3]);
                data.put("amount", params[4]);
                data.put("sessfunddate", params[5]);
                data.put("transferdate", params[6]);

                // sendPostRequest runs synchronously here; its string result is handed to
                // onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/transfersessfundunit", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.e("resp",s);

                // Checks run in this order and the first match wins; a reply matching none of the
                // strings shows nothing and the screen stays open.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Transfered")){
                    Toast toast = Toast.makeText(getBaseContext(),"Transfered!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Only a successful transfer leaves this screen, returning to the fund list.
                    Intent intent = new Intent(Unit_SessTransfer_Unit.this,Unit_ViewSessFund.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(),"Transfer Failed!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Arguments are reordered from the method parameters to match the indexes read in
        // doInBackground, with the unit passbook taken from Unit_MainActivity.
        ru.execute(Unit_MainActivity.unitpbno,shgpbno,sessId,period,amount,sessDate,transferdate);
    }

    /**
     * Runs when the user confirms a date in the picker, storing it in the shared calendar before
     * refreshing the field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so a value of 2 is stored as is and
            // later prints as 03.
            calendar.set(calendar.YEAR, year);
            calendar.set(calendar.MONTH, monthOfYear);
            calendar.set(calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Rebuilds the field text from the shared calendar, so it always shows the latest picked date.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Selection changes are not tracked; the chosen item is read directly from the spinner when
     * the button is tapped.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Back navigation goes explicitly to Unit_ViewSessFund and finishes this screen, as the
     * toolbar button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Unit_SessTransfer_Unit.this,Unit_ViewSessFund.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
