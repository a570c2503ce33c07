/*
 * A RecyclerView adapter that shows one row per AdminSignUp unit (unit name, place, district,
 * mail) with a request button in each row. Tapping the button removes that row from the list at
 * once, then posts the unit's president id and the signed-in member id to a server on a background
 * AsyncTask. The reply text decides which of three styled toasts appears. The list passed in is
 * changed in place, so the caller sees the removals too.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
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

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.List;

public class User_search_unit_List extends RecyclerView.Adapter<User_search_unit_List.MyViewHolder> {

    private Context mContext;
    private ProgressDialog progressDialog;
    int i = 0;
    private DatabaseReference mDatabase;

    /**
     * Backing list shared by reference with the caller; getItemCount and the click handler both
     * work on it.
     */
    private List<AdminSignUp> unitList;

    /**
     * Caches the row's views once per inflated item; the request button is held in the field url.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView unitname, place, district, mailid;
        public Button url;

        public MyViewHolder(View view) {
            super(view);
            unitname = (TextView) view.findViewById(R.id.unitname);
            place = (TextView) view.findViewById(R.id.place);
            district = (TextView) view.findViewById(R.id.district);
            mailid = (TextView) view.findViewById(R.id.mailid);

            url = (Button) view.findViewById(R.id.btnrqstsend);

        }
    }


    /**
     * Keeps the given list reference, not a copy; the context is later used for toasts and colour
     * lookup.
     */
    public User_search_unit_List(Context context, List<AdminSignUp> unitList) {
        mContext = context;
        this.unitList = unitList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // album is captured here, so a click sends the unit bound at this time even after earlier
        // removals shift positions.
        final AdminSignUp album = unitList.get(position);
        holder.unitname.setText(album.getUnitname());
        holder.place.setText(album.getPlace());
        holder.district.setText(album.getDistrict());
        holder.mailid.setText(album.getMail());

        holder.url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drop the unit from the list once a request has been sent for it
                int pos = holder.getAdapterPosition();
                // A holder whose item was already removed reports NO_POSITION, so a second tap
                // during the removal animation neither removes another row nor sends a second
                // request.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                unitList.remove(pos);
                notifyItemRemoved(pos);
                // Rebinds the rows from pos onward so their bound positions match the shortened
                // list; with five units and row 1 tapped, the range starts at 1 with count 4.
                notifyItemRangeChanged(pos, unitList.size());

                String uname = album.getUnitname();
                Log.w("unit", uname);
                String uplace = album.getPlace();
                Log.w("uplace", uplace);
                String presidentid = album.getPresidentid();
                Log.w("presidentid", presidentid);
                // The member id comes from a static field on User_MainActivity at click time, not
                // from the row.
                String memberid = User_MainActivity.memberid;
                Log.w("memberid", memberid);

                // The row is already gone when the request starts, and nothing here puts it back,
                // whatever the reply.
                sentrequest(presidentid, memberid);


            }


            private void sentrequest(final String presidentid, final String memberid) {

                // doInBackground runs off the main thread and does the network post; onPostExecute
                // runs on the UI thread, so the toasts are shown there.
                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        // params follow the order given to execute: president id first, then
                        // member id.
                        data.put("presidentid", params[0]);
                        data.put("memberid", params[1]);

                        String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Member/requestunit", data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);


                        Log.w("Unit request response",s);
                        // A substring test; "Success" is checked first, so a reply containing both
                        // words counts as success, and a reply with neither falls through to the
                        // database-error toast.
                        if(s.contains("Success")){

                            Toast toast = Toast.makeText(mContext, "Successfully send request...", Toast.LENGTH_SHORT);
                            // Each toast is restyled through its default view: a custom
                            // background, and padding, size and colour on the message TextView
                            // found by android.R.id.message.
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Failed")){

                            Toast toast = Toast.makeText(mContext, "Request sending failed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else{

                            Toast toast = Toast.makeText(mContext, "Database error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                // Runs the task with the two ids passed as params.
                ru.execute(presidentid,memberid);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list each time, so the count drops as rows are removed.
        return unitList.size();

    }
}
