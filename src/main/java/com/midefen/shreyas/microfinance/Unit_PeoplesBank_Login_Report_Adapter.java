/*
 * RecyclerView adapter that lists ReportData login entries as name, passbook and phone in the
 * unit_pb_loginreport layout. The list is held by reference. onCreateViewHolder inflates a row and
 * ViewHolder finds its three TextViews once. onBindViewHolder fills them from the entry at the
 * given position.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Unit_PeoplesBank_Login_Report_Adapter extends RecyclerView.Adapter<Unit_PeoplesBank_Login_Report_Adapter.ViewHolder> {

    private Context mContext;
    List<ReportData> loginList;

    public Unit_PeoplesBank_Login_Report_Adapter(Context mContext, List<ReportData> loginList) {
        this.mContext = mContext;
        this.loginList = loginList;
    }

    @Override
    public Unit_PeoplesBank_Login_Report_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row; the parent supplies its
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_pb_loginreport, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Unit_PeoplesBank_Login_Report_Adapter.ViewHolder holder, int position) {
        ReportData album = loginList.get(position);
        holder.name.setText(album.getName());
        // The passbook value is shown in the view whose id is passbookno.
        holder.passbook.setText(album.getPassbook());
        holder.phone.setText(album.getPhone());
    }

    @Override
    public int getItemCount() {
        // Row count is read from the held list on each call, so an empty list shows no rows.
        return loginList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name, passbook, phone;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            passbook = (TextView) itemView.findViewById(R.id.passbookno);
            phone = (TextView) itemView.findViewById(R.id.phone);
        }
    }
}
