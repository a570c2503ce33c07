/*
 * Lists the search results as name, date and amount rows over the list owned by
 * Sambhadyam_Search_Results. Tapping a row copies its values into Edit_Sambadyam's static fields
 * and starts that screen.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Sambhadyam_results_adapter extends RecyclerView.Adapter<Sambhadyam_results_adapter.ViewHolder> {
    private Context mContext;
    /**
     * The same list instance the activity fills and notifies about.
     */
    private List<Admin_Add_User_Table> datalist;

    public Sambhadyam_results_adapter(Context mContext, List<Admin_Add_User_Table> datalist) {
        this.mContext = mContext;
        this.datalist = datalist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.search_results_sambhadyam,parent, false);
        return new Sambhadyam_results_adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Sambhadyam_results_adapter.ViewHolder holder, final int position) {
        final Admin_Add_User_Table album = datalist.get(position);
        // getAmt is converted to text because setText with a numeric argument would be treated as
        // a resource id.
        String am = String.valueOf(album.getAmt());
        holder.mailid.setText(album.getMailid());
        holder.date.setText(album.getDate());
        holder.amount.setText(am);
        // a tapped entry opens for editing
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static fields must be set before startActivity so Edit_Sambadyam can read
                // them at start. old_amt keeps the amount as it was before the edit.
                Edit_Sambadyam.name = album.getMailid();
                Edit_Sambadyam.date = album.getDate();
                Edit_Sambadyam.old_amt = album.getAmt();
                Intent intent = new Intent(mContext, Edit_Sambadyam.class);
                // Needed because mContext is the application context passed in by the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }


    /**
     * Finds the three text views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid, date, amount;
        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.ddate);
            mailid = (TextView) view.findViewById(R.id.mailid);
            amount = (TextView) view.findViewById(R.id.amountt);
        }

    }
}
