/*
 * Shows a list of ReportData records in a RecyclerView, one row of the unitloan_report_shgopen
 * layout per record. The caller's list is kept by reference and read on every count and bind. Each
 * row shows the date, name, passbook number, amount, balance, interest and period, and has no
 * status or type column.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_Loan_Report_OpenshgAdapter extends RecyclerView.Adapter<Unit_Loan_Report_OpenshgAdapter.ViewHolder> {

    /**
     * This is the caller's list, not a copy. The caller must notify this adapter after changing it
     * so the count and the rows stay in step.
     */
    List<ReportData> openList;
    private Context mContext;

    public Unit_Loan_Report_OpenshgAdapter(Context mContext, List<ReportData> openList) {
        this.mContext = mContext;
        this.openList = openList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row while the parent's
        // layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unitloan_report_shgopen, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position ranges from 0 to the size last reported by getItemCount, minus 1.
        ReportData album = openList.get(position);

        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.passbook.setText(album.getPassbook());
        // String.valueOf makes setText show the value as text; a bare int argument would be
        // treated as a resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.interest.setText(String.valueOf(album.getInterest()));
        holder.period.setText(String.valueOf(album.getPeriod()));
    }

    @Override
    public int getItemCount() {
        return openList.size();
    }

    /**
     * Caches the seven row TextViews once per inflated view. Their ids must exist in
     * unitloan_report_shgopen or binding hits a null field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView date, passbook, name, amount, balance, period, interest;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.name);
            amount = (TextView) itemView.findViewById(R.id.amount);
            balance = (TextView) itemView.findViewById(R.id.balance);
            period = (TextView) itemView.findViewById(R.id.period);
            interest = (TextView) itemView.findViewById(R.id.interest);
        }
    }
}
