/*
 * Shows each bank loan in a RecyclerView row built from the borrower_list layout, and lets the
 * user close a loan from that row. Tapping a row's close button opens a confirmation dialog.
 * Confirming sends the loan id to the server on a background AsyncTask. The server's reply decides
 * the toast text, and on success the loan is removed from the shared list. The adapter holds the
 * list passed to its constructor, so row count, binding and removal all read and change that one
 * list.
 */
package com.midefen.shreyas.microfinance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.List;

public class Admin_Bank_Loan_Borrower_Adapter extends RecyclerView.Adapter<Admin_Bank_Loan_Borrower_Adapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so a removal after a successful close also
     * changes the caller's list.
     */
    private List<LoanDetails> loanList;
    private Context mContext;
    private DatabaseReference mDatabase;


    /**
     * Caches the row's views once per inflated row, so binding does not look up view ids again for
     * every item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView newdate, mailid, loanDate, loanAmt, loanTym, loanInt, loanInstall, loanbalance;
        public Button buttonCloseLoan;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            loanDate = (TextView) view.findViewById(R.id.loan_date);
            loanAmt = (TextView) view.findViewById(R.id.loan_amt);
            loanTym = (TextView) view.findViewById(R.id.loan_time);
            loanInt = (TextView) view.findViewById(R.id.loan_interest);
            loanInstall = (TextView) view.findViewById(R.id.loan_install);
            loanbalance = (TextView) view.findViewById(R.id.loan_balance);
            buttonCloseLoan = (Button)view.findViewById(R.id.btn_close_loan);
        }
    }

    public Admin_Bank_Loan_Borrower_Adapter(Context mContext, List<LoanDetails> unitList) {
        this.mContext = mContext;
        this.loanList = unitList;
    }

    @Override
    public Admin_Bank_Loan_Borrower_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.borrower_list, parent, false);

        return new Admin_Bank_Loan_Borrower_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Admin_Bank_Loan_Borrower_Adapter.ViewHolder holder, final int position) {

        // Declared final so the click listener and the AsyncTask can use this LoanDetails object
        // after binding has returned.
        final LoanDetails album = loanList.get(position);
        holder.loanDate.setText(album.getDate());
        holder.mailid.setText(album.getName());
        holder.loanbalance.setText(String.valueOf(album.getLbalance()));
        holder.loanAmt.setText(String.valueOf(album.getAmt()));
        holder.loanTym.setText(String.valueOf(album.getTym()));
        // Interest is a float and the instalment a double, so whole values keep a decimal, e.g. 12
        // shows as "12.0".
        holder.loanInt.setText(Float.toString(album.getIntrst()));
        holder.loanInstall.setText(Double.toString(album.getInstall()));


        // A new listener is set on each bind, so a recycled row always acts on the loan bound to
        // it last.
        holder.buttonCloseLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loan id is read when the button is tapped, not when the row is bound.
                final String key = album.getLoanid();
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("Close Loan")
                        .setMessage("Do you want to Close "+album.getName()+"'s loan")
                        .setCancelable(true)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        builder.create().dismiss();
                                    }
                                })
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                        // Starts the network close only after the user confirms;
                                        // Cancel and an outside tap never reach this call.
                                        deletemember(key);



                                        builder.create().dismiss();
                                    }


                                });
                builder.create().show();


            }
            // Declared inside the click listener, so it can see album, loanList and the adapter's
            // notify methods through the enclosing scopes.
            private void deletemember(final String key) {
                // Each call makes a new task instance, because an AsyncTask can be executed only
                // once.
                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("loanid", params[0]);
                        String result = ruc.sendPostRequest("https://loans.example/index.php?micro/President/closebankloan", data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("Close loan resp",s);
                        // Checks are substring matches made in order, so a reply containing both
                        // "Success" and "Failed" counts as success, and any reply with none of the
                        // three phrases falls through to the database error toast.
                        if (s.contains("Success")) {

                            // Looks the loan up again rather than using the bound position,
                            // because rows may have moved or gone while the request ran; -1 means
                            // it is no longer listed.
                            int pos = loanList.indexOf(album);
                            if (pos >= 0) {
                                loanList.remove(pos);
                                notifyItemRemoved(pos);
                                // Rebinds rows from the removed slot onward so shifted rows show
                                // current positions; e.g. removing index 2 from five rows calls
                                // (2, 4).
                                notifyItemRangeChanged(pos, loanList.size());
                            }

                            Toast toast = Toast.makeText(mContext, "Loan successfully closed!", Toast.LENGTH_LONG);
                            // Takes the toast's default view and restyles it with the app
                            // background and white padded text; each branch below repeats this
                            // with its own message.
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text1 = (TextView) view.findViewById(android.R.id.message);
                            text1.setPadding(10, 0, 10, 0);
                            text1.setTextSize(15);
                            text1.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }else if(s.contains("Loan Payment not completed")){
                            Toast toast = Toast.makeText(mContext, "Loan Payment not completed!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text1 = (TextView) view.findViewById(android.R.id.message);
                            text1.setPadding(10, 0, 10, 0);
                            text1.setTextSize(15);
                            text1.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }else if(s.contains("Failed")){
                            Toast toast = Toast.makeText(mContext, "Loan closing failed!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text1 = (TextView) view.findViewById(android.R.id.message);
                            text1.setPadding(10, 0, 10, 0);
                            text1.setTextSize(15);
                            text1.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text1 = (TextView) view.findViewById(android.R.id.message);
                            text1.setPadding(10, 0, 10, 0);
                            text1.setTextSize(15);
                            text1.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                ru.execute(key);
            }

        });

    }

    /**
     * Reads the shared list each time, so it reflects removals made after a close.
     */
    @Override
    public int getItemCount() {
        return loanList.size();
    }
}
