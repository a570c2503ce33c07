/*
 * RecyclerView adapter that shows a list of ReportData grant rows, each as date, type, amount and
 * status in the grantreport_region_fromcenter layout. The list is kept by reference, so row count
 * and contents follow the caller's list. onCreateViewHolder inflates a row and ViewHolder caches
 * its four TextViews once. onBindViewHolder then refills them for each position as rows are
 * recycled.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_Grant_Report_Adapter extends RecyclerView.Adapter<Region_Grant_Report_Adapter.ViewHolder> {

    private Context mContext;
    List<ReportData> grantList;


    public Region_Grant_Report_Adapter(Context mContext, List<ReportData> grantList) {
        this.mContext = mContext;
        this.grantList = grantList;
    }


    @Override
    public Region_Grant_Report_Adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row gets its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grantreport_region_fromcenter, parent, false);


        return new Region_Grant_Report_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Region_Grant_Report_Adapter.ViewHolder holder, final int position) {

        final ReportData album = grantList.get(position);
        holder.date.setText(album.getDate());
        holder.type.setText(album.getType());
        // String.valueOf turns the amount into text; setText given a bare int would instead look
        // it up as a string resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.status.setText(album.getStatus());

    }

    @Override
    public int getItemCount() {
        // The count is read live from the list, so an empty list shows no rows.
        return grantList.size();
    }




    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, type, amount, status;

        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView)itemView.findViewById(R.id.date);
            type = (TextView)itemView.findViewById(R.id.type);
            amount = (TextView)itemView.findViewById(R.id.amount);
            // The status text goes into the view whose id is transfered.
            status = (TextView)itemView.findViewById(R.id.transfered);

        }
    }

}
