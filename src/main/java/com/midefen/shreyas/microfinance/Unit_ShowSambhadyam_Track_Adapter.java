/*
 * Binds each Grant in a shared list to one read-only row showing the group name, date and amount
 * from the layout_unit_tracksam_results layout. The rows have no click handling.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_ShowSambhadyam_Track_Adapter extends RecyclerView.Adapter<Unit_ShowSambhadyam_Track_Adapter.ViewHolder>{
    private Context mContext;
    /**
     * The list is the owning activity's own instance, so the rows that activity adds are picked up
     * through getItemCount after it calls notify.
     */
    List<Grant> grandlist;

    public Unit_ShowSambhadyam_Track_Adapter(Context mContext, List<Grant> grandlist) {
        this.mContext = mContext;
        this.grandlist = grandlist;

    }

    @Override
    public Unit_ShowSambhadyam_Track_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_tracksam_results, parent, false);

        return new Unit_ShowSambhadyam_Track_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Unit_ShowSambhadyam_Track_Adapter.ViewHolder holder, final int position) {
        final Grant album = grandlist.get(position);

        holder.shg_name.setText(album.getGname());
        holder.shg_date.setText(album.getGdate());
        // The numeric amount is converted to text with String.valueOf before display.
        holder.shg_amount.setText(String.valueOf(album.getGamount()));
    }

    @Override
    public int getItemCount() {
        return grandlist.size();
    }

    /**
     * The holder looks up the row's three text views once, so each bind only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView shg_name,shg_amount,shg_date;


        public ViewHolder(View itemView) {
            super(itemView);
            shg_name = (TextView) itemView.findViewById(R.id.shgname);
            shg_amount = (TextView) itemView.findViewById(R.id.amount);
            shg_date = (TextView) itemView.findViewById(R.id.date);


        }
    }
}
