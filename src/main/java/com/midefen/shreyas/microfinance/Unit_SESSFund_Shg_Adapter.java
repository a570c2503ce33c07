/*
 * Adapter for the SHG list: each row shows an SHG name and a select button. Pressing the button
 * posts that SHG's passbook number together with Unit_MainActivity.unitpbno to the server's
 * transfer action. A reply containing "shgname" is stored in the static
 * Unit_SESSFund_RegionTransfer.sessArray and that screen is opened, while failure replies produce
 * a styled toast. The list belongs to the caller and is read on every bind and count, so the
 * caller adds rows and notifies.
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

public class Unit_SESSFund_Shg_Adapter extends RecyclerView.Adapter<Unit_SESSFund_Shg_Adapter.ViewHolder> {
    private Context mContext;
    /**
     * This is the same list object the activity fills; getItemCount and onBindViewHolder read it
     * directly.
     */
    private List<MemberList> shglist;

    public Unit_SESSFund_Shg_Adapter(Context mContext, List<MemberList> shglist) {
        this.mContext = mContext;
        this.shglist = shglist;
    }

    /**
     * Holds the name label and select button, found once per inflated row so that binding does not
     * repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shgName;
        Button selectButton;

        public ViewHolder(View itemView) {
            super(itemView);
            shgName = (TextView) itemView.findViewById(R.id.shgname);
            selectButton = (Button) itemView.findViewById(R.id.btn_select_shg);

        }
    }

    @Override
    public Unit_SESSFund_Shg_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the layout_unit_banklinkage layout, which must contain the shgname and
        // btn_select_shg views the holder looks up.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unit_banklinkage, parent, false);

        return new Unit_SESSFund_Shg_Adapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final Unit_SESSFund_Shg_Adapter.ViewHolder holder, int position) {

        // album is final so the listener created below can capture it. Each bind sets a fresh
        // listener, replacing the one left over from the row this holder showed before.
        final MemberList album = shglist.get(position);
        holder.shgName.setText(album.getName());
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getKey yields the value the activity's parser passed as the second MemberList
                // argument, the SHG's passbookno.
                String shgPassbook = album.getKey();
                Log.v("shgPasbbokno", shgPassbook);
                transferSESS(shgPassbook);
            }

            private void transferSESS(final String shgPassbook) {
                class RegisterUser extends AsyncTask<String, Void, String> {


                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {

                        HashMap<String, String> data = new HashMap<String, String>();

                        // The execute call passes the SHG passbook first and the unit passbook
                        // second, matching params[0] and params[1].
                        data.put("shgpassbookno", params[0]);
                        data.put("unitpassbookno", params[1]);
                        String result = ruc.sendPostRequest("https://app-server.example/index.php?micro/Unit/shgsessfundtransfer", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);
                        // Here "Failed" is tested before empty; an empty reply contains neither
                        // marker, so it still reaches the isEmpty branch. A non-empty reply that
                        // matches no marker and lacks "shgname" shows nothing at all.
                        if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT);
                            View toastView = toast.getView(); // This'll return the default View of the Toast.

                            /* And now you can get the TextView of the default View of the Toast. */
                            toastView.setBackgroundResource(R.drawable.toast_bg);
                            TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                            toastMessage.setPadding(10, 0, 10, 0);
                            toastMessage.setTextSize(15);
                            toastMessage.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("Error Registering")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View toastView = toast.getView(); // This'll return the default View of the Toast.

                            /* And now you can get the TextView of the default View of the Toast. */
                            toastView.setBackgroundResource(R.drawable.toast_bg);
                            TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                            toastMessage.setPadding(10, 0, 10, 0);
                            toastMessage.setTextSize(15);
                            toastMessage.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.isEmpty()) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View toastView = toast.getView(); // This'll return the default View of the Toast.

                            /* And now you can get the TextView of the default View of the Toast. */
                            toastView.setBackgroundResource(R.drawable.toast_bg);
                            TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                            toastMessage.setPadding(10, 0, 10, 0);
                            toastMessage.setTextSize(15);
                            toastMessage.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("shgname")) {
                            // The raw reply is passed through a static field rather than an Intent
                            // extra, and it is assigned before startActivity so it is already in
                            // place when the new screen is created.
                            Unit_SESSFund_RegionTransfer.sessArray = s;
                            Intent i = new Intent(mContext, Unit_SESSFund_RegionTransfer.class);
                            // mContext is the application context the activity passes in, and
                            // starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru=new RegisterUser();
                ru.execute(shgPassbook,Unit_MainActivity.unitpbno);
            }

        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list live, so the count matches whatever rows have been appended so
        // far.
        return shglist.size();
    }
}
