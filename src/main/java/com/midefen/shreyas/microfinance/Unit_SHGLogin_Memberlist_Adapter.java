/*
 * Binds a list of MemberList entries to rows of the layout_region_unitlist layout, each row
 * showing getName in one TextView. The list is held by reference from the activity, which calls
 * notifyDataSetChanged after appending. ViewHolder keeps the TextView found once per row.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_SHGLogin_Memberlist_Adapter extends RecyclerView.Adapter<Unit_SHGLogin_Memberlist_Adapter.ViewHolder> {

    private Context mContext;
    List<MemberList> shgmemberlist;

    public Unit_SHGLogin_Memberlist_Adapter(Context mContext, List<MemberList> shgmemberlist) {
        this.mContext = mContext;
        this.shgmemberlist = shgmemberlist;
    }

    @Override
    public Unit_SHGLogin_Memberlist_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_region_unitlist, parent, false);

        return new Unit_SHGLogin_Memberlist_Adapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(Unit_SHGLogin_Memberlist_Adapter.ViewHolder holder, int position) {

        MemberList album = shgmemberlist.get(position);
        holder.unitname.setText(album.getName());
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so it grows as the activity appends members.
        return shgmemberlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView unitname;

        public ViewHolder(View itemView) {
            super(itemView);

            unitname = (TextView) itemView.findViewById(R.id.unit_list);
        }
    }
}
