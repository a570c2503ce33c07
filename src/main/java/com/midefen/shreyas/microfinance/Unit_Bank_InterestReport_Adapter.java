/*
 * RecyclerView adapter that lists ReportData interest entries as date, name and interest in the
 * bk_report_unit_interest layout. The list is kept by reference. onCreateViewHolder inflates a row
 * and ViewHolder finds its three TextViews once. onBindViewHolder fills them for the given
 * position whenever a row is shown or reused.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_Bank_InterestReport_Adapter extends RecyclerView.Adapter<Unit_Bank_InterestReport_Adapter.ViewHolder> {

    Context mContext;

    List<ReportData> interestList;


    public Unit_Bank_InterestReport_Adapter(Context mContext, List<ReportData> interestList){
        this.mContext = mContext;
        this.interestList = interestList;
    }

    @Override
    public Unit_Bank_InterestReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches rows itself; the parent gives the row
        // its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bk_report_unit_interest, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        ReportData album = interestList.get(position);

        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        // String.valueOf shows the interest as text; a bare int passed to setText would be read as
        // a string resource id.
        holder.interest.setText(String.valueOf(album.getInterest()));
    }

    @Override
    public int getItemCount() {
        // Row count is the held list's current size, so an empty list shows nothing.
        return interestList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder  {

        private TextView date,name,interest;


        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            name = (TextView) itemView.findViewById(R.id.name);
            interest = (TextView) itemView.findViewById(R.id.interest);

        }


    }
}
