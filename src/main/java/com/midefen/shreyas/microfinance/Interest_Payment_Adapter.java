/*
 * Adapter that shows each LoanPayDetails in the given list as a memberloan_interestpay_details row
 * with a name, a payment date and an amount. It reads only name, date and lamt, the same fields
 * the three-argument LoanPayDetails constructor sets.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Interest_Payment_Adapter extends RecyclerView.Adapter<Interest_Payment_Adapter.ViewHolder>{
    private Context mContext;
    private List<LoanPayDetails> loanListt;


    public Interest_Payment_Adapter(Context mContext, List<LoanPayDetails> unitList) {
        this.mContext = mContext;
        // Stored by reference; changes to the caller's list appear after the caller notifies the
        // adapter.
        this.loanListt = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.memberloan_interestpay_details, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoanPayDetails album = loanListt.get(position);
        holder.name.setText(album.getName());
        holder.paydate.setText(album.getDate());
        // Only lamt is shown, not liamt or paid_amount; String.valueOf on a float gives text such
        // as "250.0".
        holder.interest_amt.setText(String.valueOf(album.getLamt()));
    }

    @Override
    public int getItemCount() {
        return loanListt.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, paydate,interest_amt;

        public ViewHolder(View view) {
            super(view);
            // The name is written into the view with id mailid.
            name = (TextView) view.findViewById(R.id.mailid);
            paydate = (TextView) view.findViewById(R.id.interest_payment_date);
            interest_amt = (TextView) view.findViewById(R.id.intr_payment_amt);

        }
    }
}
