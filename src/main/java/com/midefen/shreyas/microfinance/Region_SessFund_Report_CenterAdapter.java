/*
 * Displays report entries from a ReportData list in a RecyclerView, each row showing a date, a
 * balance and an amount. The adapter reads the list it was given directly, so the caller's changes
 * appear once the caller notifies.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_SessFund_Report_CenterAdapter  extends RecyclerView.Adapter<Region_SessFund_Report_CenterAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list reference, kept without copying, is the source for every bind and for the
     * item count.
     */
    List<ReportData> fromcenterList;


    public Region_SessFund_Report_CenterAdapter(Context mContext, List<ReportData> fromcenterList) {
        this.mContext = mContext;
        this.fromcenterList = fromcenterList;
    }


    @Override
    public Region_SessFund_Report_CenterAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflated unattached because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sessreport_region_fromcenter, parent, false);


        return new Region_SessFund_Report_CenterAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Region_SessFund_Report_CenterAdapter.ViewHolder holder, final int position) {

        final ReportData album = fromcenterList.get(position);
        holder.date.setText(album.getDate());
        // Balance and amount pass through String.valueOf, so setText receives text whatever their
        // stored type.
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.amount.setText(String.valueOf(album.getAmount()));

    }

    @Override
    public int getItemCount() {
        // The item count is the list's current size, and an empty list shows no rows.
        return fromcenterList.size();
    }




    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date,amount, balance;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each TextView is looked up once per holder and reused on every rebind.
            date = (TextView)itemView.findViewById(R.id.date);
            amount = (TextView)itemView.findViewById(R.id.amount);
            balance = (TextView)itemView.findViewById(R.id.balance);

        }
    }

}
