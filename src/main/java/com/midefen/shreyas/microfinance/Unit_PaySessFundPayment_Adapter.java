/*
 * Binds each LoanDetails entry of a shared list to a unit_sessfund_listing row showing name, date
 * and amount text. The adapter keeps the list reference it is given, so counting and binding
 * follow later changes to that list once the adapter is notified.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_PaySessFundPayment_Adapter extends RecyclerView.Adapter<Unit_PaySessFundPayment_Adapter.ViewHolder> {

    private Context mContext;
    List<LoanDetails> sesspaymentlist;

    public Unit_PaySessFundPayment_Adapter(Context mContext, List<LoanDetails> sesspaymentlist) {
        this.mContext = mContext;
        this.sesspaymentlist = sesspaymentlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_sessfund_listing, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The amount goes through String.valueOf so the getAmt value shows as text; the name view
        // takes getLoantype.
        LoanDetails album = sesspaymentlist.get(position);

        holder.amount.setText(String.valueOf(album.getAmt()));
        holder.shgname.setText(album.getLoantype());
        holder.date.setText(album.getDate());

    }

    @Override
    public int getItemCount() {
        // Read live from the list each time, so an empty list yields no rows.
        return sesspaymentlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView shgname, date, amount;

        public ViewHolder(View itemView) {
            super(itemView);

            shgname = (TextView) itemView.findViewById(R.id.shg_name);
            date = (TextView) itemView.findViewById(R.id.date);
            amount = (TextView) itemView.findViewById(R.id.amtdetail);
        }
    }
}
