/*
 * Shows one grant's date, type and amount and lists the members it can go to, all parsed from the
 * static jsondata string, which must be assigned a non-null value before this activity starts
 * because onCreate calls isEmpty on it. The admin picks a member from the spinner and a transfer
 * date, which cannot be in the future. The transfer button then sends these with the grant id to
 * the server through a background task. getAllData must run before a transfer because it sets
 * grantid and fills the spinner that onClick reads. The server's reply text decides which toast is
 * shown and whether the screen moves on to Admin_MainActivity.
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

public class Admin_ShowGrant_Transfer extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    TextView textViewdate,textViewtype,textViewamount;
    EditText editTextDate;
    Spinner spinner;
    Calendar myCalendar = Calendar.getInstance();
    Button transferButton;
    /**
     * Expected to hold a JSON array whose element 0 has a "grantdata" object and whose element 1
     * has a "memberdata" array; getAllData reads only those two positions.
     */
    public static String jsondata;

    /**
     * Backing list of the spinner adapter; each entry is "member_name-member_passbook_no", and
     * onClick later strips the name part back off.
     */
    ArrayList<String> memberlist = new ArrayList<>();
    ArrayAdapter<String> memberAdapter;
    /**
     * Set from grantdata's "id" in getAllData and sent as the grantid field; it stays null if
     * parsing fails before reaching it.
     */
    public String grantid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__show_grant__transfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back finishes this screen, so returning to Admin_ShowGrant leaves no copy
                // of it on the back stack.
                Intent i = new Intent(Admin_ShowGrant_Transfer.this,Admin_ShowGrant.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);


            }
        });
        textViewdate = (TextView) findViewById(R.id.textViewDate);
        textViewtype = (TextView) findViewById(R.id.textViewType);
        textViewamount = (TextView) findViewById(R.id.textViewAmount);
        editTextDate = (EditText) findViewById(R.id.editTextDate);
        transferButton = (Button) findViewById(R.id.btn_transfer);
        spinner = (Spinner) findViewById(R.id.shgspinner);

        // Prefills today's date in the same dd-MM-yyyy pattern that updateLabel writes, so the
        // transfer date has one shape whether or not the picker is used.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);
        editTextDate.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);

        // The adapter wraps memberlist itself, so entries added in getAllData appear without
        // building a new adapter.
        memberAdapter = new ArrayAdapter<String>(Admin_ShowGrant_Transfer.this,R.layout.spinner_text,memberlist);

        if(!jsondata.isEmpty()) {
            getAllData(jsondata);
        }else{

            // Same custom-styled toast used throughout: background drawable, padded white message
            // text.
            Toast toast = Toast.makeText(getBaseContext(), "No Data available!", Toast.LENGTH_SHORT);
            View view2 = toast.getView();
            view2.setBackgroundResource(R.drawable.toast_bg);
            TextView text2 = (TextView) view2.findViewById(android.R.id.message);
            text2.setPadding(10, 0, 10, 0);
            text2.setTextSize(15);
            text2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }


    }

    private void getAllData(String jsondata) {
        // Cheap text check before parsing; a string without "grantdata" anywhere skips parsing and
        // only shows the toast.
        if(jsondata.contains("grantdata")) {

            try {
                // Example input:
                // [{"grantdata":{"id":"5","grand_date":"..","type":"..","amount":".."}},{"memberdata":[{"member_name":"Asha","member_passbook_no":"PB12"}]}].
                JSONArray jsonArray = new JSONArray(jsondata);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                JSONObject grantdata = jsonObject.getJSONObject("grantdata");
                String id = grantdata.getString("id");
                String date = grantdata.getString("grand_date");
                String type = grantdata.getString("type");
                String amount = grantdata.getString("amount");

                // Kept in a field because onClick reads it later, after the views are filled.
                grantid = id;
                textViewdate.setText(date);
                textViewtype.setText(type);
                textViewamount.setText(amount);

                // If element 1 or its "memberdata" key is missing, the JSONException lands in the
                // catch below, while the grant fields set above stay on screen.
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);

                JSONArray jsonArray1 = jsonObject1.getJSONArray("memberdata");
                for (int i = 0; i < jsonArray1.length(); i++) {

                    JSONObject memberdata = jsonArray1.getJSONObject(i);

                    String membername = memberdata.getString("member_name");
                    String passbookno = memberdata.getString("member_passbook_no");
                    // With the example above this adds "Asha-PB12".
                    memberlist.add(membername + "-" + passbookno);

                     memberAdapter.notifyDataSetChanged();

                }
                //adding data adapter to drop down list
                spinner.setAdapter(memberAdapter);
                //creating drop down mode for spinners


                memberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);






            } catch (JSONException e) {
                // Any missing key or wrong type ends parsing here, which leaves the spinner with
                // no entries; the transfer button then stops at the null-selection check.
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT).show();


            }


        }else {
            Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
            View view2 = toast.getView();
            view2.setBackgroundResource(R.drawable.toast_bg);
            TextView text2 = (TextView) view2.findViewById(android.R.id.message);
            text2.setPadding(10, 0, 10, 0);
            text2.setTextSize(15);
            text2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }

    }

    /**
     * Copies the picked year, month and day into myCalendar, which both the date field and the
     * next picker opening read.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    @Override
    public void onClick(View view) {


        // Dispatches by comparing the clicked view to the stored references; editTextDate and
        // transferButton are the views in this activity that use this listener.
        if(view == editTextDate)
        {
            // Opens on the date currently held in myCalendar, so reopening shows the last choice.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,date,myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()); // This is to disable future date

            datePickerDialog.show();
        }

        if(view==transferButton){

            // Grant fields are read back from the text views, so they carry exactly what
            // getAllData displayed.
            String grantDate = textViewdate.getText().toString();
            String type = textViewtype.getText().toString();
            String amount = textViewamount.getText().toString();
            // The selection is null when the member list is empty, for example after a parse
            // failure.
            if (spinner.getSelectedItem() == null) {
                Toast.makeText(getBaseContext(), "No Data available!", Toast.LENGTH_SHORT).show();
                return;
            }
            String pbno = spinner.getSelectedItem().toString();
            // The greedy pattern deletes everything up to the last hyphen: "Asha-PB12" gives
            // "PB12", but "Asha-PB-12" gives only "12".
            String memberpbno = pbno.replaceAll(".+-","");
            String transferDate = editTextDate.getText().toString();
            Log.v("grantdate",grantDate);
            Log.v("pbno",memberpbno);

            transferGrant(grantDate,type,amount,memberpbno,transferDate,grantid);

        }


    }

    /**
     * Runs the POST off the main thread with a local AsyncTask; the UI is touched only in
     * onPostExecute, which runs on the main thread.
     */
    private void transferGrant(final String grantDate, final String type, final String amount, final String memberpbno, final String transferDate, final String grantid) {
        class RegisterUser extends AsyncTask<String,Void,String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                // Field names are matched to execute's argument positions, so the order here and
                // in the call below must stay the same.
                HashMap<String, String> data = new HashMap<>();
                data.put("shgpassbookno",params[0]);
                data.put("memberpassbookno",params[1]);
                data.put("grantid",params[2]);
                data.put("type",params[3]);
                data.put("amount",params[4]);
                data.put("grantdate",params[5]);
                data.put("transferdate",params[6]);


                // sendPostRequest blocks until the reply arrives, so it runs in doInBackground;
                // its string is handed to onPostExecute.
                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/President/transfergrantunit", data);

                return result;


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                // The reply is classified by substring in a fixed order; a reply that matches none
                // of these branches shows nothing and the user stays on this screen.
                if(s.isEmpty()){

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view2 = toast.getView();
                    view2.setBackgroundResource(R.drawable.toast_bg);
                    TextView text2 = (TextView) view2.findViewById(android.R.id.message);
                    text2.setPadding(10, 0, 10, 0);
                    text2.setTextSize(15);
                    text2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Error Registering")){

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view2 = toast.getView();
                    view2.setBackgroundResource(R.drawable.toast_bg);
                    TextView text2 = (TextView) view2.findViewById(android.R.id.message);
                    text2.setPadding(10, 0, 10, 0);
                    text2.setTextSize(15);
                    text2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
                else if(s.contains("Grant Transfered")){


                    Toast toast = Toast.makeText(getBaseContext(), "Grant Transfered!", Toast.LENGTH_SHORT);
                    View view2 = toast.getView();
                    view2.setBackgroundResource(R.drawable.toast_bg);
                    TextView text2 = (TextView) view2.findViewById(android.R.id.message);
                    text2.setPadding(10, 0, 10, 0);
                    text2.setTextSize(15);
                    text2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Only a successful transfer leaves this screen, going to Admin_MainActivity
                    // instead of back to the grant list.
                    Intent i = new Intent(Admin_ShowGrant_Transfer.this,Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

                }else if(s.contains("Failed")){

                    Toast toast = Toast.makeText(getBaseContext(), "Grant Transfer Failed!", Toast.LENGTH_SHORT);
                    View view2 = toast.getView();
                    view2.setBackgroundResource(R.drawable.toast_bg);
                    TextView text2 = (TextView) view2.findViewById(android.R.id.message);
                    text2.setPadding(10, 0, 10, 0);
                    text2.setTextSize(15);
                    text2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Arguments fill params[0] to params[6]; the first is the president's passbook number from
        // Admin_MainActivity, sent as shgpassbookno.
        ru.execute(Admin_MainActivity.presidentpbno,memberpbno,grantid,type,amount,grantDate,transferDate);

    }

    /**
     * Called after each date pick to write myCalendar into the field; Locale.US fixes the digits
     * used.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Left empty because onClick reads the spinner's current selection directly when the button is
     * pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Back leads to Admin_ShowGrant, the same place as the toolbar's navigation button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(Admin_ShowGrant_Transfer.this,Admin_ShowGrant.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
