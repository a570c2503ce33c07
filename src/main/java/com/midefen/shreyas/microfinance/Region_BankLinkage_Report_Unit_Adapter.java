/*
 * Shows unit-level ReportData entries in a RecyclerView, one bkreport_region_tounit row each. It
 * has the same fields as the center report plus a passbook number and a name. The adapter keeps
 * the caller's list reference, so the list must be non-null and stay in step with the
 * notifications the adapter receives. Each bind reads the entry at the given position, which must
 * be below bkunitList.size().
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_BankLinkage_Report_Unit_Adapter extends RecyclerView.Adapter<Region_BankLinkage_Report_Unit_Adapter.ViewHolder>  {

    private Context mContext;
    List<ReportData> bkunitList;

    public Region_BankLinkage_Report_Unit_Adapter(Context context, List<ReportData> list) {
        this.mContext = context;
        this.bkunitList = list;
    }

    /**
     * Caches eight TextViews per row. The passbook field is bound to the layout id passbookno, so
     * renaming either side needs the other changed too.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date,passbook,name,amount,balance,period,interest,status;

        public ViewHolder(View view) {
            super(view);
            date = (TextView)view.findViewById(R.id.date);
            passbook = (TextView)view.findViewById(R.id.passbookno);
            name = (TextView) view.findViewById(R.id.name);
            amount = (TextView)view.findViewById(R.id.amount);
            balance  = (TextView)view.findViewById(R.id.balance);
            period = (TextView)view.findViewById(R.id.period);
            interest  = (TextView)view.findViewById(R.id.interest);
            status  = (TextView) view.findViewById(R.id.status);
        }
    }

    @Override
    public Region_BankLinkage_Report_Unit_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bkreport_region_tounit, parent, false);

        // RecyclerView reuses the holders it creates here. Every field is set again in
        // onBindViewHolder so no text from an earlier row remains.
        return new Region_BankLinkage_Report_Unit_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Region_BankLinkage_Report_Unit_Adapter.ViewHolder holder, int position) {
        ReportData retrive = bkunitList.get(position);
        holder.date.setText(retrive.getDate());
        holder.name.setText(retrive.getName());
        holder.passbook.setText(retrive.getPassbook());
        // Numeric values go through String.valueOf so setText gets text rather than a possible int
        // resource id. Date, name, passbook and status are passed as returned.
        holder.amount.setText(String.valueOf(retrive.getAmount()));
        holder.balance.setText(String.valueOf(retrive.getBalance()));
        holder.interest.setText(String.valueOf(retrive.getInterest()));
        holder.period.setText(String.valueOf(retrive.getPeriod()));
        holder.status.setText(retrive.getStatus());

    }

    @Override
    public int getItemCount() {
        return bkunitList.size();
    }
}
