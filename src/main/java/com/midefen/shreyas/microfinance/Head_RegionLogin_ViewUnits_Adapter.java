/*
 * RecyclerView adapter that renders each LoanDetails in the list it is given as one headunitview
 * row. It keeps the caller's list object rather than a copy. The owning screen adds items to that
 * list and calls notifyDataSetChanged, and getItemCount and onBindViewHolder read the list live.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Head_RegionLogin_ViewUnits_Adapter extends RecyclerView.Adapter<Head_RegionLogin_ViewUnits_Adapter.ViewHolder> {
    private Context mContext;
    private List<LoanDetails> unitList;

    /**
     * Caches the row's TextViews once per inflated view, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView unitName, mobile, pbno;

        public ViewHolder(View itemView) {
            super(itemView);
           unitName = (TextView) itemView.findViewById(R.id.unitname);
            mobile = (TextView) itemView.findViewById(R.id.mobile);
            pbno = (TextView) itemView.findViewById(R.id.pbno);
        }
    }


    public Head_RegionLogin_ViewUnits_Adapter(Context mContext, List<LoanDetails> customerList) {
        this.mContext = mContext;
        this.unitList = customerList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headunitview, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoanDetails unit = unitList.get(position);
        holder.unitName.setText(unit.getName());
        holder.mobile.setText(unit.getKey());



    }

    @Override
    public int getItemCount() {
        return unitList.size();
    }
}
