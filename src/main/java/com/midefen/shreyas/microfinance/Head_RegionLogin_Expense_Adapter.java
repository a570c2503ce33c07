/*
 * Binds a list of AddExpense to rows inflated from expense_list, one row per entry showing its
 * date, reason and amount. The constructor stores the caller's list reference, so the owning
 * activity changes rows by mutating that list and then calling notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Head_RegionLogin_Expense_Adapter extends RecyclerView.Adapter<Head_RegionLogin_Expense_Adapter.ViewHolder>  {
    List<AddExpense> unitexpenseList;
    private Context mContext;

    /**
     * Looks up the three TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date,reason,amount;
        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.expense_date);
            reason = view.findViewById(R.id.reason);
            amount = view.findViewById(R.id.amtdetail);
        }
    }

    public Head_RegionLogin_Expense_Adapter(Context mContext, List<AddExpense> unitexpenseList) {
        this.mContext=mContext;
        this.unitexpenseList=unitexpenseList;
    }

    @Override
    public Head_RegionLogin_Expense_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expense_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Head_RegionLogin_Expense_Adapter.ViewHolder holder, int position) {
        AddExpense album = unitexpenseList.get(position);
        holder.date.setText(album.getDate());
        holder.reason.setText(album.getReason());
        // The float amount goes through String.valueOf, so whole numbers show a trailing ".0"; 250
        // displays as "250.0".
        holder.amount.setText(String.valueOf(album.getSamount()));
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it follows the activity's clear and add
        // calls.
        return unitexpenseList.size();
    }

}
