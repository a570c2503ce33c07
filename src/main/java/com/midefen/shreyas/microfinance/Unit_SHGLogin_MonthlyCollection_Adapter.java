/*
 * Adapts a list of Admin_Add_User_Table entries to rows of the user_sambadyam_list layout, each
 * showing the entry's getMailid text and amount. The list is the activity's own mcList held by
 * reference, so rows change only after the activity calls a notify method. ViewHolder finds the
 * two TextViews once per row so binding can reuse them.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_SHGLogin_MonthlyCollection_Adapter extends RecyclerView.Adapter<Unit_SHGLogin_MonthlyCollection_Adapter.ViewHolder> {

    private Context mContext;
    List<Admin_Add_User_Table> mcList;

    public Unit_SHGLogin_MonthlyCollection_Adapter(Context mContext, List<Admin_Add_User_Table> mcList) {
        this.mContext = mContext;
        this.mcList = mcList;
    }

    @Override
    public Unit_SHGLogin_MonthlyCollection_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_sambadyam_list, parent, false);

        return new Unit_SHGLogin_MonthlyCollection_Adapter.ViewHolder(itemView);


    }

    @Override
    public void onBindViewHolder(Unit_SHGLogin_MonthlyCollection_Adapter.ViewHolder holder, int position) {

        Admin_Add_User_Table album = mcList.get(position);
        holder.mailid.setText(album.getMailid());
        // String.valueOf turns the amount into its digits, for example 200 becomes "200".
        holder.amount.setText(String.valueOf(album.getAmt()));

    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so it follows the activity's clears and adds.
        return mcList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid, amount;

        public ViewHolder(View view) {
            super(view);

            mailid = (TextView) view.findViewById(R.id.mailid);
            amount = (TextView) view.findViewById(R.id.amtdetail);
        }
    }
}
