/*
 * Shows one grant parsed from the static jsondata reply, lets the user pick a target group from a
 * spinner and a transfer date, and posts the transfer. onCreate wires the views, fills the date
 * field with today's date, and then calls getAllData. getAllData reads the grant fields from
 * element 0 of the reply and the "shgdata" list from element 1, turning each group into a
 * "name-passbookno" spinner entry. A single onClick handles both the date field and the transfer
 * button. The date picker writes into the shared calendar, while the button pulls the passbook
 * number out of the selected entry and runs transferGrant. A successful reply returns the user to
 * Unit_ShowGrant.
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

public class Unit_ShowGrant_Transfer extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    TextView textViewdate, textViewtype, textViewamount;
    EditText editTextDate ;
    Button transferButton;
    /**
     * This static field is set by the grant list adapter just before this activity is started, and
     * it is read only once, in onCreate.
     */
    public static String jsondata;
    /**
     * The calendar is shared by the initial date text, the picker's starting date and onDateSet,
     * so reopening the picker starts on the last chosen date.
     */
    Calendar calendar  = Calendar.getInstance();
    Spinner spinner;
    ArrayAdapter<String> shgadapter;
    /**
     * The grant id is set only by getAllData; it stays null if the reply is missing or fails to
     * parse before that point.
     */
    public String grantid;
    /**
     * This list backs shgadapter, and each entry is formatted as the group name, a hyphen, and the
     * passbook number.
     */
    ArrayList<String> shglist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__show_grant__transfer);

        //custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //return to grant layout class
                Intent intent = new Intent(Unit_ShowGrant_Transfer.this, Unit_ShowGrant.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        //textView [non-editable]
        textViewdate = (TextView)findViewById(R.id.textViewDate);
        textViewtype = (TextView)findViewById(R.id.textViewType);
        textViewamount = (TextView)findViewById(R.id.textViewAmount);
        //editText [editable]
        editTextDate = (EditText) findViewById(R.id.editTextDate) ;
        transferButton = (Button)findViewById(R.id.btn_transfer);
        //spinner
        spinner = (Spinner)findViewById(R.id.shgspinner);

        //sets date to editText [initially]
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(calendar.getTime());
        editTextDate.setText(formattedDate);

        //set click Listener for select date
        editTextDate.setOnClickListener(this);
        //set click Listener for submit button
        transferButton.setOnClickListener(this);
        //spinner click listener
        spinner.setOnItemSelectedListener(this);
        //spinner adapter
        shgadapter = new ArrayAdapter<>(this, R.layout.spinner_text,shglist);


        //get json data from datalist in grant layout
        getAllData(jsondata);
    }

    private void getAllData(String jsondata) {
        // A null reply or one without the "grantdata" marker skips parsing, so the spinner never
        // gets an adapter and getSelectedItem returns null, which stops a transfer click at its
        // null check.
        if (jsondata != null && jsondata.contains("grantdata")){
            try {
                // The expected shape is an array where element 0 is an object holding a
                // "grantdata" object and element 1 is an object holding a "shgdata" array.
                JSONArray array = new JSONArray(jsondata);
                JSONObject object = array.getJSONObject(0);
                JSONObject object1 = object.getJSONObject("grantdata");

                //get details of grant
                String id = object1.getString("id");
                // The server key is spelled "grand_date" here, not "grant_date".
                String date = object1.getString("grand_date");
                String type = object1.getString("type");
                String amount = object1.getString("amount");

                //show grant details
                grantid = id;
                textViewdate.setText(date);
                textViewtype.setText(type);
                textViewamount.setText(amount);

                //shg details
                JSONObject shgdata = array.getJSONObject(1);
                JSONArray shgArray  = shgdata.getJSONArray("shgdata");

                for (int i = 0; i<shgArray.length(); i++){
                    JSONObject shgObject = shgArray.getJSONObject(i);
                    String shgName = shgObject.getString("shg_name");
                    String passbookno = shgObject.getString("shg_passbook_no");
                    // A group named GroupA with passbook 1234 becomes "GroupA-1234"; the transfer
                    // click later strips this back to "1234".
                    shglist.add(shgName+"-"+passbookno);
                    shgadapter.notifyDataSetChanged();
                }
                //bind data to the spinner
                spinner.setAdapter(shgadapter);
                shgadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else{
            Toast toast = Toast.makeText(getBaseContext(),"No data available!",Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10,0,10,0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }
    }

    //If date is selected from datePickerDialog
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, which matches Calendar.MONTH, so it is stored
            // without adjustment.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };



    @Override
    public void onClick(View v) {
        // The clicked view is compared by reference against the two views registered in onCreate
        // to choose the action.
        if (v == editTextDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Setting the maximum date to now prevents a future transfer date from being picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (v == transferButton){

            String grantDate = textViewdate.getText().toString();
            String type = textViewtype.getText().toString();
            String amount = textViewamount.getText().toString();
            // getSelectedItem is null when the spinner has no adapter or no entries, which happens
            // when the reply held no data or no groups.
            if (spinner.getSelectedItem() == null) {
                Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT).show();
                return;
            }
            String pbno = spinner.getSelectedItem().toString();
            // The greedy regex removes everything up to and including the last hyphen, so
            // "GroupA-1234" becomes "1234" and a name with hyphens still works. An entry with no
            // hyphen passes through unchanged.
            String shgpbno = pbno.replaceAll(".+-", "");
            String transferDate = editTextDate.getText().toString();
            Log.v("grantdate",grantDate);
            Log.v("pbno",shgpbno);
            //get selected grant date and shg passbook no
            transferGrant(grantDate,type,amount,shgpbno,transferDate,grantid);
        }
    }

    private void transferGrant(final String grantDate, final String type, final String amount, final String shgpbno,
                               final String transferDate, final String grantid) {
        // As in the adapter, the task is local and created once per call because an AsyncTask runs
        // only once.
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // The params are read by position and must match the execute order below: unit
                // passbook, group passbook, grant id, type, amount, grant date, transfer date.
                data.put("unitpassbookno",params[0]);
                data.put("shgpassbookno",params[1]);
                data.put("grantid",params[2]);
                data.put("type",params[3]);
                data.put("amount",params[4]);
                data.put("grantdate",params[5]);
                data.put("transferdate",params[6]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/transfergrantunit",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                Log.v("resp",response);
                // An empty reply is checked first, and the markers after it are substring matches
                // where the first match wins. A reply that matches none of them shows nothing and
                // leaves the screen open.
                if (response.isEmpty()){
                    //server issue
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(response.contains("Error Registering")){
                    //failure
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(response.contains("Grant Transfered")){
                    //success
                    Toast toast = Toast.makeText(getBaseContext(),"Grant Transfered!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    //return to grant layout class
                    Intent intent = new Intent(Unit_ShowGrant_Transfer.this, Unit_ShowGrant.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }else if(response.contains("Failed")){
                    //failed
                    Toast toast = Toast.makeText(getBaseContext(),"Grant Transfer Failed!",Toast.LENGTH_SHORT);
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
        ru.execute(Unit_MainActivity.unitpbno,shgpbno,grantid,type,amount,grantDate,transferDate);
    }


    /**
     * This is called from onDateSet after the calendar is updated, and it rewrites the field with
     * the same pattern used in onCreate.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * super.onBackPressed finishes the activity by default, and the explicit start then puts
     * Unit_ShowGrant in front with the slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Unit_ShowGrant.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
