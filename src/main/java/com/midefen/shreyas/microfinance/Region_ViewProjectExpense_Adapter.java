/*
 * Binds the expense list to rows of the layout_usergrant layout, showing each entry's date, amount
 * and type; it holds the caller's list reference, so entries the activity appends appear after
 * notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_ViewProjectExpense_Adapter extends RecyclerView.Adapter<Region_ViewProjectExpense_Adapter.ViewHolder>
{

    private Context mContext;
    List<LoanDetails> expenseList;

    public Region_ViewProjectExpense_Adapter(Context context, List<LoanDetails> expensedetails)
    {
        this.mContext = context;
        this.expenseList=expensedetails;
    }

    @Override
    public Region_ViewProjectExpense_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usergrant, parent, false);
        return new Region_ViewProjectExpense_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Region_ViewProjectExpense_Adapter.ViewHolder holder, int position)
    {
        LoanDetails album = expenseList.get(position);
        holder.date.setText(album.getDate());
        // The float amount is rendered with String.valueOf, e.g. 250.0f shows as "250.0".
        holder.amount.setText(String.valueOf(album.getGrantAmt()));
        holder.Type.setText(album.getLoantype()); //Type = expense type
    }

    @Override
    public int getItemCount()
    {
        // The count follows the shared list, so it grows as the activity appends.
        return expenseList.size();
    }

    /**
     * Caches the three text views so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView date, amount, Type;

        public ViewHolder(View itemView)
        {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.textViewDate);
            amount = (TextView) itemView.findViewById(R.id.textViewAmount);
            Type = (TextView) itemView.findViewById(R.id.textViewType);
        }
    }
}
