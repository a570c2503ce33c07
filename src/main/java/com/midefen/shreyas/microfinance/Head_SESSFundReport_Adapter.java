/*
 * Binds each ReportData in a list to one row of the sessreport_head_fromregion layout. The list is
 * stored by reference, not copied, so rows the activity adds or clears appear once it calls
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

public class Head_SESSFundReport_Adapter extends RecyclerView.Adapter<Head_SESSFundReport_Adapter.ViewHolder> {
    private Context mContext;
    List<ReportData> sessdetails;

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binding only sets text.
         */
        private TextView date,passbook,name,amount,balance,status;

        public ViewHolder(View view) {
            super(view);
            date = (TextView) itemView.findViewById(R.id.loan_date);
            passbook=(TextView) itemView.findViewById(R.id.passbookno);
            name=(TextView) itemView.findViewById(R.id.name);
            amount=(TextView) itemView.findViewById(R.id.amount);
            balance=(TextView) itemView.findViewById(R.id.balance);
            status=(TextView) itemView.findViewById(R.id.transfered);
        }
    }

    public Head_SESSFundReport_Adapter(Context mContext, List<ReportData> sessdetails) {
        this.mContext = mContext;
        this.sessdetails = sessdetails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sessreport_head_fromregion, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Numeric getters go through String.valueOf, so setText always receives text and never
        // takes its int overload, which reads a resource id.
        ReportData album = sessdetails.get(position);

        holder.date.setText(album.getFunddate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.status.setText(String.valueOf(album.getDate()));
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so it follows the activity's clears and adds.
        return sessdetails.size();
    }
}
