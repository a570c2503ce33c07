/*
 * Shows a list of ReportData entries in a RecyclerView, one bk_report_region_fromcenter row each,
 * with date, amount, balance, period, interest and status. The constructor stores the caller's
 * list reference as is, and getItemCount and onBindViewHolder read it on every call. The list must
 * not be null, and the adapter has to be notified after the caller changes it.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_BankLinkage_Report_Center_Adapter extends RecyclerView.Adapter<Region_BankLinkage_Report_Center_Adapter.ViewHolder> {

    private Context mContext;
    List<ReportData> centerList;

    public Region_BankLinkage_Report_Center_Adapter(Context context, List<ReportData> list) {
        this.mContext = context;
        this.centerList = list;
    }

    /**
     * Looks up the six TextViews once for each inflated row so that binding only sets text. If the
     * layout lacks one of these ids, findViewById returns null and the matching setText fails when
     * the row is bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date,amount,balance,period,interest,status;

        public ViewHolder(View view) {
            super(view);
            date = (TextView)view.findViewById(R.id.date);
            amount = (TextView)view.findViewById(R.id.amount);
            balance  = (TextView)view.findViewById(R.id.balance);
            period = (TextView)view.findViewById(R.id.period);
            interest  = (TextView)view.findViewById(R.id.interest);
            status  = (TextView) view.findViewById(R.id.status);
        }
    }


    @Override
    public Region_BankLinkage_Report_Center_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the root's layout params from the XML take effect.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bk_report_region_fromcenter, parent, false);

        return new Region_BankLinkage_Report_Center_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Region_BankLinkage_Report_Center_Adapter.ViewHolder holder, int position) {
        ReportData retrive = centerList.get(position);
        holder.date.setText(retrive.getDate());
        // String.valueOf turns each value into text. If a getter returns an int, passing it
        // straight to setText would make Android read it as a string resource id.
        holder.amount.setText(String.valueOf(retrive.getAmount()));
        holder.balance.setText(String.valueOf(retrive.getBalance()));
        holder.period.setText(String.valueOf(retrive.getPeriod()));
        holder.interest.setText(String.valueOf(retrive.getInterest()));
        holder.status.setText(retrive.getStatus());

    }

    @Override
    public int getItemCount() {
        return centerList.size();
    }
}
