/*
 * Shows a list of AddExpense records in a RecyclerView, one expense_search_list row per record
 * with its date, reason and amount. The list passed in is held by reference rather than copied, so
 * callers change what is shown by editing that list and then notifying the adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Search_Expense_Adapter extends RecyclerView.Adapter<Search_Expense_Adapter.ViewHolder>{

    private Context mContext;
    private List<AddExpense> unitmemberExpenseList;

    public Search_Expense_Adapter(Context mContext, List<AddExpense> unitList) {
        this.mContext = mContext;
        this.unitmemberExpenseList = unitList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView date;
        public TextView reason;
        public TextView amount;
        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.expense_date);
            reason = (TextView) view.findViewById(R.id.reason);
            amount = (TextView) view.findViewById(R.id.amtdetail);
        }
    }

    @Override
    public Search_Expense_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expense_search_list, parent, false);

        return new Search_Expense_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The amount is a long turned into its decimal text, e.g. 1500 shows as "1500".
        AddExpense album = unitmemberExpenseList.get(position);
        holder.date.setText(album.getDate());
        holder.reason.setText(album.getReason());
        long amt = album.getAmount();
        holder.amount.setText(String.valueOf(amt));

    }

    @Override
    public int getItemCount() {
        return unitmemberExpenseList.size();
    }
}
