/*
 * Binds a list of Grant to rows inflated from layout_grant, filling the date, amount and type
 * views of each row from one entry. The constructor keeps the caller's list reference, so the
 * activity adds rows to that list and calls notifyDataSetChanged to show them.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Head_RegionLogin_Grant_Adapter extends RecyclerView.Adapter<Head_RegionLogin_Grant_Adapter.ViewHolder>  {
    private List<Grant> grandlist;
    private Context mContext;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date,amount,type,transfer;

        /**
         * Each inflated row looks up its TextViews once here, so onBindViewHolder only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.grant_date);
            amount = itemView.findViewById(R.id.grant_amount);
            type = itemView.findViewById(R.id.grant_type);
            transfer = itemView.findViewById(R.id.grant_Transfer);
        }
    }
    public Head_RegionLogin_Grant_Adapter(Context mContext, List<Grant> grandlist) {
        this.mContext=mContext;
        this.grandlist=grandlist;
    }
    @Override
    public Head_RegionLogin_Grant_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_grant, parent, false);
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(Head_RegionLogin_Grant_Adapter.ViewHolder holder, int position) {
        Grant album = grandlist.get(position);
        holder.date.setText(album.getGdate());
        // The float amount is shown through String.valueOf; 1500.5 displays as "1500.5" and 2000
        // as "2000.0".
        holder.amount.setText(String.valueOf(album.getGamount()));
        holder.type.setText(album.getGtype());
    }
    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so rows added by the activity appear after
        // its notify call.
        return grandlist.size();
    }
}
