/*
 * Binds each LoanDetails in the shared list to a row showing region, date, loan amount, balance
 * and amount paid, reading the list at bind time so added rows show after a notify call.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Head_ViewBankLinkage_Adapter extends RecyclerView.Adapter<Head_ViewBankLinkage_Adapter.ViewHolder>{

    private Context mContext;
    List<LoanDetails> bklList;

    public Head_ViewBankLinkage_Adapter(Context mContext, List<LoanDetails> bklList) {
        this.mContext = mContext;
        this.bklList = bklList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_head_viewbk, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        LoanDetails album = bklList.get(position);

        holder.regionName.setText(album.getName());
        holder.loanDate.setText(album.getDate());
        // Numbers are shown with String.valueOf, so the float paid amount appears with a decimal,
        // such as 6000.0, while amount and balance follow their getters' types.
        holder.loanAmount.setText(String.valueOf(album.getAmt()));
        holder.loanBal.setText(String.valueOf(album.getLbalance()));
        holder.loanPaid.setText(String.valueOf(album.getInstall()));


    }

    @Override
    public int getItemCount() {
        return bklList.size();
    }

    /**
     * Looks up the five row TextViews once per inflated row so that binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView regionName;
        TextView loanDate;
        TextView loanAmount;
        TextView loanBal;
        TextView loanPaid;



        public ViewHolder(View itemView) {
            super(itemView);

            regionName = (TextView) itemView.findViewById(R.id.regionid);
            loanDate = (TextView) itemView.findViewById(R.id.loan_date);
            loanAmount = (TextView) itemView.findViewById(R.id.loan_amt);
            loanBal = (TextView) itemView.findViewById(R.id.loan_balance);
            loanPaid = (TextView) itemView.findViewById(R.id.paid_amount);



        }

    }


}
