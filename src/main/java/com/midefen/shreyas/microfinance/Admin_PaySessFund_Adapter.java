/*
 * Binds each fetched SESS fund record to a row showing name, amount, balance, fund date and paid
 * amount, with a Pay button per row. Pressing Pay opens a dialog whose date field defaults to
 * myCalendar's date and can be changed through a date picker capped at today. Confirming posts the
 * row's values plus the chosen date to the server and shows the result as a toast. myCalendar and
 * paymentdate are adapter-wide fields shared by every row's dialog, and the date listener writes
 * back into whichever field the last opened dialog assigned.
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

public class Admin_PaySessFund_Adapter extends RecyclerView.Adapter<Admin_PaySessFund_Adapter.ViewHolder>{
    private Context mContext;
    /**
     * Same list object the activity fills. The adapter keeps the reference, so getItemCount and
     * binding read the activity's current rows.
     */
    List<LoanDetails> sesspaymentlist;
    /**
     * Points to the date box of the most recently opened Pay dialog. updateLabel writes there and
     * the Pay button reads it, so one field serves all rows.
     */
    EditText paymentdate;
    /**
     * Shared date state, created at the current moment and then changed only by the picker. A date
     * picked for one payment therefore becomes the default in the next dialog for any row.
     */
    Calendar myCalendar = Calendar.getInstance();


    public Admin_PaySessFund_Adapter(Context mContext, List<LoanDetails> sesspaymentlist) {
        this.mContext = mContext;
        this.sesspaymentlist = sesspaymentlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_shg_sesspayment, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // album is final so the click listener can capture it. The listener is reset on every bind
        // because holders are recycled, which keeps each click tied to the row currently shown.
        final LoanDetails album = sesspaymentlist.get(position);
        holder.memberName.setText(album.getName());
        holder.sessAmount.setText(String.valueOf(album.getAmt()));
        holder.balanceAmount.setText(String.valueOf(album.getLbalance()));
        holder.fundpaiddate.setText(album.getDate());
        holder.paidAmount.setText(String.valueOf(album.getPaidamount()));
        holder.paybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row values are captured as strings when Pay is pressed; numeric fields go
                // through String.valueOf, so a long 1500 is sent as "1500".
                final String sessid = album.getLoanid();
                final String amount = String.valueOf(album.getAmt());
                final String balance = String.valueOf(album.getLbalance());
                final String sessdate = album.getDate();
                final String paydate = album.getNewdate();
                final String memberpb = album.getKey();
                final String shgpb = album.getPassbookno();
                final String membname = album.getName();
                final String paid = String.valueOf(album.getPaidamount());
                // Formats the shared calendar in dd-MM-yyyy with the device's default locale,
                // giving the dialog's initial date text.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String date = df.format(myCalendar.getTime());
                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setTitle("SESS Fund Payment");
                LayoutInflater li= LayoutInflater.from(v.getContext());
                View dialogView = li.inflate(R.layout.date_selector_layout, null);
                alertDialogBuilder.setView(dialogView);
                // Reassigning the field here is what lets datee and updateLabel reach this
                // dialog's date box.
                paymentdate = (EditText)dialogView.findViewById(R.id.editTextDate);
                paymentdate.setText(date);
                paymentdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on myCalendar's current year, month and day, and its
                        // result goes to datee.
                        DatePickerDialog d =  new DatePickerDialog(v.getContext(), datee, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        // Caps selection at the current time so a future payment date cannot be
                        // picked.
                        d.getDatePicker().setMaxDate(System.currentTimeMillis());
                        d.show();
                    }
                });
                alertDialogBuilder.setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The date is read when Pay is confirmed, so it includes any change made
                        // through the picker after the dialog opened.
                        String payment=paymentdate.getText().toString();
                        paysessfund(sessid, amount, balance, sessdate, paydate, memberpb, shgpb, membname, paid, payment);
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

            // Sends ten form fields in one POST. The argument order in execute must match the
            // params indices read in doInBackground; for example, params[6] is filled with
            // Admin_MainActivity.presidentpbno and sent as shgpassbookno.
            private void paysessfund(final String sessid, final String amount, final String balance, final String sessdate, final String paydate, final String memberpb, final String shgpb, final String membname, final String paid, final String payment) {
                class RegisterUser extends AsyncTask<String, Void, String> {
                    private RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("amount", params[0]);
                        data.put("sessid", params[1]);
                        data.put("bal", params[2]);
                        data.put("sdate", params[3]);
                        // paydate carries the row's stored pay date, while pdate below carries the
                        // date chosen in the dialog.
                        data.put("paydate", params[4]);
                        data.put("memberpbno", params[5]);
                        data.put("shgpassbookno", params[6]);
                        data.put("membername", params[7]);
                        data.put("paid", params[8]);
                        data.put("pdate", params[9]);
                        String result = ruc.sendPostRequest("https://sessfund.example/index.php?micro/President/addsessfundpayment", data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);
                        // Replies are tested in this order with case-sensitive contains, so the
                        // lowercase "empty" test does not match "Empty". An empty reply contains
                        // none of the earlier phrases, so its check can sit after them.
                        if(s.contains("Error Registering")){
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if(s.contains("empty")){
                            Toast toast = Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if(s.contains("Failed")){
                            Toast toast = Toast.makeText(mContext, "check failed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if(s.contains("Amount is already paid")){
                            Toast toast = Toast.makeText(mContext, "Amount is already paid", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if(s.isEmpty()){
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if(s.contains("Success")){
                            Toast toast = Toast.makeText(mContext, "Amount Paid", Toast.LENGTH_SHORT);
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
                ru.execute(amount, sessid, balance, sessdate, paydate, memberpb, Admin_MainActivity.presidentpbno,membname, paid, payment);
            }
        });
    }
    /**
     * One listener serves every picker. It stores the chosen date in myCalendar before updating
     * the label, so the label and the next dialog's default agree.
     */
    DatePickerDialog.OnDateSetListener datee = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is set unchanged; the
            // dd-MM-yyyy pattern later prints a monthOfYear of 2 as 03.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    /**
     * Writes myCalendar into the last assigned paymentdate using Locale.US, so the digits are
     * ASCII whatever the device locale.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        paymentdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * The row count follows the shared list's size, which is zero until the activity's parser adds
     * rows.
     */
    @Override
    public int getItemCount() {
        return sesspaymentlist.size();
    }

    /**
     * Static holder that looks up each row's views once per inflated layout, so binding only sets
     * text and the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView memberName, fundpaiddate, sessAmount, balanceAmount, paidAmount;
        private Button paybutton;

        public ViewHolder(final View itemView) {
            super(itemView);
            memberName=(TextView)itemView.findViewById(R.id.membername);
            fundpaiddate=(TextView)itemView.findViewById(R.id.funddate);
            sessAmount=(TextView)itemView.findViewById(R.id.sessAmt);
            balanceAmount=(TextView)itemView.findViewById(R.id.balanceAmt);
            paidAmount=(TextView)itemView.findViewById(R.id.paidAmt);
            paybutton=(Button)itemView.findViewById(R.id.payButton);
        }
    }
}
