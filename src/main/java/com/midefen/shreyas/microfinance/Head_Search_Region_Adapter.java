/*
 * Shows each AdminSignUp from the list shared with Head_Search_Region as a row with two text views
 * and a select button. Tapping select stores that row's getPresidentid value in the static
 * Head_MainActivity.regionId, so the choice is read later from there rather than returned to the
 * search screen. The list is held by reference, so the rows follow whatever the search activity
 * last loaded.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class Head_Search_Region_Adapter extends RecyclerView.Adapter<Head_Search_Region_Adapter.ViewHolder>{

    private Context mContext;
    List<AdminSignUp> regionList;

    public Head_Search_Region_Adapter(Context mContext, List<AdminSignUp> regionList) {
        this.mContext = mContext;
        this.regionList = regionList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_regionlist, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can capture it, which gives each bound row
        // its own listener over its own item.
        final AdminSignUp album = regionList.get(position);
        holder.regionname.setText(album.getUnitname());
        // getUnitname fills the name view and getMail fills the mobile view.
        holder.mob.setText(album.getMail());

        holder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only records the chosen id, and a later tap on another row overwrites
                // it.
                Head_MainActivity.regionId = album.getPresidentid();
            }

            private void regionCheck() {
                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {

                        HashMap<String, String> data = new HashMap<>();
                        data.put("presidentid", params[0]);

                        String result = ruc.sendPostRequest("https://fundhost.example/index.php?micro/Head/", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.w("response", s);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return regionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView regionname,mob;
        public Button selectBtn;

        /**
         * The three views are looked up once when the row is inflated and reused on every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            regionname = (TextView) itemView.findViewById(R.id.regionname);
            mob = (TextView) itemView.findViewById(R.id.region_mob);
            selectBtn = (Button)itemView.findViewById(R.id.btnselect);


        }
    }
}
