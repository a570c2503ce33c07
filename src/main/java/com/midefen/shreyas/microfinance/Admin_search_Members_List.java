/*
 * Lists the unit's members and lets the admin remove one: a tap on a row's delete button opens a
 * confirmation dialog, and Ok starts a background POST carrying presidentid and the member's key.
 * When the reply contains "Success", the row with that key is taken out of the shared list and the
 * view is told which positions moved; any other reply shows an error toast. The Firebase helpers
 * chain together: addToUsersignupDetails writes a signup record and calls deleteFromSambadyam,
 * which removes the member's Sambadyam entries, sums their amounts into the static tot and passes
 * it to reduceSambadyam.
 */
package com.midefen.shreyas.microfinance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;

public class Admin_search_Members_List extends RecyclerView.Adapter<Admin_search_Members_List.ViewHolder>{
    private Context mContext;
    private List<MemberList> membersList;
    private DatabaseReference mDatabase;
    /**
     * Static, so the running sum is shared by every instance of this adapter and kept between
     * calls of deleteFromSambadyam.
     */
    private static long tot=0;
    ProgressDialog progressDialog1;

    public Admin_search_Members_List(Context mContext, List<MemberList> unitList) {
        this.mContext=mContext;
        this.membersList=unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.memberslist, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MemberList member =  membersList.get(position);
        holder.mailid.setText(member.getName());

        holder.buttonDeleteMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // member is the one bound to this row when the listener was set; its key is read
                // at click time and later passed to the request.
                final String key = member.getKey();
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("Delete / Remove")
                        .setMessage("Do you want to delete / remove "+ member.getName() +" from your unit")
                        .setCancelable(true)
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialoginterface, int i){
                                builder.create().dismiss();
                            }
                        })
                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // Only Ok starts the request; Cancel or dismissing the dialog
                                // leaves the list unchanged.
                                deleteMember(key, member.getName());
                                builder.create().dismiss();
                            }
                        });
                builder.create().show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return membersList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid;
        public TextView admintext;
        public Button buttonDeleteMember;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            admintext = (TextView) view.findViewById(R.id.textview);
            buttonDeleteMember = (Button) view.findViewById(R.id.btn_delete);
            // The second text view is hidden for every row, so each row shows only the member name
            // and the delete button.
            admintext.setVisibility(View.GONE);

        }
    }

    /**
     * Sends the delete request; on success the member's row leaves the list. The result is
     * reported as a toast.
     */
    private void deleteMember(final String key, final String name){
        class RegisterUser extends AsyncTask<String, Void, String>{

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<String,String>();

                // The fields are read from params in the order given to execute below: presidentid
                // first, then the member key.
                data.put("presidentid",params[0]);
                data.put("memberid",params[1]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/deletemember",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.w("Request check response", s);
                // "Success" is tested first, so a reply containing it removes the row even if it
                // also holds other text; an empty reply and any other reply both end in the same
                // "Database error" toast.
                if(s.contains("Success")){
                    // The row is found again by key rather than by the bound position, since rows
                    // may have moved while the request ran; only the first match is removed.
                    for (int i = 0; i < membersList.size(); i++) {
                        if (key.equals(membersList.get(i).getKey())) {
                            membersList.remove(i);
                            notifyItemRemoved(i);
                            // Positions from i onward now hold different members, so they are
                            // rebound; with five members and i = 2, the list drops to four and
                            // rows from index 2 are refreshed.
                            notifyItemRangeChanged(i, membersList.size());
                            break;
                        }
                    }
                    Toast toast = Toast.makeText(mContext, "Successfully deleted member", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    // The toast's default view is restyled with the app background, padded text of
                    // size 15 and white text colour.
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else if(s.isEmpty()){
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else {
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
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
        // The id is read from the static Admin_MainActivity.presidentid when Ok is pressed.
        ru.execute(Admin_MainActivity.presidentid,key);

    }

    private void addToUsersignupDetails(final String p,final String u, final String n){
        // The shared member list is emptied before the signup record is written.
        membersList.clear();
        mDatabase = FirebaseDatabase.getInstance().getReference("User_Signup Details");
        AddMember adminadduserdetails = new AddMember(n, u);
        // The record is stored under the key p, replacing any value already there.
        mDatabase.child(p).setValue(adminadduserdetails);
        deleteFromSambadyam(p, n);
    }

    private void deleteFromSambadyam(final String ph,final String name){

        // The root node name is the unit name joined directly to its place, with no separator
        // between them.
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        // Reads the whole Sambadyam node once; each child holds entries keyed by member, and every
        // entry whose key equals ph has its amount added to tot and is removed.
        mDatabase.child("Sambadyam").orderByValue().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postsnapshot : dataSnapshot.getChildren()) {
                    for (DataSnapshot post : postsnapshot.getChildren()) {
                        if(post.getKey().equals(ph)){
                            Admin_Add_User_Table adminadduserdetails = post.getValue(Admin_Add_User_Table.class);
                            long amount = adminadduserdetails.getAmt();
                            tot = tot + amount;
                            post.getRef().removeValue();
                        }
                    }
                }
                // Runs after the scan even when no entry matched, in which case tot is passed on
                // unchanged.
                reduceSambadyam(tot);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void reduceSambadyam(final long tot){
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        // Reads once the entry under Total Cash / From Sambadyam keyed by
        // Admin_LoginActivity.usermob.
        mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    }
