/*
 * Adapter for the grant list: each row shows one Grant's date, amount and type. The row's transfer
 * button posts Region_MainActivity.regionpbno and that grant's id in the background. The reply is
 * matched against known substrings in order: error markers produce toasts, while a reply
 * containing "unitdata" is stored in the static Region_ShowGrant_Transfer.grantjsondata and that
 * activity is started. Rows reflect whatever Region_ShowGrant appends to the shared list once it
 * notifies.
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

public class Region_ShowGrant_Adapter extends RecyclerView.Adapter<Region_ShowGrant_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * The same instance the activity fills; getItemCount reads its size directly, so appending
     * without notifying leaves the view out of step with the data.
     */
    private List<Grant> grandlist;


    public Region_ShowGrant_Adapter(Context mContext, List<Grant> grandlist) {
        this.mContext = mContext;
        this.grandlist = grandlist;
    }

    @Override
    public Region_ShowGrant_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View albumView = inflater.inflate(R.layout.layout_region_grantshow, parent, false);
        ViewHolder viewHolder = new ViewHolder(albumView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(Region_ShowGrant_Adapter.ViewHolder holder, int position) {

        // album is final, so the listener made below keeps this position's grant; the next bind of
        // the holder replaces that listener.
        final Grant album = grandlist.get(position);
        holder.date.setText(album.getGdate());
        holder.amount.setText(String.valueOf(album.getGamount()));
        holder.type.setText(album.getGtype());

        holder.transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String id = album.getGrantid();

                transferData(id);

            }

            // Declared inside the anonymous listener, so each row's listener has its own copy;
            // doInBackground reads params as (passbook, grantid), matching the execute call below.
            private void transferData(final String grantid) {

                class RegisterUser extends AsyncTask<String,Void,String> {


                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {

                        HashMap<String,String> data = new HashMap<>();

                        data.put("regionpassbookno",params[0]);
                        data.put("grantid",params[1]);

                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/transfergrant",data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        Log.v("resp",s);

                        // The first match wins: an empty reply, "Empty" and "Error Registering"
                        // show "Database Error!", and "Failed" shows "Transfer Failed!". Because
                        // "unitdata" is tested last, a reply that also contains an earlier marker
                        // never opens the transfer screen. Unmatched replies do nothing.
                        if(s.isEmpty())
                        {

                            Toast toast = Toast.makeText(mContext,"Database Error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);

                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15.0f);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                            toast.show();
                        }
                        else if(s.contains("Empty"))
                        {
                            Toast toast = Toast.makeText(mContext,"Database Error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);

                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15.0f);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                            toast.show();

                        }
                        else if (s.contains("Failed"))
                        {

                            Toast toast = Toast.makeText(mContext,"Transfer Failed!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);

                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15.0f);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                            toast.show();


                        }
                        else if (s.contains("Error Registering")){

                            Toast toast = Toast.makeText(mContext,"Database Error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);

                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15.0f);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                            toast.show();
                        }
                        else if (s.contains("unitdata"))
                        {

                            // The whole raw reply is handed over through this static field rather
                            // than the intent, and is assigned before startActivity is called.
                            Region_ShowGrant_Transfer.grantjsondata = s;

                            Intent i = new Intent(mContext, Region_ShowGrant_Transfer.class);
                            // mContext is the application context that Region_ShowGrant supplies,
                            // and starting an activity from a non-activity context requires this
                            // flag.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);

                        }

                    }
                }

                // A new task is made per click because an AsyncTask runs only once; repeated taps
                // send repeated transfer requests.
                RegisterUser ru = new RegisterUser();
                ru.execute(Region_MainActivity.regionpbno,grantid);
            }
        });

    }

    @Override
    public int getItemCount() {
        return grandlist.size();
    }

    /**
     * Looks up the row's views once per holder, so binding only sets text and listeners; the casts
     * assume the layout's ids have these view types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, date, amount,type;
        Button transfer;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.grant_date);
            amount = (TextView) itemView.findViewById(R.id.grant_amount);
            type = (TextView) itemView.findViewById(R.id.grant_type);

            transfer = (Button) itemView.findViewById(R.id.grantButton);

        }
    }

}
