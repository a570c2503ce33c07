/*
 * Shows a list of LoanDetails as RecyclerView rows, each inflated from
 * layout_member_unitloan_details. The ViewHolder caches the nine TextViews of a row, and
 * onBindViewHolder fills them from the item at the given position. The adapter keeps the list it
 * was given, so changes to that list appear only after the caller notifies the adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class User_Unit_Loan_List_Adapter extends RecyclerView.Adapter<User_Unit_Loan_List_Adapter.ViewHolder> {

    private Context mContext;
    private List<LoanDetails> userunitloan;

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One view per value shown in a row; each is looked up once when the holder is created and
         * reused on every rebind.
         */
        public TextView mailid, loanDate, loanAmt, loanTym, loanInt, loanInstall, loanbal, monthlyinterest, totalinterest;


        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            loanDate = (TextView) view.findViewById(R.id.loan_date);
            loanAmt = (TextView) view.findViewById(R.id.loan_amt);
            loanTym = (TextView) view.findViewById(R.id.loan_period);
            loanInt = (TextView) view.findViewById(R.id.loan_interest);
            loanInstall = (TextView) view.findViewById(R.id.loan_install);
            loanbal = (TextView) view.findViewById(R.id.loan_bal);
            monthlyinterest = (TextView) view.findViewById(R.id.monthly_interest);
            totalinterest = (TextView) view.findViewById(R.id.total_interest);
        }
    }


    /**
     * Keeps the given list itself rather than a copy, so the row count and contents follow it.
     */
    public User_Unit_Loan_List_Adapter(Context mContext, List<LoanDetails> userunitloan)
    {
        this.mContext = mContext;
        this.userunitloan = userunitloan;
    }

    @Override
    public User_Unit_Loan_List_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_member_unitloan_details, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoanDetails album = userunitloan.get(position);
        holder.mailid.setText(album.getName());
        holder.loanDate.setText(album.getDate());
        holder.loanAmt.setText(String.valueOf(album.getAmt()));
        holder.loanTym.setText(String.valueOf(album.getTym()));
        // The Float.toString values always show at least one decimal place: 10f appears as "10.0"
        // and 2.5f as "2.5".
        holder.loanInt.setText(Float.toString(album.getIntrst()));
        holder.loanInstall.setText(Float.toString(album.getInstall()));
        holder.loanbal.setText(String.valueOf(album.getLbalance()));
        holder.monthlyinterest.setText(Float.toString(album.getMonthlyinterest()));
        holder.totalinterest.setText(Float.toString(album.getTotalinterest()));
    }

    @Override
    public int getItemCount()
    {
        // The row count is the current size of the list.
        return userunitloan.size();
    }

}
