/*
 * Binds a list of LoanPayDetails records to rows, each showing the name, the date, the value from
 * getLamt and the value from getLiamt; it only displays data and handles no taps.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Amount_Payment_Adapter extends RecyclerView.Adapter<Amount_Payment_Adapter.ViewHolder>{

    private Context mContext;
    private List<LoanPayDetails> amountpaylist;

    public Amount_Payment_Adapter(Context mContext, List<LoanPayDetails> amountpaylist) {
        this.mContext=mContext;
        // The list is kept by reference, so the owner must call a notify method after changing it
        // for the rows to update.
        this.amountpaylist=amountpaylist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.memberloan_amountpay_info, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LoanPayDetails album =  amountpaylist.get(position);

        holder.name.setText(album.getName());
        holder.date.setText(album.getDate());
        // getLamt fills the loan_amt view and getLiamt the loan_payment_amt view; both are shown
        // through String.valueOf as plain numbers.
        holder.amt.setText(String.valueOf(album.getLamt()));
        holder.amt_paid.setText(String.valueOf(album.getLiamt()));

    }

    @Override
    public int getItemCount() {

        return amountpaylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView date;
        public TextView amt;
        public TextView amt_paid;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.mailid);
            date = (TextView) view.findViewById(R.id.loan_payment_date);
            amt = (TextView) view.findViewById(R.id.loan_amt);
            amt_paid = (TextView) view.findViewById(R.id.loan_payment_amt);
        }
    }
}
