/*
 * Read-only adapter that shows each LoanDetails entry as a row with its date and grant amount,
 * using the sessreport_shg_fromshg layout. The list is kept by reference, so changes the caller
 * makes appear after it notifies this adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_SESSReport_Collected_Adapter extends RecyclerView.Adapter<Admin_SESSReport_Collected_Adapter.ViewHolder> {

    List<LoanDetails> shgReportList;
    private Context mContext;

    public Admin_SESSReport_Collected_Adapter(Context mContext, List<LoanDetails> shgReportList) {
        this.mContext = mContext;
        this.shgReportList = shgReportList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sessreport_shg_fromshg, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LoanDetails album = shgReportList.get(position);
        holder.date.setText(album.getDate());
        // String.valueOf turns the amount into text so the CharSequence overload of setText is
        // used rather than a resource-id lookup.
        holder.amount.setText(String.valueOf(album.getGrantAmt()));
    }

    @Override
    public int getItemCount() {
        return shgReportList.size();
    }

    /**
     * Looks up the two row views once at creation so binding only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date, amount;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.cDate);
            amount = (TextView) itemView.findViewById(R.id.cAmount);
        }

    }

}
