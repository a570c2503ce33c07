/*
 * Binds a list of Admin_Add_User_Table rows to RecyclerView items inflated from
 * search_results_sambhadyam. The constructor stores the list reference it is given, not a copy.
 * The owning activity therefore changes that list and calls notifyDataSetChanged to refresh, while
 * getItemCount and onBindViewHolder read it directly.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_SHGLogin_Sambhadyam_Adapter extends RecyclerView.Adapter<Unit_SHGLogin_Sambhadyam_Adapter.ViewHolder> {

    private Context mContext;
    List<Admin_Add_User_Table> samabadyamData;
    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date, mailid,amount;

        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.ddate);
            mailid = view.findViewById(R.id.mailid);
            amount = view.findViewById(R.id.amountt);
        }
    }


    public Unit_SHGLogin_Sambhadyam_Adapter(Context mContext, List<Admin_Add_User_Table> samabadyamData) {
        this.mContext = mContext;
        this.samabadyamData = samabadyamData;
    }

    @Override
    public Unit_SHGLogin_Sambhadyam_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves the row unattached, because RecyclerView adds it to the parent
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_results_sambhadyam, parent, false);

        return new Unit_SHGLogin_Sambhadyam_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position stays within 0 to size-1 because getItemCount reports the size of this same
        // list.
        Admin_Add_User_Table album = samabadyamData.get(position);

        // String.valueOf turns the amount into plain decimal text before it is set on the view.
        String am = String.valueOf(album.getAmt());
        holder.mailid.setText(album.getMailid());
        holder.date.setText(album.getDate());
        holder.amount.setText(am);
    }

    @Override
    public int getItemCount() {
        return samabadyamData.size();
    }
}
