/*
 * Displays report rows: each ReportData entry becomes one unit_sessreport_toshg row showing fund
 * date, date, name, passbook number, amount and status. The list is kept by reference from the
 * caller, so rows added there appear after the caller notifies this adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_SESSFund_ToSHGReport_Adapter extends RecyclerView.Adapter<Unit_SESSFund_ToSHGReport_Adapter.ViewHolder> {
    private Context mContext;
    List<ReportData> toshgList;

    public Unit_SESSFund_ToSHGReport_Adapter(Context mContext,List<ReportData> toshgList)
    {
        this.mContext=mContext;
        this.toshgList=toshgList;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * sdate and date are separate views: sdate receives the fund date, and date receives the
         * entry's own date.
         */
        private TextView sdate,date,name,passbook,amount;
        private TextView transfer;

        public ViewHolder(View itemView) {
            super(itemView);
            sdate=(TextView)itemView.findViewById(R.id.sdate);
            date = (TextView)itemView.findViewById(R.id.date);
            name=(TextView)itemView.findViewById(R.id.name);
            passbook = (TextView)itemView.findViewById(R.id.passbookno);
            amount = (TextView)itemView.findViewById(R.id.amount);
            transfer=(TextView)itemView.findViewById(R.id.transfer);
        }
    }
    @Override
    public Unit_SESSFund_ToSHGReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_sessreport_toshg, parent, false);
        return new Unit_SESSFund_ToSHGReport_Adapter.ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(Unit_SESSFund_ToSHGReport_Adapter.ViewHolder holder, int position) {
        ReportData album = toshgList.get(position);
        holder.sdate.setText(album.getFunddate());
        holder.date.setText(album.getDate());
        holder.passbook.setText(album.getPassbook());
        // String.valueOf turns the amount into text; an int passed straight to setText would be
        // read as a string resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.name.setText(album.getName());
        holder.transfer.setText(album.getStatus());
    }

    @Override
    public int getItemCount() {
        return toshgList.size();
    }
}
