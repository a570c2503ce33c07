/*
 * Shows ReportData records as RecyclerView rows inflated from profitreport_unit_toregion, each
 * with a date, name, passbook number and amount. onCreateViewHolder inflates a row whose
 * ViewHolder finds the four TextViews once, and onBindViewHolder fills them from the record at
 * that position in the shared list.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_Profit_RegionReport extends RecyclerView.Adapter<Unit_Profit_RegionReport.ViewHolder> {

Context mContext;
List<ReportData> regionList;

public Unit_Profit_RegionReport(Context mContext, List<ReportData> regionList)
{
    this.mContext = mContext;
    // The list is kept by reference, not copied, and must be non-null because getItemCount calls
    // size on it.
    this.regionList = regionList;
}

public class ViewHolder extends RecyclerView.ViewHolder {

    private TextView date,name,passbookno,amount;

    public ViewHolder(View itemView) {
        super(itemView);
        date=(TextView)itemView.findViewById(R.id.date);
        name=(TextView)itemView.findViewById(R.id.name);
        passbookno=(TextView)itemView.findViewById(R.id.passbookno);
        amount=(TextView)itemView.findViewById(R.id.amount);

    }
}

    @Override
    public Unit_Profit_RegionReport.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profitreport_unit_toregion, parent, false);


        return new Unit_Profit_RegionReport.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReportData album = regionList.get(position);
        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.passbookno.setText(album.getPassbook());
        // Amount goes through String.valueOf so a numeric value is shown as text rather than taken
        // as a resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));

    }

    @Override
    public int getItemCount() {
        return regionList.size();
    }

}
