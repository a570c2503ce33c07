/*
 * Binds each LoanDetails to a row of unitloan_borrowers and lets the user record a payment or
 * close a loan through background POST requests. The adapter holds the caller's list by reference,
 * so rows appended elsewhere appear once it is notified, and a closed loan is removed from that
 * same list. One Calendar and the paydate field are shared by every row. The pay dialog fills
 * paydate from the calendar, the date picker writes back into the calendar through mydate and
 * updateLabel, and sendAmountToDb reads the calendar when an amount is submitted. Each server
 * reply is matched by substring and answered with a styled toast on mContext.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Unit_Loan_SHG_Borrowers_ResultAdapter extends RecyclerView.Adapter<Unit_Loan_SHG_Borrowers_ResultAdapter.ViewHolder> {

    /**
     * Used only for toasts and colors. The result screen passes the application context, so
     * dialogs are built from the clicked view's context instead, because showing a dialog needs a
     * window that an application context lacks.
     */
    private Context mContext;
    private List<LoanDetails> detailsList;
    /**
     * Holds the payment date for whichever dialog is open. It starts at the moment the adapter was
     * created and keeps any picked date for later dialogs, including those opened from other rows.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Points at the date field of the most recently opened pay dialog; updateLabel writes there,
     * so this must be set before the picker can fire.
     */
    EditText paydate;
    /**
     * DatePicker reports monthOfYear zero-based, the same base Calendar.MONTH uses, so the value
     * is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener mydate=new DatePickerDialog.OnDateSetListener() {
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
     * Stores the list object itself, so getItemCount and onBindViewHolder see entries the owner
     * adds later.
     */
    public Unit_Loan_SHG_Borrowers_ResultAdapter(Context mContext, List<LoanDetails> detailsList) {
        this.mContext = mContext;
        this.detailsList = detailsList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unitloan_borrowers, parent, false);

        return new Unit_Loan_SHG_Borrowers_ResultAdapter.ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Declared final so the click listeners below, which run later, capture the LoanDetails
        // itself rather than a position that may shift.
        final LoanDetails album = detailsList.get(position);
        holder.shgname.setText(album.getName());
        holder.loandate.setText(album.getDate());
        holder.lamount.setText(String.valueOf(album.getAmt()));
        holder.lbalance.setText(String.valueOf(album.getLbalance()));
        holder.lperiod.setText(String.valueOf(album.getTym()));
        // The interest shown is a fixed label, not a value read from LoanDetails.
        holder.linterest.setText("12%");
        holder.linstall.setText(String.valueOf(album.getInstall()));
        holder.installpaydate.setText(String.valueOf(album.getNewdate()));
        holder.buttonpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formats the shared calendar as day-month-year with Locale.US digits; for
                // example, day 5 with zero-based month 2 prints "05-03-" followed by the
                // four-digit year.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                 String date = df.format(myCalendar.getTime());
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle("Loan Updation");
                android.view.LayoutInflater inflater = android.view.LayoutInflater.from(v.getContext());
                final View deleteView = inflater.inflate(R.layout.update_unitloan, null);
                alertDialogBuilder.setView(deleteView);
                final EditText amt = deleteView.findViewById(R.id.editTextAmount);
                // Reassigning the shared field each time a dialog opens points updateLabel at this
                // dialog's field.
                paydate=deleteView.findViewById(R.id.editTextDate);
                paydate.setText(date);
                paydate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePickerDialog datePickerDialog=new DatePickerDialog(view.getContext(),mydate, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        // Caps the picker at the current time, so no future date can be chosen.
                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                        datePickerDialog.show();
                    }
                });

                // Builder buttons dismiss the dialog on click, so the validation toast appears
                // after the dialog closes and the user must reopen it to try again.
                alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String amount=amt.getText().toString();
                        String id=album.getLoanid();
                        Log.v("id",id);
                        // Only the empty string and the exact text "0" are rejected; "00" or "0.0"
                        // are not equal to "0" and are sent on.
                        if ((!amount.isEmpty()) && (!amount.equals("0"))) {
                            sendAmountToDb(amount,id);
                        }
                        else {
                            Toast toast = Toast.makeText(mContext, "Enter amount", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                    }
                });
                // Cancel does nothing beyond the default dismissal, so any date picked remains in
                // the shared calendar.
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        holder.buttonclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id = album.getLoanid();
                closeLoan(id);
            }

            // Posts unitpassbookno, the loan id and the type "CLOSE" in params order.
            // onPostExecute then tests the reply for four phrases in the order written; a reply
            // containing none of them is only logged.
            private void closeLoan(final String id) {
                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("unitpassbookno", params[0]);
                        data.put("loanid", params[1]);
                        data.put("type", params[2]);
                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloanshgborrowersdetails", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);
                        if (s.contains("Loan Payment not Completed")) {
                            Toast toast = Toast.makeText(mContext, "Loan Payment not Completed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("Error Registering")) {
                            Toast toast = Toast.makeText(mContext, "Database Error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("Loan Closed")) {
                            // the bound position may be stale after earlier removals
                            int index = detailsList.indexOf(album);
                            if (index >= 0) {
                                detailsList.remove(index);
                                notifyItemRemoved(index);
                                // Rebinds the rows from the removed index onward so their holders
                                // show the entries that shifted up; for example, removing index 1
                                // from four rows moves the old rows 2 and 3 to positions 1 and 2.
                                notifyItemRangeChanged(index, detailsList.size());
                            }
                            Toast toast = Toast.makeText(mContext, "Loan Closed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }

                    }
                }

                RegisterUser ru = new RegisterUser();
                // Only the id comes from the click; the passbook number is read from
                // Unit_MainActivity.unitpbno at the moment the task starts.
                ru.execute(Unit_MainActivity.unitpbno, id, "CLOSE");
            }

        });
    }

    /**
     * Writes the shared calendar into paydate in the same dd-MM-yyyy form as the initial text, so
     * the field shows the date that sendAmountToDb will send.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        paydate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Called on the UI thread from the dialog's Update button. The date is taken from the shared
     * calendar before the task starts, and execute passes amount, date, passbook number and id as
     * params 0 to 3, matching the keys read in doInBackground.
     */
    private void sendAmountToDb(String amount, String id) {
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String date = df.format(myCalendar.getTime());
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("amount",params[0]);
                data.put("date",params[1]);
                data.put("unitpassbookno",params[2]);
                data.put("loanid",params[3]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloanshgpay",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Replies are tested in this order, and only "Loan Payment done" reports success.
                // Failed and registration-error replies get their own messages, and any other text
                // is only logged.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                } else if (s.contains("Failed")) {
                    Toast toast = Toast.makeText(mContext, "Loan Payment Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                } else if (s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }else if (s.contains("Loan Payment done")){
                    Toast toast = Toast.makeText(mContext, "Loan Successfully Paid", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(amount,date,Unit_MainActivity.unitpbno,id);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so the count follows rows added by the owner
        // and rows removed after a close.
        return detailsList.size();
    }
    /**
     * Looks up the row's eight text views and two buttons once per inflated row, so rebinding only
     * sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView shgname,loandate,lamount,lbalance,lperiod,linterest,linstall,installpaydate;
        Button buttonpay,buttonclose;

        public ViewHolder(View itemView) {
            super(itemView);
            shgname=itemView.findViewById(R.id.shgname);
            loandate=itemView.findViewById(R.id.ldate);
            lamount=itemView.findViewById(R.id.lamount);
            lbalance=itemView.findViewById(R.id.lbal);
            lperiod=itemView.findViewById(R.id.lperiod);
            linterest=itemView.findViewById(R.id.linterest);
            linstall=itemView.findViewById(R.id.linstall);
            installpaydate=itemView.findViewById(R.id.linstallpay);
            buttonpay=itemView.findViewById(R.id.loanpay);
            buttonclose=itemView.findViewById(R.id.loanclose);
        }
    }
}
