/*
 * Binds a list of Grant entries to rows of the peoplesbank_interest layout, putting the date in
 * one text view and the amount in the other. The adapter keeps the list object the caller passes
 * rather than a copy. Entries the caller adds therefore appear once the caller calls
 * notifyDataSetChanged. Both the amount and the interest screens use this class.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class PeoplesBank_UnitDetails_Interest_Adapter extends RecyclerView.Adapter<PeoplesBank_UnitDetails_Interest_Adapter.ViewHolder> {

    List<Grant> interestList;
    private Context mContext;

    public PeoplesBank_UnitDetails_Interest_Adapter(Context mContext, List<Grant> interestList) {
        this.mContext = mContext;
        this.interestList = interestList;
    }

    @Override
    public PeoplesBank_UnitDetails_Interest_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout parameters are resolved against it. false
        // leaves attaching the row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.peoplesbank_interest, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PeoplesBank_UnitDetails_Interest_Adapter.ViewHolder holder, int position) {
        Grant album = interestList.get(position);
        holder.date.setText(album.getGdate());
        // The float is turned into text by String.valueOf, so 1500.5f shows as "1500.5" and 2000f
        // shows as "2000.0".
        holder.interest.setText(String.valueOf(album.getGamount()));
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so an empty list shows no rows.
        return interestList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, interest;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            interest = (TextView) itemView.findViewById(R.id.interestdetail);
        }
    }
}
