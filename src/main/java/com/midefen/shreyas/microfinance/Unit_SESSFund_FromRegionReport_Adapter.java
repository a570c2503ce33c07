/*
 * Binds a list of ReportData items to the unit_sessreport_fromregion row layout and fills five
 * text views per row. The list is held by reference, so whoever owns it changes it and then
 * notifies this adapter to refresh.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_SESSFund_FromRegionReport_Adapter extends RecyclerView.Adapter<Unit_SESSFund_FromRegionReport_Adapter.ViewHolder> {
    List<ReportData> fromregList;
    Context mContext;
    public Unit_SESSFund_FromRegionReport_Adapter(Context mContext, List<ReportData> fromregList) {
        this.fromregList = fromregList;
        this.mContext=mContext;
    }

    @Override
    public Unit_SESSFund_FromRegionReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_sessreport_fromregion,parent,false);
        return new Unit_SESSFund_FromRegionReport_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Unit_SESSFund_FromRegionReport_Adapter.ViewHolder holder, final int position) {
        final ReportData album = fromregList.get(position);
        holder.sdate.setText(album.getDate());
        // The view with id date shows getYear(), while sdate shows getDate(). The amount goes
        // through String.valueOf so that a numeric value can be set as text.
        holder.date.setText(album.getYear());
        holder.passbook.setText(album.getPassbook());
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.name.setText(album.getName());
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list at each call, so it follows additions and
        // removals made through that list.
        return fromregList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView date, name, passbook, amount,sdate;
        public ViewHolder(View itemView) {
            super(itemView);
            sdate=(TextView) itemView.findViewById(R.id.sdate);
            date = (TextView) itemView.findViewById(R.id.date);
            name = (TextView) itemView.findViewById(R.id.name);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            amount = (TextView) itemView.findViewById(R.id.amount);
        }
    }

}
