/*
 * Binds a list of ReportData records to RecyclerView rows, one row per record, using the
 * unit_shggrant_report layout. onCreateViewHolder inflates a row and its ViewHolder looks up the
 * seven TextViews once. onBindViewHolder then copies the record at the given position into those
 * views, so the row count and the contents follow the list handed to the constructor.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

class Unit_Grant_SHGReport_Adapter extends RecyclerView.Adapter<Unit_Grant_SHGReport_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference as passed in; edits made to this list elsewhere appear only after the
     * adapter is notified of them.
     */
    List<ReportData> reportshgList;

    public Unit_Grant_SHGReport_Adapter(Context mContext,List<ReportData> reportshgList) {
        this.mContext = mContext;
        this.reportshgList = reportshgList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater is used to inflate the row layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_shggrant_report, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //getting the album of the currently binding position
        ReportData album = reportshgList.get(position);
        // The view named date receives the fund date, while transferdate below receives getDate.
        holder.date.setText(album.getFunddate());
        holder.transferdate.setText(album.getDate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        holder.type.setText(album.getType());
        // String.valueOf turns the numeric amount into text before it is shown.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.status.setText(album.getStatus());
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty list shows no rows.
        return reportshgList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        //declaring textviews
        private TextView date,transferdate,passbook,name,type,amount,status;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, so each later bind only sets text.
            date = (TextView) itemView.findViewById(R.id.gdate);
            transferdate = (TextView) itemView.findViewById(R.id.tdate);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.name);
            type = (TextView) itemView.findViewById(R.id.grant_type);
            amount = (TextView) itemView.findViewById(R.id.amount);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }
}
