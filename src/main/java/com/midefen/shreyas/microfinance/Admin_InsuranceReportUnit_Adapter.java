/*
 * Binds a list of ReportData entries to a RecyclerView, with one sessreport_shg_tounit row per
 * entry showing date, passbook, name, status, amount and balance. onCreateViewHolder inflates a
 * row, and ViewHolder looks up its six TextViews once, so onBindViewHolder only copies the entry
 * at the given position into them.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_InsuranceReportUnit_Adapter extends RecyclerView.Adapter<Admin_InsuranceReportUnit_Adapter.ViewHolder> {


    private Context mContext;
    /**
     * The field keeps the caller's list itself, not a copy, so the item count and bound rows
     * follow that list. A caller that changes it must notify the adapter.
     */
    List<ReportData> insurance;

    public Admin_InsuranceReportUnit_Adapter(Context mContext, List<ReportData> insurance) {
        this.insurance = insurance;
        this.mContext = mContext;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView  date,passbook,name,status,amount,balance;


        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.loan_date);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            name = (TextView) itemView.findViewById(R.id.unitname);
            amount= (TextView) itemView.findViewById(R.id.amount);
            balance = (TextView)itemView.findViewById(R.id.balance);
            // The status value goes to the view with id transfered.
            status = (TextView) itemView.findViewById(R.id.transfered);



        }
    }


    @Override
    public Admin_InsuranceReportUnit_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sessreport_shg_tounit, parent, false);

        return new Admin_InsuranceReportUnit_Adapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(Admin_InsuranceReportUnit_Adapter.ViewHolder holder, int position) {
        ReportData album = insurance.get(position);

        holder.date.setText(album.getDate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        holder.status.setText(album.getStatus());
        // Amount and balance are converted with String.valueOf before display, while the other
        // four values are set as returned.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));

    }



    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so an empty list shows no rows.
        return insurance.size();
    }



}
