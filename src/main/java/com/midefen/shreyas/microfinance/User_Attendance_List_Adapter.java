/*
 * Shows members in a RecyclerView, one row per MemberList entry, with each row's mailid text set
 * to that member's name.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class User_Attendance_List_Adapter extends RecyclerView.Adapter <User_Attendance_List_Adapter.ViewHolder> {
    private Context mContext;
    private List<MemberList> userattendanceList;
    /**
     * Holds the row's one TextView, looked up once when the row is created rather than on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mailid;
        public ViewHolder(View view){
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);

        }
    }
    /**
     * Keeps the caller's list by reference, so later changes to it show up only after the caller
     * notifies this adapter.
     */
    public User_Attendance_List_Adapter( Context mContext, List<MemberList> unitList) {
        this.mContext = mContext;
        this.userattendanceList = unitList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_members_list, parent, false);

        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberList album = userattendanceList.get(position);
        holder.mailid.setText(album.getName());
    }
    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return userattendanceList.size();
    }
}
