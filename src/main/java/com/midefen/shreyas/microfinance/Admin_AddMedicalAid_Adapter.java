/*
 * Shows one row per member, with a name and an amount field, and turns each Add press into a JSON
 * entry. Each entry records the row's key, the typed amount, and whether that key is the current
 * president's. Entries gather in this adapter's array, which is then published to
 * Admin_AddMedicalAid.medicalarray for the activity's save button to send.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_AddMedicalAid_Adapter extends RecyclerView.Adapter<Admin_AddMedicalAid_Adapter.ViewHolder> {

    /**
     * Preferences file that supplies the starting amount shown in each row.
     */
    public static final String COLLECTIONPREFERENCES4 = "COLLECTION4";
    /**
     * Preference key under which that amount is stored, not an amount itself.
     */
    public static final String medicalAmount = "0";
    /**
     * Entries accumulate here for this adapter's lifetime. onCreate makes a new adapter, so each
     * visit starts with an empty array.
     */
    JSONArray array = new JSONArray();
    List<MemberList> medicalList;
    SharedPreferences sharedPreference;
    private Context mContext;

    public Admin_AddMedicalAid_Adapter(Context mContext, List<MemberList> medicalList) {
        this.mContext = mContext;
        this.medicalList = medicalList;
    }

    @Override
    public Admin_AddMedicalAid_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ffund_adding, parent, false);
        Admin_AddMedicalAid_Adapter.ViewHolder vh = new Admin_AddMedicalAid_Adapter.ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Admin_AddMedicalAid_Adapter.ViewHolder holder, int position) {
        // set the data in items
        final MemberList album = medicalList.get(position);
        holder.mailid.setText(album.getName());
        // The field is prefilled from preferences on every bind, falling back to 0 when nothing is
        // stored.
        sharedPreference = mContext.getSharedPreferences(COLLECTIONPREFERENCES4,
                Context.MODE_PRIVATE);
        String mob = sharedPreference.getString(medicalAmount, "0");
        holder.editTextAmount.setText(mob);

        // The listener is reset on every bind because views are recycled, and it captures this
        // position's member.
        holder.buttonAddFfund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.editTextAmount.getText().toString().isEmpty()) {
                    holder.editTextAmount.setError("Enter an Amount");
                } else {
                    String s = album.getName();
                    holder.editTextAmount.setError(null);
                    String m = holder.editTextAmount.getText().toString();
                    // The field is cleared after reading, so a second press without new input hits
                    // the empty check.
                    holder.editTextAmount.setText("");
                    // Status is yes only when the row's key equals Admin_MainActivity.presidentid,
                    // and no otherwise.
                    if (TextUtils.equals(album.getKey(), Admin_MainActivity.presidentid)) {
                        String status = "yes";
                        checkInDatabase(s, album.getKey(), m, status);
                    } else {
                        String status = "no";
                        checkInDatabase(s, album.getKey(), m, status);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return medicalList.size();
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

    /**
     * Builds the entry object with the amount kept as typed text, then hands it, the array and the
     * key to MemberEntries.put. Assigning the array to medicalarray makes it non-null, which lets
     * the activity's save button proceed.
     */
    private void checkInDatabase(String s, String key, String m, String status) {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(c.getTime());
        Log.w("date", formattedDate);

        JSONObject object = new JSONObject();
        try {
            object.put("memberid", key);
            object.put("amount", m);
            object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MemberEntries.put(array, object, key);
        array.toString();
        Admin_AddMedicalAid.medicalarray = array;
    }
}
