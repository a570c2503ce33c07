/*
 * Lists pending join requests as mail ids, each with a checkbox; checking a box posts that row's
 * key and the president id to the accept endpoint. When the reply contains "Success", the row with
 * the same key is removed and a toast confirms it, and other replies only show an error toast.
 * deleteAttendance and addtoUserDetails work through Firebase instead: the first clears the list,
 * deletes a node under "Request List" and then calls the second, which writes an AddMember record
 * under "User_Signup Details". Both methods reassign mDatabase, so it holds only the most recent
 * reference.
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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;

class Admin_Request_List_Adapter extends RecyclerView.Adapter<Admin_Request_List_Adapter.ViewHolder> {
    private DatabaseReference mDatabase;
    private Context mContext;
    private List<UserSignup> rqstList;

    /**
     * Keeps the caller's list reference, so the owning activity and this adapter see the same
     * rows.
     */
    public Admin_Request_List_Adapter(Context mContext, List<UserSignup> unitList) {
        this.mContext = mContext;
        this.rqstList = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.requestlist, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // album and position are captured at bind time; the click handler uses album's key, not
        // position, to find the row later.
        final UserSignup album = rqstList.get(position);
        holder.mailid.setText(album.getMailid());
        Log.w("mail",album.getMailid());

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a change to checked starts the request; unchecking does nothing.
                if (holder.checkBox.isChecked()) {
                    String s = album.getMailid();
                    Log.w("s",s);
                    // The key is sent to the server as the "memberid" field.
                    addToMembersList(position, album.getKey());
                }
            }
        });
    }

    private void addToMembersList(final int position, final String key) {

        // Same AsyncTask pattern as the request screen: the network call runs in doInBackground
        // and the list and toast updates run in onPostExecute on the main thread.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();

                data.put("memberid", params[0]);
                data.put("presidentid", params[1]);

                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/acceptmemberrequest", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.w("request accept response", s);

                if (s.contains("Success")) {
                    // Finds the row by key because the index may have shifted since binding; e.g.
                    // with keys [k1,k2,k3], accepting k1 moves k2 from 1 to 0, and the search
                    // returns 0.
                    int current = -1;
                    for (int i = 0; i < rqstList.size(); i++) {
                        if (key.equals(rqstList.get(i).getKey())) {
                            current = i;
                            break;
                        }
                    }
                    // If the key is no longer in the list, nothing is removed but the success
                    // toast still shows.
                    if (current >= 0) {
                        rqstList.remove(current);
                        notifyItemRemoved(current);
                        // Rebinds the rows from the removed index onward so their captured
                        // positions are refreshed.
                        notifyItemRangeChanged(current, rqstList.size());
                    }

                    Toast toast = Toast.makeText(mContext, "Successfully added to your members list", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                } else if (s.isEmpty()) {
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(mContext, "Request Failed", Toast.LENGTH_SHORT);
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
        ru.execute(key, Admin_MainActivity.presidentid);

    }

    /**
     * Empties the whole in-memory list, removes the pushid child of "Request List", then passes u,
     * pushid and root on to addtoUserDetails in that order.
     */
    public void deleteAttendance(String u, String pushid, String root) {
        rqstList.clear();
        // The reference path is unitName and uplace joined with no separator.
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        mDatabase.child("Request List").child(pushid).setValue(null);
        addtoUserDetails(u, pushid, root);
    }

    public void addtoUserDetails(String m, String k, String u) {
        String d = m + k + u;
        Log.w("m+k+u", d);

        mDatabase = FirebaseDatabase.getInstance().getReference("User_Signup Details");
        // Stores AddMember(m, u) under the child named by k, which deleteAttendance passes as
        // pushid.
        AddMember adminadduserdetails = new AddMember(m, u);
        mDatabase.child(k).setValue(adminadduserdetails);
    }

    @Override
    public int getItemCount() {
        return rqstList.size();
    }

    /**
     * Holds the mail id text and the checkbox for one row of the requestlist layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            checkBox = (CheckBox) view.findViewById(R.id.check_box);
        }
    }
}
