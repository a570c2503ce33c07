/*
 * Feeds a list of MemberList entries to a RecyclerView, one row per entry, showing only each
 * entry's name. The list is held by reference, so the owning activity adds to it and calls
 * notifyDataSetChanged instead of handing over a new list.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_SHGlist_Adapter extends RecyclerView.Adapter<Unit_SHGlist_Adapter.ViewHolder>{
    private Context mContext;
    List<MemberList> shglist;

    public Unit_SHGlist_Adapter(Context mContext, List<MemberList> shglist){
        this.mContext = mContext;
        this.shglist = shglist;
    }
    @Override
    public Unit_SHGlist_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the unit-list row layout without attaching it, because RecyclerView adds the
        // row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_region_unitlist, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Unit_SHGlist_Adapter.ViewHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, which is the current
        // list size.
        MemberList album = shglist.get(position);
        holder.unitname.setText(album.getName());
    }

    @Override
    public int getItemCount() {
        return shglist.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView unitname;
        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the name view once per holder, so binding a recycled row only sets text.
            unitname = (TextView) itemView.findViewById(R.id.unit_list);

        }
    }
}
