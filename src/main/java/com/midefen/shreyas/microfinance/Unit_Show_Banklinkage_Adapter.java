/*
 * Binds each entry of the list shared with Unit_Show_Banklinkage into a row with a name and a
 * select button. Tapping the button posts that row's key together with the unit passbook number.
 * When the reply contains "member_name", the adapter stores the raw reply in
 * Unit_Show_Banklinkage_Giving.jsonarray and opens that screen with the name as an extra; the
 * screen parses the stored reply in its own onCreate. The static field must therefore be written
 * before startActivity is called.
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

public class Unit_Show_Banklinkage_Adapter extends RecyclerView.Adapter<Unit_Show_Banklinkage_Adapter.ViewHolder>{

    /**
     * Holds the application context passed by the activity, which is why launching the next screen
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * The activity's own list instance; its current size is what getItemCount reports.
     */
    List<MemberList> shgList;

    public Unit_Show_Banklinkage_Adapter(Context mContext,List<MemberList> shgList) {
        this.mContext = mContext;
        this.shgList = shgList;
    }

    @Override
    public com.midefen.shreyas.microfinance.Unit_Show_Banklinkage_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_banklinkage, parent, false);

        return new Unit_Show_Banklinkage_Adapter.ViewHolder(itemView);    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final so the click listener captures this row's item; when a recycled holder is rebound,
        // its listener is replaced with one for the new item.
        final MemberList album = shgList.get(position);
        holder.shgName.setText(album.getName());
        
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is sent as shgpassbookno and the name travels on to the next screen as
                // the "shgname" extra.
                final String pbno = album.getKey();
                final String shgname = album.getName();
                showmembers(pbno,shgname);
            }
            private void showmembers(final String pbno, final String shgname) {
                class RegisterUser extends AsyncTask<String,Void,String> {
                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String,String> data = new HashMap<>();
                        data.put("shgpassbookno",params[0]);
                        // The order matches execute below: params[0] is the row's key and
                        // params[1] is Unit_MainActivity.unitpbno.
                        data.put("unitpassbookno",params[1]);   
                        String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/bank_passbook",data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                        Log.v("resp",s);
                        // Checked in order: "Failed", "Error Registering", then empty. A reply
                        // that matches none of these and lacks "member_name" does nothing.
                        if(s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Error Registering")){
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.isEmpty()){
                        Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10, 0, 10, 0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        toast.show();
                    }
                        else if(s.contains("member_name")){
                            // Set before starting the activity so its onCreate finds the member
                            // data already in place.
                            Unit_Show_Banklinkage_Giving.jsonarray = s;
                            Intent i = new Intent(mContext,Unit_Show_Banklinkage_Giving.class);
                            i.putExtra("shgname",shgname);
                            // Starting an activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                ru.execute(pbno,Unit_MainActivity.unitpbno);
            }});
    }

    @Override
    public int getItemCount() {
        return shgList.size();
    }
    /**
     * Caches the name view and select button of one row so binding skips repeated view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shgName;
        Button selectButton;
        public ViewHolder(View itemView) {
            super(itemView);
            shgName = (TextView) itemView.findViewById(R.id.shgname);
            selectButton = (Button)itemView.findViewById(R.id.btn_select_shg);
        }
    }
}
