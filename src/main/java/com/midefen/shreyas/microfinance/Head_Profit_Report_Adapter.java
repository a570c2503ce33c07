/*
 * Binds each ReportData in the list it was given to a row inflated from profitreport_head, showing
 * date, region name, passbook, year and amount as text. The list is the activity's own list, not a
 * copy, so getItemCount and binding reflect whatever the activity has added once it calls
 * notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Head_Profit_Report_Adapter extends RecyclerView.Adapter<Head_Profit_Report_Adapter.ViewHolder> {

    Context mContext;
    List<ReportData> profitList;

    public Head_Profit_Report_Adapter(Context mContext, List<ReportData> profitList) {
        this.mContext = mContext;
        this.profitList = profitList;
    }

    @Override
    public Head_Profit_Report_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profitreport_head, parent, false);
        Head_Profit_Report_Adapter.ViewHolder vh = new Head_Profit_Report_Adapter.ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Head_Profit_Report_Adapter.ViewHolder viewHolder, final int position) {

        // Position indexes straight into the shared list, so the list must not shrink between
        // notifying and binding.
        ReportData album = profitList.get(position);

        viewHolder.date.setText(album.getDate());
        viewHolder.name.setText(album.getName());
        viewHolder.passbook.setText(album.getPassbook());
        viewHolder.year.setText(album.getYear());
        // Whatever getAmount returns is shown through String.valueOf, with no rounding or currency
        // formatting.
        viewHolder.amount.setText(String.valueOf(album.getAmount()));
    }

    @Override
    public int getItemCount() {
        return profitList.size();
    }

    /**
     * Looks up the five text views once per inflated row, so binding a recycled row does not
     * repeat the findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date,year,name,passbook,amount;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            year = (TextView) itemView.findViewById(R.id.year);
            name = (TextView) itemView.findViewById(R.id.name);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            amount = (TextView) itemView.findViewById(R.id.amount);
        }
    }
}
