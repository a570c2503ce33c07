/*
 * Lets an admin enter a medical-aid amount for each member and post the batch to the server. On
 * create it fetches the members for Admin_MainActivity.presidentid, fills the list shared with
 * Admin_AddMedicalAid_Adapter, and shows the medicalaid value from the reply. Row buttons in the
 * adapter build the static medicalarray. The save button refuses while that array is null;
 * otherwise it posts the array with the president's passbook number and today's date. Every save
 * reply, the toolbar icon, the back key and both menu items leave this screen by starting another
 * activity and finishing this one.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_AddMedicalAid extends AppCompatActivity {

    /**
     * Backing list for the rows. The adapter receives this same reference, so rows added while
     * parsing appear after notifyDataSetChanged.
     */
    List<MemberList> medicalList;
    /**
     * Entries collected by the adapter's row buttons. It stays null until the first row is added,
     * and the save button treats null as nothing entered. Being static, it outlives any one
     * instance of this screen.
     */
    public static JSONArray medicalarray;
    /**
     * Static handle to the adapter for this screen, replaced each time onCreate runs.
     */
    public static Admin_AddMedicalAid_Adapter medicalAid_adapter;
    /**
     * Shows the medicalaid value read from the member-list reply.
     */
    TextView medicalAmt;
    private Button save_med;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__add_medical_aid);
        // Clears entries left by an earlier visit, because the static field survives across
        // activity instances. Without this, save could send rows from a previous screen.
        medicalarray = null;

        save_med = (Button) findViewById(R.id.medical_save_button);
        medicalAmt = (TextView) findViewById(R.id.ffundhead);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon opens Admin_MainActivity and finishes this screen instead of
        // returning through the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.medical_recycler_view);

        medicalList = new ArrayList<>();
        // The adapter is built on the still-empty list, and showmembers later fills it in place.
        medicalAid_adapter = new Admin_AddMedicalAid_Adapter(getApplicationContext(), medicalList);

        getResources();
        // One span with vertical orientation, so rows stack in a single column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(medicalAid_adapter);

        save_med.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no row button has been pressed since onCreate reset the field.
                if (medicalarray == null) {
                    Toast toast = Toast.makeText(Admin_AddMedicalAid.this, "Please add medical aid!", Toast.LENGTH_SHORT);
                    // The toast's own view is restyled with the app background and white, padded
                    // text. The same styling repeats for every toast in this screen.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(Admin_AddMedicalAid.this, R.color.white));
                    toast.show();
                } else {
                    Log.v("data", medicalarray.toString());
                    // The array is non-null here, which saveMedicalAid relies on when it
                    // serializes it.
                    saveMedicalAid();
                }
            }
        });

        // Started last, after the adapter is attached, so parsed rows land in a list that is
        // already on screen.
        showmembers();
    }

    /**
     * Posts the collected entries on a background thread and reacts to the reply on the main
     * thread. The date is today's, as day, month and four-digit year joined by dashes, formatted
     * with Locale.US so the output does not depend on the device locale.
     */
    private void saveMedicalAid() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final String date = sdf.format(calendar.getTime());

        // doInBackground runs the POST off the main thread, and onPostExecute runs back on it,
        // where toasts and activity changes can be made.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // Form fields follow the execute argument order: params[0] is the passbook number,
                // params[1] the date, and params[2] the entries as JSON text.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                data.put("date", params[1]);
                data.put("memberdata", params[2]);

                // The returned string is handed to onPostExecute as s.
                String result = ruc.sendPostRequest("https://api.example/" +
                        "index.php?micro/President/addmedicalaid", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Replies are matched by substring in this order, so a reply holding more than one
                // marker takes the first matching branch. Each branch, including the unmatched
                // one, returns to Admin_MainActivity and finishes this screen.
                if (s.contains("Success")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Medical fund successfully added!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (s.contains("Already added for this date")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Fund already added for this date!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Fund adding failed!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // Argument order must match the keys read in doInBackground.
        ru.execute(Admin_MainActivity.presidentpbno, date, medicalarray.toString());

    }

    /**
     * Fetches the members for the current president and fills the list. Any of the four markers or
     * an empty reply shows Database error and leaves the list empty, while anything else goes to
     * jsonparser.
     */
    private void showmembers() {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("presidentid", params[0]);

                String result = ruc.sendPostRequest("https://api.example/" +
                        "index.php?micro/President/sambhadyam", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("medical aid", s);
                // The substring check comes before isEmpty, but an empty string contains no
                // marker, so an empty reply still reaches the second branch.
                if (s.contains("empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose element 0 holds a memberdata array of objects with
             * memberid and membername, and whose element 5 holds medicalaid. Each member becomes a
             * MemberList row built from name and id. A JSONException stops parsing, keeping the
             * rows added so far and leaving medicalAmt unchanged.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array = new JSONArray(s);
                    JSONArray array1 = array.getJSONObject(0).getJSONArray("memberdata");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject details = array1.getJSONObject(i);
                        String memberid = details.getString("memberid");
                        String membername = details.getString("membername");
                        MemberList usa = new MemberList(membername, memberid);
                        medicalList.add(usa);
                        // Refreshes the whole list after each added row.
                        medicalAid_adapter.notifyDataSetChanged();
                    }
                    // Read after the loop, so a reply with fewer than six elements throws here
                    // only after all members are listed.
                    String medicalaid = array.getJSONObject(5).getString("medicalaid");
                    medicalAmt.setText(medicalaid);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (final NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // The president id becomes params[0], the only form field.
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_medicalaid, menu);
        return true;
    }
    /**
     * Both items open another screen and finish this one, and the call still falls through to
     * super for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_medical == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Admin_GiveMedicalAid.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (R.id.action_medical_report == item.getItemId()) {
            Intent i = new Intent(getApplicationContext(), Admin_MedicalAid_Report.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * After default back handling, this opens Admin_MainActivity explicitly, so the user lands
     * there rather than on whatever the back stack holds.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
