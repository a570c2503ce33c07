/*
 * Binds each member to a row containing the member's name, an amount field pre-filled from the
 * COLLECTION3 preferences, and an add button. Pressing add turns the row into a JSON entry holding
 * the member id, the amount and a status: "yes" when the member's key equals
 * Admin_MainActivity.presidentid, otherwise "no". The entry is merged into this adapter's array
 * through MemberEntries.put.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Misc_List_Adapter extends RecyclerView.Adapter<Admin_Misc_List_Adapter.ViewHolder> {

    private Context mContext;
    SharedPreferences sharedPreference;
    private List<MemberList> miscList;
    /**
     * One array per adapter instance; it collects the entries for every row added since the
     * adapter was created.
     */
    JSONArray array = new JSONArray();
    public static final String monthstatus = "no";
    public static final String MONTHLYPREFERENCE = "MONTHLY";
    /**
     * Used as the preference key when reading the pre-filled amount.
     */
    public static final String monthlyAmount = "0";
    SharedPreferences sharedPreferences;

    public Admin_Misc_List_Adapter(Context mContext, List<MemberList> miscList) {
        this.mContext = mContext;
        this.miscList = miscList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid;
        public EditText editTextAmount;
        public Button buttonAddFfund;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            editTextAmount = (EditText) view.findViewById(R.id.ffund);
            buttonAddFfund = (Button) view.findViewById(R.id.btn_add_ffund);
        }
    }
    public static final String COLLECTIONPREFERENCES3 = "COLLECTION3" ;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.misc_adapter, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final MemberList album = miscList.get(position);

        holder.mailid.setText(album.getName());
        // Preferences are looked up on every bind; a missing key shows "0" in the field.
        sharedPreference = mContext.getSharedPreferences(
                COLLECTIONPREFERENCES3, Context.MODE_PRIVATE);
        String mob = sharedPreference.getString(monthlyAmount, "0");
        holder.editTextAmount.setText(mob);

        holder.buttonAddFfund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows an inline error, and no entry is recorded.
                if (holder.editTextAmount.getText().toString().isEmpty()) {
                    holder.editTextAmount.setError("Enter an Amount");
                } else {
                    album.getName();
                    holder.editTextAmount.setError(null);

                    String m = holder.editTextAmount.getText().toString();
                    String status;
                    // The amount is captured in m before the field is cleared, so the clear does
                    // not affect the value sent.
                    holder.editTextAmount.setText("");
                    // TextUtils.equals tolerates null on either side, which yields status "no"
                    // when only one of the values is null.
                    if (TextUtils.equals(album.getKey(), Admin_MainActivity.presidentid)) {
                        status = "yes";
                        checkInDatabase(album.getKey(), album.getName(), m, status);
                    } else {
                        status = "no";
                        checkInDatabase(album.getKey(), album.getName(), m, status);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return miscList.size();
    }

    /**
     * A JSONException from put is only printed, so the object handed on may lack the later fields.
     */
    private void checkInDatabase(String key, String name, String amt, String status) {
        JSONObject object = new JSONObject();
        try {
            object.put("memberid", key);
            object.put("amount", amt);
            object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes the shared array, the new entry and the member id to MemberEntries.put, which
        // updates the array in place.
        MemberEntries.put(array, object, key);


        // The string is built only for the log line below.
        String n = array.toString();
        // The collected entries are submitted when the activity's save button is pressed
        Admin_Misc_Expense.monthlyarray = array;
        Log.v("OBJECT DATA", n);
    }
}
