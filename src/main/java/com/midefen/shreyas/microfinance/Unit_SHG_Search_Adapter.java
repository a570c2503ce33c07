/*
 * Binds each AdminSignUp from the search results to a row with four text fields and an "Open"
 * button. A tap copies the item's president id, name and mail into static fields and then starts
 * Unit_SHGLogin_MainActivity. The list belongs to Unit_SHG_Search, so its clears and refills show
 * up after that screen notifies this adapter.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class Unit_SHG_Search_Adapter extends RecyclerView.Adapter<Unit_SHG_Search_Adapter.ViewHolder> {
    private Context mContext;
    private List<AdminSignUp> shgList;

    public Unit_SHG_Search_Adapter(Context mContext, List<AdminSignUp> shgList) {
        this.mContext = mContext;
        this.shgList = shgList;
    }

    @Override
    public Unit_SHG_Search_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_list, parent, false);

        return new Unit_SHG_Search_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Unit_SHG_Search_Adapter.ViewHolder holder, int position) {
        // Final so the click listener can capture it; the listener is set on every bind, so
        // recycled rows act on their current item.
        final AdminSignUp album = shgList.get(position);
        holder.unitname.setText(album.getUnitname());
        holder.place.setText(album.getPlace());
        holder.district.setText(album.getDistrict());
        holder.mailid.setText(album.getMail());

        // The button label is set in code on every bind.
        holder.url.setText("Open");
        holder.url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the Unit_SHGLogin_* screens read the chosen SHG from these
                Admin_MainActivity.presidentid = album.getPresidentid();
                Unit_SHGLogin_MainActivity.shgname = album.getUnitname();
                Unit_SHGLogin_MainActivity.umailId = album.getMail();
                // The static fields are assigned before startActivity, so they already hold this
                // row's values when the login screen starts.
                Intent intent = new Intent(mContext, Unit_SHGLogin_MainActivity.class);
                // Needed because mContext is the application context that Unit_SHG_Search passes
                // in, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return shgList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView unitname, place, district, mailid;
        public Button url;

        /**
         * Looks up the row views once per inflated row; binding then only sets their text.
         */
        public ViewHolder(View view) {
            super(view);
            unitname = (TextView) view.findViewById(R.id.unitname);
            place = (TextView) view.findViewById(R.id.place);
            district = (TextView) view.findViewById(R.id.district);
            mailid = (TextView) view.findViewById(R.id.mailid);
            url = (Button) view.findViewById(R.id.btnrqstsend);

        }

    }
}
