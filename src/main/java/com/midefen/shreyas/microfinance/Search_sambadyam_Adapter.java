/*
 * Lists unit members by mail id, and each row's button requests that member's sambhadyam records
 * between two dates. The dates are read at click time from the static EditTexts on SearchSambadyam
 * and parsed as dd-MM-yyyy. Their millisecond values are stored in the public statics
 * Reportstartdate and Reportenddate, and a start after the end is rejected with a toast. Valid
 * ranges are posted from a background task with the static Admin_MainActivity.presidentid. The
 * reply is then matched by substring into toasts, or, when it contains "memdata", stored in
 * Sambhadyam_Search_Results.sambhadyam_array before that activity is started.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Search_sambadyam_Adapter extends RecyclerView.Adapter<Search_sambadyam_Adapter.ViewHolder> {



    private Context mContext;
    /**
     * The caller's list is kept by reference, so row count and content follow it.
     */
    private List<Admin_Add_User_Table> unitmemberSambadyamList;
    /**
     * Milliseconds of the last successfully parsed start and end dates, at midnight in the
     * device's default time zone. They are static so other classes can read the range after a
     * click.
     */
    public static long Reportstartdate;
    public static long Reportenddate;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid;
        public Button edit;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            edit = (Button) view.findViewById(R.id.btn_search_sambadyam);


        }
    }

    public Search_sambadyam_Adapter(Context mContext, List<Admin_Add_User_Table> unitList) {
        this.mContext = mContext;
        this.unitmemberSambadyamList = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sambhadyam_search, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Admin_Add_User_Table album = unitmemberSambadyamList.get(position);
        // The row label is the member's mail id, while the request below uses the member id.
        holder.mailid.setText(album.getMailid());

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date1 = SearchSambadyam.editTextDate1.getText().toString();
                String date2 = SearchSambadyam.editTextDate2.getText().toString();


                String givenDateString1 = date1;


                // The pattern means day, then month, then four-digit year, separated by hyphens. A
                // parse failure shows a toast and returns before any request.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                try {
                    Date mDate = sdf.parse(givenDateString1);
                    long timeInMilliseconds = mDate.getTime();
                    System.out.println("Date in milli :: " + timeInMilliseconds);
                    // Only set when parsing succeeds; on failure the field keeps its previous
                    // value and the return below stops the click.
                    Reportstartdate = timeInMilliseconds;
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Enter dates as dd-MM-yyyy", Toast.LENGTH_SHORT).show();
                    // Returning from onClick leaves both dates unsent, so one bad field blocks the
                    // whole request.
                    return;
                }


                String givenDateString2 = date2;

                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

                try {
                    Date mDate = sdf1.parse(givenDateString2);
                    long timeInMilliseconds = mDate.getTime();
                    System.out.println("Date in milli :: " + timeInMilliseconds);
                    // Set only after the start date has parsed, so a bad start date leaves this
                    // value untouched.
                    Reportenddate = timeInMilliseconds;
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Enter dates as dd-MM-yyyy", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compares milliseconds rather than strings. For 10 January and 2 February of one
                // year, the strings "10-01-…" and "02-02-…" sort with '1' after '0', so date1
                // looks later, but the millis correctly put it first.
                if (Reportstartdate > Reportenddate) {
                    Toast toast = Toast.makeText(mContext, "Date1 is after Date2", Toast.LENGTH_SHORT);
                    View view2 = toast.getView();
                    view2.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view2.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                } else if (Reportstartdate >= Reportenddate && date1.compareTo(date2) != 0) {
                    Toast.makeText(mContext, "How to get here?", Toast.LENGTH_SHORT).show();
                } else {

                    // Equal dates reach this branch, so a single day is a valid range.
                    String memberid = album.getMemberid();

                    // status is "yes" only when the member id equals the president id, otherwise
                    // "no"; it is logged, while the request carries presidentid, memberid and the
                    // two date strings.
                    if (memberid != null && memberid.equals(Admin_MainActivity.presidentid)) {
                        String status = "yes";
                        checksambhadyam(memberid, status, date1, date2);
                    } else {
                        String status = "no";
                        checksambhadyam(memberid, status, date1, date2);
                    }
                }
            }
        });

    }
    private void checksambhadyam(final String memberid, final String status,final String date1, final String date2) {
        Log.v("MEMID", memberid);
        Log.v("STATUS", status);
        Log.v("DATE1", date1);
        Log.v("DATE2", date2);
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc =new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // The member id is sent under the key "name", and the raw date strings under
                // "from" and "to".
                data.put("presidentid",params[0]);
                data.put("name",params[1]);
                data.put("from",params[2]);
                data.put("to",params[3]);


                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/President/searchsambhadyam",data);

                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("data",s);
                // Checked in order: empty, "There is no data", "Failed", "memdata"; the first
                // match wins, and a reply matching none shows nothing.
                if (s.isEmpty()) {
                    Toast toast = Toast.makeText(mContext, "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                } else if(s.contains("There is no data")){
                    Toast toast=Toast.makeText(mContext,"No sambhadyam on this date!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    toast.show();
                }else if(s.contains("Failed")) {
                    Toast toast=Toast.makeText(mContext,"Sambhadyam check failed!",Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    toast.show();
                }else if (s.contains("memdata")){
                    // Stored in a static field before the activity starts, so
                    // Sambhadyam_Search_Results can read the raw reply.
                    Sambhadyam_Search_Results.sambhadyam_array = s;

                    Intent i = new Intent(mContext, Sambhadyam_Search_Results.class);
                    // Needed because mContext may not be an Activity, and a non-Activity context
                    // cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(i);

                }

            }
        }

        RegisterUser ru = new RegisterUser();
        // Passes presidentid, memberid, date1 and date2, matching params[0..3] in doInBackground.
        ru.execute(Admin_MainActivity.presidentid,memberid,date1,date2);
    }
    @Override
    public int getItemCount() {
        return unitmemberSambadyamList.size();
    }

}
