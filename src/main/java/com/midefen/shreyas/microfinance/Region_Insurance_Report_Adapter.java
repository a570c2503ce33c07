/*
 * RecyclerView adapter that shows ReportData insurance rows in the report_region_tocenter layout,
 * each with date, amount, balance and status cells. The caller's list is held by reference.
 * onCreateViewHolder inflates one row and ViewHolder looks up its four TextViews once.
 * onBindViewHolder fills them from the list entry at that position each time a row is reused.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_Insurance_Report_Adapter extends RecyclerView.Adapter<Region_Insurance_Report_Adapter.ViewHolder> {

    private Context mContext;
    List<ReportData> centerList;


    public Region_Insurance_Report_Adapter(Context mContext, List<ReportData> centerList) {
        this.mContext = mContext;
        this.centerList = centerList;
    }


    @Override
    public Region_Insurance_Report_Adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row; the parent only supplies
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_region_tocenter, parent, false);


        return new Region_Insurance_Report_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Region_Insurance_Report_Adapter.ViewHolder holder, final int position) {

        // the callers build these rows as (status, amount, transferred amount, date): the status
        // lands in funddate and the transferred amount in balance
        final ReportData album = centerList.get(position);
        holder.date.setText(album.getDate());
        // Both numbers go through String.valueOf so they show as text; setText with a bare int
        // would be taken as a string resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.status.setText(album.getFunddate());

    }

    @Override
    public int getItemCount() {
        // The size is read from the held list on each call, so changes to that list decide how
        // many rows appear.
        return centerList.size();
    }




    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, amount, balance, status;

        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView)itemView.findViewById(R.id.date);
            amount = (TextView)itemView.findViewById(R.id.amount);
            balance = (TextView)itemView.findViewById(R.id.balance);
            // The status cell is the view with id transfered.
            status = (TextView)itemView.findViewById(R.id.transfered);

        }
    }

}
