/*
 * Binds each entry of the grants list to a row inflated from layout_usergrant, showing its date,
 * grant amount and type. The list is held by reference, not copied, so it reflects whatever the
 * activity has appended once the activity notifies the adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class User_ShowGrants_Adapter extends RecyclerView.Adapter<User_ShowGrants_Adapter.ViewHolder> {
    private Context mContext;

    List<LoanDetails> grantList;
    public User_ShowGrants_Adapter(Context mContext, List<LoanDetails> grantList) {
        this.mContext = mContext;
        this.grantList = grantList;

    }
    @Override
    public User_ShowGrants_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usergrant, parent, false);
        return new User_ShowGrants_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( User_ShowGrants_Adapter.ViewHolder holder, int position) {

        LoanDetails album = grantList.get(position);
        holder.date.setText(album.getDate());
        holder.amount.setText(String.valueOf(album.getGrantAmt()));
        holder.grantType.setText(album.getLoantype());

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so an empty list draws no rows.
        return grantList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Looked up once per row view and reused on every rebind.
         */
        TextView date,amount,grantType;
        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView)itemView.findViewById(R.id.textViewDate);
            amount = (TextView)itemView.findViewById(R.id.textViewAmount);
            grantType = (TextView)itemView.findViewById(R.id.textViewType);


        }
    }
}
