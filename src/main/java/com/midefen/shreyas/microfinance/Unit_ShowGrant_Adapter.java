/*
 * Shows a list of Grant records as rows with a date, amount, type and a transfer button, and
 * starts the grant transfer screen for the row whose button is pressed. A press posts the unit
 * passbook number, read from the static Unit_MainActivity.unitpbno, together with that row's grant
 * id on a background task. The reply text is checked for marker substrings in a fixed order, and
 * only a match on "grantdata" leads on. On that match the raw reply is stored in the static
 * Unit_ShowGrant_Transfer.jsondata before that activity is started, because the activity parses
 * the field in its onCreate.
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

public class Unit_ShowGrant_Adapter extends RecyclerView.Adapter<Unit_ShowGrant_Adapter.ViewHolder>{
    private Context mContext;
    /**
     * The caller's list is held by reference and not copied, so items the caller adds show up once
     * it calls a notify method on this adapter.
     */
    List<Grant> grandlist;

    public Unit_ShowGrant_Adapter(Context mContext, List<Grant> grandlist) {
        this.mContext = mContext;
        this.grandlist = grandlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_grantshow, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item is captured as final so the click listener sends the grant id of the row bound
        // at that moment; a recycled holder gets a fresh listener on each rebind.
        final Grant album = grandlist.get(position);
        holder.date.setText(album.getGdate());
        // String.valueOf turns the numeric amount into display text.
        holder.amount.setText(String.valueOf(album.getGamount()));
        holder.type.setText(album.getGtype());
        //Click specific item to next layout
        holder.transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //get data from array and transfer only that data for next layout
                String grantid = album.getGrantid();
                grandTransfer(grantid);

            }

            private void grandTransfer(final String grantid) {

                // The task class is declared and created inside the click handler, so each press
                // builds and runs a new task, since an AsyncTask instance can execute only once.
                class RegisterUser extends AsyncTask<String,Void,String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<>();
                        // The keys are read by position, so they must match the argument order
                        // passed to execute below: unit passbook number first, grant id second.
                        data.put("unitpassbookno",params[0]);
                        data.put("grantid",params[1]);
                        String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/transfergrant",data);
                        return  result;
                    }
                    @Override
                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);

                        Log.v("grant",response);
                        // The checks are substring matches tried in order and the first one that
                        // matches wins, so a reply containing both "empty" and "grantdata" shows
                        // "No data available". A reply that matches none of the markers shows
                        // nothing.
                        if(response.contains("Error Registering")){
                            //database error
                            Toast toast = Toast.makeText(mContext,"Database error",Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            // Each toast gets the same restyling: a custom background drawable,
                            // side padding of 10, text size 15 and white text.
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }else if (response.contains("empty")){
                            //empty
                            Toast toast = Toast.makeText(mContext,"No data available",Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(response.contains("Failed")){
                            //failed
                            Toast toast = Toast.makeText(mContext,"Grant check failed",Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }else if(response.contains("grantdata")){
                            //success
                            Unit_ShowGrant_Transfer.jsondata = response;
                            Intent i = new Intent(mContext, Unit_ShowGrant_Transfer.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not
                            // an Activity, such as an application context.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }

                }
                RegisterUser ru = new RegisterUser();
                // Unit_MainActivity.unitpbno must already be set by the time a row is pressed; it
                // is sent as the first parameter.
                ru.execute(Unit_MainActivity.unitpbno,grantid);
            }
        });

    }

    @Override
    public int getItemCount() {
        return grandlist.size();
    }


    /**
     * The holder looks up the row's views once, so binding only sets their text and the button
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,date,amount,type;
        Button transfer;

        public ViewHolder(final View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.grant_date);
            amount = (TextView) itemView.findViewById(R.id.grant_amount);
            type = (TextView) itemView.findViewById(R.id.grant_type);
            transfer = (Button) itemView.findViewById(R.id.grantButton);

        }
    }
}
