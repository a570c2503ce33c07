/*
 * Shows a single-column list of messages for the region user. onCreate builds the list, wires it
 * into an adapter and a RecyclerView, then starts a background POST that sends the passbook number
 * held in Region_MainActivity.regionpbno. When the reply arrives on the UI thread, it is either
 * parsed into sender/message entries appended to the shared list, or turned into a styled toast
 * for error replies. Toolbar navigation and the back key both return to Region_MainActivity with
 * the same slide animation.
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

public class Region_ViewMessages extends AppCompatActivity
{

    /**
     * Public static, so each onCreate replaces the instance reachable through the class, and the
     * parser below notifies whichever adapter this field holds at that moment.
     */
    public static MessageView_Adapter msg_adapter;

    /**
     * Backing list handed to the adapter by reference; the parser appends to it and the adapter
     * reads from it, both on the UI thread since onPostExecute runs there.
     */
    List<MemberList> messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region__view_messages);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon starts the main region screen and finishes this one, so this
        // activity is not left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Region_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.message_recycler);
        messageList = new ArrayList<>();
        msg_adapter = new MessageView_Adapter(getApplicationContext(), messageList);
        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span with orientation 1 (vertical) gives a plain single-column list.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setAdapter(msg_adapter);
        // Called last so the adapter and list exist before any reply can reach the parser.
        getMessage();
    }


    //Getting messages from database
    private void getMessage()
    {
        // Local AsyncTask: doInBackground runs the POST off the UI thread and onPostExecute
        // handles the reply back on the UI thread, where touching the list and adapter is allowed.
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String>data = new HashMap<String, String>();
                data.put("passbookno",params[0]);
                // Blocking network call; params[0] is the passbook number passed to execute, so
                // the task is started with exactly that one argument.
                String result= ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/regiondata",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("msg resp",s);
                // Branch order matters: a reply containing admin_type is parsed even if it also
                // contains an error word, and an empty reply falls through every contains check to
                // the last branch. A reply matching none of these shows nothing.
                if (s.contains("admin_type")){
                    jsonparser(s);
                }else if (s.contains("Error Registering")){
                    // Each error branch restyles the toast's own view: custom background drawable,
                    // 10px side padding, and 15sp white text on the android.R.id.message view.
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView age = (TextView) view1.findViewById(android.R.id.message);
                    age.setPadding(10, 0, 10, 0);
                    age.setTextSize(15);
                    age.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getBaseContext(),"Failed!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView age = (TextView) view1.findViewById(android.R.id.message);
                    age.setPadding(10, 0, 10, 0);
                    age.setTextSize(15);
                    age.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view1 = toast.getView();
                    view1.setBackgroundResource(R.drawable.toast_bg);
                    TextView age = (TextView) view1.findViewById(android.R.id.message);
                    age.setPadding(10, 0, 10, 0);
                    age.setTextSize(15);
                    age.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a top-level JSON array whose element at index 1 holds a messagedata array;
             * element 0 is not read here.
             */
            private void jsonparser(String myJSON) {
                try{
                    JSONArray jArray = new JSONArray(myJSON);
                    JSONObject json_data=jArray.getJSONObject(1);
                    JSONArray msgarray = json_data.getJSONArray("messagedata");

                    for(int i=0 ; i < msgarray.length();i++){
                        JSONObject msgobject = msgarray.getJSONObject(i);
                        String sender = msgobject.getString("admin_type");
                        String message = msgobject.getString("message");
                        String sendername;
                        // superadmin is tested first, and senders are matched by substring, e.g.
                        // admin_type "region_head" becomes "Region"; a value matching none of the
                        // three is skipped without a list entry.
                        if (sender.contains("superadmin"))
                        {
                            sendername="Super Admin";
                            MemberList a = new MemberList(sendername,message);
                            messageList.add(a);
                            // Notifies after each append, so the list refreshes once per message
                            // rather than once per reply.
                            msg_adapter.notifyDataSetChanged();
                        }
                        else if (sender.contains("region"))
                        {
                            sendername="Region";
                            MemberList a = new MemberList(sendername,message);
                            messageList.add(a);
                            msg_adapter.notifyDataSetChanged();
                        }
                        else if (sender.contains("unit"))
                        {
                            sendername="Unit";
                            MemberList a = new MemberList(sendername,message);
                            messageList.add(a);
                            msg_adapter.notifyDataSetChanged();
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }catch(NullPointerException e){
                    Log.w("NullPointerException",e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Reads the passbook number stored statically on Region_MainActivity at the moment the
        // task starts.
        ru.execute(Region_MainActivity.regionpbno);
    }

    @Override
    public void onBackPressed()
    {
        // Runs the default back handling first, then still opens the main region screen explicitly
        // with the slide animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(),Region_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
