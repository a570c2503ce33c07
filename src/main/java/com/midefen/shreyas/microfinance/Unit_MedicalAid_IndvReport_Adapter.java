/*
 * RecyclerView adapter that lists ReportData medical-aid entries with date, name, place, phone and
 * amount in the unit_medicalaid_indvreport layout. The caller's list is held by reference.
 * ViewHolder looks up the five TextViews once per inflated row. onBindViewHolder fills them for a
 * position whenever a row is shown or recycled.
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

public class Unit_MedicalAid_IndvReport_Adapter extends RecyclerView.Adapter<Unit_MedicalAid_IndvReport_Adapter.ViewHolder> {

    private Context mContext;
    List<ReportData> indvmedicalList;

    public Unit_MedicalAid_IndvReport_Adapter(Context mContext, List<ReportData> indvmedicalList) {
        this.mContext = mContext;
        this.indvmedicalList = indvmedicalList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date, name, place, phone, amount;

        public ViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            name = (TextView) view.findViewById(R.id.name);
            place = (TextView) view.findViewById(R.id.place);
            phone = (TextView) view.findViewById(R.id.phone);
            amount = (TextView) view.findViewById(R.id.amount);
        }
    }

    /**
     * The NonNull annotations state that RecyclerView never passes a null parent and that this
     * method never returns null.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only provides
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_medicalaid_indvreport, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ReportData album = indvmedicalList.get(position);
        holder.date.setText(album.getDate());
        holder.name.setText(album.getName());
        holder.place.setText(album.getPlace());
        holder.phone.setText(album.getPhone());
        // String.valueOf renders the amount as text, since setText with a bare int would look up a
        // string resource instead.
        holder.amount.setText(String.valueOf(album.getAmount()));
    }

    @Override
    public int getItemCount() {
        // The count comes from the held list each time, so rows follow that list's current size.
        return indvmedicalList.size();
    }
}
