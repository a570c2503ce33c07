/*
 * Shows a help screen with the text of the admin_help string resource under a toolbar. Both the
 * toolbar navigation button and the back key open Admin_MainActivity, close this screen and play
 * the left-push slide animation.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class Admin_Help extends AppCompatActivity{

    private TextView textView;
    private TextView textViewDemo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

       toolbar.setNavigationOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Goes back by starting the main admin screen explicitly, then finishing this one.
               Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
               startActivity(i);

               finish();
               // overridePendingTransition takes effect only when called right after startActivity
               // or finish, so it is placed last here.
               overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

           }
       });

        textView = (TextView)findViewById(R.id.helptext);
        textView.setText(R.string.admin_help);

    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the main admin screen is started with the same
        // animation as the toolbar button.
        super.onBackPressed();
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);

                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
