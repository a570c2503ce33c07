/*
 * Shows the name and phone of one region, read from a JSON string in the static regionArray, and
 * sends a typed message to that region by its passbook number. onCreate wires up the toolbar and
 * the send button, then parses regionArray with jsonparser, which fills two labels and the
 * regionPbno field. The send handler refuses to post until regionPbno is set and the message is
 * non-empty. sendMessage shows a progress dialog and runs an AsyncTask that posts the passbook
 * number and the message, then maps the reply to a styled toast.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Head_SendMessageTo_IndRegion extends AppCompatActivity {

    /**
     * Must hold the JSON before onCreate runs, since it is read only there; being static, it keeps
     * its last value across later openings of this screen.
     */
    public static String regionArray;
    TextView mobno;
    TextView regionName;
    /**
     * Null until jsonparser succeeds; the send handler treats null or empty as no region loaded.
     */
    String regionPbno;
    ProgressDialog pd;
    Button send;
    EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__send_message_to__ind_region);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Returns to the region selection screen and finishes this one, matching onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_SendMessageTo_IndRegion.this, Head_SendMessageTo_Region.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        send = (Button) findViewById(R.id.sendbutton);
        message = (EditText) findViewById(R.id.message);
        mobno = (TextView) findViewById(R.id.phone);
        regionName = (TextView) findViewById(R.id.regionname);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = message.getText().toString();
                // The region check comes first, so with no parsed region the user sees "No data
                // available!" even when a message was typed.
                if (regionPbno == null || regionPbno.isEmpty()){
                    // Each toast here gets the same look: background drawable, 10 px side padding,
                    // 15 sp white text.
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (msg.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Type your message!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else {
                    sendMessage(msg,regionPbno);
                }
            }
        });

        // A null string leaves regionPbno unset, so every later send attempt is refused by the
        // click handler.
        if (regionArray == null) {
            Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            toast.show();
        } else {
            try {
                jsonparser(regionArray);
            } catch (NullPointerException e) {
                Log.w("NullPointerException", e);
            }
        }
    }

    /**
     * Reads only the first element at each level. For example,
     * [{"regiondata":[{"region":"North","ph_no":"98","passbook_no":"P7"}]}] shows North and 98 and
     * stores P7; any further entries are ignored.
     */
    private void jsonparser(String regionArray) {
        try {
            JSONArray jsonArray = new JSONArray(regionArray);

            JSONObject jsonObject = jsonArray.getJSONObject(0);

            JSONArray jsonArray1 = jsonObject.getJSONArray("regiondata");

            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

            // All three keys are read before anything is assigned, so a missing key throws
            // JSONException and leaves the labels and regionPbno unchanged rather than
            // half-filled.
            String regionname1 = jsonObject1.getString("region");
            String regionphone1 = jsonObject1.getString("ph_no");
            String regionpbno = jsonObject1.getString("passbook_no");

            regionName.setText(regionname1);
            mobno.setText(regionphone1);
            regionPbno = regionpbno;


        } catch (JSONException e) {
            // A parse failure is only logged: the labels stay as they were and sends stay blocked.
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }
    }

    /**
     * The regionPbno parameter hides the field of the same name; the click handler passes the
     * field's current value.
     */
    private void sendMessage(String msg, String regionPbno) {

        pd = new ProgressDialog(Head_SendMessageTo_IndRegion.this);
        pd.setIndeterminate(true);
        pd.setMessage("Sending Message...");
        pd.show();

        /**
         * AsyncTask that posts the message to the region
         */
        class RegisterUser extends AsyncTask<String, Void, String> {
            /**
             * Being a local class, it reaches the activity's pd and message fields when the reply
             * comes back.
             */
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // These indexes must match the order of execute(regionPbno, msg): index 0 is the
                // passbook number and index 1 is the message.
                data.put("regionpassbookno",params[0]);
                data.put("message",params[1]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/sendmessageregion",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Closed before the reply is examined, so the dialog goes away on every outcome.
                pd.dismiss();
                Log.v("msg resp", s);
                // The first match wins, in this order: empty, "Failed", "Error Registering",
                // "Success". A reply containing both "Failed" and "Success" therefore shows "Data
                // unavailable!", and a reply matching none shows nothing.
                if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                } else if (s.contains("Success")){
                    // Only a success clears the message; after an error the text stays so it can
                    // be resent.
                    message.setText("");
                    Toast toast = Toast.makeText(getBaseContext(), "Message Sent!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The argument order fixes params[0] as the passbook number and params[1] as the message.
        ru.execute(regionPbno,msg);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the intent then opens the region selection
        // screen with the left-slide animation.
        super.onBackPressed();
        Intent intent = new Intent(Head_SendMessageTo_IndRegion.this, Head_SendMessageTo_Region.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the window while a
        // request is still in flight.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }
}
