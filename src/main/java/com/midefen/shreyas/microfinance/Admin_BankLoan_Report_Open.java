/*
 * Shows ReportData records in a RecyclerView using the shg_bank_report_open layout, binding date,
 * name, passbook number, amount, balance, interest and period for each row. It works like the
 * Admin_BankLoan_Report_Both adapter but has no status field, so these rows carry no status text.
 * The constructor keeps the caller's list object itself, and each bind and count reads that list
 * at the moment it runs, so new items appear only after the caller adds them and notifies the
 * adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Admin_BankLoan_Report_Open extends RecyclerView.Adapter<Admin_BankLoan_Report_Open.ViewHolder> {
        List<ReportData> openList;
        private Context mContext;

        public Admin_BankLoan_Report_Open(Context mContext, List<ReportData> openList) {
                this.mContext = mContext;
                this.openList = openList;
            }

        /**
         * Holds the seven TextViews, found once per row view, so a recycled view is rebound by
         * setting text only.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
                private TextView date, name, passbook, amount, balance, period, interest;

                public ViewHolder(View itemView) {
                        super(itemView);
                        date = (TextView) itemView.findViewById(R.id.sdate);
                        passbook = (TextView) itemView.findViewById(R.id.passbookno);
                        name = (TextView) itemView.findViewById(R.id.name);
                        amount = (TextView) itemView.findViewById(R.id.amount);
                        balance = (TextView) itemView.findViewById(R.id.balance);
                        period = (TextView) itemView.findViewById(R.id.period);
                        interest = (TextView) itemView.findViewById(R.id.interest);

                    }
            }
        @Override
        public Admin_BankLoan_Report_Open.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.shg_bank_report_open, parent, false);

                return new Admin_BankLoan_Report_Open.ViewHolder(itemView);
            }

        @Override
        public void onBindViewHolder(Admin_BankLoan_Report_Open.ViewHolder holder, final int position) {

                // position indexes the shared list directly, so it must be below the size
                // getItemCount reported.
                ReportData album = openList.get(position);
                holder.date.setText(album.getDate());
                holder.name.setText(album.getName());
                holder.passbook.setText(album.getPassbook());
                // The four numeric fields are turned into text with String.valueOf, while date,
                // name and passbook are set as returned.
                holder.amount.setText(String.valueOf(album.getAmount()));
                holder.balance.setText(String.valueOf(album.getBalance()));
                holder.interest.setText(String.valueOf(album.getInterest()));
                holder.period.setText(String.valueOf(album.getPeriod()));
            }
        @Override
        public int getItemCount() {
                // Reads the shared list's size on each call, so an empty list shows no rows.
                return openList.size();
            }
    }
