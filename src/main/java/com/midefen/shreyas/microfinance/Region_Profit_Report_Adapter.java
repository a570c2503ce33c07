/*
 * Turns the center profit rows into list items, each showing the date and amount of one
 * ReportData. It keeps the list it is given, so the activity's adds and clears show up after it
 * calls notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_Profit_Report_Adapter extends RecyclerView.Adapter<Region_Profit_Report_Adapter.ViewHolder>  {
    private Context mContext;
    List<ReportData> centerprofitList;

    public Region_Profit_Report_Adapter(Context mContext, List<ReportData> al) {
        this.mContext = mContext;
        // Stores the caller's list itself, not a copy, so getItemCount and binding always read its
        // current contents.
        this.centerprofitList = al;
    }


    @Override
    public Region_Profit_Report_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_sambhadyam, parent, false);

        return new Region_Profit_Report_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Region_Profit_Report_Adapter.ViewHolder holder, int position) {
        ReportData album = centerprofitList.get(position);
        holder.date.setText(album.getDate());
        // The float amount is shown through String.valueOf, so 1500 appears as "1500.0".
        holder.amount.setText(String.valueOf(album.getAmount()));
    }

    @Override
    public int getItemCount() {
        return centerprofitList.size();
    }

    /**
     * Looks up the two text views once per item view so they can be reused when rows are rebound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date, amount;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            amount = (TextView) itemView.findViewById(R.id.amtdetail);
        }
    }
}
