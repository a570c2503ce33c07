/*
 * Shows each SESS fund entry's date, amount and group name, and posts a transfer request when the
 * row's button is tapped. A tap reads the item's key and sends it, with
 * Unit_MainActivity.unitpbno, to the sessfundtransfer URL on a background AsyncTask. On a reply
 * containing "Success" the item is removed from the list and the activity's static adapter is
 * notified; other replies only show a toast. That removal shows on screen only because this list
 * is the same object Unit_SESSFund_RegionTransfer passed in.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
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

public class Unit_SESSFund_RegionTransfer_Adapter extends RecyclerView.Adapter<Unit_SESSFund_RegionTransfer_Adapter.ViewHolder> {
    private List<LoanDetails> shgDetails;
    private Context mContext;

    public Unit_SESSFund_RegionTransfer_Adapter(Context mContext, List<LoanDetails> shgDetails) {
        this.mContext=mContext;
        this.shgDetails = shgDetails;
    }

    @Override
    public Unit_SESSFund_RegionTransfer_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unit_sesstransfer,parent,false);
        return new Unit_SESSFund_RegionTransfer_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Unit_SESSFund_RegionTransfer_Adapter.ViewHolder holder, final int position) {
        // album is captured as final, so the listener acts on this bound item rather than on a
        // position. The listener is set again on every bind, so a recycled holder never keeps an
        // earlier item.
        final LoanDetails album = shgDetails.get(position);
        holder.sessdate.setText(album.getDate());
        holder.sessAmount.setText(String.valueOf (album.getAmt()));
        holder.sess_Shgname.setText(album.getName());

        holder.sessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sessid=album.getKey();
                String amount= String.valueOf(album.getAmt());
                transferSessFund(sessid,amount);
            }

            // Each tap builds and runs a fresh task, because an AsyncTask instance can run only
            // once.
            private void transferSessFund(final String sessid, String amount) {
                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        // Values arrive in execute order: params[0] is the unit passbook number
                        // and params[1] is the item's mid.
                        HashMap<String, String> data = new HashMap<>();
                        data.put("unitpassbookno",params[0]);
                        data.put("mid",params[1]);
                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/sessfundtransfer", data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);
                        // Markers are tested in order as substrings, so a reply containing
                        // "Success" counts as a transfer even if it also contains a failure word.
                        // An empty reply reaches the last branch, and a reply matching none of the
                        // markers leaves the row in place with no toast.
                        if(s.contains("Success")) {
                            Toast toast=Toast.makeText(mContext, "Transfer Successfull",Toast.LENGTH_SHORT);
                            View view=toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text=(TextView)view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();

                            // Removes this row's entry from the list that
                            // Unit_SESSFund_RegionTransfer also owns. That screen's adapter is
                            // then notified through its static reference.
                            shgDetails.remove(album);
                            // The removal above matches by object rather than by the bound
                            // position, so earlier removals that shift indexes do not change which
                            // entry is removed. notifyDataSetChanged then redraws every row.
                            Unit_SESSFund_RegionTransfer.regionTransfer.notifyDataSetChanged();
                        }else if(s.contains("Failed")){
                            Toast toast=Toast.makeText(mContext, "Database error",Toast.LENGTH_SHORT);
                            View view=toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text=(TextView)view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }else if (s.contains("Error Registering")){
                            Toast toast=Toast.makeText(mContext, "Database error",Toast.LENGTH_SHORT);
                            View view=toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text=(TextView)view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }else if (s.isEmpty()){
                            // An empty reply gets the same "Database error" toast as the two
                            // failure markers, and the item stays in the list.
                            Toast toast=Toast.makeText(mContext, "Database error",Toast.LENGTH_SHORT);
                            View view=toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text=(TextView)view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                    }
                }
                RegisterUser ru=new RegisterUser();
                // These arguments become params[0] and params[1] in doInBackground.
                ru.execute(Unit_MainActivity.unitpbno, sessid);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so an item removed after a successful transfer
        // disappears on the next layout pass.
        return shgDetails.size();
    }

    /**
     * Caches the three text views and the transfer button of one row so onBindViewHolder can fill
     * them without looking them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView sessdate,sessAmount, sess_Shgname;
        private Button sessButton;

        public ViewHolder(View itemView) {
            super(itemView);
            sessdate=(TextView)itemView.findViewById(R.id.sess_date);
            sessAmount=(TextView)itemView.findViewById(R.id.sess_amount);
            sess_Shgname=(TextView)itemView.findViewById(R.id.sess_shgname);
            sessButton=(Button)itemView.findViewById(R.id.sessButton);
        }
    }
}
