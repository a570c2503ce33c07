/*
 * Binds ReportData rows to bk_report_unit_balance row views in a RecyclerView, showing only the
 * date, name, amount and interest of each row. It keeps the caller's list object, so the owner
 * changes that list and calls notifyDataSetChanged. The ViewHolder finds the four text views once
 * per inflated row, so binding only sets text.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_Bank_BalanceReport_Adapter extends RecyclerView.Adapter<Unit_Bank_BalanceReport_Adapter.ViewHolder> {

    Context mContext;

    /**
     * The caller's own list, not a copy; getItemCount and binding read it directly, so it must be
     * non-null.
     */
    List<ReportData> balanceList;


    public Unit_Bank_BalanceReport_Adapter(Context mContext, List<ReportData> balanceList){
        this.mContext = mContext;
        this.balanceList = balanceList;
    }

    @Override
    public Unit_Bank_BalanceReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bk_report_unit_balance, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        // get the current album
        ReportData album = balanceList.get(position);

        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        // Values go through String.valueOf, with no number formatting.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.interest.setText(String.valueOf(album.getInterest()));
    }

    @Override
    public int getItemCount() {
        return balanceList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder  {

        private TextView date,name,amount,interest;


        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            name = (TextView) itemView.findViewById(R.id.name);
            // The amount field holds the view with id balance, so getAmount's value is shown
            // there.
            amount = (TextView) itemView.findViewById(R.id.balance);
            interest = (TextView) itemView.findViewById(R.id.interest);

        }


    }
}
