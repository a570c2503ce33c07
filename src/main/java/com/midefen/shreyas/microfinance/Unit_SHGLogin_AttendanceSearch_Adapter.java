/*
 * Lists group members by name, one row each, and runs a date-range attendance search for a member
 * when that row's search button is tapped. The two dates are read from static fields of
 * Unit_SHGLogin_AttendanceSearch, so that screen's date inputs must exist before any row is
 * tapped. The search is posted on a background thread, and the reply text is matched on the UI
 * thread to show a toast or open the results screen. A usable reply is handed to
 * Unit_SHGLogin_Attendance_Results through its static shgattendance field before that activity
 * starts, so the results screen shows whatever this adapter stored last.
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

public class Unit_SHGLogin_AttendanceSearch_Adapter extends RecyclerView.Adapter<Unit_SHGLogin_AttendanceSearch_Adapter.ViewHolder> {

    /**
     * Used for toasts and for starting the results activity.
     */
    private Context mContext;
    List<MemberList> shgmemberList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date,mailid;
        public Button search;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            search = (Button) view.findViewById(R.id.btn_search_attendance);

        }
    }


    public Unit_SHGLogin_AttendanceSearch_Adapter(Context mContext, List<MemberList> shgmemberList) {
        this.mContext = mContext;
        this.shgmemberList = shgmemberList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_search, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is set again on every bind, so a click always uses the member bound to that
        // row at that moment, even after views are recycled.
        final MemberList album = shgmemberList.get(position);
        holder.mailid.setText(album.getName());
        holder.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are read when the button is clicked, not when the row is bound, so
                // edits made after the list appears are used.
                String date1 = Unit_SHGLogin_AttendanceSearch.editTextDate1.getText().toString();
                String date2 = Unit_SHGLogin_AttendanceSearch.editTextDate2.getText().toString();
                String memberid = album.getKey();
                // The status is "yes" only when this member's key equals the logged-in president
                // id; for example, with presidentid "12", the member keyed "12" sends "yes" and
                // every other member sends "no". A null key takes the "no" branch.
                if(memberid != null && memberid.equals(Admin_MainActivity.presidentid))
                {
                    String status = "yes";

                    checkattendance(memberid,status,date1,date2);
                }
                else
                {
                    String status = "no";

                    checkattendance(memberid,status,date1,date2);
                }

            }
        });

    }
    /**
     * Logs the inputs, then runs the request in a local AsyncTask: doInBackground does the
     * blocking POST off the main thread, and onPostExecute handles the reply on the UI thread,
     * where toasts and startActivity are allowed.
     */
    private void checkattendance(final String memberid, final String status, final String date1, final String date2) {
        Log.v("MEMID",memberid);
        Log.v("STATUS",status);
        Log.v("DATE1",date1);
        Log.v("DATE2",date2);
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();


            @Override
            protected String doInBackground(String... params) {

                // Form fields are filled by position from the execute arguments, so the names sent
                // depend on that argument order.
                HashMap<String, String> data = new HashMap<String, String>();


                data.put("presidentid",params[0]);
                data.put("status",params[1]);
                data.put("memberid", params[2]);
                data.put("date1", params[3]);
                data.put("date2", params[4]);

                // The return value is the raw reply text, and all further decisions are substring
                // checks on it.
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/searchattendancelist", data);

                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("resp",s);

                // Checks run in order and the first match wins: for example, a reply containing
                // both "Failed" and "memdata" shows the failure toast and does not open the
                // results screen. A reply that matches none of the checks does nothing visible.
                if(s.isEmpty())
                {
                    // Each toast gets the same custom background, padding, text size and white
                    // text by changing the view that Toast.makeText returns.
                    Toast customtoast = Toast.makeText(mContext, "Database error!", Toast.LENGTH_SHORT);
                    View view = customtoast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    customtoast.show();
                }
                else if(s.contains("There is no data"))
                {
                    Toast customtoast = Toast.makeText(mContext, "No attendance on this date!", Toast.LENGTH_SHORT);
                    View view = customtoast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    customtoast.show();
                }
                else if(s.contains("Failed"))
                {
                    Toast customtoast = Toast.makeText(mContext, "Attendance check failed!", Toast.LENGTH_SHORT);
                    View view = customtoast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    customtoast.show();
                }
                else if(s.contains("empty"))
                {
                    // The "empty" reply shows the same message as "There is no data".
                    Toast customtoast = Toast.makeText(mContext, "No attendance on this date!", Toast.LENGTH_SHORT);
                    View view = customtoast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    customtoast.show();
                }
                else if(s.contains("memdata"))
                {
                    // Stored before the activity starts because the results screen parses this
                    // field in its onCreate.
                    Unit_SHGLogin_Attendance_Results.shgattendance = s;
                    Intent intent = new Intent(mContext, Unit_SHGLogin_Attendance_Results.class);
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

            }



        }
        RegisterUser ru = new RegisterUser();
        // Order matches the params[] indices read in doInBackground
        ru.execute(Admin_MainActivity.presidentid, status, memberid, date1, date2);
    }

    @Override
    public int getItemCount() {
        return shgmemberList.size();
    }
}
