/*
 * Binds each LoanDetails from the list shared with Head_SearchSESSFund into a row inflated from
 * layout_head_sessfundspaid, filling six text views. The list is held by reference, so
 * getItemCount and binding reflect whatever the activity has appended once it notifies the
 * adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Head_SearchSESSFund_Adapter extends RecyclerView.Adapter<Head_SearchSESSFund_Adapter.ViewHolder> {

    private Context mContext;
    List<LoanDetails> sessdetailsList;

    public Head_SearchSESSFund_Adapter(Context mContext, List<LoanDetails> sessdetailsList) {
        this.mContext = mContext;
        this.sessdetailsList = sessdetailsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_head_sessfundspaid, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from RecyclerView and stays in range because getItemCount returns the
        // current list size.
        LoanDetails album = sessdetailsList.get(position);
        holder.sessdate.setText(album.getDate());
        holder.passbook.setText(album.getKey());
        holder.memberName.setText(album.getName());
        // Numeric fields are turned into plain decimal text, so 1500 shows as "1500" with no
        // currency sign or grouping.
        holder.amount.setText(String.valueOf(album.getAmt()));
        holder.payment.setText(String.valueOf(album.getPaidamount()));
        holder.balance.setText(String.valueOf(album.getLbalance()));

    }

    @Override
    public int getItemCount() {
        return sessdetailsList.size();
    }

    /**
     * Looks up the six text views once per inflated row, so rebinding on scroll does not repeat
     * the findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView sessdate;
        private TextView passbook;
        private TextView memberName;
        private TextView amount;
        private TextView payment;
        private TextView balance;

        public ViewHolder(View itemView) {
            super(itemView);
            sessdate = (TextView) itemView.findViewById(R.id.sess_date);
            passbook = (TextView) itemView.findViewById(R.id.pbno);
            memberName = (TextView) itemView.findViewById(R.id.membername);
            amount = (TextView) itemView.findViewById(R.id.amount);
            payment = (TextView) itemView.findViewById(R.id.payment);
            balance = (TextView) itemView.findViewById(R.id.balance);
        }
    }
}
