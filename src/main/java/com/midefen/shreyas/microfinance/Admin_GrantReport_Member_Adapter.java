/*
 * Shows a list of ReportData records in a RecyclerView, one row per record, using the
 * shg_grantreport_to_member layout. onCreateViewHolder inflates a row, and the ViewHolder looks up
 * its seven TextViews once. onBindViewHolder then copies the fields of the record at the given
 * position into those views. The constructor stores the caller's list itself, so the caller must
 * call one of the adapter's notify methods after changing it for the rows to update.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_GrantReport_Member_Adapter extends RecyclerView.Adapter<Admin_GrantReport_Member_Adapter.ViewHolder>{


    /**
     * Backing list: its size is the item count, and each index maps to one row.
     */
    List<ReportData> reportList;
    private Context mContext;

    public Admin_GrantReport_Member_Adapter(Context mCtx, List<ReportData> reportList){

        this.mContext = mCtx;
        this.reportList = reportList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.shg_grantreport_to_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The date view shows getFunddate while transferdate shows getDate. The amount goes
        // through String.valueOf so it is set as text whatever its type.
        ReportData album = reportList.get(position);
        holder.date.setText(album.getFunddate());
        holder.transferdate.setText(album.getDate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        holder.type.setText(album.getType());
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.status.setText(album.getStatus());
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView transferdate;
        private TextView passbook;
        private TextView name;
        private TextView type;
        private TextView amount;
        private TextView status;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each holder looks up its views once, so binding a recycled row does not search the
            // layout again.
            date = (TextView) itemView.findViewById(R.id.gdate);
            transferdate = (TextView)itemView.findViewById(R.id.tdate);
            passbook = itemView.findViewById(R.id.passbookno);
            name =itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.grant_type);
            amount = itemView.findViewById(R.id.amount);
            status = itemView.findViewById(R.id.status);

        }


   }
    }
