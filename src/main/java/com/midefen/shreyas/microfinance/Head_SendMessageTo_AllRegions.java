/*
 * Sends one typed message to the server for delivery to all regions and reports the result. The
 * send button rejects an empty field; otherwise sendMessage shows a progress dialog and runs an
 * AsyncTask that posts the text off the main thread. onPostExecute dismisses the dialog, matches
 * the reply text against status words and shows a styled toast, clearing the field only on
 * success. onDestroy closes the dialog if the activity goes away while it is still showing.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class Head_SendMessageTo_AllRegions extends AppCompatActivity {

    Button send;
    EditText message;
    /**
     * Reassigned on every send; onPostExecute and onDestroy both dismiss whatever dialog it holds
     * at that moment.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__send_message_to__all_regions);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);

        // Both toolbar navigation and back go to Head_SendMessageTo_Region rather than the main
        // screen, and both finish this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_SendMessageTo_AllRegions.this, Head_SendMessageTo_Region.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        send = (Button)findViewById(R.id.sendbutton);
        message = (EditText)findViewById(R.id.message);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = message.getText().toString();

                // isEmpty only rejects a zero-length field, so a message made only of spaces is
                // still sent.
                if(msg.isEmpty())
                {
                    // Every toast on this screen uses the same styling: custom background,
                    // 10-pixel side padding and 15sp white text.
                    Toast toast = Toast.makeText(getBaseContext(), "Type your message!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else
                {
                     sendMessage(msg);
                }
            }
        });
    }

    private void sendMessage(String msg) {

        pd = new ProgressDialog(this);
        // Indeterminate because the request reports no progress; the dialog stays until
        // onPostExecute or onDestroy dismisses it.
        pd.setIndeterminate(true);
        pd.setMessage("Sending Message...");
        pd.show();

        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {


                HashMap<String,String> data = new HashMap<>();
                // The message text, passed in through execute, is sent as the single message form
                // field.
                data.put("message",params[0]);

                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/Admin/sendmessageregionall",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Dismissed before the reply is inspected, so the dialog closes whatever the
                // outcome.
                pd.dismiss();

                Log.v("msg resp",s);

                // The checks run in order and the first match wins, so a reply containing both
                // "Failed" and "Success" is reported as "Data unavailable!". A reply that matches
                // none of them shows no toast.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Success"))
                {
                    // The field is cleared only here, so after any failure the typed message stays
                    // for another try.
                    message.setText("");
                    Toast toast = Toast.makeText(getBaseContext(), "Message Sent!", Toast.LENGTH_SHORT);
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
        ru.execute(msg);
    }

    @Override
    protected void onDestroy() {
        // Guarded because pd is null until the first send, and dismissing is needed only while the
        // dialog is still showing.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the new intent makes back open the region
        // message screen with the slide animation.
        super.onBackPressed();
        Intent intent = new Intent(this, Head_SendMessageTo_Region.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
