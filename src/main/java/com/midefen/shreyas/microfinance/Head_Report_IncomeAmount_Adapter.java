/*
 * Shows a list of MemberList items as single-text rows by putting each item's getName() into the
 * 'amount' TextView of the expense_report_list_amount layout. Head_Report uses it for both the
 * account-head lists and the amount lists.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Head_Report_IncomeAmount_Adapter extends RecyclerView.Adapter<Head_Report_IncomeAmount_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * The list is stored as passed in. The caller appends to that same list and then notifies the
     * adapter, and getItemCount reads its current size.
     */
    List<MemberList> incomelistAmt;

    public Head_Report_IncomeAmount_Adapter(Context mContext, List<MemberList> incomelistAmt) {
        this.mContext = mContext;
        this.incomelistAmt = incomelistAmt;
    }


    @Override
    public Head_Report_IncomeAmount_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expense_report_list_amount, parent, false);

        return new Head_Report_IncomeAmount_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Head_Report_IncomeAmount_Adapter.ViewHolder holder, int position) {
        // Show the amount for this row.
        MemberList album = incomelistAmt.get(position);
        holder.amount.setText(album.getName());
    }

    @Override
    public int getItemCount() {
        return incomelistAmt.size();
    }


    /**
     * Holds the row's TextView so binding does not look it up again for each position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView amount;

        public ViewHolder(View itemView) {
            super(itemView);
            amount = (TextView)itemView.findViewById(R.id.amount);


        }
    }
}
