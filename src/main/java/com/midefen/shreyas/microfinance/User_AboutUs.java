/*
 * Shows the about-us text from a string resource under a toolbar. The toolbar's navigation button
 * and Back both start User_MainActivity, finish this screen and slide it out.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class User_AboutUs extends AppCompatActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__about_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation button does the same as onBackPressed below, so both ways out land on
        // User_MainActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        textView = (TextView) findViewById(R.id.aboutustext);
        textView.setText(R.string.about_us);
    }
    @Override
    public void onBackPressed() {
        // After the default Back handling, User_MainActivity is started explicitly, so leaving
        // always lands on the main screen whatever was behind this one.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), User_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
