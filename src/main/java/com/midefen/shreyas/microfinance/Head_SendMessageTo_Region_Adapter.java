/*
 * Shows a list of MemberList entries as rows, each with a name and a select button, and loads one
 * region's data when a button is tapped. The tap posts that row's key as "passbookno" to the
 * regiondata endpoint on a background AsyncTask. Back on the main thread, the reply text is
 * matched against fixed markers. A failure shows a styled toast. A reply that mentions "region" is
 * stored raw in the static Head_SendMessageTo_IndRegion.regionArray before that screen is started,
 * so the value is already set when the screen is created.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class Head_SendMessageTo_Region_Adapter extends RecyclerView.Adapter<Head_SendMessageTo_Region_Adapter.ViewHolder> {
    /**
     * The list is held as passed in. Binding and getItemCount read it directly, so whoever changes
     * it must call a notify method afterwards.
     */
    List<MemberList> regionlist;
    private Context mContext;

    public Head_SendMessageTo_Region_Adapter(Context mContext, List<MemberList> regionlist) {
        this.mContext = mContext;
        this.regionlist = regionlist;
    }

    @Override
    public Head_SendMessageTo_Region_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves the row unattached, because RecyclerView attaches rows itself. This
        // adapter reuses the same row layout and view ids as the SHG adapter.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_banklinkage, parent, false);

        return new Head_SendMessageTo_Region_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Head_SendMessageTo_Region_Adapter.ViewHolder holder, int position) {
        // This is final so the listener below can capture it. A recycled holder gets a new
        // listener on every rebind, so a click always acts on the item currently bound to that
        // row.
        final MemberList album = regionlist.get(position);
        holder.regionName.setText(album.getName());
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passbookno = album.getKey();
                getregiondata(passbookno);
            }

            // Each call builds and runs a fresh task, because an AsyncTask instance can be
            // executed only once.
            private void getregiondata(String passbookno) {
                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<>();

                        // params[0] is the item key handed to execute() further down.
                        data.put("passbookno", params[0]);

                        // Runs off the main thread, so the blocking POST does not freeze the UI.
                        String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Admin/regiondata", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);
                        // The branches are tried in this order and only the first match acts. For
                        // example, a reply containing both "Failed" and "region" only shows the
                        // no-data toast. A reply that matches none of them does nothing at all.
                        if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT);
                            // The toast's default view is restyled: toast_bg background, 10px side
                            // padding on the message text, 15sp size and white text.
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("Error Registering")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.isEmpty()) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("region")) {
                            Head_SendMessageTo_IndRegion.regionArray = s;
                            Intent i = new Intent(mContext, Head_SendMessageTo_IndRegion.class);
                            // This flag is required when mContext is not an Activity, for example
                            // an application context, because such a context has no task to start
                            // into.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                ru.execute(passbookno);
            }
        });

    }

    @Override
    public int getItemCount() {
        return regionlist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView regionName;
        Button selectButton;


        public ViewHolder(View itemView) {
            super(itemView);

            regionName = itemView.findViewById(R.id.shgname);
            selectButton = itemView.findViewById(R.id.btn_select_shg);

        }
    }
}
