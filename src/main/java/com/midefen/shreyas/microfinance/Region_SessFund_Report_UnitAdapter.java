/*
 * Shows a list of ReportData records as rows inflated from the sessreport_region_tounit layout,
 * one row per list entry. onCreateViewHolder inflates a row, and the ViewHolder looks up its six
 * text views once. onBindViewHolder then copies the record at the given position into those views,
 * so row views are reused and only their text changes. The list is stored by reference, so entries
 * the caller adds show up once it notifies the adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_SessFund_Report_UnitAdapter extends RecyclerView.Adapter<Region_SessFund_Report_UnitAdapter.ViewHolder> {
    /**
     * This is the same list object the caller passed in. getItemCount reads its size, so it must
     * not be null.
     */
    List<ReportData> unitsessList;
    private Context mContext;
    public Region_SessFund_Report_UnitAdapter(Context mContext, List<ReportData> unitsessList){
        this.mContext = mContext;
        this.unitsessList = unitsessList;
    }

    @Override
    public Region_SessFund_Report_UnitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, the RecyclerView attaches the row itself, while passing
        // parent still lets the layout's own parameters apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sessreport_region_tounit, parent,
                false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Region_SessFund_Report_UnitAdapter.ViewHolder holder, int position) {
        ReportData album = unitsessList.get(position);
        holder.sdate.setText(album.getFunddate());
        holder.date.setText(album.getDate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        // The amount is turned into text with String.valueOf before it is displayed.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.status.setText(album.getStatus());
    }

    @Override
    public int getItemCount() {
        return unitsessList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView sdate,date,passbook,name,amount,status;

        public ViewHolder(View itemView) {
            super(itemView);
            sdate = (TextView) itemView.findViewById(R.id.sdate);
            date = (TextView) itemView.findViewById(R.id.date);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.name);
            amount = (TextView) itemView.findViewById(R.id.amount);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }

}
