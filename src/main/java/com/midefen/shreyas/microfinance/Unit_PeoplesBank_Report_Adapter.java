/*
 * Adapts a list of ReportData records to a RecyclerView, one row per record, each inflated from
 * unit_pb_report. onCreateViewHolder builds a row whose ViewHolder looks up its eight TextViews
 * once. onBindViewHolder then copies the fields of the record at that position into them, and
 * getItemCount sizes the list from the same shared list.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_PeoplesBank_Report_Adapter extends RecyclerView.Adapter<Unit_PeoplesBank_Report_Adapter.ViewHolder> {

Context mContext;
List<ReportData> reportList;

public  Unit_PeoplesBank_Report_Adapter(Context mContext, List<ReportData> reportList)
{
    this.mContext = mContext;
    // The caller's list is kept itself rather than copied, so it must not be null, since
    // getItemCount and onBindViewHolder both read it.
    this.reportList = reportList;
}

public class ViewHolder extends RecyclerView.ViewHolder {

    private TextView date,passbook,name,amount,profit,interest,wamount,balance;

    /**
     * Finding each TextView once per row lets later binds of recycled rows skip the view search.
     */
    public ViewHolder(View itemView) {
        super(itemView);
        date=(TextView)itemView.findViewById(R.id.date);
        passbook=(TextView)itemView.findViewById(R.id.passbookno);
        name=(TextView)itemView.findViewById(R.id.name);
        amount=(TextView)itemView.findViewById(R.id.amount);
        profit=(TextView)itemView.findViewById(R.id.profit);
        interest=(TextView)itemView.findViewById(R.id.interest);
        wamount=(TextView)itemView.findViewById(R.id.wamount);
        balance=(TextView)itemView.findViewById(R.id.balance);
    }
}

    @Override
    public Unit_PeoplesBank_Report_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the parent's layout params
        // while leaving the RecyclerView to attach it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_pb_report, parent, false);


        return new Unit_PeoplesBank_Report_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReportData album = reportList.get(position);
        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.passbook.setText(album.getPassbook());
        holder.profit.setText(album.getProfit());
        // String.valueOf turns the field into text, so a numeric value is shown as its digits
        // instead of being read by setText as a resource id.
        holder.interest.setText(String.valueOf(album.getInterest()));
        holder.amount.setText(String.valueOf(album.getAmount()));
        // the withdrawal column shows the record's status value
        holder.wamount.setText(String.valueOf(album.getStatus()));
        holder.balance.setText(String.valueOf(album.getBalance()));

    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

}
