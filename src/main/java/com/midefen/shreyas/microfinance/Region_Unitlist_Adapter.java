/*
 * Binds MemberList entries to rows of the region unit list. It keeps the list reference it is
 * given, so entries appended by Region_Unitlist show up after that activity calls
 * notifyDataSetChanged; each row shows only the unit name.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Region_Unitlist_Adapter extends RecyclerView.Adapter<Region_Unitlist_Adapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list, not a copy; getItemCount and binding both read it directly.
     */
    List<MemberList> unitlist;

    public Region_Unitlist_Adapter(Context mContext, List<MemberList> unitlist) {
        this.mContext = mContext;
        this.unitlist = unitlist;
    }
    @Override
    public Region_Unitlist_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_region_unitlist, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Region_Unitlist_Adapter.ViewHolder holder, int position) {
        // The passbook number in each entry is not shown by this adapter.
        MemberList album = unitlist.get(position);
        holder.unitname.setText(album.getName());
    }
    @Override
    public int getItemCount() {
        return unitlist.size();
    }

    /**
     * Looks up the row's TextView once, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView unitname;
        public ViewHolder(View itemView){
            super(itemView);
            unitname=(TextView) itemView.findViewById(R.id.unit_list);
        }
    }
}
