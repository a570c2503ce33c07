/*
 * Read-only adapter for the sessreport_shg_tomember rows: each ReportData becomes one row with a
 * fund date, a transfer date, a passbook number, a name, an amount and a balance. Bind order
 * follows the ViewHolder fields, and the list is kept by reference from the caller.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_SESSReport_Member_Adapter extends RecyclerView.Adapter<Admin_SESSReport_Member_Adapter.ViewHolder> {

    List<ReportData> memberReportList;
    private Context mContext;

    public Admin_SESSReport_Member_Adapter(Context mContext, List<ReportData> memberReportList) {
        this.mContext = mContext;
        this.memberReportList = memberReportList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sessreport_shg_tomember, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ReportData album = memberReportList.get(position);
        // The field named date shows getFunddate and transferdate shows getDate, matching the
        // sdate and tdate ids the other report adapters use.
        holder.date.setText(album.getFunddate());
        holder.transferdate.setText(album.getDate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        // Numeric fields are converted with String.valueOf before setText, while passbook and name
        // are set directly.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
    }

    @Override
    public int getItemCount() {
        return memberReportList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, transferdate, passbook, name, amount, balance;

        public ViewHolder(View itemView) {
            super(itemView);
            // The date field is bound to R.id.sdate and transferdate to R.id.tdate, so the field
            // names differ from the ids.
            date = (TextView) itemView.findViewById(R.id.sdate);
            transferdate = (TextView) itemView.findViewById(R.id.tdate);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.name);
            amount = (TextView) itemView.findViewById(R.id.amount);
            balance = (TextView) itemView.findViewById(R.id.balance);
        }

    }

}
