/*
 * RecyclerView adapter that draws each LoanPayDetails in the caller's list as one row inflated
 * from layout_user_loan_payment_info. Each row shows the member name, payment date, loan amount,
 * interest amount and paid amount. The list is held by reference, so the caller fills it and
 * notifies the adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import java.util.List;

public class User_Loan_Payment_List_Adapter extends RecyclerView.Adapter<User_Loan_Payment_List_Adapter.ViewHolder>  {


    private DatabaseReference mDatabase;
    private Context mContext;
    private List<LoanPayDetails> loanList;


    /**
     * Holds the five TextViews of a row, looked up once when the row is inflated and reused on
     * every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid,loanDate, loanAmt, loanIntAmt,loanpaidamount;
        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            loanDate = (TextView) view.findViewById(R.id.loan_payment_date);
            loanAmt = (TextView) view.findViewById(R.id.loan_amt);
            loanIntAmt = (TextView) view.findViewById(R.id.loan_payment_intamt);
            loanpaidamount = (TextView) view.findViewById(R.id.loan_payment_amt);
        }
    }


    public User_Loan_Payment_List_Adapter(Context mContext, List<LoanPayDetails> unitList) {
        this.mContext = mContext;
        // No copy is made, so the caller's later additions are what the adapter binds.
        this.loanList = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_user_loan_payment_info, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position always lies within the list's current size, as reported by getItemCount.
        LoanPayDetails album = loanList.get(position);
        holder.mailid.setText(album.getName());
        holder.loanDate.setText(album.getDate());
        // String.valueOf is used so setText takes these numbers as text and not as resource ids.
        holder.loanAmt.setText(String.valueOf(album.getLamt()));
        holder.loanIntAmt.setText(String.valueOf(album.getLiamt()));
        holder.loanpaidamount.setText(String.valueOf(album.getPaid_amount()));
    }

    @Override
    public int getItemCount() {
        return loanList.size();
    }
}
