/*
 * Binds each loan row to a card that shows the member name, amount, balance and date, with a pay
 * button that opens an amount dialog. A whole-number amount is posted with the loan id and today's
 * date by updatebankloan, and the server reply is shown as a toast. The adapter also holds a
 * Firebase path. In it, updateloan works out the elapsed days, and updation computes simple
 * interest and the new balance and writes a payment record. minusLoanAmount or makeChangeinLoanAmt
 * then read the loan record once and pass it to addNewLoanAmtToDb, which overwrites the record and
 * clears the shared list.
 */
package com.midefen.shreyas.microfinance;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Bank_Loan_Payment_Adapter extends RecyclerView.Adapter<Bank_Loan_Payment_Adapter.ViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller, not copied, so clear() here also empties the list the owning screen
     * fills.
     */
    private List<LoanDetails> loanList;
    /**
     * Reassigned to a fresh reference on each Firebase read or write; its root path is
     * Admin_MainActivity.unitName followed by uplace.
     */
    private DatabaseReference mDatabase;

    public Bank_Loan_Payment_Adapter(Context mContext, List<LoanDetails> unitList) {
        this.mContext = mContext;
        loanList = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed only for layout params; attachToRoot false leaves attaching to the
        // RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loan_payment_adapter_class, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Values the click handler needs are held in final locals because the anonymous listener
        // captures them.
        final LoanDetails album = loanList.get(position);
        final long lamt = album.getAmt();
        final String date = album.getDate();
        album.getKey();
        String loanbalance = String.valueOf(album.getLbalance());
        final String loanid = album.getLoanid();
        holder.mailid.setText(album.getName());
        holder.loanAmt.setText(String.valueOf(lamt));
        holder.loanbalance.setText(loanbalance);
        holder.loandate.setText(date);

        // A new listener is set on every bind, so a recycled holder pays for the loan at its
        // current position.
        holder.buttonPayLoan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                LayoutInflater inflater = LayoutInflater.from(v.getContext());
                // Inflated with no parent because the dialog supplies its own container.
                final View dialogView = inflater.inflate(R.layout.bank_loan_update, null);
                dialogBuilder.setView(dialogView);
                final EditText edt = (EditText) dialogView.findViewById(R.id.amt_pay);
                dialogBuilder.setTitle("Bank Loan");
                dialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String amount_pay = edt.getText().toString();
                        // Stays 0 unless parsing succeeds; a failed parse blanks amount_pay so
                        // that the check below rejects it.
                        long paying_amt = 0;
                        try {
                            // For "250" this gives 250, while "12.5", letters, or a value beyond
                            // the long range throw NumberFormatException; a leading minus, as in
                            // "-5", parses and is sent as is.
                            if (!amount_pay.isEmpty()) paying_amt = Long.parseLong(amount_pay);
                        } catch (NumberFormatException e) {
                            amount_pay = "";
                        }
                        // Text that is empty or not a whole number is rejected.
                        if (amount_pay.isEmpty()) {
                            Toast toast = Toast.makeText(mContext, "Please enter correct amount!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else {
                            // loanid is the id of the row that was bound when this listener was
                            // set.
                            String loanpayid = loanid;
                            updatebankloan(loanpayid, paying_amt);
                        }
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel adds no action, and the dialog closes by default.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                AlertDialog b = dialogBuilder.create();
                b.show();
            }

            // Posts the payment dated today and reports the reply; it changes neither the local
            // list nor Firebase.
            private void updatebankloan(final String loanpayid, long paying_amt) {
                final String amount = String.valueOf(paying_amt);

                Calendar c = Calendar.getInstance();
                // Locale.US keeps digits and separators in ASCII, with day and month padded to two
                // digits, e.g. day 5 of month 3 becomes 05-03 followed by the year.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String formattedDate = df.format(c.getTime());

                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<>();

                        // The keys are the field names the server reads; params follow the order
                        // given to execute: loan id, date, amount.
                        data.put("loanid", params[0]);
                        data.put("date", params[1]);
                        data.put("loanpayamount", params[2]);
                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/addbankloanpayment", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("Pay resp", s);
                        // Success is tested before Failed, so a reply containing both counts as
                        // success; anything else, including an empty reply, shows a database
                        // error.
                        if (s.contains("Success")) {
                            Toast toast = Toast.makeText(mContext, "Bank loan updated!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "Bank loan updation failed!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(mContext, "Database error!", Toast.LENGTH_LONG);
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
                // The argument order must match params[0], params[1] and params[2] in
                // doInBackground.
                ru.execute(loanpayid, formattedDate, amount);

            }

            // Turns newdate, in dd-MM-yyyy form, into whole days since or until today and passes
            // that count with the other values to updation; date is not read. If newdate cannot be
            // parsed, the stack trace is printed and nothing else happens.
            private void updateloan(long lamt, String key, int lt, float ltp, float install, long paying_amt, String date, final String newdate) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String presentdate = df.format(c.getTime());
                try {
                    Date date1 = df.parse(newdate);
                    Date date2 = df.parse(presentdate);

                    //difference in days
                    float days = Math.abs(date2.getTime() - date1.getTime()) / (long) (24 * 60 * 60 * 1000);
                    // The milliseconds are divided by one day's milliseconds in long arithmetic,
                    // so partial days are dropped: 30 days and 20 hours gives 30. Math.abs makes
                    // the order of the two dates irrelevant. A zero result, when newdate is today,
                    // becomes 1 so that at least one day of interest is charged.
                    if (days == 0) {
                        days = 1;
                        updation(lamt, key, lt, ltp, install, paying_amt, days);
                    } else {
                        updation(lamt, key, lt, ltp, install, paying_amt, days);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // Computes simple interest on lamt for the given days and the balance left after
            // paying_amt, records the payment under Bank Loan Payment/key, then chooses how to
            // update the loan record from the signs of the interest and the balance.
            private void updation(long lamt, String key, int lt, float ltp, float install, long paying_amt, float days) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String formattedDate = df.format(c.getTime());
                long a = lamt;
                // Treats each year of lt as 365 daily periods with the yearly ltp percentage split
                // per day; d is the annuity factor ((1+r)^n-1)/(r(1+r)^n), so newinstall is lamt
                // spread as a rounded daily instalment and f scales it by days.
                int n = lt * 365;
                float interest = (ltp / 100.0f) / n;
                float num = (float) (Math.pow(1 + interest, n) - 1.0);
                float dem = (float) (interest * Math.pow(1 + interest, n));
                float d = num / dem;
                float newinstall = Math.round(a / d);
                float f = newinstall * days;
                // daily interest rate from the yearly percentage
                float i = ltp / 36500;
                // Worked example: lamt 10000, ltp 12 and days 30 give i ≈ 0.000329 and intrst ≈
                // 98.63, so amt = round(10098.63) = 10099, and a payment of 2000 leaves updatedamt
                // 8099.
                float intrst = ((lamt) * i * days);
                // Math.round on a float returns an int, so amt and updatedamt hold whole numbers
                // stored as float.
                float amt = Math.round(lamt + intrst);
                float updatedamt = Math.round(amt - paying_amt);
                String.valueOf(updatedamt);
                // In the example above, intrst 98.63 > 0 and 8099 > 0 take this branch: a payment
                // record is pushed and the loan's stored amount becomes 8099.
                if (intrst > 0 && updatedamt > 0) {
                    mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
                    LoanPayDetails loanPayDetails = new LoanPayDetails(album.getName(), formattedDate, intrst, updatedamt);
                    // push() adds a child with a generated key, so each payment is a separate
                    // entry under the loan key.
                    mDatabase.child("Bank Loan Payment").child(key).push().setValue(loanPayDetails);
                    Toast toast = Toast.makeText(mContext, "Bank Loan paid Successfully", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                    minusLoanAmount(key, updatedamt, intrst);
                } else if (amt > 0 && intrst <= 0) {
                    loanList.clear();
                    mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
                    LoanPayDetails loanPayDetails = new LoanPayDetails(album.getName(), formattedDate, intrst, updatedamt);
                    mDatabase.child("Bank Loan Payment").child(key).push().setValue(loanPayDetails);
                    Toast toast = Toast.makeText(mContext, "Bank Loan paid Successfully", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                    makeChangeinLoanAmt(key, updatedamt);
                } else if (updatedamt <= 0 && intrst > 0) {
                    loanList.clear();
                    mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
                    LoanPayDetails loanPayDetails = new LoanPayDetails(album.getName(), formattedDate, intrst, updatedamt);
                    mDatabase.child("Bank Loan Payment").child(key).push().setValue(loanPayDetails);
                    Toast toast = Toast.makeText(mContext, "Bank Loan paid Successfully", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(mContext, "Please Fill the Fields", Toast.LENGTH_SHORT);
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
    }

    @Override
    public int getItemCount() {
        return loanList.size();
    }

    /**
     * Reads the loan record at Bank Loan List/key once, keeps every field except the amount, sets
     * the amount to la and rewrites the record. The record must exist at key for its getters to be
     * called.
     */
    private void minusLoanAmount(String key, float la, final float lia) {
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        mDatabase.child("Bank Loan List").child(key).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get loan value
                        LoanDetails loandetails = dataSnapshot.getValue(LoanDetails.class);
                        long loanamt = loandetails.getAmt();
                        Log.w("loanamt", String.valueOf(loanamt));
                        int loantym = loandetails.getTym();
                        String name = loandetails.getName();
                        String date = loandetails.getDate();
                        String newdate = loandetails.getNewdate();
                        float intrst = loandetails.getIntrst();
                        float install = loandetails.getInstall();
                        // The float is truncated to int before it is widened back to long, e.g.
                        // 8099.0 becomes 8099.
                        loanamt = (int) la;
                        Log.w("loanamt", String.valueOf(loanamt));
                        addNewLoanAmtToDb(loanamt, loantym, name, date, newdate, intrst, install, key);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.w("FAILED", "Failed to read value.", databaseError.toException());
                    }
                });
    }

    /**
     * The same read-modify-write as minusLoanAmount, called from the no-interest branch; only the
     * stored amount changes.
     */
    private void makeChangeinLoanAmt(String key, float amt) {
        Log.w("amt", String.valueOf(amt));
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        mDatabase.child("Bank Loan List").child(key).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get loan value
                        LoanDetails loandetails = dataSnapshot.getValue(LoanDetails.class);
                        long loanamt = loandetails.getAmt();
                        Log.w("loanamt", String.valueOf(loanamt));
                        int loantym = loandetails.getTym();
                        String name = loandetails.getName();

                        String date = loandetails.getDate();
                        String newdate = loandetails.getNewdate();
                        float intrst = loandetails.getIntrst();
                        float install = loandetails.getInstall();
                        // Replaces the stored amount with the caller's balance; every other field
                        // is written back as it was read.
                        loanamt = (int) amt;
                        Log.w("loanamt", String.valueOf(loanamt));
                        addNewLoanAmtToDb(loanamt, loantym, name, date, newdate, intrst, install, key);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.w("FAILED", "Failed to read value.", databaseError.toException());
                    }
                });
    }

    /**
     * Clearing loanList also empties the owning screen's list, since the adapter holds the same
     * instance. setValue replaces the whole child at key, so every field must be supplied here and
     * not only the amount.
     */
    private void addNewLoanAmtToDb(long amount, int loantym, String name, String date, String newdate, float intst, float install, String key) {
        loanList.clear();
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);

        LoanDetails loanDetails = new LoanDetails(name, date, newdate, amount, loantym, intst, install);
        mDatabase.child("Bank Loan List").child(key).setValue(loanDetails);
        Toast toast = Toast.makeText(mContext, "Loan Updated", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        toast.show();
    }

    /**
     * Holds the row views, looked up once per inflated item, so that binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid, loanAmt, loandate, loanbalance, interest;
        public Button buttonPayLoan;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            loanAmt = (TextView) view.findViewById(R.id.loan_amt);
            loandate = (TextView) view.findViewById(R.id.loan_date);
            loanbalance = (TextView) view.findViewById(R.id.loan_balance_amt);
            buttonPayLoan = (Button) view.findViewById(R.id.btn_add_loan_amt);
        }
    }
}
