/*
 * Read-only adapter for the sessreport_shg_tounit rows: each ReportData becomes a row with a fund
 * date, a passbook number, a name, an amount, a balance and a status. The status view shows the
 * entry's getDate value, so the same ReportData fields serve a different column layout than in the
 * other report adapters.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_SESSReport_ToUnit_Adapter extends RecyclerView.Adapter<Admin_SESSReport_ToUnit_Adapter.ViewHolder> {

    List<ReportData> toUnitReportList;
    private Context mContext;

    public Admin_SESSReport_ToUnit_Adapter(Context mContext, List<ReportData> toUnitReportList) {
        this.mContext = mContext;
        this.toUnitReportList = toUnitReportList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sessreport_shg_tounit, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ReportData album = toUnitReportList.get(position);
        holder.date.setText(album.getFunddate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        // The status column is filled from getDate, turned into text by String.valueOf.
        holder.status.setText(String.valueOf(album.getDate()));
    }

    @Override
    public int getItemCount() {
        return toUnitReportList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, passbook, name, amount, balance, status;

        public ViewHolder(View itemView) {
            super(itemView);
            // date binds to R.id.loan_date, name to R.id.unitname and status to R.id.transfered;
            // these ids must exist in sessreport_shg_tounit.
            date = (TextView) itemView.findViewById(R.id.loan_date);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.unitname);
            amount = (TextView) itemView.findViewById(R.id.amount);
            balance = (TextView) itemView.findViewById(R.id.balance);
            status = (TextView) itemView.findViewById(R.id.transfered);
        }

    }

}
