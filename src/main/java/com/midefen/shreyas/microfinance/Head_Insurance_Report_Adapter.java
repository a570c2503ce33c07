/*
 * Binds InsuranceData records to rows inflated from layout_head_insurancereport for a
 * RecyclerView. It keeps the caller's list reference instead of a copy, so the row count and
 * content follow whatever the owning screen adds or clears once it calls notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Head_Insurance_Report_Adapter extends RecyclerView.Adapter<Head_Insurance_Report_Adapter.ViewHolder> {

    private Context mContext;
    List<InsuranceData> insuranceList;


    public Head_Insurance_Report_Adapter(Context mContext, List<InsuranceData> insuranceList) {
        this.mContext = mContext;
        this.insuranceList = insuranceList;
    }

    /**
     * Looks up the six text views once for each inflated row, so binding only has to set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, membername, period, amount, shgname, unitname;

        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            membername = view.findViewById(R.id.name);
            period = view.findViewById(R.id.period);
            amount = view.findViewById(R.id.amount);
            shgname = view.findViewById(R.id.shgname);
            unitname = view.findViewById(R.id.unitname);
        }
    }


    @Override
    public Head_Insurance_Report_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_head_insurancereport, parent, false);

        return new Head_Insurance_Report_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Head_Insurance_Report_Adapter.ViewHolder holder, int position) {
        // Reads the record at the row's position; the amount is shown through String.valueOf, so
        // 250 appears as 250.0.
        InsuranceData album = insuranceList.get(position);
        holder.date.setText(album.getDate());
        holder.unitname.setText(album.getUnitname());
        holder.shgname.setText(album.getShgname());
        holder.period.setText(album.getPeriod());
        holder.membername.setText(album.getMembername());
        holder.amount.setText(String.valueOf(album.getAmount()));
    }

    @Override
    public int getItemCount() {
        return insuranceList.size();
    }
}
