/*
 * Adapts a list of Admin_Add_User_Table entries to rows of the user_sambadyam_list layout, showing
 * each entry's getMailid text and its amount. It keeps the caller's list by reference, so the
 * activity's changes appear only after it calls a notify method. ViewHolder caches the two
 * TextViews so binding does not search the view tree each time.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_SHGLogin_Festivalfund_Adapter extends RecyclerView.Adapter<Unit_SHGLogin_Festivalfund_Adapter.ViewHolder>
{
    private Context mContext;
    List<Admin_Add_User_Table> shg_ffundList;

    public Unit_SHGLogin_Festivalfund_Adapter(Context mContext, List<Admin_Add_User_Table> shg_ffundList) {
        this.mContext = mContext;
        this.shg_ffundList = shg_ffundList;
    }
    @Override
    public Unit_SHGLogin_Festivalfund_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_sambadyam_list, parent, false);

        return new Unit_SHGLogin_Festivalfund_Adapter.ViewHolder(itemView);


    }

    @Override
    public void onBindViewHolder(Unit_SHGLogin_Festivalfund_Adapter.ViewHolder holder, int position) {

        Admin_Add_User_Table album = shg_ffundList.get(position);
        holder.mailid.setText(album.getMailid());
        // String.valueOf turns the amount into its digits, for example 50 becomes "50".
        holder.amount.setText(String.valueOf(album.getAmt()));

    }
    @Override
    public int getItemCount() {
        // Read live from the shared list, so the count follows the activity's clears and adds.
        return shg_ffundList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid,amount;

        public ViewHolder(View view) {
            super(view);

            mailid = (TextView) view.findViewById(R.id.mailid);
            amount = (TextView) view.findViewById(R.id.amtdetail);
        }
    }
}
