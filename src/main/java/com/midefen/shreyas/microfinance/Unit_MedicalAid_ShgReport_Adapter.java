/*
 * Shows ReportData records as rows of the unit's group medical-aid report. Each row has date,
 * group name, passbook number and amount. The list is read by reference, so the owner fills it and
 * notifies the adapter.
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

public class Unit_MedicalAid_ShgReport_Adapter extends RecyclerView.Adapter<Unit_MedicalAid_ShgReport_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * Caller's list, held without copying; getItemCount follows its size.
     */
    List<ReportData> shgmedicalList;

    public Unit_MedicalAid_ShgReport_Adapter(Context mContext, List<ReportData> shgmedicalList) {
        this.mContext = mContext;
        this.shgmedicalList = shgmedicalList;
    }

    //holds the views of each row
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date, shgname, passbookno, amount;

        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            shgname = (TextView) view.findViewById(R.id.shgname);
            passbookno = (TextView) view.findViewById(R.id.passbookno);
            amount = (TextView) view.findViewById(R.id.amount);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate the row layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_medicalaid_report, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ReportData album = shgmedicalList.get(position);
        // Unlike the region report, the date column here comes from getDate.
        holder.date.setText(album.getDate());
        holder.shgname.setText(album.getName());
        holder.passbookno.setText(album.getPassbook());
        // Converted with String.valueOf so the value is shown as text, never as a resource id.
        holder.amount.setText(String.valueOf(album.getAmount()));
    }

    @Override
    public int getItemCount() {
        return shgmedicalList.size();
    }
}
