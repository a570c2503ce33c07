/*
 * Shows one row per member with an amount field prefilled from a stored preference, and turns each
 * accepted tap into a {memberid, amount, status} entry in a JSON array held by the adapter. The
 * row's member key is compared with Admin_MainActivity.presidentid to pick the status, and a "yes"
 * status is also saved in the FESTIVAL preferences. After every tap the whole array is assigned to
 * Admin_Festival_Fund.festivalarray, so that screen sees the entries made so far.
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

import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter for entering a festival-fund amount per member. Each accepted tap sets one entry
 * per member in a JSON array that is shared through Admin_Festival_Fund.festivalarray.
 */
public class Admin_ffund_List_Adapter extends RecyclerView.Adapter<Admin_ffund_List_Adapter.ViewHolder>{
    private Context mContext;
    private List<MemberList> ffundList;
    private DatabaseReference mDatabase;
    SharedPreferences sharedPreference;
    SharedPreferences sharedPreferences;
    /**
     * One array per adapter instance, shared by every row's click listener; it starts empty, so a
     * new adapter begins a fresh set of entries.
     */
    JSONArray array = new JSONArray();

    public static final String COLLECTIONPREFERENCES2 = "COLLECTION2";
    public static final String FESTIVALPREFERENCE = "FESTIVAL";
    /**
     * These two are used below as preference key names, not as values: festivalAmount is the key
     * read to prefill each row, and festivalstatus is the key written when the matching row is
     * added.
     */
    public static final String festivalAmount = "0";
    public static final String festivalstatus = "no";

    public Admin_ffund_List_Adapter(Context mContext, List<MemberList> unitList) {
        this.mContext=mContext;
        this.ffundList=unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ffund_adding, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MemberList album = ffundList.get(position);
        holder.mailid.setText(album.getName());

        // Read on every bind, so every row shows the same stored value; when the key is absent the
        // field shows "0".
        sharedPreference = mContext.getSharedPreferences(COLLECTIONPREFERENCES2, Context.MODE_PRIVATE);

        final String mob = sharedPreference.getString(festivalAmount,"0");
        holder.editTextAmount.setText(mob);


        holder.buttonAddFfund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a fully empty field is rejected; a string of spaces passes this check and
                // is stored as typed.
                if(holder.editTextAmount.getText().toString().isEmpty()) {
                    holder.editTextAmount.setError("Enter an Amount");
                }
                else
                {
                    final String s = album.getName();
                    holder.editTextAmount.setError(null);
                    final String m = holder.editTextAmount.getText().toString();
                    // The field is cleared after its text is captured, so the next tap on this row
                    // needs a new amount.
                    holder.editTextAmount.setText("");

                    // TextUtils.equals treats two nulls as equal and a single null as unequal, so
                    // a member with no key matches only when presidentid is also null.
                    if(TextUtils.equals(album.getKey(), Admin_MainActivity.presidentid)){
                        String status = "yes";

                        sharedPreferences = mContext.getSharedPreferences(FESTIVALPREFERENCE, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The status is kept in preferences as well as in the array, so it
                        // persists beyond this adapter.
                        editor.putString(festivalstatus,status);
                        editor.commit();
                        editor.apply();

                        checkInDatabase(s,album.getKey(),m,status);
                    }
                    else {
                        String status = "no";
                        checkInDatabase(s,album.getKey(),m,status);
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ffundList.size();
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
     * Writes nothing to the database. It only sets {memberid, amount, status} in the local
     * array and publishes it. formattedDate is only logged.
     */
    private void checkInDatabase(final String name, final String key, final String amt, final String status) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(c.getTime());
        Log.w("date", formattedDate);

        // All values are stored as strings; for key "m7", amount "250" and status "no" the entry
        // is {"memberid":"m7","amount":"250","status":"no"}.
        JSONObject object = new JSONObject();
        try {
            object.put("memberid", key);
            object.put("amount", amt);
            object.put("status", status);

        } catch (JSONException e) {
            // If a put fails, the partly filled object is still added to the array below.
            e.printStackTrace();
        }
        // Adding the same member again replaces its earlier entry.
        MemberEntries.put(array, object, key);
        String nn=array.toString();
        // The same array object is handed over, not a copy, so later taps change what
        // Admin_Festival_Fund already holds.
        Admin_Festival_Fund.festivalarray=array;
        Log.v("FESTIVALARRAY",nn);


    }

}
