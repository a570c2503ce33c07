/*
 * Shows a form of six text fields for a new project, checks that none is empty, and posts them on
 * a background task together with a value read from Region_MainActivity. The submit handler runs
 * validate first. Only when that passes does it disable the button, show a progress dialog and
 * call addProjectToDb. That task's onPostExecute re-enables the button, dismisses the dialog and
 * picks a toast by searching the reply for substrings. The toolbar back arrow, the back key and
 * both menu items each open another screen, finish this one and slide it out with the same
 * animation.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class Region_AddProject extends AppCompatActivity {
    EditText proName;
    EditText estimate;
    EditText agency;
    EditText area;
    EditText purpose;
    EditText duration;
    Button addProject;

    /**
     * Created anew on each valid submit and kept here so both onPostExecute and onDestroy can
     * dismiss it; it stays null until the first submit, which is why onDestroy checks for null.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_region__add_project);

        proName = (EditText) findViewById(R.id.edittextProName);
        // Sentence capitalisation is set only on the three free-text fields; estimate, area and
        // duration keep whatever input type the layout gives them.
        proName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        agency = (EditText) findViewById(R.id.edittextAgency);
        agency.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        purpose = (EditText) findViewById(R.id.edittextPurpose);
        purpose.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        estimate = (EditText) findViewById(R.id.edittextEstimate);
        area =(EditText)findViewById(R.id.edittextArea);
        duration=(EditText)findViewById(R.id.edittextDuration);

        addProject = (Button) findViewById(R.id.addproject);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Adding back button and its fuctionality
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Region_AddProject.this,Region_MainActivity.class);
                Region_AddProject.this.startActivity(intent);
                Region_AddProject.this.finish();
                // The slide animation is applied to the transition that startActivity and finish
                // just began.
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        addProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validate()) {
                    onAddFailed();
                } else {
                    // Disabled so repeated taps cannot start a second request while one is
                    // running; onPostExecute turns it back on.
                    addProject.setEnabled(false);

                    progressDialog = new ProgressDialog(Region_AddProject. this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Adding project...");
                    progressDialog.show();

                    String name = proName.getText().toString();
                    String proAgency = agency.getText().toString();
                    String proEstimate = estimate.getText().toString();
                    String proPurpose = purpose.getText().toString();
                    String Duration = duration.getText().toString();
                    String Area = area.getText().toString();

                    // Argument order here is name, agency, estimate, purpose, duration, area, and
                    // addProjectToDb reorders them before the task runs.
                    addProjectToDb(name, proAgency, proEstimate, proPurpose,Duration,Area);
                }
            }
        });
    }

    private void addProjectToDb(final String name, final String proAgency, final String proEstimate,final String proPurpose,final String duration,final String area) {

        // A local class, so it can reach the activity's addProject and progressDialog fields;
        // doInBackground runs off the UI thread and onPostExecute runs back on it.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();

                // Params are read by position in the order execute passes them, so index 3 is area
                // and index 4 is purpose, even though addProjectToDb takes area as its last
                // parameter.
                data.put("projectname", params[0]);
                data.put("fundingagency", params[1]);
                data.put("estimate", params[2]);
                data.put("area", params[3]);
                data.put("purpose", params[4]);
                data.put("duration", params[5]);
                data.put("passbookno", params[6]);

                // Blocks this background thread until the POST finishes; the reply string is
                // returned unchanged and becomes onPostExecute's argument.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/addproject", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The button and dialog are reset before any reply check, so this happens for
                // every reply, including ones that match no branch.
                addProject.setEnabled(true);
                Log.v("RESP", s);
                progressDialog.dismiss();

                // Branches are tested in order, so a reply containing both "Error Registering" and
                // "Failed" shows "Database Error"; an empty reply shows the same message.
                if (s.isEmpty()) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if(s.contains("Error Registering")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database Error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                }else if(s.contains("Failed")){

                    // Reached only when the reply is non-empty and lacks "Error Registering".
                    Toast toast = Toast.makeText(getBaseContext(), "Adding Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }else if(s.contains("Project added")){
                    // A reply such as "Project added" reaches this branch only if it contains
                    // neither earlier substring; a reply matching none of the four cases shows no
                    // toast at all.
                    Toast toast = Toast.makeText(getBaseContext(), "Project Added", Toast.LENGTH_SHORT);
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
        // Seven values in the positions doInBackground expects; regionpbno is read at this moment,
        // when the task is started.
        ru.execute(name, proAgency, proEstimate, area, proPurpose, duration, Region_MainActivity.regionpbno);
    }

    /**
     * Uses the same styled toast as the reply handler; on this path the button was never disabled,
     * so setEnabled(true) just leaves it usable.
     */
    private void onAddFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();

        addProject.setEnabled(true);
    }

    /**
     * Every field is checked rather than stopping at the first failure, so each empty field gets
     * its own error mark at once; only emptiness is tested, so a lone space or a non-numeric
     * estimate passes.
     */
    private boolean validate() {
        boolean valid = true;

        String name = proName.getText().toString();
        String proAgency = agency.getText().toString();
        String proEstimate = estimate.getText().toString();
        String Parea = area.getText().toString();
        String proPurpose = purpose.getText().toString();
        String Duration = duration.getText().toString();

        if (name.isEmpty()) {
            valid = false;
            proName.setError("Enter name");
        } else {
            // Clearing the error removes a mark left over from an earlier failed attempt once the
            // field has been filled.
            proName.setError(null);
        }

        if (proAgency.isEmpty()) {
            valid = false;
            agency.setError("Enter agency");
        } else {
            agency.setError(null);
        }

        if (proEstimate.isEmpty()) {
            valid = false;
            estimate.setError("Enter estimate");
        } else {
            estimate.setError(null);
        }

        if (Parea.isEmpty()) {
            valid = false;
            area.setError("Enter area");
        } else {
            area.setError(null);
        }

        if (proPurpose.isEmpty()) {
            valid = false;
            purpose.setError("Enter purpose");
        } else {
            purpose.setError(null);
        }

        if (Duration.isEmpty()) {
            valid = false;
            duration.setError("Enter duration");
        } else {
            duration.setError(null);
        }

        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu visible in the toolbar.
        getMenuInflater().inflate(R.menu.view_project, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (R.id.action_view_projects == item.getItemId())
        {
            // Each matching item opens its screen and finishes this one; the two checks are
            // independent, but an item can only match one id.
            Intent i = new Intent(getApplicationContext(), Region_ViewProject.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        if(R.id.action_project_report == item.getItemId())
        {
            Intent i = new Intent(getApplicationContext(), Region_ProjectReport.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
        // Returned for every item, handled or not, so the superclass still sees the selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The dialog can still be showing if the activity is destroyed while a request is running;
        // dismissing it here keeps its window from outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back returns explicitly to Region_MainActivity with the slide animation instead of
        // relying on whatever is on the back stack.
        Intent intent = new Intent(Region_AddProject.this,Region_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
