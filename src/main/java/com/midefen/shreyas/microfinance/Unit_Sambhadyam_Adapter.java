/*
 * Shows one row per MemberList entry with its name and a button; tapping the button posts that
 * entry's key and Unit_MainActivity.unitpbno to the trackshgsambadhyam endpoint on an AsyncTask.
 * Back on the UI thread, the reply either raises a styled toast for a "Failed", "Error
 * Registering" or empty reply, or is stored raw in the static
 * Unit_ShowSambhadyam_Track.trackSamArray before that activity is opened with the row's name as
 * the "head" extra. Each tap builds its own task, so several taps start several independent
 * requests.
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

public class Unit_Sambhadyam_Adapter extends RecyclerView.Adapter<Unit_Sambhadyam_Adapter.ViewHolder>{
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show only after a
     * notify call on this adapter.
     */
    List<MemberList> samlist;
    private Context mContext;

    public Unit_Sambhadyam_Adapter(Context mContext, List<MemberList> samlist) {
        this.mContext = mContext;
        this.samlist = samlist;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView shgName;
        Button go;

        public ViewHolder(View itemView) {
            super(itemView);
            shgName = (TextView)itemView.findViewById(R.id.shgname);
            // Both ids must exist in layout_unit_tracksam, otherwise findViewById gives null and
            // binding throws on setText or setOnClickListener.
            go = (Button)itemView.findViewById(R.id.btn_track_sam);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_tracksam, parent, false);
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The listener and the task close over this item, so a tap sends this row's key and the
        // reply later uses this row's name.
        final MemberList album = samlist.get(position);

        holder.shgName.setText(album.getName());
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shgPassbook = album.getKey();

                trackSambhadyam(shgPassbook);
            }

            private void trackSambhadyam(String shgPassbook){
                // An AsyncTask instance can run only once, so a new one is built on every tap.
                class RegisterUser extends AsyncTask<String,Void,String>{
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String,String> data = new HashMap<>();
                        // The keys depend on the argument order in execute below: params[0] is the
                        // row key and params[1] is unitpbno.
                        data.put("shgpassbookno", params[0]);
                        data.put("unitpassbookno", params[1]);
                        String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/trackshgsambadhyam", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("track resp",s);

                        // The checks run in order, so a reply holding both "Failed" and other text
                        // counts as no data; the empty test is reached only when neither marker
                        // matches.
                        if(s.contains("Failed")){
                            Toast toast=Toast.makeText(mContext,"No Sambhadyam data available",Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }else if(s.contains("Error Registering")){
                            Toast toast=Toast.makeText(mContext,"Database error",Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }else if(s.isEmpty()){
                            Toast toast=Toast.makeText(mContext,"Database error",Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }else{
                            // The raw reply is handed over through a static field rather than an
                            // Intent extra, so it must be set before startActivity.
                            Unit_ShowSambhadyam_Track.trackSamArray=s;
                            Intent i = new Intent(mContext,Unit_ShowSambhadyam_Track.class);
                            i.putExtra("head",album.getName());
                            // mContext may not be an Activity, and starting an activity from a
                            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                ru.execute(shgPassbook, Unit_MainActivity.unitpbno);
            }

        });
    }
    @Override
    public int getItemCount() {
        // The list is read live, so the count follows any change to it.
        return samlist.size();
    }
}
