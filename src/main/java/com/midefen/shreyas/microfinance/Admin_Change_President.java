/*
 * Android screen where an admin picks a member from a spinner and makes them president. onCreate
 * shows the current name from Admin_MainActivity.umailid and starts showmembers, which fills the
 * spinner with "name-id" entries from the memberlist endpoint. The button strips each choice down
 * to its id and hands it to changePresident. On a "Success" reply, changePresident stores the id
 * in Admin_MainActivity.SHGmemberid and then calls changeLogData, which writes the name it gets
 * back into Admin_MainActivity.umailid. Each request runs in its own local AsyncTask over
 * RegisterUserClass, and its reply is sorted by substring tests in onPostExecute on the UI thread.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Change_President extends AppCompatActivity {
    Spinner spinner;
    TextView presName;
    Button changeButton;
    /**
     * Backing list for memberadapter, filled only by showmembers' parser. It stays empty until
     * that reply arrives, so until then the spinner has no selection.
     */
    ArrayList<String> memberList = new ArrayList<>();
    ArrayAdapter<String> memberadapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__change__president);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation and onBackPressed both return to Admin_MainActivity with the same
        // slide animation and finish this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        presName = findViewById(R.id.textViewpresName);
        spinner = findViewById(R.id.spinner);
        changeButton = findViewById(R.id.button);
        // Reads the shared static name once; later changes to umailid are not pushed back into
        // this label while the screen is open.
        presName.setText(Admin_MainActivity.umailid);
        // The adapter wraps memberList itself, so entries appended to the list show up after
        // notifyDataSetChanged.
        memberadapter = new ArrayAdapter<String>(this, R.layout.spinner_text, memberList);
        memberadapter.setDropDownViewResource(R.layout.spinner_text);
        spinner.setAdapter(memberadapter);
        // Asynchronous; returns at once and the spinner fills when the reply is parsed.
        showmembers();
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = spinner.getSelectedItem();
                // getSelectedItem is null while memberList is empty, because no reply has come yet
                // or it held no members. The click is then ignored.
                if (item == null) {
                    return;
                }
                String selected = item.toString();
                // spinner items are "name-id"; keep only the id
                String memberid = selected.replaceAll(".+-", "");
                changePresident(memberid);
            }
        });

    }

    /**
     * Sends the current president id and the chosen member id, in that order, matching params[0]
     * and params[1] in doInBackground. memberid is captured by the local class for use after the
     * reply.
     */
    private void changePresident(String memberid) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("presidentid", params[0]);
                data.put("memberid", params[1]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/changepresident",
                        data);
                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Checks run in order and only the first match acts. A reply that matches none of
                // the three cases shows nothing and does not refresh the log data.
                if (s.contains("Success")) {
                    // Updated before changeLogData so the shared state already points at the new
                    // member when the follow-up request runs.
                    Admin_MainActivity.SHGmemberid = memberid;
                    Toast toast = Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_SHORT);
                    // Each toast is restyled the same way: background drawable on its view, then
                    // padding, size and white colour on the platform message TextView.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    // Chained only on success, so the president data is fetched after the change
                    // has been accepted.
                    changeLogData();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database Error!", Toast.LENGTH_SHORT);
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
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid, memberid);

    }


    /**
     * Sends only Admin_MainActivity.presidentid, which nothing in this screen changes, and expects
     * the name for the updated record in return.
     */
    private void changeLogData() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("presidentid", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/presidentdata",
                        data);
                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.w("response", s);
                // "empty", an empty reply and "Failed" all lead to the same "Modification Failed!"
                // toast. Only a reply containing "logdata" is parsed.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Modification Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Modification Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Modification Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("logdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first element holds a "logdata" object with a "name" field.
             * For example, [{"logdata":{"name":"Ravi"}}] sets umailid to "Ravi" and shows
             * "Modified!". The presName label set in onCreate is not rewritten here.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonarray = new JSONArray(s);
                    JSONObject data = jsonarray.getJSONObject(0);
                    JSONObject details = data.getJSONObject("logdata");
                    String newmember = details.getString("name");
                    Admin_MainActivity.umailid = newmember;
                    Toast toast = Toast.makeText(getApplicationContext(), "Modified!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);

                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } catch (JSONException e) {
                    // A malformed reply is only printed, so the user sees no toast and umailid
                    // keeps its old value.
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);

    }


    /**
     * Loads the members for the current president. onCreate calls it once, so the list starts
     * empty each time the screen is built.
     */
    private void showmembers() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("presidentid", params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/memberlist",
                        data);
                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.w("Show member response", s);
                // "empty" is tested before "memberdata", so a reply containing both words counts
                // as having no members.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "No members available!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("memberdata")) {
                    jsonparser(s);
                }
            }

            /**
             * Expects an array whose first element holds a "memberdata" array of objects with
             * "memberid" and "membername". For example, {"memberid":"12","membername":"Asha"}
             * becomes the spinner entry "Asha-12", which the button handler later cuts back to
             * "12".
             */
            private void jsonparser(String s) {
                try {
                    JSONArray jsonarray = new JSONArray(s);
                    JSONObject data = jsonarray.getJSONObject(0);
                    JSONArray details = data.getJSONArray("memberdata");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject obj = details.getJSONObject(i);
                        String memberid = obj.getString("memberid");
                        String membername = obj.getString("membername");
                        // Appends without clearing, so entries accumulate if this parser runs more
                        // than once on the same list.
                        memberList.add(membername + "-" + memberid);
                        memberadapter.notifyDataSetChanged();
                    }
                    // Setting the adapter again and switching the dropdown to the platform
                    // simple_spinner_dropdown_item replaces the spinner_text dropdown layout
                    // chosen in onCreate.
                    spinner.setAdapter(memberadapter);
                    memberadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                } catch (JSONException e) {
                    // On a parse error, any entries already added stay in the list and the rest
                    // are skipped.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // Logged instead of thrown, so a bad member reply does not crash the screen.
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already ends this activity; Admin_MainActivity is then started
        // explicitly.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
