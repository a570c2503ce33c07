/*
 * Read-only RecyclerView adapter that shows one grant report row per ReportData entry, filling
 * seven text views from its getters. Rows have no click handling. The list passed to the
 * constructor is kept by reference, so its owner has to call a notify method after changing it.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_Grant_RegionReport_Adapter extends RecyclerView.Adapter<Unit_Grant_RegionReport_Adapter.ViewHolder> {
    Context mContext;
    /**
     * Kept, not copied; getItemCount reads its current size.
     */
    List<ReportData> reportregionList;

    public Unit_Grant_RegionReport_Adapter(Context mContext, List<ReportData> reportregionList) {
        this.mContext = mContext;
        this.reportregionList = reportregionList;
    }

    @Override
    public Unit_Grant_RegionReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_regiongrant_report, parent, false);
        return new Unit_Grant_RegionReport_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Unit_Grant_RegionReport_Adapter.ViewHolder holder, int position) {
        ReportData album = reportregionList.get(position);
        // getFunddate fills the gdate view and getDate fills the tdate view, so the two dates land
        // in separate views.
        holder.date.setText(album.getFunddate());
        holder.transferdate.setText(album.getDate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        holder.type.setText(album.getType());
        // The amount goes through String.valueOf so it is set as text, not passed to setText as a
        // number.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.status.setText(album.getStatus());
    }

    @Override
    public int getItemCount() {
        return reportregionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused as rows are recycled.
         */
        private TextView date, transferdate, passbook, name, type, amount, status;

        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.gdate);
            transferdate = (TextView) itemView.findViewById(R.id.tdate);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.name);
            type = (TextView) itemView.findViewById(R.id.grant_type);
            amount = (TextView) itemView.findViewById(R.id.amount);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }
}
