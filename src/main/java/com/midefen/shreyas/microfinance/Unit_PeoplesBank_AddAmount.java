/*
 * Lets a unit user record an amount against a passbook number on a chosen date and sends it to the
 * server. onCreate wires the views, fills the date field with today's date in dd-MM-yyyy and hooks
 * up the date picker, toolbar and add button. Pressing add runs validate and then either shows a
 * warning toast or disables the button, shows a progress dialog and starts a background post. The
 * post's result callback dismisses that dialog, re-enables the button and picks a toast from the
 * response text. myCalendar holds the date shared by the picker and the field, and progressDialog1
 * is shared by addAmount, the callback and onDestroy.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Unit_PeoplesBank_AddAmount extends AppCompatActivity {

    /**
     * Input fields; editTextProft is read only by validate, while the other three supply the
     * values that are posted.
     */
    EditText editTextDate,editTextPbno,editTextAmount,editTextProft;
    Button calender,buttonAdd;
    /**
     * Backs both the picker's starting selection and the date field; onDateSet updates it, so
     * reopening the picker starts at the last chosen day.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Created on each valid add and dismissed in onPostExecute or onDestroy; it stays null until
     * the first valid add, which the null check in onDestroy relies on.
     */
    ProgressDialog progressDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_unit__peoples_bank__add_amount);
        editTextDate=findViewById(R.id.editTextDate);
        editTextPbno=findViewById(R.id.editTextPb);
        editTextAmount=findViewById(R.id.editTextAmount);
        editTextProft=findViewById(R.id.editTextProfit);
        calender=findViewById(R.id.calenderr);
        buttonAdd=findViewById(R.id.addButton);
        // Gives the field a date before any picker use, so a record can be added without opening
        // the calendar.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(myCalendar.getTime());
        editTextDate.setText(formattedDate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow returns to the login screen and finishes this one, the same path
        // onBackPressed takes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Unit_PeoplesBank_AddAmount.this,Unit_PeoplesBank_Login.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datepickerdialog = new DatePickerDialog(Unit_PeoplesBank_AddAmount.this,date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the present moment so a future date cannot be chosen.
                datepickerdialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datepickerdialog.show();
            }
        });
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAmount();
            }
        });
    }

    /**
     * Handler for the add button; nothing is sent unless all three fields pass validate.
     */
    private void addAmount() {
        if (!validate()){
            onFailed();
        }
        else{
            // Stays disabled until onPostExecute runs, so a second tap cannot start a parallel
            // post while one is pending.
            buttonAdd.setEnabled(false);
            progressDialog1 = new ProgressDialog(Unit_PeoplesBank_AddAmount.this);
            progressDialog1.setIndeterminate(true);
            progressDialog1.setMessage("Adding...");
            progressDialog1.show();
            String pbno=editTextPbno.getText().toString();
            String amount=editTextAmount.getText().toString();
            String date=editTextDate.getText().toString();
            // The values are read from the fields at this moment; edits made while the request
            // runs do not change what is sent.
            addAmountDb(pbno,amount,date);

        }
    }

    /**
     * Defines and starts a local AsyncTask. doInBackground builds the form map off the main
     * thread, and onPostExecute receives the returned string on the main thread.
     */
    private void addAmountDb(String pbno,String amount,String date) {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                // params arrive in the order given to execute below: passbook number, amount,
                // date, then the unit's passbook number. Changing one order without the other
                // swaps the posted fields.
                HashMap<String, String> data = new HashMap<>();
                data.put("passbookno",params[0]);
                data.put("amount",params[1]);
                data.put("date",params[2]);
                data.put("unitpassbookno",params[3]);
                // Whatever string ruc.sendPostRequest returns becomes the argument of
                // onPostExecute.
                String result = ruc.sendPostRequest("https://server.example/index.php?micro/Unit/addpeoplebankamount",
                        data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog and button are restored before any branch runs, so they recover even
                // when no branch matches.
                progressDialog1.dismiss();
                buttonAdd.setEnabled(true);
                Log.v("resp",s);
                // Branches are tried in order and use substring matches: an empty body first, then
                // a body containing "Success", "Error Registering" or "Failed". Any other text
                // shows no toast.
                if (s.isEmpty()){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Success")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Amount Added",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                    // On success the amount and passbook fields are cleared for the next entry,
                    // while the date and profit fields keep their values.
                    editTextAmount.setText("");
                    editTextPbno.setText("");
                }
                else if (s.contains("Error Registering")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")){
                    Toast toast=Toast.makeText(getApplicationContext(),"Adding failed",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();

                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // Unit_MainActivity.unitpbno is read here, when the task starts, and travels as the fourth
        // parameter.
        ru.execute(pbno,amount,date,Unit_MainActivity.unitpbno);

    }

    /**
     * Shown after a failed validate; the per-field error markers set there show which inputs to
     * fix.
     */
    private void onFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Please Fill the Fields Properly", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        toast.show();
        buttonAdd.setEnabled(true);
    }

    /**
     * Checks all three fields without stopping at the first failure, so every bad field gets its
     * error and any field that now passes has its old error cleared.
     */
    private boolean validate() {
        boolean valid = true;
        String pbno = editTextPbno.getText().toString();
        String amount = editTextAmount.getText().toString();
        String profit =  editTextProft.getText().toString();
        if (pbno.isEmpty())
        {
            editTextPbno.setError("Enter pb number");
            valid = false;
        }
        else
        {
            editTextPbno.setError(null);
        }
        // Only empty text or the exact string "0" is rejected; for example, "00" or "0.0" pass
        // this check.
        if (amount.isEmpty() || amount.equals("0"))
        {
            editTextAmount.setError("Enter amount");
            valid = false;

        }
        else
        {
            editTextAmount.setError(null);
        }
        if (profit.isEmpty())
        {
            editTextProft.setError("Enter profit");
            valid = false;
        }
        else
        {
            editTextProft.setError(null);
        }
        return valid;
    }

    /**
     * Called when the user confirms a date. It stores the year, month and day into myCalendar and
     * then rewrites the field through updateLabel.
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

    private void updateLabel() {
        // Uses the same dd-MM-yyyy pattern as the starting text set in onCreate, so the posted
        // date keeps one format however it was set.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editTextDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing progress dialog from outliving the activity, for
        // example when the activity is destroyed mid-request.
        if (progressDialog1!=null && progressDialog1.isShowing()){
            progressDialog1.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to the login screen instead of simply popping back, and finishes this activity with
        // the same slide animation as the toolbar arrow.
        super.onBackPressed();
        Intent i = new Intent(this, Unit_PeoplesBank_Login.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
