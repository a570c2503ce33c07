/*
 * Shows loan report rows in a RecyclerView using the shg_unitloan_open row layout, one row per
 * ReportData entry. It uses the same create-then-bind flow as the report adapter that has a status
 * column, but it fills nine fields and never reads a status.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_UnitReport_Open extends RecyclerView.Adapter<Admin_UnitReport_Open.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so after changing this list the caller must notify the
     * adapter before the rows update; getItemCount reads its size each time.
     */
    List<ReportData> openList;

    public Admin_UnitReport_Open(Context context, List<ReportData> openList) {
        this.mContext = context;
        this.openList = openList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView passbook;
        private TextView name;
        private TextView amount;
        private TextView balance;
        private TextView period;
        private TextView interest;
        private TextView m_interest;
        private TextView t_interest;

        /**
         * Each view is looked up once per inflated row, so binding a recycled row only sets text;
         * every id must exist in shg_unitloan_open.
         */
        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.sdate);
            passbook = (TextView) view.findViewById(R.id.passbookno);
            name = (TextView) view.findViewById(R.id.name);
            amount = (TextView) view.findViewById(R.id.amount);
            balance = (TextView) view.findViewById(R.id.balance);
            period = (TextView) view.findViewById(R.id.period);
            interest = (TextView) view.findViewById(R.id.interest);
            m_interest = (TextView) view.findViewById(R.id.monthly_interest);
            t_interest = (TextView) view.findViewById(R.id.total_interest);
        }
    }

    @Override
    public Admin_UnitReport_Open.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shg_unitloan_open, parent, false);

        return new Admin_UnitReport_Open.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Admin_UnitReport_Open.ViewHolder holder, int position) {
        ReportData album = openList.get(position);

        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.passbook.setText(album.getPassbook());
        // String.valueOf converts these values to text, so a number is displayed as digits rather
        // than read by setText as a resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.interest.setText(String.valueOf(album.getInterest()));
        holder.period.setText(String.valueOf(album.getPeriod()));
        holder.m_interest.setText(String.valueOf(album.getMonthlyInterest()));
        holder.t_interest.setText(String.valueOf(album.getTotalInterest()));
    }

    @Override
    public int getItemCount() {
        return openList.size();
    }
}
