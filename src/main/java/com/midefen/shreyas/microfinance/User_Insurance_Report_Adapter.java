/*
 * A RecyclerView adapter that shows each Grant in the list it is given as one row with date,
 * amount and period. It reads the caller's list directly, so rows appear or disappear only after
 * the caller changes that list and calls notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class User_Insurance_Report_Adapter extends RecyclerView.Adapter <User_Insurance_Report_Adapter.ViewHolder>{
    private Context mContext;
    List<Grant> insuranceList;


    public User_Insurance_Report_Adapter(Context mContext,List<Grant> insuranceList) {
        this.mContext = mContext;
        this.insuranceList = insuranceList;
    }

    @Override
    public User_Insurance_Report_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_user_insurancereport, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(User_Insurance_Report_Adapter.ViewHolder holder, int position) {
        // The amount is a float turned into text as-is, so 1500 shows as "1500.0".
        Grant album = insuranceList.get(position);
        holder.date.setText(album.getGdate());
        holder.amount.setText(String.valueOf(album.getGamount()));
        holder.period.setText(album.getGname());
    }


    @Override
    public int getItemCount() {
        return insuranceList.size();
    }
    /**
     * The holder finds the three text views once per inflated row, and they are reused on each
     * later bind.
     */
    public class ViewHolder extends RecyclerView.   ViewHolder {
        private TextView amount,period,date;

        public ViewHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.textViewAmount);
            period = (TextView) itemView.findViewById(R.id.textViewPeriod);
            date = (TextView) itemView.findViewById(R.id.textViewDate);
        }
    }
}
