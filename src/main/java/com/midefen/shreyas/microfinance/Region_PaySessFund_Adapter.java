/*
 * Renders each LoanDetails of the caller's list as one unit_sessfund_listing row showing a name, a
 * date and an amount. The list is kept by reference, so the row count and contents follow whatever
 * the activity adds, once it calls notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_PaySessFund_Adapter extends RecyclerView.Adapter<Region_PaySessFund_Adapter.ViewHolder>
{
    private Context mContext;
    List<LoanDetails> sesspaymentlist;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Looked up once per inflated row and reused each time the row is rebound.
         */
        private TextView shgname, date, amount;

        public ViewHolder(View itemView)
        {
            super(itemView);

            shgname = (TextView) itemView.findViewById(R.id.shg_name);
            date = (TextView) itemView.findViewById(R.id.date);
            amount = (TextView) itemView.findViewById(R.id.amtdetail);
        }
    }

    public Region_PaySessFund_Adapter(Context mContext, List<LoanDetails> sesspaymentlist)
    {
        this.mContext = mContext;
        this.sesspaymentlist = sesspaymentlist;
    }

    @Override
    public Region_PaySessFund_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_sessfund_listing, parent, false);

        return new Region_PaySessFund_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Region_PaySessFund_Adapter.ViewHolder holder, int position)
    {
        LoanDetails album = sesspaymentlist.get(position);
        holder.shgname.setText(album.getLoantype());
        // The amount is turned into text before display.
        holder.amount.setText(String.valueOf(album.getAmt()));
        holder.date.setText(album.getDate());
    }

    @Override
    public int getItemCount()
    {
        // An empty list yields zero rows, which is what shows before the fetch completes or when
        // it fails.
        return sesspaymentlist.size();
    }

}
