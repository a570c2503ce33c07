/*
 * Lets an admin set four collection amounts, each kept as text in its own private
 * SharedPreferences file. onCreate opens the four files, fills each field with its saved value or
 * "0", and sends all four buttons to onClick. onClick works out which button was pressed. It
 * rejects an empty field with a toast; otherwise it commits the text to the matching file,
 * confirms with a toast and clears the field. Toolbar navigation and the back key both return to
 * Admin_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Admin_SetCollections extends AppCompatActivity implements View.OnClickListener {

    /**
     * Names of the four preference files, one per collection; opening a file by the same name with
     * getSharedPreferences always gives the same store.
     */
    public static final String COLLECTIONPREFERENCES1 = "COLLECTION1";
    public static final String COLLECTIONPREFERENCES2 = "COLLECTION2";
    public static final String COLLECTIONPREFERENCES3 = "COLLECTION3";
    public static final String COLLECTIONPREFERENCES4 = "COLLECTION4";


    /**
     * Preference keys. All four hold the same text, but each is used only with its own file, so
     * the four saved amounts never overwrite one another.
     */
    public static final String sambhadyamAmount = "0";
    public static final String festivalAmount = "0";
    public static final String monthlyAmount = "0";
    public static final String medicalAmount = "0";

    EditText editTextSambhadyam;
    EditText editTextFestival;
    EditText editTextMonthly;
    EditText editTextMedical;

    Button addSambhadyam;
    Button addFestival;
    Button addMonthly;
    Button addMedical;

    /**
     * Handles to the four stores, opened in onCreate and used again in onClick, so onClick relies
     * on onCreate having run first.
     */
    SharedPreferences sharedPreference1;
    SharedPreferences sharedPreference2;
    SharedPreferences sharedPreference3;
    SharedPreferences sharedPreference4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from popping up when the window gains focus; it appears only
        // once the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_admin__set_collections);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Toolbar navigation starts Admin_MainActivity and finishes this screen, then applies the
        // left-push animation to that switch.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_SetCollections.this, Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        // one preference file per collection type

        sharedPreference1 = getSharedPreferences(COLLECTIONPREFERENCES1, Context.MODE_PRIVATE);
        sharedPreference2 = getSharedPreferences(COLLECTIONPREFERENCES2, Context.MODE_PRIVATE);
        sharedPreference3 = getSharedPreferences(COLLECTIONPREFERENCES3, Context.MODE_PRIVATE);
        sharedPreference4 = getSharedPreferences(COLLECTIONPREFERENCES4, Context.MODE_PRIVATE);

        // assigned id's and listeners
        editTextSambhadyam = (EditText) findViewById(R.id.title1_amount);
        editTextFestival = (EditText) findViewById(R.id.title2_amount);
        editTextMonthly = (EditText) findViewById(R.id.title3_amount);
        editTextMedical = (EditText) findViewById(R.id.title4_amount);

        addSambhadyam = (Button) findViewById(R.id.btn_add_amount1);
        addFestival = (Button) findViewById(R.id.btn_add_amount2);
        addMonthly = (Button) findViewById(R.id.btn_add_amount3);
        addMedical = (Button) findViewById(R.id.btn_add_amount4);

        // All four buttons share this activity as their listener, and onClick tells them apart by
        // comparing the view reference.
        addSambhadyam.setOnClickListener(this);
        addFestival.setOnClickListener(this);
        addMonthly.setOnClickListener(this);
        addMedical.setOnClickListener(this);

        // show the saved amounts, "0" when nothing has been saved yet
        String sam = sharedPreference1.getString(sambhadyamAmount, "0");
        // Example: if nothing was ever saved in COLLECTION1, getString returns the "0" default and
        // the field shows 0; after 500 is saved, the field shows 500 on the next visit.
        editTextSambhadyam.setText(sam);

        String fest = sharedPreference2.getString(festivalAmount, "0");
        editTextFestival.setText(fest);

        String month = sharedPreference3.getString(monthlyAmount, "0");
        editTextMonthly.setText(month);

        String med = sharedPreference4.getString(medicalAmount, "0");
        editTextMedical.setText(med);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the explicit start then brings up
        // Admin_MainActivity with the same animation as the toolbar path.
        super.onBackPressed();
        Intent intent = new Intent(this, Admin_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    @Override
    public void onClick(View v) {

        // The four blocks are separate ifs rather than else-ifs, but only one can match because v
        // is a single button.
        if (v == addSambhadyam) {
            //if sambhadyam is blank editText
            if (editTextSambhadyam.getText().toString().isEmpty()) {
                Toast toast = Toast.makeText(getApplicationContext(), "Please add amount!", Toast.LENGTH_SHORT);
                // The toast is restyled through its default view: it gets a custom background, and
                // the built-in message TextView, found by android.R.id.message, gets padding, 15sp
                // text and a white colour.
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else {
                SharedPreferences.Editor editor1 = sharedPreference1.edit();
                editor1.putString(sambhadyamAmount, editTextSambhadyam.getText().toString());
                // commit writes synchronously and returns only after the write, so the value is
                // stored before the confirmation toast appears.
                editor1.commit();
                Toast toast = Toast.makeText(getApplicationContext(), "Sambhadyam Set!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
                // Clearing the field after saving leaves the screen blank rather than showing the
                // saved value, until onCreate reloads it on the next visit.
                editTextSambhadyam.setText("");
            }
        }

        // Same flow as the block above, but it writes to the COLLECTION2 file.
        if (v == addFestival) {
            //if the festival is blank editText
            if (editTextFestival.getText().toString().isEmpty()) {
                Toast toast = Toast.makeText(getApplicationContext(), "Please add amount!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else {

                SharedPreferences.Editor editor2 = sharedPreference2.edit();
                editor2.putString(festivalAmount, editTextFestival.getText().toString());
                editor2.commit();
                Toast toast = Toast.makeText(getApplicationContext(), "Festival Fund Set!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
                editTextFestival.setText("");

            }
        }

        // Same flow again, this time for the COLLECTION3 file.
        if (v == addMonthly) {
            //if the monthly is blank editText
            if (editTextMonthly.getText().toString().isEmpty()) {
                Toast toast = Toast.makeText(getApplicationContext(), "Please add amount!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            } else {

                SharedPreferences.Editor editor3 = sharedPreference3.edit();
                editor3.putString(monthlyAmount, editTextMonthly.getText().toString());
                editor3.commit();
                Toast toast = Toast.makeText(getApplicationContext(), "Monthly Fund Set!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
                editTextMonthly.setText("");

            }
        }

        // Same flow again, this time for the COLLECTION4 file.
        if (v == addMedical) {
            //if the medical is blank editText
            if (editTextMedical.getText().toString().isEmpty()) {
                Toast toast = Toast.makeText(getApplicationContext(), "Please add amount!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();

            } else {

                SharedPreferences.Editor editor4 = sharedPreference4.edit();
                editor4.putString(medicalAmount, editTextMedical.getText().toString());
                editor4.commit();
                Toast toast = Toast.makeText(getApplicationContext(), "Medical Fund Set!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
                editTextMedical.setText("");

            }
        }
    }
}
