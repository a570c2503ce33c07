/*
 * Binds each Grant in a shared list to a row that shows its date, amount and type, plus a transfer
 * button. Tapping the button posts the passbook number and that row's grant id to the
 * transfergrant endpoint on a background task. Marker text in the reply either picks an error
 * toast or, on "grantdata", stores the raw reply in Admin_ShowGrant_Transfer.jsondata and opens
 * that screen.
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

public class Admin_ShowGrant_Adapter extends RecyclerView.Adapter<Admin_ShowGrant_Adapter.ViewHolder> {

    private Context mContext;
    private List<Grant> grandlist;

    /**
     * Keeps the caller's list itself rather than a copy, so rows that Admin_ShowGrant appends show
     * up after it calls notifyDataSetChanged. That screen passes in its application context.
     */
    public Admin_ShowGrant_Adapter(Context mContext, List<Grant> grandlist) {
        this.grandlist = grandlist;
        this.mContext = mContext;
    }

    @Override
    public Admin_ShowGrant_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false, because the RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_shg_grantshow, parent, false);

        return new Admin_ShowGrant_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Admin_ShowGrant_Adapter.ViewHolder holder, int position) {
        // album is captured as final, so the click acts on the grant bound at this position; each
        // rebind replaces the listener, which keeps a recycled row tied to its current grant.
        final Grant album = grandlist.get(position);
        holder.date.setText(album.getGdate());
        // The float amount is shown through String.valueOf, so 1500f appears as "1500.0".
        holder.amount.setText(String.valueOf(album.getGamount()));
        holder.type.setText(album.getGtype());
        holder.transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String grantid = album.getGrantid();
                grandTransfer(grantid);
            }

            private void grandTransfer(String grantid){
                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {

                        HashMap<String,String> data = new HashMap<String,String>();

                        // The params arrive as passbook number, then grant id, in the order given
                        // to execute below.
                        data.put("passbookno",params[0]);
                        data.put("grantid",params[1]);
                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/transfergrant",data);

                        return  result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("grant", s);
                        // The markers are tested in this order and only the first match acts. The
                        // "empty" test is lowercase and case-sensitive, unlike the one in
                        // Admin_ShowGrant, and any other reply does nothing.
                        if(s.contains("Error Registering")){
                            Toast toast = Toast.makeText(mContext, "Database error" , Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("empty")){
                            Toast toast = Toast.makeText(mContext, "No data available" , Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Failed")){
                            Toast toast = Toast.makeText(mContext, "Grant check failed" , Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("grantdata")){
                            // hand the response to the transfer screen
                            Admin_ShowGrant_Transfer.jsondata = s;
                            // The static field is set before the start, so the reply is already in
                            // place when the new screen is created.
                            Intent i = new Intent(mContext,Admin_ShowGrant_Transfer.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed because mContext is not an Activity
                            // context, and Android will not start an activity from such a context
                            // without this flag.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }

                    }
                }

                RegisterUser ru = new RegisterUser();
                ru.execute(Admin_MainActivity.presidentpbno,grantid);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the shared list, so it grows whenever Admin_ShowGrant appends grants.
        return grandlist.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, date,amount,type;

        Button transfer;

        /**
         * Looks up the row's views once, so onBindViewHolder can set them on every rebind without
         * searching again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.grant_date);
            amount = (TextView) itemView.findViewById(R.id.grant_amount);
            type = (TextView) itemView.findViewById(R.id.grant_type);
            transfer=(Button)itemView.findViewById(R.id.grantButton) ;
        }
    }
}
