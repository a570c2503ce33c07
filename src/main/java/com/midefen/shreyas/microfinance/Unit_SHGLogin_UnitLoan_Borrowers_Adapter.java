/*
 * Shows each LoanDetails as a borrower_list row with the loan's figures and a close button.
 * Pressing the button opens a confirmation dialog; choosing Ok posts the loan id to the
 * closeunitloan endpoint in the background. A "Success" reply removes that loan from the list
 * shared with the borrowers activity and animates the removal. The other replies only show a
 * toast.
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

import java.util.HashMap;
import java.util.List;

public class Unit_SHGLogin_UnitLoan_Borrowers_Adapter extends RecyclerView.Adapter<Unit_SHGLogin_UnitLoan_Borrowers_Adapter.ViewHolder> {

    private Context mContext;
     /**
      * The same list instance the borrowers activity fills. Removing from it here also removes the
      * loan from the activity's list.
      */
     List<LoanDetails> shgunitloanlist;

    /**
     * Looks up all seven TextViews and the close button once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid,loanDate,loanAmt,loanTym,loanInt,loanInstall,loanbalance;
        public Button buttonCloseLoan;
        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            loanDate = (TextView) view.findViewById(R.id.loan_date);
            loanAmt = (TextView) view.findViewById(R.id.loan_amt);
            loanTym = (TextView) view.findViewById((R.id.loan_time));
            loanInt = (TextView) view.findViewById(R.id.loan_interest);
            loanInstall = (TextView) view.findViewById(R.id.loan_install);
            loanbalance = (TextView) view.findViewById(R.id.loan_balance);
            buttonCloseLoan = (Button) view.findViewById(R.id.btn_close_loan);
        }
    }

    public Unit_SHGLogin_UnitLoan_Borrowers_Adapter(Context mContext, List<LoanDetails> shgunitloanlist) {
        this.mContext = mContext;
        this.shgunitloanlist = shgunitloanlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.borrower_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // album is final so the click handler and the task can find this loan later by object, not
        // by its bound position.
        final LoanDetails album = shgunitloanlist.get(position);
        holder.mailid.setText(album.getName());
        holder.loanbalance.setText(String.valueOf(album.getLbalance()));
        holder.loanDate.setText(album.getDate());
        holder.loanAmt.setText(String.valueOf(album.getAmt()));
        holder.loanTym.setText(String.valueOf(album.getTym()));
        // Interest is shown with Float.toString and installment with Double.toString, for example
        // 12.5 shows as "12.5".
        float intrst = album.getIntrst();
        holder.loanInt.setText(Float.toString(intrst));
        double install = album.getInstall();
        holder.loanInstall.setText(Double.toString(install));
        // A new listener is set on every bind, so a recycled row always acts on the loan it is
        // showing now.
        holder.buttonCloseLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String loanid = album.getLoanid();
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("Close Loan")
                        .setMessage("Do you want to Close " + album.getName() + "'s loan" )
                        .setCancelable(true)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                builder.create().dismiss();
                            }
                        })
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The request is started and the dialog closes without waiting;
                                // the result arrives later in onPostExecute.
                                closeloan(loanid);
                                builder.create().dismiss();
                            }
                        });
                builder.show();
            }

            // Declared inside the anonymous listener, so the task can reach album, the shared list
            // and the adapter's notify methods.
            private void closeloan(final String loanid)
            {
                class RegisterUser extends AsyncTask<String,Void,String> {
                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String,String> data = new HashMap<>();
                        // Only the loan id is sent; the server decides whether the loan can be
                        // closed.
                        data.put("loanid",params[0]);
                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/closeunitloan",data);
                        return  result;
                    }
                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("Unit loan close resp",s);
                        // Substring tests in a fixed order: "Success", then "Loan Payment not
                        // completed", then "Failed". Any other reply, including a blank one, is
                        // reported as a database error.
                        if(s.contains("Success"))
                        {
                            // indexOf compares with LoanDetails.equals. If the loan is already
                            // gone, for example after two confirmed closes of the same row, it
                            // returns -1, the list stays as it is and the success toast still
                            // shows.
                            int index = shgunitloanlist.indexOf(album);
                            if (index >= 0)
                            {
                                shgunitloanlist.remove(index);
                                // After removing index 1 from a five-item list, four items remain;
                                // the removal is animated and the later rows shift up and are
                                // rebound by the range-changed notice.
                                notifyItemRemoved(index);
                                notifyItemRangeChanged(index, shgunitloanlist.size());
                            }
                            // mContext is the application context that
                            // Unit_SHGLogin_UnitLoan_Borrowers passes in, so toasts don't depend
                            // on the row's view.
                            Toast toast = Toast.makeText(mContext, "Loan successfully closed!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Loan Payment not completed"))
                        {
                            Toast toast = Toast.makeText(mContext, "Loan Payment not completed!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Failed"))
                        {
                            Toast toast = Toast.makeText(mContext, "Loan Payment Failed!", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                        else
                        {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                    }

                }

                RegisterUser ru = new RegisterUser();
                ru.execute(loanid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shgunitloanlist.size();
    }
}
