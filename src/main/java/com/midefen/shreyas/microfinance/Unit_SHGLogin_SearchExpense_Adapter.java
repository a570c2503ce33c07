/*
 * Turns each AddExpense in the list it shares with the search activity into an expense_search_list
 * row that shows date, reason and amount. It keeps the caller's list reference rather than a copy,
 * so it shows whatever the activity put there after the activity calls notify.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_SHGLogin_SearchExpense_Adapter extends RecyclerView.Adapter<Unit_SHGLogin_SearchExpense_Adapter.ViewHolder> {
    private Context mContext;
    List<AddExpense> shgmemberExpenseList;
    /**
     * Looks up the three TextViews once for each inflated row, so rebinding a recycled row needs
     * no view search.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date,reason,amount;
        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.expense_date);
            reason = (TextView) view.findViewById(R.id.reason);
            amount = (TextView) view.findViewById(R.id.amtdetail);
        }
    }

    public Unit_SHGLogin_SearchExpense_Adapter(Context mContext, List<AddExpense> shgmemberExpenseList) {
        this.mContext = mContext;
        this.shgmemberExpenseList = shgmemberExpenseList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expense_search_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AddExpense album = shgmemberExpenseList.get(position);
        holder.date.setText(album.getDate());
        holder.reason.setText(album.getReason());
        // The long amount is shown as plain decimal digits with no grouping or currency, for
        // example 1500 shows as "1500".
        long amt = album.getAmount();
        holder.amount.setText(String.valueOf(amt));
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list each time, so it always matches the activity's current
        // contents.
        return shgmemberExpenseList.size();
    }
}
