/*
 * RecyclerView adapter that draws each LoanDetails in the caller's list as one row inflated from
 * layout_user_loan_list. It keeps the caller's list by reference and does not copy it. Rows the
 * caller adds appear once the caller notifies the adapter.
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

public class User_Loan_List_Adapter extends RecyclerView.Adapter<User_Loan_List_Adapter.ViewHolder>  {


    private DatabaseReference mDatabase;
    private Context mContext;
    private List<LoanDetails> loanList;


    /**
     * Looks up the row's TextViews once per inflated row, so binding a recycled row needs no
     * further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid,loanDate, loanAmt, loanTym, loanInt, loanbal,loanInstall,monthlyinterest,totalinterest;
        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            loanDate = (TextView) view.findViewById(R.id.loan_date);
            loanAmt = (TextView) view.findViewById(R.id.loan_amt);
            loanTym = (TextView) view.findViewById(R.id.loan_time);
            loanInt = (TextView) view.findViewById(R.id.loan_interest);
            loanInstall = (TextView) view.findViewById(R.id.loan_install);
            loanbal = (TextView) view.findViewById(R.id.loan_bal);
        }
    }


    public User_Loan_List_Adapter(Context mContext, List<LoanDetails> unitList) {
        this.mContext = mContext;
        // Stores the reference it is given, so later additions to the caller's list are what
        // getItemCount and binding see.
        this.loanList = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_user_loan_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // RecyclerView only passes positions from 0 to getItemCount() - 1.
        LoanDetails album = loanList.get(position);
        holder.mailid.setText(album.getName());
        holder.loanDate.setText(album.getDate());
        // Numbers are turned into strings before setText, because TextView.setText(int) would read
        // an int as a resource id.
        holder.loanAmt.setText(String.valueOf(album.getAmt()));
        holder.loanTym.setText(String.valueOf(album.getTym()));
        // Float.toString keeps the decimal part, so 2.5 shows as "2.5" and 12 shows as "12.0".
        holder.loanInt.setText(Float.toString(album.getIntrst()));
        holder.loanInstall.setText(Float.toString(album.getInstall()));
        holder.loanbal.setText(String.valueOf(album.getLbalance()));
    }

    @Override
    public int getItemCount() {
        return loanList.size();
    }
}
