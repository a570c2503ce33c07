/*
 * Lists unit members by name in a RecyclerView, one row per MemberList entry. Each row's button
 * asks the server for that member's attendance between two dates. The dates are read at click time
 * from the static EditTexts on SearchAttendance, and the president id comes from the static
 * Admin_MainActivity.presidentid. The server reply is matched by substring and shown as a styled
 * toast. A reply containing "memdata" is instead stored in
 * Attendance_Search_Results.attendancearray, and that activity is started to display it.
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

public class Search_attendance_Adapter extends RecyclerView.Adapter<Search_attendance_Adapter.ViewHolder> {



    private Context mContext;
    /**
     * The caller's list reference is kept, not copied, so getItemCount and the bound rows follow
     * whatever that list holds.
     */
    private List<MemberList> unitmemberList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid,date;
        public Button search;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            search = (Button) view.findViewById(R.id.btn_search_attendance);



        }
    }

    public Search_attendance_Adapter(Context mContext, List<MemberList> unitList) {
        this.mContext = mContext;
        this.unitmemberList = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_search, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures the item bound at this position.
        final MemberList album = unitmemberList.get(position);
        holder.mailid.setText(album.getName());


        holder.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read when the button is pressed, not when the row is bound, so whatever the date
                // fields hold at that moment is sent; no format check is made here.
                String date1 = SearchAttendance.editTextDate1.getText().toString();
                String date2 = SearchAttendance.editTextDate2.getText().toString();
                String memberid = album.getKey();

                // status is "yes" only when the member key equals the president id; a null key
                // gets "no". checkattendance logs status, but the request carries presidentid,
                // memberid and the two dates.
                if(memberid != null && memberid.equals(Admin_MainActivity.presidentid)){
                    String status = "yes";
                    checkattendance(memberid,status,date1, date2);
                }
                else {
                    String status = "no";
                    checkattendance(memberid,status,date1, date2);
                }

            }
        });

    }
    private void checkattendance(final String memberid, final String status,final String date1, final String date2) {
        Log.v("MEMID", memberid);
        Log.v("STATUS", status);
        Log.v("DATE1", date1);
        Log.v("DATE2", date2);
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc =new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // Keys are filled by position, so execute must pass presidentid, memberid, date1
                // and date2 in that order.
                data.put("presidentid",params[0]);
                data.put("memberid",params[1]);
                data.put("date1",params[2]);
                data.put("date2",params[3]);


                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/President/searchattendancelist",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Checks run in order: empty, "There is no data", "Failed", "Empty", "memdata",
                // and the first match wins. For example, a reply containing both "Failed" and
                // "memdata" only shows the failure toast, and a reply matching none of them shows
                // nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(mContext, "Database error!", Toast.LENGTH_SHORT);
                    // Styles the default toast view with the toast_bg drawable and a white, 15sp,
                    // horizontally padded message TextView; the same styling repeats in each
                    // branch.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                } else if(s.contains("There is no data")){
                    Toast toast=Toast.makeText(mContext,"No attendance on this date!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    toast.show();
                }else if(s.contains("Failed")) {
                    Toast toast=Toast.makeText(mContext,"Attendance check failed!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    toast.show();
                }else if(s.contains("Empty")) {
                    Toast toast=Toast.makeText(mContext,"No attendance on this date!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    toast.show();
                }else if (s.contains("memdata")){
                    // The raw reply goes into a static field before the activity starts, so
                    // Attendance_Search_Results can read it without an intent extra.
                    Attendance_Search_Results.attendancearray = s;

                    Intent i = new Intent(mContext,Attendance_Search_Results.class);
                    // mContext may not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(i);

                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // Argument order matches params[0..3] in doInBackground.
        ru.execute(Admin_MainActivity.presidentid,memberid,date1,date2);
    }
    @Override
    public int getItemCount() {
        return unitmemberList.size();
    }
}
