/*
 * Adapter that turns each Grant in the given list into a layout_income_report row showing date,
 * name, type, other details and amount. It holds the caller's list by reference, so the caller
 * adds items there and calls a notify method for them to appear.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Income_Report_Adapter extends RecyclerView.Adapter<Income_Report_Adapter.ViewHolder> {
    private Context mContext;
    List<Grant> incomeList;
    public Income_Report_Adapter(Context mContext, List<Grant> albumList)
    {
        this.mContext = mContext;
        this.incomeList = albumList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_income_report, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Grant album = incomeList.get(position);
        holder.date.setText(album.getGdate());
        holder.head.setText(album.getGname());
        holder.type.setText(album.getGtype());
        holder.others.setText(album.getOthers());
        // The amount goes through String.valueOf so the number itself is shown as text.
        holder.amount.setText(String.valueOf(album.getGamount()));
    }

    @Override
    public int getItemCount() {

        return incomeList.size();
    }
    /**
     * Looks up the five text views once per inflated row, so binding only sets their text; others
     * maps to the view with id other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date, head, type, others, amount;
        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            head = (TextView) itemView.findViewById(R.id.head);
            type = (TextView) itemView.findViewById(R.id.type);
            others = (TextView) itemView.findViewById(R.id.other);
            amount = (TextView) itemView.findViewById(R.id.amount);

        }
    }
}
