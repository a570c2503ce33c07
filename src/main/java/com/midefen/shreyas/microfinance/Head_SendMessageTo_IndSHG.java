/*
 * Screen for sending a typed message to one self-help group, whose details arrive as JSON text in
 * a static field. onCreate sets up the toolbar and the Send button, then parses that JSON to show
 * the group's name and phone and to store its passbook number in shgPbno. Pressing Send checks
 * that a passbook number and a message both exist. sendMessage then shows a progress dialog and
 * runs a background POST carrying both values. Keywords in the reply text pick a toast, and the
 * message box is cleared only on success.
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

public class Head_SendMessageTo_IndSHG extends AppCompatActivity {

    TextView shgName,mobno;
    Button send;
    EditText message;
    /**
     * JSON for the chosen group, read only in onCreate, so it must be assigned before this
     * activity is created; a null value just shows a toast and leaves the form with no passbook
     * number to send to.
     */
    public static String shgArray;
    /**
     * Set only by jsonparser; while it is null or empty, every Send press shows the no-data toast
     * and no request is made.
     */
    String shgPbno;
    /**
     * Kept as a field so onDestroy can dismiss a dialog that is still showing if the activity goes
     * away mid-request; each send replaces it with a new dialog.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__send_message_to__ind_shg);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes explicitly to the group list screen and finishes this one,
                // rather than relying on the back stack.
                Intent i = new Intent(Head_SendMessageTo_IndSHG.this,Head_SendMessageTo_SHG.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });


        send= (Button) findViewById(R.id.sendbutton);
        message= (EditText) findViewById(R.id.message);
        mobno= (TextView) findViewById(R.id.phone);
        shgName= (TextView) findViewById(R.id.shgname);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg= message.getText().toString();
                // The passbook check runs first, so with no group loaded the user sees the no-data
                // toast even when the message box is also empty.
                if(shgPbno == null || shgPbno.isEmpty())
                {
                    // Every toast in this class is styled the same way: toast_bg background, text
                    // padded 10 on each side, size 15, white colour.
                    Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(msg.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Type your message!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else
                {
                    sendMessage(msg,shgPbno);
                }
            }
        });

        // Parsing runs after the listeners are attached, which works because the Send listener
        // reads shgPbno only at the moment it is pressed.
        if(shgArray==null)
        {
            Toast toast = Toast.makeText(getBaseContext(), "No data available!", Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = (TextView) view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        }
        else
        {
            try {
                jsonparser(shgArray);
            }
            catch (NullPointerException e)
            {
                Log.w("NullPointerException",e);
            }
        }

    }
    /**
     * Expects text shaped like [{"shgdata":[{"unit_name":...,"ph_no":...,"passbook_no":...}]}] and
     * uses only the first element of each array. All three values are read before any view is
     * touched, so a missing key throws a JSONException that leaves both labels and shgPbno
     * unchanged.
     */
    private void jsonparser(String shgArray)
    {
        String shgname,shgpbno,shgphone;
        try
        {
            JSONArray j=new JSONArray(shgArray);
            JSONObject j0=j.getJSONObject(0);
            JSONArray j1=j0.getJSONArray("shgdata");
            JSONObject j2=j1.getJSONObject(0);
            shgname=j2.getString("unit_name");
            shgphone=j2.getString("ph_no");
            shgpbno=j2.getString("passbook_no");
            shgName.setText(shgname);
            mobno.setText(shgphone);
            shgPbno=shgpbno;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            Log.w("NullPointerException",e);
        }
    }

    /**
     * Shows an indeterminate progress dialog, then starts a background task that posts the message
     * and passbook number and reports the reply through a toast.
     */
    private void sendMessage(final String msg, final String shgPbno)
    {
        pd=new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("Sending Message...");
        pd.show();

        class RegisterUser extends AsyncTask<String,Void,String>
        {

            RegisterUserClass ruc=new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {

              HashMap<String,String> data=new HashMap<String,String>();
                // params[0] is the message and params[1] the passbook number, matching the
                // argument order of execute below; swapping either side would send each value
                // under the other key.
                data.put("message",params[0]);
                data.put("shgpassbookno",params[1]);

               // Runs on the AsyncTask background thread, so the blocking POST does not stall the
               // UI; the reply text is passed to onPostExecute on the main thread.
               String result = ruc.sendPostRequest("https://api.example/index.php?micro/Admin/sendmessageshg",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // The dialog is dismissed before the reply is inspected, so it closes whichever
                // branch is taken, including a reply that matches none of them.
                pd.dismiss();
                Log.v("unit resp",s);

                // Branches are tested in order and the first match wins; for example, a reply
                // containing both Failed and Success shows Data unavailable. A non-empty reply
                // with none of the four cases shows nothing.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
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
                    text.setPadding(10, 0, 10, 0);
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
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("Success"))
                {
                    // The typed text is cleared only on a Success reply, so after any other reply
                    // the user can press Send again without retyping.
                    message.setText("");
                    Toast toast = Toast.makeText(getBaseContext(), "Message Sent!", Toast.LENGTH_SHORT);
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
        RegisterUser ru=new RegisterUser();
        ru.execute(msg,shgPbno);
    }
    @Override
    protected void onDestroy()
    {
        // Dismisses a dialog that is still showing when the activity is destroyed, since a send
        // may still be running at that point.
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed()
    {
        // Back also opens the group list screen and finishes this one, with the same slide
        // animation as the toolbar navigation.
        super.onBackPressed();
        Intent i = new Intent(Head_SendMessageTo_IndSHG.this,Head_SendMessageTo_SHG.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
