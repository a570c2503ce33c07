/*
 * Binds the ReportData list it is given to rows of the profit_report_shg layout, showing each
 * entry's name, amount, passbook number and date. It holds the caller's list by reference, so the
 * owning activity adds or clears entries in place and then calls notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_Profit_Report_Adapter extends RecyclerView.Adapter<Admin_Profit_Report_Adapter.ViewHolder> {
    private Context mContext;
    List<ReportData> profitList;

    public Admin_Profit_Report_Adapter(Context mContext, List<ReportData> reportlist) {
        this.mContext = mContext;
        this.profitList = reportlist;
    }

    @Override
    public Admin_Profit_Report_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.profit_report_shg, viewGroup, false);

        return new Admin_Profit_Report_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( Admin_Profit_Report_Adapter.ViewHolder viewHolder, int i) {

        // The position comes from the RecyclerView and is always below getItemCount, so it indexes
        // the shared list directly.
        ReportData album = profitList.get(i);
        viewHolder.name.setText(album.getName());
        viewHolder.amount.setText(String.valueOf(album.getAmount()));
        viewHolder.passbookno.setText(album.getPassbook());
        viewHolder.date.setText(album.getDate());
    }
    @Override
    public int getItemCount() {
        // The size is read on each call, so the count follows the shared list as the activity
        // changes it.
        return profitList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, passbookno,amount,name;

        /**
         * Looks up the four text views once per inflated row, so binding only has to set text.
         */
        public ViewHolder(View view) {
            super(view);
            date = (TextView)view.findViewById(R.id.date);
            passbookno = (TextView)view.findViewById(R.id.passbookno);
            amount = (TextView) view.findViewById(R.id.amount);
            name= (TextView) view.findViewById(R.id.name);

        }
    }


}
