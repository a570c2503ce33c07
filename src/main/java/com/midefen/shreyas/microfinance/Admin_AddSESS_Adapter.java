/*
 * Binds each member to a row with a name, an amount field and an add button, and turns each add
 * into a JSON entry stored in this adapter's array. After every add, the whole array is assigned
 * to Admin_AddSESS.sessArray, which the activity's save button then sends.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_AddSESS_Adapter extends RecyclerView.Adapter<Admin_AddSESS_Adapter.ViewHolder> {

    List<MemberList> memberList;
    private Context mContext;
    /**
     * Accumulates entries for the lifetime of this adapter; Admin_AddSESS builds a new adapter in
     * each onCreate, so every visit starts with an empty array.
     */
    JSONArray array = new JSONArray();




    public Admin_AddSESS_Adapter(Context mContext, List<MemberList> memberList) {
        this.mContext = mContext;
        this.memberList = memberList;

    }

    @Override
    public Admin_AddSESS_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ffund_adding, parent, false);

        return new Admin_AddSESS_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Admin_AddSESS_Adapter.ViewHolder holder, final int position) {
        final MemberList album = memberList.get(position);

        holder.mailid.setText(album.getName());



        holder.buttonAddFund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty field only shows an error, and nothing is added to the array.
                if (holder.editTextAmount.getText().toString().isEmpty()) {

                    holder.editTextAmount.setError("Enter an Amount");

                } else {
                    String s = album.getName();
                    holder.editTextAmount.setError(null);
                    String m = holder.editTextAmount.getText().toString();
                    // Cleared after the value is read, so the row is ready for another entry.
                    holder.editTextAmount.setText("");
                String status;
                    // status is "yes" when the row's member id equals the logged-in president id
                    // and "no" otherwise; both paths then build the same kind of entry.
                    if (TextUtils.equals(album.getKey(), Admin_MainActivity.presidentid))
                    {
                        status="yes";
                        checkInDatabase(s, album.getKey(), m,status);


                    }else{
                        status="no";
                        checkInDatabase(s, album.getKey(), m,status);
                    }
                }
            }

            // Builds an object with memberid, amount (the text exactly as typed) and status, hands
            // it with the shared array and the member id to MemberEntries.put, then publishes the
            // array to the activity.
            private void checkInDatabase(String s, String key, String m,String status) {

                Calendar c = Calendar.getInstance();
                // formattedDate is only logged; the date sent to the server is produced in
                // saveSessFund.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String formattedDate = df.format(c.getTime());
                Log.w("date", formattedDate);


                JSONObject object = new JSONObject();

                try {
                    object.put("memberid",key);
                    object.put("amount",m);
                    object.put("status",status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MemberEntries.put(array, object, key);
                String nn = array.toString();
                // The same array object is assigned each time, so Admin_AddSESS.sessArray also
                // reflects every later add from this adapter.
                Admin_AddSESS.sessArray=array;
                Log.v("SESSARRAY", nn);


            }


        });

    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mailid;
        public EditText editTextAmount;
        public Button buttonAddFund;

        public ViewHolder(View view) {
            super(view);

            mailid = (TextView) view.findViewById(R.id.mailid);
            editTextAmount = (EditText) view.findViewById(R.id.ffund);
            buttonAddFund = (Button) view.findViewById(R.id.btn_add_ffund);

        }


    }

}
