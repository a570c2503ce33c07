/*
 * Adapter that turns each ReportData entry into a report card, one card per list position.
 * onCreateViewHolder inflates the card, and its ViewHolder caches the nine text views once.
 * onBindViewHolder then copies the matching record fields into those views.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_Loan_Report_BothMemberAdapter extends RecyclerView.Adapter<Unit_Loan_Report_BothMemberAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied; the item count and bindings follow its current contents, so
     * whoever owns the list must notify the adapter after changing it.
     */
    List<ReportData> bothMembList;

    public Unit_Loan_Report_BothMemberAdapter(Context mContext, List<ReportData> bothMembList) {
        this.mContext = mContext;
        this.bothMembList = bothMembList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unitloan_report_indvboth, parent, false);
        return new Unit_Loan_Report_BothMemberAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Looks up the record for this position; the list must hold at least position+1 entries,
        // which getItemCount ensures while the list is unchanged.
        ReportData album = bothMembList.get(position);
        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.passbook.setText(album.getPassbook());
        // Wrapped in String.valueOf so a numeric value is shown as text; an int passed straight to
        // setText would be read as a string resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.interest.setText(String.valueOf(album.getInterest()));
        holder.period.setText(String.valueOf(album.getPeriod()));
         // The shgname view shows the record's place value.
         holder.shgname.setText(album.getPlace());
        holder.status.setText(album.getStatus());
    }

    @Override
    public int getItemCount() {
        return bothMembList.size();
    }

    /**
     * Caches each card's views so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView passbook;
        private TextView name;
        private TextView amount;
        private TextView balance;
        private TextView period;
        private TextView interest;
        private TextView shgname;
        private TextView status;

        public ViewHolder(View itemView) {
            super(itemView);

            date=(TextView) itemView.findViewById(R.id.date);
            passbook=(TextView) itemView.findViewById(R.id.passbookno);
            name=(TextView) itemView.findViewById(R.id.name);
            amount=(TextView) itemView.findViewById(R.id.amount);
            balance=(TextView) itemView.findViewById(R.id.balance);
            period=(TextView) itemView.findViewById(R.id.period);
            interest=(TextView) itemView.findViewById(R.id.interest);
            shgname=(TextView) itemView.findViewById(R.id.shgname);
            status=(TextView) itemView.findViewById(R.id.status);


        }
    }
}
