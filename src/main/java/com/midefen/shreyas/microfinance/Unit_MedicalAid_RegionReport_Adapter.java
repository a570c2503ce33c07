/*
 * Shows a list of ReportData records as rows of the unit-to-region medical-aid report. Each row
 * holds fund date, passbook, name, amount, balance and a status cell. The list is held by
 * reference, so the owner fills it and notifies the adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_MedicalAid_RegionReport_Adapter extends RecyclerView.Adapter<Unit_MedicalAid_RegionReport_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the caller and not copied; size and contents follow its changes.
     */
    List<ReportData> regionmedicalList;

    public Unit_MedicalAid_RegionReport_Adapter(Context mContext, List<ReportData> regionmedicalList) {
        this.mContext = mContext;
        this.regionmedicalList = regionmedicalList;
    }

    //holds the views of each row
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The status field is bound to R.id.transfered, and onBindViewHolder fills it from
         * getDate.
         */
        private TextView date, passbook, name, amount, balance, status;

        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.loan_date);
            passbook = (TextView) view.findViewById(R.id.passbookno);
            name = (TextView) view.findViewById(R.id.name);
            amount = (TextView) view.findViewById(R.id.amount);
            balance = (TextView) view.findViewById(R.id.balance);
            status = (TextView) view.findViewById(R.id.transfered);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate the row layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.medicalreport_unit_to_region, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ReportData album = regionmedicalList.get(position);
        // The date column shows getFunddate, while the status column below shows getDate.
        holder.date.setText(album.getFunddate());
        holder.passbook.setText(album.getPassbook());
        holder.name.setText(album.getName());
        // String.valueOf turns amount and balance into text whatever their type, so a numeric
        // value is shown as digits and never taken by setText as a resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
        holder.balance.setText(String.valueOf(album.getBalance()));
        holder.status.setText(String.valueOf(album.getDate()));
    }

    @Override
    public int getItemCount() {
        // Zero rows until the owner adds records to the shared list.
        return regionmedicalList.size();
    }
}
