/*
 * Shows each Admin_Add_User_Table row as one user_sambhadyam item, with getMailid() in the date
 * view and getAmt() as text in the amount view. It reads the list passed to its constructor
 * directly, so the owning screen changes rows by editing that list and calling
 * notifyDataSetChanged.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class User_Check_SessFunds_Adapter extends RecyclerView.Adapter<User_Check_SessFunds_Adapter.ViewHolder>
{
    private Context mContext;
    List<Admin_Add_User_Table> user_sessfundList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date, amount;


        public ViewHolder(View view) {
            super(view);
            date= (TextView) view.findViewById(R.id.date);
            amount= (TextView) view.findViewById(R.id.amtdetail);

        }
    }
    /**
     * Stores the list reference itself, so the item count and bindings always follow its current
     * contents.
     */
    public User_Check_SessFunds_Adapter(Context mContext, List<Admin_Add_User_Table> user_sessfundList) {
        this.mContext =mContext;
        this.user_sessfundList = user_sessfundList;
    }

    @Override
    public User_Check_SessFunds_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_sambhadyam, parent, false);

        return new User_Check_SessFunds_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(User_Check_SessFunds_Adapter.ViewHolder holder, int position) {
        Admin_Add_User_Table album =user_sessfundList.get(position);
        holder.date.setText(album.getMailid());
        // String.valueOf keeps setText from treating the number as a string resource id; an amount
        // of 250 shows as "250".
        holder.amount.setText(String.valueOf(album.getAmt()));
    }


    @Override
    public int getItemCount() {
        return user_sessfundList.size();
    }
}
