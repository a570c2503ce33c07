/*
 * Binds each passbook entry to a row showing its name and a button, and turns a button press into
 * an interest lookup. A click posts the unit passbook number and that row's passbook key in the
 * background. An error response shows a toast, while any other body is stored in the static
 * Unit_PeoplesBank_Interest_Payment.interestAmount before that screen is started. The adapter
 * keeps the list reference it was given, so items the owning activity adds show up once it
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

public class Unit_PeoplesBank_Interest_Adapter extends RecyclerView.Adapter<Unit_PeoplesBank_Interest_Adapter.ViewHolder> {
    /**
     * Used for toasts and for starting the payment screen; calling startActivity from a
     * non-activity context needs the new-task flag set below.
     */
    private Context mContext;
    private List<MemberList> pbList;
    public Unit_PeoplesBank_Interest_Adapter (Context mContext,List<MemberList> pbList){
        this.mContext = mContext;
        this.pbList = pbList;
    }
    /**
     * Holds the row's name text and search button, both found once in the attendance_search
     * layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid,date;
        public Button search;
        public ViewHolder(View view) {
            super(view);
            mailid =  view.findViewById(R.id.mailid);
            search = view.findViewById(R.id.btn_search_attendance);
        }
    }
    @Override
    public Unit_PeoplesBank_Interest_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_search,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // album is final so the click listener below captures this row's item and sends its key,
        // not the item of whichever row is bound later.
        final MemberList album = pbList.get(position);
        holder.mailid.setText(album.getName());
        holder.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pbno = album.getKey();
                checkInterestAmount(pbno);
            }

            // Runs the lookup on a local AsyncTask, with the clicked row's key as its second
            // parameter.
            private void checkInterestAmount(final String pbno) {
                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<>();
                        // The order matches execute below: the unit passbook number first, then
                        // the clicked row's key.
                        data.put("unitpassbookno",params[0]);
                        data.put("pbpassbookno",params[1]);
                        String result = ruc.sendPostRequest("https://server.example/index.php?micro/Unit/pbyearlyinterest",data);
                        return result;
                    }
                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);
                        // Substring checks run in this order: "Failed" and "Error Registering" are
                        // tested before emptiness, and all three show the same toast.
                        if (s.contains("Failed")){
                            Toast toast = Toast.makeText(mContext, "Database error",Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Error Registering")){
                            Toast toast = Toast.makeText(mContext, "Database error",Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                        else if (s.isEmpty()){
                            Toast toast = Toast.makeText(mContext, "Database error",Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                        else{
                            // The body is handed over through a static field rather than an intent
                            // extra, so it is set before the payment screen is started.
                            Unit_PeoplesBank_Interest_Payment.interestAmount = s;
                            Intent i = new Intent(mContext,Unit_PeoplesBank_Interest_Payment.class);
                            // Needed because mContext is not an activity context when it comes
                            // from getApplicationContext.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                ru.execute(Unit_MainActivity.unitpbno,pbno);
            }
        });
    }
    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so appended items are counted once the adapter
        // is notified.
        return pbList.size();
    }
}
