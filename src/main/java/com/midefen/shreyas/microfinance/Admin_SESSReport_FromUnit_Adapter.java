/*
 * Read-only adapter for the sessreport_shg_fromunit rows: each ReportData becomes one row with a
 * transfer date, a fund date, an amount and a balance. The list is held by reference and read only
 * in onBindViewHolder and getItemCount.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_SESSReport_FromUnit_Adapter extends RecyclerView.Adapter<Admin_SESSReport_FromUnit_Adapter.ViewHolder> {

    List<ReportData> fromUnitReportList;
    private Context mContext;

    public Admin_SESSReport_FromUnit_Adapter(Context mContext, List<ReportData> fromUnitReportList) {
        this.mContext = mContext;
        this.fromUnitReportList = fromUnitReportList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sessreport_shg_fromunit, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ReportData album = fromUnitReportList.get(position);
        // tdate shows getDate and sdate shows getFunddate; Admin_SESSReport_Member_Adapter uses
        // the same pairing for the same ids.
        holder.tdate.setText(album.getDate());
        holder.sdate.setText(album.getFunddate());
        // Amount and balance go through String.valueOf so setText gets text rather than a number.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
    }

    @Override
    public int getItemCount() {
        return fromUnitReportList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tdate, sdate, amount, balance;

        /**
         * View ids must exist in the sessreport_shg_fromunit layout, or findViewById returns null
         * and binding fails.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tdate = (TextView) itemView.findViewById(R.id.tdate);
            sdate = (TextView) itemView.findViewById(R.id.sdate);
            amount = (TextView) itemView.findViewById(R.id.amount);
            balance = (TextView) itemView.findViewById(R.id.balance);
        }

    }

}
