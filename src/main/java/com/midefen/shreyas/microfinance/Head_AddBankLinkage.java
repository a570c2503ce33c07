/*
 * Screen where a head user records a bank linkage for a region. On creation it shows a spinner
 * holding only a placeholder and starts a background POST that fetches the regions, adding each
 * returned region and passbook number to the spinner. Pressing the button checks the amount,
 * region, period and pay date, disables the button and shows a progress dialog. It then posts the
 * head id, the form values and the passbook number taken from the chosen spinner entry. The reply
 * text is matched against known phrases to pick a styled toast, and on success the text fields are
 * cleared.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as an item-selected listener type, but the spinner gets a separate
 * listener object once the regions have loaded.
 */
public class Head_AddBankLinkage extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
    Spinner region_selection;
    EditText addamount,addPeriod,addPaydate;
    Button add_bank;
    /**
     * Backing list for the spinner; index 0 always holds the placeholder, and loaded entries
     * follow in "region-passbookno" form.
     */
    ArrayList<String> reglist=new ArrayList<>();
    ArrayAdapter<String> regadapter;
    /**
     * Created for each submit and dismissed when the reply arrives or in onDestroy.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though an EditText may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_head__add_bank_linkage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Toolbar navigation goes back to the head main screen and finishes this one, with the
        // same slide animation as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Head_AddBankLinkage.this,Head_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        region_selection=(Spinner) findViewById(R.id.spinner);
        addamount =(EditText) findViewById(R.id.linkage_amount);
        addPeriod=(EditText) findViewById(R.id.editTextPeriod);
        addPaydate=(EditText) findViewById(R.id.editTextPayDate);
        add_bank=(Button) findViewById(R.id.button);

        // The placeholder must be added before the adapter is built so it is the first, default
        // selection; validate rejects any selection whose text contains it.
        reglist.add("Select Region");

        regadapter =new ArrayAdapter<>(Head_AddBankLinkage.this, android.R.layout.simple_spinner_item, reglist);
        region_selection.setAdapter(regadapter);

        add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addlinkage();
            }
        });

        // The region fetch runs asynchronously, so the spinner holds only the placeholder until
        // the reply is parsed.
        showallRegions();
    }

    /**
     * Loads every region from the server into reglist and refreshes the spinner; the reply is
     * dispatched in onPostExecute on the UI thread.
     */
    private void showallRegions() {

        class RegisterUser extends AsyncTask<String, Void, String>{

            RegisterUserClass ruc= new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data= new HashMap<>();

                // The request carries no parameters, so the empty map is posted as is.
                String result=ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/getallregions",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("RESP", s);

                // A reply containing "sdata" is treated as region data and checked first; an empty
                // reply or "Error Registering" shows a database error, "empty" shows that no
                // regions exist, and any other text shows nothing.
                if(s.contains("sdata"))
                {
                    jsonparser(s);
                }
                else if (s.isEmpty())
                {
                    // Each toast here gets the same styling: its view's background is replaced and
                    // the inner message TextView is padded, resized and coloured white.
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("empty"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"No regions available!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database Error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }

            }


            /**
             * Expects a JSON array whose first object holds an "sdata" array of objects with
             * "region" and "passbookno" strings, e.g.
             * [{"sdata":[{"region":"North","passbookno":"1234"}]}] adds "North-1234".
             */
            private void jsonparser(String s)
            {

                try {

                    JSONArray allarray=new JSONArray(s);
                    JSONArray array1 =allarray.getJSONObject(0).getJSONArray("sdata");

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);
                        String regName= object1.getString("region");
                        String regPbno = object1.getString("passbookno");


                        // Entries are appended after the placeholder, so loaded regions start at
                        // index 1.
                        reglist.add(regName+"-"+regPbno);
                        regadapter.notifyDataSetChanged();
                    }

                    // The dropdown layout and the item listener are set only after a successful
                    // parse; a JSON error leaves the spinner with whatever entries were added
                    // before the failure.
                    region_selection.setAdapter(regadapter);
                    regadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    region_selection.setOnItemSelectedListener(new CustomOnItemSelectedListener());

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(),"Database Error!",Toast.LENGTH_SHORT).show();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }

        }
        RegisterUser ru= new RegisterUser();
        ru.execute();

    }

    /**
     * Validation runs first; only a valid form disables the button and shows the progress dialog,
     * which the reply handler in addtodb later undoes.
     */
    private void addlinkage() {

        if (!validate())
        {
            onAddFailed();
        }

        else
        {

            add_bank.setEnabled(false);
            dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setMessage("Adding...");
            dialog.show();

            String amt= addamount.getText().toString();
            // The greedy pattern removes everything up to and including the last hyphen, so
            // "North-1234" yields "1234" and "East-Zone-77" yields "77"; the passbook number
            // therefore must not itself contain a hyphen.
            String regPassbook=region_selection.getSelectedItem().toString().replaceAll(".+-","");
            String period=addPeriod.getText().toString();
            String payDate=addPaydate.getText().toString();


            addtodb(amt,period,payDate,regPassbook);
        }

    }

    /**
     * Posts the linkage in the background; the varargs passed to execute are read by position, so
     * their order at the call below must match the keys put here.
     */
    private void addtodb(final String amt,final String period,final String paydate,final String regPassbook)
    {
        class RegisterUser extends AsyncTask<String, Void, String>{

            RegisterUserClass ruc= new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data= new HashMap<>();

                // params[0] is the head id, then amount, period, pay date and region passbook
                // number, in the order given to execute.
                data.put("adminid",params[0]);
                data.put("amount",params[1]);
                data.put("period",params[2]);
                data.put("date",params[3]);
                data.put("regionpassbookno",params[4]);

                String result=ruc.sendPostRequest("https://microfinance.example/index.php?micro/Admin/addbanklinkage",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The dialog and button are reset before the reply is inspected, so every reply,
                // matched or not, unlocks the form.
                dialog.dismiss();

                Log.v("Linkage resp", s);

                add_bank.setEnabled(true);

                // Reply phrases are matched in order: the success phrase clears the form, an empty
                // reply or "Error Registering" shows a database error, and "Failed" or "Empty"
                // shows a failure toast; the checks are case-sensitive, so "Empty" and "empty"
                // differ.
                if (s.contains("Added bank Linkage for the Region"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Bank Linkage Added",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                    // Only the text fields are cleared; the spinner keeps the chosen region for
                    // the next entry.
                    addamount.setText("");
                    addPaydate.setText("");
                    addPeriod.setText("");
                }
                else if (s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Loan adding failed",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }

                else if (s.contains("Empty"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Loan adding failed",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(),"Database error",Toast.LENGTH_SHORT);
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
        RegisterUser ru= new RegisterUser();
        // The head id is read from a static field of Head_MainActivity and must be set before this
        // screen submits.
        ru.execute(Head_MainActivity.headId,amt,period,paydate,regPassbook);
    }

    /**
     * Checks every field without stopping at the first failure, so all invalid fields show their
     * error marks at once.
     */
    private boolean validate() {
        boolean valid = true;

        String amt=addamount.getText().toString();
        String period=addPeriod.getText().toString();
        String payDate=addPaydate.getText().toString();
        // An empty date is reported as invalid below instead of failing to parse
        int date=payDate.isEmpty() ? 0 : Integer.parseInt(payDate);
        // The spinner always has the placeholder, so getSelectedItem returns an entry even before
        // regions load.
        String regioname=region_selection.getSelectedItem().toString();


        if (amt.isEmpty())
        {
            valid = false;
            addamount.setError("Enter a valid amount");
        }
        else
        {
            addamount.setError(null);
        }

        // The error is shown on the TextView that the spinner uses to display the current
        // selection, since Spinner has no setError of its own.
        if (regioname.contains("Select Region"))
        {
            valid = false;
            ((TextView)region_selection.getSelectedView()).setError("Please select any option");

        }
        else
        {
            ((TextView)region_selection.getSelectedView()).setError(null);
        }

        if (period.isEmpty()) {
            addPeriod.setError("Enter period");
            valid = false;
        } else {
            addPeriod.setError(null);
        }

        // The pay date must be a day number from 1 to 30: "15" passes, while "0", "31" and an
        // empty field are rejected.
        if (payDate.isEmpty() || date>30 || date<=0) {
            addPaydate.setError("Enter valid date");
            valid = false;
        } else {
            addPaydate.setError(null);
        }

        return valid;
    }

    /**
     * Shows a long styled toast asking for correct input and leaves the submit button enabled so
     * the user can retry.
     */
    private void onAddFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        toast.show();

        add_bank.setEnabled(true);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.head_viewbkl, menu);
        return true;

    }

    /**
     * Either menu item opens its screen and finishes this one; any other item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.action_viewbkl == item.getItemId())
        {
            Intent i = new Intent(getApplicationContext(), Head_ViewBankLinkage.class);
            startActivity(i);
            this.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }

        if (R.id.action_viewbkreport == item.getItemId())
        {
            Intent i = new Intent(getApplicationContext(), Head_BankLinkage_Report.class);
            startActivity(i);
            this.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismissing a visible dialog before destruction keeps its window from outliving the activity,
     * e.g. if the screen closes while a submit is still pending.
     */
    @Override
    protected void onDestroy()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back always leads to the head main screen as a fresh activity, with the same slide animation
     * as the toolbar navigation.
     */
    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
        Intent intent = new Intent(this,Head_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
