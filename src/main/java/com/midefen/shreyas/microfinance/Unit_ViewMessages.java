/*
 * Shows a scrollable list of messages for the unit whose passbook number is held in
 * Unit_MainActivity.unitpbno. onCreate wires a one-column RecyclerView to msg_adapter over
 * messageList, then getMessage posts the passbook number on a background thread. Back on the UI
 * thread, it either parses the reply into messageList or shows a styled error toast. The adapter
 * and the parser share messageList, so each add is followed by notifyDataSetChanged for the row to
 * appear. Both the toolbar's navigation icon and the system back button open Unit_MainActivity and
 * close this screen.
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

public class Unit_ViewMessages extends AppCompatActivity {

    /**
     * Backing list shared by reference with msg_adapter, and jsonparser appends to it, so it must
     * exist before the adapter is built and before getMessage runs.
     */
    List<MemberList> messageList;

    /**
     * Static, so each new onCreate replaces it and other classes can reach it without an instance
     * of this activity.
     */
    public static MessageView_Adapter msg_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__view_messages);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Unit_MainActivity.class);
                startActivity(i);
                finish();
                // Applied right after finish so closing uses the push-left animation instead of
                // the default transition.
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.message_recycler);

        messageList = new ArrayList<>();
        msg_adapter = new MessageView_Adapter(getApplicationContext(), messageList);

        // A staggered grid with one span and vertical orientation behaves as a plain vertical
        // list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(msg_adapter);

        // Called last, once the adapter is attached, so rows parsed from the reply can be shown as
        // they are added.
        getMessage();
    }

    private void getMessage() {

        // Local AsyncTask: doInBackground does the network post off the UI thread, and
        // onPostExecute handles the reply on the UI thread, where views and the adapter may be
        // touched.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();

                // The server reads the passbook number under the key passbookno; params[0] is the
                // value handed to execute below.
                data.put("passbookno", params[0]);

                String result = ruc.sendPostRequest("https://lending.example/index.php?micro/Unit/unitdata", data);

                return result;
            }

            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                Log.v("msg resp", response);

                // Order of checks matters and the first match wins. A reply mentioning admin_type
                // is parsed even if it also contains an error word. An empty reply matches none of
                // the contains tests and so reaches the last branch. A reply matching no branch is
                // ignored.
                if (response.contains("admin_type")) {

                    jsonparser(response);
                } else if (response.contains("Error Registering")) {

                    // Each branch styles its toast the same way: custom background and padded
                    // white 15sp text.
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (response.contains("Failed")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (response.isEmpty()) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
            }

            /**
             * Expects a JSON array whose second element, at index 1, holds a messagedata array.
             * For example, [{...},{"messagedata":[{"message":"Hi","admin_type":"unit"}]}] adds one
             * row with sender Unit and text Hi.
             */
            private void jsonparser(String response) {

                JSONArray messageArray = null;

                try {

                    JSONArray endObject = new JSONArray(response);

                    JSONObject obj = endObject.getJSONObject(1);

                    messageArray = obj.getJSONArray("messagedata");

                    for (int i = 0; i < messageArray.length(); i++) {

                        JSONObject messageObject = messageArray.getJSONObject(i);

                        String sendername = "", message;
                        String sender;
                        message = messageObject.getString("message");
                        sender = messageObject.getString("admin_type");

                        // Labels are picked by substring and the first match wins, so superadmin
                        // is tested before region and unit. An admin_type matching none of the
                        // three is skipped without adding a row.
                        if (sender.contains("superadmin")) {

                            sendername = "Super Admin";
                            MemberList member = new MemberList(sendername, message);
                            messageList.add(member);
                            // Notifies after every add so the list grows row by row as entries are
                            // read.
                            msg_adapter.notifyDataSetChanged();
                        } else if (sender.contains("region")) {

                            sendername = "Region";
                            MemberList member = new MemberList(sendername, message);
                            messageList.add(member);
                            msg_adapter.notifyDataSetChanged();
                        } else if (sender.contains("unit")) {

                            sendername = "Unit";
                            MemberList member = new MemberList(sendername, message);
                            messageList.add(member);
                            msg_adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key stops the loop; rows added before the
                    // failure stay in the list.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // An AsyncTask instance can run only once, so a fresh one is made here and started with
        // the unit passbook number read from Unit_MainActivity.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default; the lines below then open
        // Unit_MainActivity with the push-left animation.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), Unit_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
