/*
 * Collects a free-text suggestion and hands it to an email app. An empty message shows a "Please
 * fill up!" toast. Otherwise the text becomes the body of an ACTION_SEND intent with a fixed
 * recipient and subject, the input is cleared, and a chooser is started. The toolbar's navigation
 * button closes the screen.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class User_Suggestions extends AppCompatActivity {

    String msg;
    Button send;
    EditText suggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__suggestions);

        Toolbar mToolbar = (Toolbar)findViewById(R.id.suggestion_titlebar);
        setSupportActionBar(mToolbar);
        // Shows the home icon on the toolbar; the click listener below makes it finish the
        // activity.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        send=(Button)findViewById(R.id.suggestion_send);
        suggestion=(EditText)findViewById(R.id.suggestion_msg);



        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read on each tap, so the field's current content is used untrimmed, and
                // whitespace alone counts as a message.
                msg=suggestion.getText().toString();

                if(msg.isEmpty())
                {
                    Toast toast = Toast.makeText(User_Suggestions.this.getApplicationContext(), "Please fill up!", Toast.LENGTH_SHORT);
                    View views = toast.getView();
                    views.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) views.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(User_Suggestions.this.getApplicationContext(), R.color.white));
                    toast.show();
                }
                else {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL takes an array of recipient addresses; a single fixed one is
                    // passed here.
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"suggestions@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Microfinance-Suggestions(M)");
                    email.putExtra(Intent.EXTRA_TEXT, msg);

                    // need this to prompts email client only
                    email.setType("message/rfc822");

                    // Cleared before the chooser opens, so from here on the text exists only in
                    // the intent.
                    suggestion.setText("");
                    startActivity(Intent.createChooser(email, "Choose Email client :"));
                }
            }
        });

    }
}
