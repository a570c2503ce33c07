/*
 * Shows loan report records in a RecyclerView, one row per ReportData item, built from the
 * shg_bank_report_both layout with date, name, passbook number, amount, balance, interest, period
 * and status. The adapter keeps the caller's list object itself and reads it on every bind and
 * count, so the caller changes that list and then notifies the adapter to refresh.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_BankLoan_Report_Both extends RecyclerView.Adapter<Admin_BankLoan_Report_Both.ViewHolder> {
    List<ReportData> bothList;
    private Context mContext;

    public Admin_BankLoan_Report_Both(Context mContext, List<ReportData> bothList) {
        this.mContext = mContext;
            this.bothList = bothList;
    }

    /**
     * Looks up all eight TextViews once, when the row view is created, so binding only sets text
     * and never searches the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date, name, passbook, amount, balance, period, interest, status;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.sdate);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.name);
            amount = (TextView) itemView.findViewById(R.id.amount);
            balance = (TextView) itemView.findViewById(R.id.balance);
            period = (TextView) itemView.findViewById(R.id.period);
            interest = (TextView) itemView.findViewById(R.id.interest);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shg_bank_report_both, parent, false);
        return new Admin_BankLoan_Report_Both.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ReportData album = bothList.get(position);
        // Amount, balance, interest and period go through String.valueOf before display, while
        // date, name, passbook and status are set exactly as returned.
        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.passbook.setText(album.getPassbook());
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.interest.setText(String.valueOf(album.getInterest()));
        holder.period.setText(String.valueOf(album.getPeriod()));
        holder.status.setText(album.getStatus());

    }


    @Override
    public int getItemCount() {
        // The row count is the list's current size, so an empty list shows no rows.
        return bothList.size();
    }
}
