/*
 * Feeds a RecyclerView from the list of ProjectData it is given, keeping a reference to that list
 * rather than a copy, so rows added or cleared by the owner show up once the owner calls
 * notifyDataSetChanged. Each row inflates layout_project_report and a ViewHolder looks up its
 * eleven TextViews once; binding then copies the matching ProjectData fields into them.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

    public class Region_ProjectReport_Adapter extends RecyclerView.Adapter<Region_ProjectReport_Adapter.ViewHolder> {


        private Context mContext;
        /**
         * Shared with the activity; its size is the row count, and it is read again on each bind.
         */
        List<ProjectData> projectDetails;

        public Region_ProjectReport_Adapter(Context mContext, List<ProjectData> projectDetails) {
            this.mContext = mContext;
            this.projectDetails = projectDetails;
        }

        /**
         * Holds the eleven field views found once when a row is inflated, so binding a recycled
         * row skips the lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView projectName;
            private TextView agency;
            private TextView estimate;
            private TextView area;
            private TextView purpose;
            private TextView duration;
            private TextView date;
            private TextView income;
            private TextView expense;
            private TextView closed;
            private TextView profit;

            public ViewHolder(View view) {
                super(view);
                projectName = (TextView) itemView.findViewById(R.id.project_name);
                agency = (TextView) itemView.findViewById(R.id.agency);
                estimate = (TextView) itemView.findViewById(R.id.estimate);
                area = (TextView) itemView.findViewById(R.id.area);
                purpose = (TextView) itemView.findViewById(R.id.purpose);
                duration = (TextView) itemView.findViewById(R.id.duration);
                date = (TextView) itemView.findViewById(R.id.date);
                income = (TextView) itemView.findViewById(R.id.income);
                expense= (TextView) itemView.findViewById(R.id.expense);
                closed = (TextView) itemView.findViewById(R.id.closed);
                profit = (TextView) itemView.findViewById(R.id.profit);

            }
        }


        @Override
        public Region_ProjectReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_project_report, parent, false);

            return new Region_ProjectReport_Adapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Region_ProjectReport_Adapter.ViewHolder holder, int position) {
            ProjectData album = projectDetails.get(position);
            holder.projectName.setText(album.getName());
            holder.agency.setText(album.getAgency());
            holder.purpose.setText(album.getPurpose());
            holder.date.setText(album.getDate());
            holder.closed.setText(album.getClosed());
            holder.profit.setText(album.getProfit());
            // Numbers go through String.valueOf because setText with an int treats it as a string
            // resource id; for example a duration of 3 must become "3".
            holder.estimate.setText(String.valueOf(album.getEstimate()));
            holder.area.setText(String.valueOf(album.getArea()));
            holder.income.setText(String.valueOf(album.getsIncome()));
            holder.expense.setText(String.valueOf(album.getsExpense()));
            holder.duration.setText(String.valueOf(album.getDuration()));

        }


        @Override
        public int getItemCount() {
            // Follows the shared list, so after the activity clears it and notifies, no rows are
            // shown.
            return projectDetails.size();
        }


    }
