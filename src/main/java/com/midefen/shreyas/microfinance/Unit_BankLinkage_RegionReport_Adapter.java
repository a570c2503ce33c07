/*
 * Binds each ReportData row of a region bank-linkage report to one inflated
 * bkreport_unit_fromregion row view in a RecyclerView. The adapter keeps the list it was given
 * rather than a copy, so the owner fills or clears that same list and then calls
 * notifyDataSetChanged for the change to show. The item count and binding both read the list
 * directly. ViewHolder looks up the eight text views once per row view, so binding only sets text.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_BankLinkage_RegionReport_Adapter extends RecyclerView.Adapter<Unit_BankLinkage_RegionReport_Adapter.ViewHolder> {

    Context mContext;

    /**
     * The same List object the caller passes in; position indexes straight into it, so it must not
     * be null and every change needs a notify call.
     */
    List<ReportData> regionList;


    public Unit_BankLinkage_RegionReport_Adapter(Context mContext, List<ReportData> albumList){
        this.mContext = mContext;
        this.regionList = albumList;
    }

    @Override
    public Unit_BankLinkage_RegionReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so layout params from the row XML apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bkreport_unit_fromregion, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        // get the current album
        ReportData album = regionList.get(position);

        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.passbook.setText(album.getPassbook());
        // Numeric values become text through String.valueOf, so no currency or decimal formatting
        // is applied here.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.interest.setText(String.valueOf(album.getInterest()));
        holder.period.setText(String.valueOf(album.getPeriod()));
        holder.status.setText(album.getStatus());
    }

    @Override
    public int getItemCount() {
        return regionList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder  {

        private TextView date,passbook,name,amount,balance,period,interest,status;


        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.name);
            amount = (TextView) itemView.findViewById(R.id.amount);
            balance=(TextView) itemView.findViewById(R.id.balance);
            period=(TextView) itemView.findViewById(R.id.period);
            interest=(TextView) itemView.findViewById(R.id.interest);
            status=(TextView) itemView.findViewById(R.id.status);

        }


    }
}
