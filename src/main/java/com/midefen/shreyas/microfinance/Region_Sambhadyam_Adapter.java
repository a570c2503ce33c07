/*
 * Binds MemberList entries to rows inflated from layout_region_sambhadyam. The list is held by
 * reference, so the owning activity adds to that same list and calls notifyDataSetChanged, and
 * getItemCount always reports its current size. Each row shows the entry's name, and its button
 * shows a short toast.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class Region_Sambhadyam_Adapter extends RecyclerView.Adapter<Region_Sambhadyam_Adapter.ViewHolder> {


    private Context mContext;
    List<MemberList> samlist;
    public Region_Sambhadyam_Adapter(Context mContext, List<MemberList> samlist) {
        this.mContext = mContext;
        this.samlist = samlist;
    }

    @Override
    public Region_Sambhadyam_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_region_sambhadyam, parent, false);


        return new Region_Sambhadyam_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Region_Sambhadyam_Adapter.ViewHolder holder, int position) {
        // position is used directly as an index, so it must lie between 0 and samlist.size() minus
        // 1.
        final MemberList album = samlist.get(position);
        holder.unitname.setText(album.getName());

        // The listener is set again on every bind because holders are recycled across positions.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        Toast.makeText(mContext, "ok", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return samlist.size();
    }


    /**
     * Looks up each row's child views once, when the row is inflated, so binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView unitname;
        EditText amt;
        Button add;


        public ViewHolder(View itemView) {
            super(itemView);

            unitname = (TextView) itemView.findViewById(R.id.unitname);
            amt = (EditText) itemView.findViewById(R.id.region_sambhadyam);
            add = (Button) itemView.findViewById(R.id.btn_add_sam);

        }

    }
}
