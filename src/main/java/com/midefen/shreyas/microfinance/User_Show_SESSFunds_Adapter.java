/*
 * Binds each SESS fund entry in the shared list to a row inflated from layout_member_viewsessfund,
 * showing date, amount and period. It keeps the activity's list by reference, so newly appended
 * entries reach the screen once the activity notifies it.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class User_Show_SESSFunds_Adapter extends RecyclerView.Adapter<User_Show_SESSFunds_Adapter.ViewHolder> {

    private Context mContext;
    List<LoanDetails> sessList;

    public User_Show_SESSFunds_Adapter(Context mContext, List<LoanDetails> sessList) {
        this.mContext = mContext;
        this.sessList = sessList;

    }
    @Override
    public User_Show_SESSFunds_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_member_viewsessfund, parent, false);
        return new User_Show_SESSFunds_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( User_Show_SESSFunds_Adapter.ViewHolder holder, int position) {

        LoanDetails album = sessList.get(position);
        holder.sessdate.setText(album.getDate());
        holder.sessAmt.setText(String.valueOf(album.getAmt()));
        // The period text is read back through getLoantype.
        holder.sessperiod.setText(album.getLoantype());

    }

    @Override
    public int getItemCount() {
        // Size of the shared list at call time; an empty list yields no rows.
        return sessList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Found once when the holder is created and reused on every rebind.
         */
        private TextView sessAmt, sessperiod, sessdate;
        public ViewHolder(View itemView) {
            super(itemView);
            sessAmt = (TextView)itemView.findViewById(R.id.sess_amount);
            sessperiod = (TextView)itemView.findViewById(R.id.sess_period);
            sessdate = (TextView)itemView.findViewById(R.id.sess_date);


        }
    }
}
