/*
 * Lists messages for the president whose id is held in Admin_MainActivity.presidentid, fetched
 * from the server when the screen opens. onCreate builds an empty list, wraps it in the shared
 * adapter and attaches it, then getMessage starts a background POST. Its reply comes back on the
 * main thread, where jsonparser appends one MemberList per recognised message and refreshes the
 * adapter. Error markers in the reply are reported with a styled toast instead. The toolbar arrow
 * and the back key both return to Admin_MainActivity.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_ViewMessages extends AppCompatActivity {

    /**
     * Static, so a new instance replaces it each time onCreate runs; jsonparser reaches the
     * adapter through this field when adding rows.
     */
    public static MessageView_Adapter msg_adapter;

    /**
     * Starts empty in onCreate and is filled only by jsonparser, so the list shows nothing until
     * the request returns.
     */
    List<MemberList> messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__view_messages);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.message_recycler);

        messageList = new ArrayList<>();

        msg_adapter = new MessageView_Adapter(getApplicationContext(), messageList);

        // One span with orientation 1, the vertical constant, gives a single scrolling column of
        // message rows.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(msg_adapter);

        getMessage();
    }

    private void getMessage() {
        // doInBackground runs the POST off the main thread, and onPostExecute runs on the main
        // thread, which is why it may change messageList and the adapter directly.
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("presidentid",params[0]);

                String result = ruc.sendPostRequest("https://app.example/index.php?micro/President/presidentdata",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("msg resp",s);
                // Checked first, so any reply that carries message entries is parsed even if it
                // also contains one of the error words below.
                if(s.contains("admin_type")){
                    jsonparser(s);
                }
                else
                if(s.contains("Error Registering")){
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(),"Failed!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
            }

            private void jsonparser(String s) {
                try {
                    // The reply must be a JSON array whose second element, index 1, holds the
                    // messagedata array; element 0 is not read.
                    JSONArray array1 = new JSONArray(s);
                    JSONObject obj1 = array1.getJSONObject(1);
                    JSONArray msgArray = obj1.getJSONArray("messagedata");
                    for(int i=0;i<msgArray.length();i++){
                        JSONObject msgObject = msgArray.getJSONObject(i);
                        String sender = msgObject.getString("admin_type");
                        String message = msgObject.getString("message");
                        String sendername;
                        // The sender is matched by substring in the order superadmin, region,
                        // unit, and the first match wins; an admin_type matching none of them is
                        // skipped without adding a row.
                        if(sender.contains("superadmin")){
                            sendername = "Super Admin";
                            MemberList member = new MemberList(sendername, message);
                            messageList.add(member);
                            // Notifying after each add refreshes the whole list once per accepted
                            // message.
                            msg_adapter.notifyDataSetChanged();
                        }
                        else
                        if(sender.contains("region")){
                            sendername = "Region";
                            MemberList member = new MemberList(sendername, message);
                            messageList.add(member);
                            msg_adapter.notifyDataSetChanged();
                        }
                        else
                        if(sender.contains("unit")){
                            sendername = "Unit";
                            MemberList member = new MemberList(sendername, message);
                            messageList.add(member);
                            msg_adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException npe){
                    Log.w("NullPointerException", npe);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // presidentid becomes params[0] and is posted under the key presidentid.
        ru.execute(Admin_MainActivity.presidentid);
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, Admin_MainActivity is started explicitly and this
        // screen finished, the same path the toolbar arrow takes.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
