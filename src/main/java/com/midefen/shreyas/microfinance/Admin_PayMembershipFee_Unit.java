/*
 * Lets an admin enter a membership fee and post it, with today's date, against the president's
 * passbook. The click handler rejects an empty field with a toast. Otherwise it calls
 * payfeesamount, which stamps the current date, clears the field and posts passbook number, amount
 * and date on a background task. The reply is matched by substring to pick a toast. Toolbar
 * navigation, the menu item and back each open another screen and finish this one.
 */
package com.midefen.shreyas.microfinance;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Admin_PayMembershipFee_Unit extends AppCompatActivity {
    private EditText feesamount;
    private Button payfees;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens until the user taps the amount
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_admin__pay_membership_fee__unit);
        feesamount=(EditText)findViewById(R.id.EdittextAmt);
        payfees=(Button)findViewById(R.id.buttonfees);
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayShowHomeEnabled( true );
        toolbar.setNavigationOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(Admin_PayMembershipFee_Unit.this,Admin_MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
        });

        payfees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amt=feesamount.getText().toString();
                // Only emptiness is checked; any non-empty text is sent as the amount.
                if(amt.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(),"Please enter an amount!", Toast.LENGTH_SHORT);
                    View views = toast.getView();
                    views.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) views.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else{
                    payfeesamount(amt);
                }
            }
        });

    }


    private void payfeesamount(String amt) {
        // The date is the device's date at the moment of the tap; this screen has no way to choose
        // another date.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String date = df.format(c.getTime());
        // The field is cleared before the request starts. A second tap without retyping therefore
        // hits the empty check instead of sending the same fee again.
        feesamount.setText("");
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params){
                HashMap<String,String> data = new HashMap<String,String>();
                // The indexes follow the execute call below: passbook number, amount, date. This
                // is a different order from the payment screen's task, so the two must not be
                // swapped.
                data.put("passbookno",params[0]);
                data.put("amount",params[1]);
                data.put("date",params[2]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/paymembership", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("membership resp",s);
                // Branches are tried in order and the first match wins. A reply containing none of
                // these markers shows no message.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Payment Successfull!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Already given Membership fees for this year")) {
                    Toast toast = Toast.makeText(getBaseContext(),"Already given Membership fees for this year", Toast.LENGTH_SHORT);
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
        // The passbook number is read from Admin_MainActivity's static field at the moment the
        // task starts.
        ru.execute(Admin_MainActivity.presidentpbno,amt,date);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shg_membership, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the membership report finishes this screen, as the toolbar navigation does.
        if (R.id.action_membership == item.getItemId()){
            Intent i = new Intent(getApplicationContext(),Admin_Membership_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        // The superclass is still called and its result returned after the report item has been
        // handled.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, the main screen is started explicitly with the same
        // transition as the toolbar.
        super.onBackPressed();
        Intent intent = new Intent(this, Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
