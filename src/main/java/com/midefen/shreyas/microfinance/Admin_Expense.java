/*
 * Runs the admin expense screen, which loads the accounting heads into a spinner, shows the
 * expense total and lists past expenses, and lets the user post a new expense. Each server call is
 * a local AsyncTask subclass. Its doInBackground posts form fields through
 * RegisterUserClass.sendPostRequest, and its onPostExecute runs on the UI thread and branches on
 * substrings of the reply string. The tasks share state with the activity: expenseList backs the
 * static adapter, accHeadlist backs the spinner, and myCalendar holds the date shown in the date
 * field. onCreate must build both adapters before starting the fetches, because the fetch
 * callbacks write into those lists and notify the adapters.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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

public class Admin_Expense extends AppCompatActivity implements View.OnClickListener
{

    private EditText editTextExpenseReason,editTextExpenseAmount,editTextExpenseDate;
    private Button buttonaddExpense, buttonCalender;
    private TextView textViewTotalExpense;
    /**
     * Expenses shown newest first; this same list instance is handed to expenseadapter, so
     * viewExpense refills it and only has to notify the adapter.
     */
    List<AddExpense> expenseList;
    /**
     * Static, and reassigned on every onCreate; it always wraps the current activity's
     * expenseList.
     */
    public static Admin_Expense_List_Adapter expenseadapter;
    public static long totalexpense=0,total_sambadyam_amt=0;
    Spinner spin;
    ArrayAdapter<String> accHeadadapter;
    /**
     * Holds the date in the date field; the picker listener writes into it and updateLabel formats
     * it back out.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Position 0 is always the "Select Type" placeholder, which onClick and validate treat as no
     * head chosen; heads from the server are appended after it.
     */
    ArrayList<String> accHeadlist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the first field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_admin__expense);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar navigation opens Admin_MainActivity afresh and finishes this activity rather
        // than returning through the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Admin_Expense.this, Admin_MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        editTextExpenseReason = (EditText) findViewById(R.id.expense_reason);
        editTextExpenseAmount = (EditText) findViewById(R.id.expense_amt);
        editTextExpenseDate = (EditText) findViewById(R.id.expense_date);
        textViewTotalExpense = (TextView)findViewById(R.id.total_expense);
        spin= (Spinner)findViewById(R.id.spinner);
        // The placeholder is added before the adapter is attached, so it is the spinner's default
        // selection until heads arrive and the user picks one.
        accHeadlist.add("Select Type");
        accHeadadapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accHeadlist);
        spin.setAdapter(accHeadadapter);
        accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Prefills today's date in the same day-month-year pattern updateLabel uses: two-digit
        // day, two-digit month, four-digit year, separated by hyphens.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        Log.w("date", formattedDate);
        editTextExpenseDate.setText(formattedDate);

        buttonCalender = (Button) findViewById(R.id.calender);
        buttonaddExpense = (Button) findViewById(R.id.btn_add_expense);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.expense_recyclerview);
        expenseList = new ArrayList<>();
        // The adapter keeps a reference to expenseList, so entries later added by viewExpense
        // appear once notifyDataSetChanged runs.
        expenseadapter = new Admin_Expense_List_Adapter(getApplicationContext(), expenseList);
        getResources();
        // A staggered grid with a span count of 1 lays the rows out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(expenseadapter);

        // Starts the total fetch, then the list fetch, then the head fetch; each reply is handled
        // on its own in its task's onPostExecute.
        showtotalexp();
        viewExpense();

        buttonCalender.setOnClickListener(this);
        buttonaddExpense.setOnClickListener(this);
        showAccountHead();
    }

    /**
     * Fetches the accounting heads for the president's passbook number and appends them to the
     * spinner list.
     */
    private void showAccountHead() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            /**
             * Each task instance creates its own RegisterUserClass, which it uses for the single
             * POST in doInBackground.
             */
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);
                // The reply body comes back as a string; an empty string is treated below as no
                // response.
                String result = ruc.sendPostRequest("https://api-one.example/index.php?micro/President/getaccountinghead", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp", s);
                // Branches are checked in order: empty, "Error Registering", "Failed", then
                // "head". A reply that matches none of them shows no message and leaves only the
                // placeholder in the spinner.
                if (s.isEmpty())
                {
                    // no response
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    // Every toast on this screen uses the same styling: a custom background
                    // drawable, 10 px side padding, and white 15-size text on the message view.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Error Registering")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("head")) {

                    // Only a reply containing "head" is parsed as JSON.
                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {

                try {
                    // Expects a JSON array whose first object carries an "expensedata" array of
                    // objects, each with a "head" string. A missing key throws JSONException,
                    // which is caught, and heads added before the failure stay in the list.
                    JSONArray array1=new JSONArray(s);
                    JSONObject object1=array1.getJSONObject(0);
                    JSONArray array=object1.getJSONArray("expensedata");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object2 = array.getJSONObject(i);

                        String head = object2.getString("head");
                        // Appended, not inserted, so the placeholder stays at position 0 and
                        // server order is kept after it.
                        accHeadlist.add(head);

                        accHeadadapter.notifyDataSetChanged();


                    }
                    spin.setAdapter(accHeadadapter);
                    accHeadadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        // params[0] is the passbook number held in Admin_MainActivity's static field.
        ru.execute(Admin_MainActivity.presidentpbno);
    }

    /**
     * Fetches the summary for the president id and writes the expense figure into the total label.
     */
    private void showtotalexp() {
        class RegisterUser extends AsyncTask<String, Void, String>
        {

            RegisterUserClass ruc =new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("presidentid", params[0]);
                String result = ruc.sendPostRequest("https://api-one.example/index.php?micro/President/sambhadyam", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("exp total", s);
                // Checks run in order: empty, "Failed", "empty", "Error Registering", then
                // "expense". Because "empty" is tested before "expense", a reply containing both
                // words shows the no-data toast and is not parsed.
                if (s.isEmpty())
                {
                    // no response
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("empty")) {
                    // no expense data
                    Toast toast = Toast.makeText(getApplicationContext(), "No expense data!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("expense")) {

                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {

                try {
                    // A reply with fewer than five entries makes getJSONObject(4) throw
                    // JSONException; it is caught and the label keeps its layout text.
                    JSONArray array1=new JSONArray(s);
                    // the fifth entry of the response holds the expense total
                    JSONObject object1=array1.getJSONObject(4);

                    String expp = object1.getString("expense");
                    // The "expense" value is shown exactly as the server sent it, with no number
                    // formatting.
                    textViewTotalExpense.setText("Total Expense : "+expp);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        // params[0] is Admin_MainActivity's static president id.
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by reference against the views stored in onCreate.
        if(v==buttonaddExpense){
            // The selected item is the displayed head name. The placeholder test uses contains, so
            // a head whose name includes "Select Type" is also rejected.
            String spinnerdata =spin.getSelectedItem().toString();
            if(spinnerdata.contains("Select Type"))
            {
                Toast toast = Toast.makeText(getBaseContext(), "Please select head!", Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                toast.show();
            }
            else {
                // The chosen head name travels through to the request as the "accountinghead"
                // field.
                addExpense(spinnerdata);
            }
        }
        if(v == buttonCalender) {
            // The dialog opens on the date held in myCalendar, so reopening it shows the last date
            // picked.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Dates after the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
    }

    /**
     * Stores the picked date in myCalendar and refreshes the field. monthOfYear is zero-based like
     * Calendar.MONTH, so it is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Reformats myCalendar into the date field; Locale.US keeps the digits ASCII whatever the
     * device locale is.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextExpenseDate.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Reloads the expense list for the president id. It is called once from onCreate and again
     * after each successful add.
     */
    private void viewExpense() {
        // The list is emptied as soon as the method is called, before any reply; parsing refills
        // it.
        expenseList.clear();
        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc =new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data= new HashMap<String,String>();
                data.put("presidentid",params[0]);
                String result=ruc.sendPostRequest("https://api-two.example/index.php?micro/President/expense",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("Expense data",s);

                // "empty" is checked before isEmpty. A blank reply doesn't contain that word, so
                // it still reaches the second branch. contains is case-sensitive, so the third
                // branch matches only "Error registering" with a lowercase r.
                if(s.contains("empty"))
                {
                    // no expenses recorded
                    Toast toast = Toast.makeText(getBaseContext(), "No expense Yet", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.isEmpty()) {
                    // no response
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else if (s.contains("Error registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();

                } else {
                    // Any reply not matched above is parsed as JSON.
                    jsonparser(s);
                }

            }

            private void jsonparser(String s) {
                try {
                    // Expects an array whose first object has an "expdata" array of objects with
                    // "reason", a long "amount" and "edate". A parse failure is caught and keeps
                    // the rows already added.
                    JSONArray array1=new JSONArray(s);
                    JSONObject object1=array1.getJSONObject(0);
                    JSONArray array=object1.getJSONArray("expdata");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object2 = array.getJSONObject(i);
                        String reason = object2.getString("reason");
                        long amount = object2.getLong("amount");
                        String date = object2.getString("edate");

                        AddExpense us = new AddExpense(reason, amount, date);
                        // Inserting at index 0 reverses the server order: replies A, B, C display
                        // as C, B, A.
                        expenseList.add(0, us);
                        // The adapter is notified after every insert, so rows appear while the
                        // loop runs.
                        expenseadapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
    }

    private void addExpense(String spinnerdata){
        // On invalid input no request is sent; validate has already marked the bad fields.
        if (!validate()) {
            onAddExpenseFailed();
        }
        else {
            // The add button stays disabled until the server replies, so a second tap can't post
            // the same expense twice.
            buttonaddExpense.setEnabled(false);
            String ereason = editTextExpenseReason.getText().toString();
            String eamount=editTextExpenseAmount.getText().toString();
            Long.parseLong(eamount);
            String edate=editTextExpenseDate.getText().toString();
            // The amount is sent as the text the user typed; validate has already confirmed it
            // parses to a positive long.
            adminexpenseadder(ereason,eamount,edate,spinnerdata);
        }
    }

    /**
     * Posts one new expense. The five execute arguments must stay in the order doInBackground
     * reads them.
     */
    private void adminexpenseadder(String ereason, String eamount,String edate,String spinnerdata) {

        class RegisterUser extends AsyncTask<String,Void,String>
        {
            RegisterUserClass ruc =new RegisterUserClass();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data= new HashMap<String,String>();
                // Indexes match the execute call below: reason, amount, date, president id, head.
                data.put("reason",params[0]);
                data.put("amount",params[1]);
                data.put("date",params[2]);
                data.put("presidentid",params[3]);
                data.put("accountinghead",params[4]);
                String result=ruc.sendPostRequest("https://api-one.example/index.php?micro/President/expense",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("Expense add resp",s);
                // The button is re-enabled for every reply before the outcome is checked, so the
                // user can retry after any failure.
                buttonaddExpense.setEnabled(true);

                // "Success" is checked first. An empty reply, or one that matches none of the
                // phrases, leaves the form as typed; only the empty case shows a toast.
                if (s.contains("Success")) {

                    onAddExpenseSuccess();
                }
                else if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Expense adding failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Larger expense amount")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Expense is Higher than Sambadyam Amount", Toast.LENGTH_SHORT);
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
        ru.execute(ereason,eamount,edate,Admin_MainActivity.presidentid,spinnerdata);
    }

    /**
     * Checks every field rather than stopping at the first failure, so each bad field gets its own
     * error marker; returns true only if all pass.
     */
    public boolean validate() {
        boolean valid = true;
        String ereason = editTextExpenseReason.getText().toString();
        String amount=editTextExpenseAmount.getText().toString();
        String headdata=spin.getSelectedItem().toString();
        Log.w("amount", amount);
        long amt = 0;
        // Text that isn't a long, such as "12a" or a number too large for a long, leaves amt at 0,
        // which the amount check below then rejects.
        try {
            amt = Long.parseLong(amount);
        } catch (NumberFormatException nfe){
            System.out.println("Could not parse " + nfe);
        }
        Log.w("amt", String.valueOf(amt));
        String date=editTextExpenseDate.getText().toString();

        // The reason needs at least two characters; "a" fails and "ab" passes. The isEmpty test is
        // already covered by the length test.
        if (ereason.isEmpty() || ereason.length()<2) {
            editTextExpenseReason.setError("Please Fill this Field Properly");
            valid = false;
        } else {
            editTextExpenseReason.setError(null);
        }

        // Rejects blank input, "0" and negatives such as "-5".
        if (amount.isEmpty() || amt<=0) {
            editTextExpenseAmount.setError("Enter an Amount");
            valid = false;
        } else {
            editTextExpenseAmount.setError(null);
        }

        // The field is prefilled in onCreate, so it is empty only if the user cleared it.
        if (date.isEmpty()) {
            editTextExpenseDate.setError("Enter a Date");
            valid = false;
        } else {
            editTextExpenseDate.setError(null);
        }
        if (!(headdata.isEmpty()) && !(headdata.contains("Select Type"))) {
            // The error is set on the spinner's selected view, which with simple_spinner_item is a
            // TextView.
            TextView errorText = (TextView) spin.getSelectedView();
            errorText.setError(null);

        } else {
            // Reached when the selection is the placeholder or blank; the error icon appears on
            // the spinner's selected view.
            TextView errorText = (TextView) spin.getSelectedView();
            errorText.setError("select any option");
            valid = false;
        }
        return valid;
    }
    /**
     * Shows the long fill-fields toast and re-enables the add button.
     */
    public void onAddExpenseFailed() {
        Toast toast =Toast.makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_LONG);
        View view=toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text=(TextView)view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        toast.show();

        buttonaddExpense.setEnabled(true);
    }
    /**
     * Clears the reason and amount but keeps the date and head for the next entry, then reloads
     * the list so the new expense shows.
     */
    public void onAddExpenseSuccess() {
        editTextExpenseReason.setText("");
        editTextExpenseAmount.setText("");

        Toast toast = Toast.makeText(getBaseContext(), "Expense Added Successfully", Toast.LENGTH_LONG);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toast.show();

        buttonaddExpense.setEnabled(true);
        // Marks RESULT_OK for a caller that started this screen for a result.
        setResult(RESULT_OK, null);
        viewExpense();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.expense_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The all-expenses menu item opens SearchExpense and finishes this screen; other items go
        // to the superclass.
        if (R.id.action_all_expense == item.getItemId()){
            Intent i = new Intent(getApplicationContext(), SearchExpense.class);
            startActivity(i);
            finish();

            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
