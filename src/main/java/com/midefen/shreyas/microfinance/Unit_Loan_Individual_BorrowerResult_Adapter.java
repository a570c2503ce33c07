/*
 * Binds each loan record to a card that shows its fields and offers two actions. Pay opens a
 * dialog with an amount field and a date field seeded from the shared myCalendar. Tapping the date
 * opens a picker capped at today, and its listener writes the choice back into myCalendar and the
 * paydate field. Update posts the amount, the date from myCalendar, the unit passbook number and
 * the loan id on a background task. Close posts a CLOSE request and, on a Loan Closed reply,
 * removes the row from the list shared with the activity. Server replies are matched by substring,
 * and each recognised outcome is reported with a styled toast.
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

public class Unit_Loan_Individual_BorrowerResult_Adapter extends RecyclerView.Adapter<Unit_Loan_Individual_BorrowerResult_Adapter.ViewHolder> {

    /**
     * The same list object the activity fills; removing a closed loan here also changes the
     * activity's list.
     */
    private List<LoanDetails> detailsList;
    private Context mContext;
    /**
     * Holds the date field of the most recently opened pay dialog, which updateLabel writes to.
     */
    EditText paydate;
    /**
     * One calendar shared by every row and dialog, starting at the time the adapter was created; a
     * date picked in one dialog becomes the default of the next dialog and the date sent by
     * sendAmountToDb.
     */
    Calendar myCalendar = Calendar.getInstance();

    public Unit_Loan_Individual_BorrowerResult_Adapter(Context mContext, List<LoanDetails> detailsList) {
        this.mContext = mContext;
        this.detailsList = detailsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_loan_indv_borrowers, parent, false);
        return new ViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the pay and close listeners created below keep a reference to this row's
        // record.
        final LoanDetails album = detailsList.get(position);
        holder.membername.setText(album.getName());
        holder.loandate.setText(album.getDate());
        holder.lamount.setText(String.valueOf(album.getAmt()));
        holder.lbalance.setText(String.valueOf(album.getLbalance()));
        holder.lperiod.setText(String.valueOf(album.getTym()));
        // The interest shown is fixed text, not read from the record.
        holder.linterest.setText("12%");
        holder.linstall.setText(String.valueOf(album.getInstall()));
        holder.installpaydate.setText(String.valueOf(album.getNewdate()));
        holder.buttonpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Seeds the date field from myCalendar, so it keeps any date picked earlier rather
                // than resetting to today.
                SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");
                final String date=df.format(myCalendar.getTime());
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle("Loan Updation");
                LayoutInflater inflater = LayoutInflater.from(v.getContext());
                final View dialogView = inflater.inflate(R.layout.update_unitloan, null);
                alertDialogBuilder.setView(dialogView);
                final EditText amt = (EditText) dialogView.findViewById(R.id.editTextAmount);
                // Overwrites the adapter-wide field, so the picker listener updates this dialog's
                // date field.
                paydate = (EditText) dialogView.findViewById(R.id.editTextDate);
                paydate.setText(date);
                paydate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePickerDialog mDatePicker = new DatePickerDialog(view.getContext(), mydate, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        // Limits the picker to today or earlier, measured from the device clock
                        // when the picker opens.
                        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                        mDatePicker.show();
                    }
                });
                alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String amount=amt.getText().toString();
                        final String id=album.getLoanid();
                        // Only an empty string or exactly "0" is rejected, so "00" passes; the
                        // dialog still closes after the toast, and the user must reopen it.
                        if(amount.isEmpty() || amount.equals("0"))
                        {
                            Toast toast = Toast.makeText(mContext, "Enter amount", Toast.LENGTH_SHORT);
                            // Restyles the toast's default view with a background drawable,
                            // padding and white text; every toast in this adapter repeats the same
                            // styling.
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else {
                            // Sends the typed amount string unchanged; sendAmountToDb takes the
                            // date from myCalendar again, not from the text in the date field.
                            sendAmountToDb(amount,id);
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        holder.buttonclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id=album.getLoanid();
                closeLoan(id);
            }

            // Declared inside the click listener, so it reaches the bound position and the
            // adapter's list through the enclosing scopes.
            private void closeLoan(final String id) {
                class RegisterUser extends AsyncTask<String,Void,String> {

                    RegisterUserClass ruc = new RegisterUserClass();
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        // Keys take the execute arguments by index: unit passbook number, loan id,
                        // then the request type.
                        data.put("unitpassbookno",params[0]);
                        data.put("loanid",params[1]);
                        data.put("type", params[2]);
                        String result = ruc.sendPostRequest("https://microloans.example/index.php?micro/Unit/unitloanindborrowersdetails", data);
                        return result;
                    }
                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);
                        // The checks run in this order and the first substring match wins; a reply
                        // that matches none of them shows nothing and leaves the row in place.
                        if(s.contains("Loan Payment not Completed"))
                        {
                            Toast toast = Toast.makeText(mContext, "Loan Payment not Completed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Failed"))
                        {
                            Toast toast = Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Error Registering"))
                        {
                            Toast toast = Toast.makeText(mContext, "Database Error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Loan Closed"))
                        {
                            // Uses the position captured when this row was bound, then reports the
                            // removal and rebinds the rows after it so their listeners capture
                            // updated positions.
                            detailsList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, detailsList.size());
                            Toast toast = Toast.makeText(mContext, "Loan Closed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                // Unit_MainActivity.unitpbno is read on the UI thread at the moment of the click
                // and passed as the first argument.
                ru.execute(Unit_MainActivity.unitpbno,id,"CLOSE");
            }
        });

    }

    /**
     * Posts a payment for one loan; the list is not changed afterwards, and only a toast reports
     * the outcome.
     */
    private void sendAmountToDb(String amount,String id) {
        SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");
        // Formats myCalendar as a two-digit day, two-digit month and four-digit year joined by
        // hyphens, the same pattern the dialog shows.
        String date=df.format(myCalendar.getTime());
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // Indexes match the execute call below: amount, date, passbook number, loan id.
                data.put("amount",params[0]);
                data.put("date",params[1]);
                data.put("unitpassbookno",params[2]);
                data.put("loanid", params[3]);

                String result = ruc.sendPostRequest("https://microloans.example/index.php?micro/Unit/unitloanindpay", data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // An empty reply is treated as a database error; after that, Failed is checked
                // before Loan Payment done, and a reply matching none of them shows no toast.
                if(s.isEmpty())
                {
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(mContext, "Loan Payment Failed", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else if(s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else if(s.contains("Loan Payment done"))
                {
                    Toast toast = Toast.makeText(mContext, "Loan Successfully Paid", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(amount,date, Unit_MainActivity.unitpbno,id);
    }


    /**
     * Picker callback shared by all dialogs: it stores the chosen day in myCalendar, keeping the
     * earlier time of day, and refreshes the current date field.
     */
    DatePickerDialog.OnDateSetListener mydate =  new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Writes to the date field of the dialog opened last, using the same day-month-year pattern as
     * the default date.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        paydate.setText(sdf.format(myCalendar.getTime()));
    }


    @Override
    public int getItemCount() {
        // Reads the live shared list, so a removal made on close shows at once.
        return detailsList.size();
    }

    /**
     * Looks up all views once per inflated card, so binding only sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView membername,loandate,lamount,lbalance,lperiod,linterest,linstall,installpaydate;
        Button buttonpay,buttonclose;

        public ViewHolder(View itemView) {
            super(itemView);
            membername=(TextView) itemView.findViewById(R.id.membername);
            loandate=(TextView) itemView.findViewById(R.id.ldate);
            lamount=(TextView) itemView.findViewById(R.id.lamount);
            lbalance=(TextView) itemView.findViewById(R.id.lbal);
            lperiod=(TextView) itemView.findViewById(R.id.lperiod);
            linterest=(TextView) itemView.findViewById(R.id.linterest);
            linstall=(TextView) itemView.findViewById(R.id.linstall);
            installpaydate=(TextView) itemView.findViewById(R.id.linstallpay);
            buttonpay=(Button)itemView.findViewById(R.id.loanpay);
            buttonclose=(Button)itemView.findViewById(R.id.loanclose);

        }
    }
}
