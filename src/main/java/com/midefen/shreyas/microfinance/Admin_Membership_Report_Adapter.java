/*
 * Turns each ReportData in the shared report list into one inflated shg_membership_report row that
 * shows the name, amount, passbook number, date and year.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_Membership_Report_Adapter extends RecyclerView.Adapter<Admin_Membership_Report_Adapter.ViewHolder>{
    private Context mContext;

    /**
     * Same list object the report activity fills; its size and contents are read live, so the
     * activity must call notifyDataSetChanged after changing it.
     */
    List<ReportData> membshipList;

    public Admin_Membership_Report_Adapter(Context mContext, List<ReportData> membshipList) {
        this.mContext = mContext;
        this.membshipList = membshipList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.shg_membership_report, parent, false);

        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ReportData reportData= membshipList.get(position);

        holder.name.setText(reportData.getName());
        // The float is shown through String.valueOf, so 250 appears as "250.0".
        holder.amount.setText(String.valueOf(reportData.getAmount()));
        holder.passbookno.setText(reportData.getPassbook());
        holder.date.setText(reportData.getDate());
        holder.year.setText(reportData.getYear());

    }

    @Override
    public int getItemCount() {
        return membshipList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * View lookups happen once per holder, so binding only sets text.
         */
        private TextView date,passbookno,amount,name,year;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            passbookno = (TextView) itemView.findViewById(R.id.passbookno);
            amount = (TextView) itemView.findViewById(R.id.amount);
            name= (TextView) itemView.findViewById(R.id.name);
            year= (TextView) itemView.findViewById(R.id.year);

        }
    }
}
