/*
 * Edits the amount of one Sambadyam entry, identified by the static name and date. The OK button
 * validates the typed amount and then starts three independent writes. It overwrites every child
 * under Sambadyam/name in Firebase, shifts the "From Sambadyam" running total by the difference
 * from old_amt, and posts the change to the server through editSambadyam. None of these waits for
 * another. Only the server reply decides the toast and whether the screen moves on to
 * SearchSambadyam.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class Edit_Sambadyam extends AppCompatActivity {
    EditText amtText;
    Button ok;
    private DatabaseReference mDatabase;
    TextView nameText;
    /**
     * Read in this activity but never assigned here, so name, date and old_amt must hold the
     * entry's values before it starts.
     */
    public static String name;
    public static String date;
    /**
     * The amount before the edit; updateSambadyam subtracts it from the stored total.
     */
    public static long old_amt;
    /**
     * A field rather than a local so the Firebase callback can read it. When the callback runs, it
     * holds the value from the latest click.
     */
    long new_amt;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__sambadyam);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation button only finishes, returning to whichever screen started this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameText = (TextView) findViewById(R.id.name_textView);
        amtText = (EditText) findViewById(R.id.amt_editText);
        ok = (Button) findViewById(R.id.button_ok);

        // The label shows the entry's date, not its name.
        nameText.setText(date);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amt = amtText.getText().toString();
                if (amt.isEmpty()) {
                    amtText.setError("Amount is required");
                }
                else{
                    try {
                        // Integer.parseInt limits input to the int range, so "3000000000" or
                        // "12.5" gets the error instead of being stored.
                        new_amt = Integer.parseInt(amtText.getText().toString());
                    } catch (NumberFormatException e) {
                        amtText.setError("Enter a valid amount");
                        return;
                    }
                    // The root path is the unit name joined directly to the place, with no
                    // separator.
                    mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName+Admin_MainActivity.uplace);
                    Query q = mDatabase.child("Sambadyam").child(name).orderByChild("mailid");
                    q.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Every child under the name is rewritten with the same date and new
                            // amount, keyed by its existing child key.
                            for (DataSnapshot post : dataSnapshot.getChildren()) {
                                String phno = post.getKey();
                                Log.e("msg",phno);
                                Admin_Add_User_Table a = new Admin_Add_User_Table(date,new_amt);
                                mDatabase.child("Sambadyam").child(name).child(phno).setValue(a);
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // Called right after the listener is registered, before its callback has run.
                    updateSambadyam(new_amt);
                    editSambadyam(String.valueOf(new_amt));
                }

            }
        });
    }

    /**
     * Posts the president id, name, date and amount. A reply containing "Success" counts as saved;
     * any other reply shows the database error and keeps the screen open.
     */
    private void editSambadyam(final String amount) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("presidentid", params[0]);
                data.put("name", params[1]);
                data.put("date", params[2]);
                data.put("amount", params[3]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/editsambhadyam", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Amount updated successfully", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Opens SearchSambadyam and finishes, so this edit screen is not returned to.
                    Intent intent = new Intent(Edit_Sambadyam.this, SearchSambadyam.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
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
        ru.execute(Admin_MainActivity.presidentid, name, date, amount);
    }

    /**
     * Swaps old_amt for the new amount inside the stored total, using the parameter rather than
     * the field. With a total of 10000, old_amt 500 and new_amt 800, the stored value becomes
     * (10000 − 500) + 800 = 10300. Nothing is written when no total exists yet for the logged-in
     * mobile number.
     */
    private void updateSambadyam(final long new_amt) {
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName+Admin_MainActivity.uplace);
        Query q2 = mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob);
        q2.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Admin_Total_Amount_Table tab = dataSnapshot.getValue(Admin_Total_Amount_Table.class);
                    Log.e("msg",String.valueOf(tab.getAmt()));
                    long amount = (tab.getAmt() - old_amt) + new_amt;
                    Admin_Total_Amount_Table tab1 = new Admin_Total_Amount_Table(amount);
                    mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob).setValue(tab1);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
