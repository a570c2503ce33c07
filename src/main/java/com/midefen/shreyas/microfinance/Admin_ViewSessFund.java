/*
 * Shows one session fund's date, period and amount, lets the user pick a member and a transfer
 * date, and posts the transfer to the server. onCreate binds the views, fills the date field with
 * today, and has getAllData parse the static jsondata into the three labels and the member
 * spinner. Tapping the date field opens a picker capped at today, and updateLabel writes the
 * chosen date back. Tapping transfer reads the labels, spinner and date and hands them to
 * transferGrant, which runs the POST in the background. A reply containing "Transfered" leads to
 * SHG_ViewSessFund, as do the toolbar arrow and the back key.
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

public class Admin_ViewSessFund extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Must already hold the server reply when this activity is created, since onCreate parses it
     * at once; this class never assigns it.
     */
    public static String jsondata;
    /**
     * Sent as sessid with every transfer, so like jsondata it has to be set before the transfer
     * button is tapped.
     */
    public static String sessId;
    TextView textViewdate;
    EditText editTextDate;
    TextView textViewperiod;
    TextView textViewamount;
    Button transferButton;
    Spinner spinner;
    ArrayAdapter<String> membadapter;

    /**
     * Holds the date chosen for the transfer: it starts at now, seeds the picker each time it
     * opens and is updated by the date listener.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Backs membadapter; each entry has the form "member_name-member_passbook_no", which onClick
     * later splits at the last hyphen.
     */
    ArrayList<String> memblist = new ArrayList<>();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Re-applies the same upper bound that onClick sets before showing the dialog, so
            // dates after now stay disabled.
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__view_sess_fund);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Admin_ViewSessFund.this,SHG_ViewSessFund.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        textViewdate = (TextView) findViewById(R.id.textViewDate);
        textViewperiod = (TextView) findViewById(R.id.textViewperiod);
        textViewamount = (TextView) findViewById(R.id.textViewAmount);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        transferButton = (Button) findViewById(R.id.btn_transfer);
        spinner = (Spinner) findViewById(R.id.membspinner);

        // Today's date is shown as dd-MM-yyyy, the same pattern updateLabel writes, so the field
        // keeps one format before and after a pick.
        final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        editTextDate.setText(formattedDate);

        editTextDate.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);

        // Created before getAllData runs, because the parse loop adds to memblist and notifies
        // this adapter.
        membadapter = new ArrayAdapter<>(this, R.layout.spinner_text, memblist);
        getAllData(jsondata);
    }

    private void getAllData(String jsondata) {
        try {
            // Expected shape: an array whose element 0 holds the sessdata object with
            // sessfund_date, period and amount, and whose element 1 holds the memberdata array.
            JSONArray array = new JSONArray(jsondata);
            final JSONObject obj = array.getJSONObject(0);
            JSONObject objs = obj.getJSONObject("sessdata");
            String date = objs.getString("sessfund_date");
            String period = objs.getString("period");
            String amount = objs.getString("amount");
            textViewdate.setText(date);
            textViewperiod.setText(period);
            textViewamount.setText(amount);

            JSONArray unitArray = array.getJSONObject(1).getJSONArray("memberdata");
            for(int i=0; i<unitArray.length(); i++){
                JSONObject shgObject = unitArray.getJSONObject(i);
                String unitName = shgObject.getString("member_name");
                String passbookno = shgObject.getString("member_passbook_no");
                // Example: member_name "A" with member_passbook_no "PB17" becomes the spinner text
                // "A-PB17".
                memblist.add(unitName+"-"+passbookno);
                membadapter.notifyDataSetChanged();
            }
            // The adapter is attached only after the whole loop succeeds; if parsing throws first,
            // the spinner has no adapter, getSelectedItem returns null and the transfer button
            // does nothing.
            spinner.setAdapter(membadapter);
            membadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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
    public void onClick(View view) {
        if (view == editTextDate) {
            // The picker opens on the date last stored in calendar, and the maximum is set before
            // show so days after today are disabled from the start.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (view == transferButton) {
            // Session date, period and amount are read back from the labels that getAllData
            // filled, so they are sent exactly as displayed.
            String sessDate = textViewdate.getText().toString();
            String period = textViewperiod.getText().toString();
            String amount = textViewamount.getText().toString();
            Object selectedMember = spinner.getSelectedItem();
            if (selectedMember == null) {
                return;
            }
            // The greedy ".+-" pattern below removes everything up to the last hyphen, so
            // "A-B-PB17" becomes "PB17"; a passbook number containing a hyphen would keep only its
            // last part, so the number must be hyphen-free.
            String pbno = selectedMember.toString();
            // Spinner items are "name-passbook"; keep only the passbook number
            String memberpbno = pbno.replaceAll(".+-", "");
            String transferDate = editTextDate.getText().toString();
            Log.v("grantdate", sessDate);
            Log.v("pbno", memberpbno);
            Log.v("shgpbno",Admin_MainActivity.presidentpbno);
            // Passes the static sessId; inside transferGrant the parameter of the same name
            // shadows the field.
            transferGrant(sessDate, period, amount, memberpbno, transferDate, sessId);
        }
    }

    private void transferGrant(final String sessDate, final String period, final String amount, final String membpbno, final String transferDate, final String sessId) {
        // doInBackground maps params by position, so the execute call below must keep this order:
        // shg passbook, member passbook, session id, period, amount, session fund date, transfer
        // date.
        class RegisterUser extends AsyncTask<String, Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("shgpassbookno", params[0]);
                data.put("memberpassbookno", params[1]);
                data.put("sessid", params[2]);
                data.put("period", params[3]);
                data.put("amount", params[4]);
                data.put("sessfunddate",params[5]);
                data.put("transferdate",params[6]);

                String result = ruc.sendPostRequest("https://app.example/index.php?micro/President/transfersessfundmember", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.e("resp",s);

                // Empty is checked first because an empty reply contains none of the markers
                // below; a non-empty reply matching none of them shows nothing.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else {
                    if(s.contains("Error Registering")){
                        Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                    else
                    if((s.contains("Transfered"))){
                        Toast toast = Toast.makeText(getBaseContext(),"Transfered!",Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                        // Only success leaves the screen; both error toasts keep the user here
                        // with the choices intact so the transfer can be retried.
                        Intent intent = new Intent(Admin_ViewSessFund.this,SHG_ViewSessFund.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }else
                    if(s.contains("Failed")){
                        Toast toast = Toast.makeText(getBaseContext(),"Transfer Failed!",Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                        toast.show();
                    }
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // presidentpbno from Admin_MainActivity is posted as shgpassbookno.
        ru.execute(Admin_MainActivity.presidentpbno,membpbno, sessId, period, amount, sessDate,transferDate);
    }

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // Locale.US keeps the digits ASCII whatever the device locale, so the text posted as
        // transferdate stays in plain dd-MM-yyyy form.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(calendar.getTime()));
    }
    @Override
    public void onBackPressed() {
        // The default handling runs first, then SHG_ViewSessFund is started and this screen
        // finished, the same target as the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(Admin_ViewSessFund.this,SHG_ViewSessFund.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
