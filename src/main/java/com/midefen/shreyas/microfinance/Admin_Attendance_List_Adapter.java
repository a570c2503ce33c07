/*
 * Shows members with a checkbox each and keeps the ids of checked members in the static mylist.
 * The constructor installs the caller's list as mylist, so the caller sees each check and uncheck
 * as it happens. Binding sets each box from that list, so recycled rows show the right state.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Admin_Attendance_List_Adapter extends RecyclerView.Adapter<Admin_Attendance_List_Adapter.ViewHolder> {

    private List<MemberList> attendanceList;
    /**
     * Static and overwritten by every construction, so it holds the context of the newest adapter.
     */
    public static Context mContext;
    /**
     * Shared by every instance and replaced by each constructor call; it holds member ids, not
     * names.
     */
    public static ArrayList<String> mylist = new ArrayList<>();

    public Admin_Attendance_List_Adapter(Context mContext, List<MemberList> unitList, ArrayList<String> savelist) {
        Admin_Attendance_List_Adapter.mContext = mContext;
        this.attendanceList = unitList;
        mylist = savelist;
    }

    @Override
    public Admin_Attendance_List_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendancemarking, parent, false);

        return new Admin_Attendance_List_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MemberList album = attendanceList.get(position);
        holder.mailid.setText(album.getName());
        album.getKey();
        // The state comes from the list rather than from the view, and it is set before the
        // listener is attached, so a recycled row never keeps another member's check.
        holder.checkBox.setChecked(mylist.contains(album.getKey()));
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        Log.w("Date", formattedDate);




        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isChecked already reflects the toggle made by this click, so a checked box adds
                // the id and an unchecked one removes it.
                if (holder.checkBox.isChecked()) {


                    String s = album.getName();

                    Log.w("s", s);
                    new MemberList(album.getKey());
                    mylist.add((album.getKey()));
                    Log.w("KEY",String.valueOf(mylist));


                } else {

                    String s = album.getKey();

                    Log.w("s", s);
                    // ArrayList.remove(Object) drops only the first equal id and does nothing if
                    // the id is absent.
                    mylist.remove(album.getKey());
                    Log.w("KEY",String.valueOf(mylist));

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);

            mailid = (TextView) view.findViewById(R.id.mailid);
            checkBox = (CheckBox) view.findViewById(R.id.check_box);

        }
    }
}
