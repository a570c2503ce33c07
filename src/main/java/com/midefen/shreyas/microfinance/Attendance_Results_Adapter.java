/*
 * RecyclerView adapter that shows each Admin_Add_User_Table row as one line of the
 * search_results_attendance layout, with only the date text filled. It keeps the very list it is
 * given, not a copy, and reports that list's size as the item count.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Attendance_Results_Adapter extends RecyclerView.Adapter<Attendance_Results_Adapter.ViewHolder> {
    private Context mContext;
    private List<Admin_Add_User_Table> datalist;

    public Attendance_Results_Adapter(Context mContext, List<Admin_Add_User_Table> datalist) {
        this.mContext = mContext;
        this.datalist = datalist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.search_results_attendance, parent, false);
        return new Attendance_Results_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Attendance_Results_Adapter.ViewHolder holder, int position) {
        Admin_Add_User_Table album = datalist.get(position);
        // the attendance date is carried in mailid
        holder.date.setText(album.getMailid());
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }


    /**
     * Looks up the date TextView once per inflated row, so rebinding while scrolling only sets
     * text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
        }

    }
}
