/*
 * Shows MemberList items as RecyclerView rows inflated from user_members_list, with each row
 * showing the member's name in its single TextView. The adapter keeps the list it was given, so
 * its rows follow that list's current size and contents.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import java.util.List;

public class User_search_Members_List extends RecyclerView.Adapter<User_search_Members_List.ViewHolder> {

    private Context mContext;
    private DatabaseReference mDatabase;
    private List<MemberList> membersList;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mailid;


        public ViewHolder(View view)
        {
            super(view);
            // Looked up once per holder; rebinding only changes its text.
            mailid = (TextView) view.findViewById(R.id.mailid);
        }
    }

    public User_search_Members_List(Context mContext, List<MemberList> unitList)
    {
        this.mContext = mContext;
        this.membersList = unitList;
    }

    @Override
    public User_search_Members_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_members_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Binds the name of the member at the row's position; getItemCount takes the row count
        // from the list size.
        MemberList member = membersList.get(position);
        holder.mailid.setText(member.getName());
    }

    @Override
    public int getItemCount() {
        return membersList.size();
    }
}
