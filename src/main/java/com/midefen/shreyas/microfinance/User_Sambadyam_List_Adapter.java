/*
 * Shows each Admin_Add_User_Table row as a date and an amount, reading directly from the list it
 * is given, so changes made by the owner appear after notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class User_Sambadyam_List_Adapter extends RecyclerView.Adapter<User_Sambadyam_List_Adapter.ViewHolder> {

    private Context mContext;
    private List<Admin_Add_User_Table> usersambadyamList;

    /**
     * Looks up the two TextViews once per inflated item, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date, amount;

        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            amount = (TextView) view.findViewById(R.id.amtdetail);

        }
    }


    /**
     * Keeps the list reference as given; getItemCount and binding read it live.
     */
    public User_Sambadyam_List_Adapter(Context mContext, List<Admin_Add_User_Table> unitList) {
        this.mContext = mContext;

        this.usersambadyamList = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_sambhadyam, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The date view shows getMailid(), and the amount view shows getAmt() as decimal text.
        Admin_Add_User_Table album = usersambadyamList.get(position);
        holder.date.setText(album.getMailid());
        holder.amount.setText(String.valueOf(album.getAmt()));

    }

    @Override
    public int getItemCount() {
        return usersambadyamList.size();
    }
}
