/*
 * Shows loan report rows in a RecyclerView, one shg_unitloan_both row per ReportData entry,
 * including each entry's status text. The caller supplies the list at construction,
 * onCreateViewHolder inflates a row and caches its ten TextViews in a ViewHolder, and
 * onBindViewHolder copies the entry at the given position into them.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_UnitReport_Both extends RecyclerView.Adapter<Admin_UnitReport_Both.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so after changing this list the caller must notify the
     * adapter before the rows update; getItemCount reads its size on every call.
     */
    List<ReportData> bothList;

    public Admin_UnitReport_Both(Context context, List<ReportData> bothList) {
        this.mContext = context;
        this.bothList = bothList;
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
        private TextView status;

        /**
         * Each view is looked up once per inflated row, so binding a recycled row only sets text;
         * each id has to exist in shg_unitloan_both or the matching field is null.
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
            status = (TextView) view.findViewById(R.id.status);
        }
    }

    @Override
    public Admin_UnitReport_Both.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout parameters are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shg_unitloan_both, parent, false);

        return new Admin_UnitReport_Both.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Admin_UnitReport_Both.ViewHolder holder, int position) {
        ReportData album = bothList.get(position);

        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.passbook.setText(album.getPassbook());
        // String.valueOf turns these values into text first, so a number is shown as digits
        // instead of being taken by setText as a string resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.interest.setText(String.valueOf(album.getInterest()));
        holder.period.setText(String.valueOf(album.getPeriod()));
        holder.m_interest.setText(String.valueOf(album.getMonthlyInterest()));
        holder.t_interest.setText(String.valueOf(album.getTotalInterest()));
        holder.status.setText(album.getStatus());
    }

    @Override
    public int getItemCount() {
        return bothList.size();
    }
}
