/*
 * Binds each member of the shared list to a row with a name, an amount field and an add button,
 * and collects the amounts the admin adds into a JSON array. Each valid add appends one object
 * with memberid, amount and status, then copies the full array text into
 * Admin_Sambadyam.sambhadyamarray for the activity's save button to upload. The array lives in
 * this adapter instance, so entries build up across rows until the activity uploads them.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Sambadyam_List_Adapter extends RecyclerView.Adapter<Admin_Sambadyam_List_Adapter.ViewHolder> {

    private ArrayList<EditModel> sList = new ArrayList<>();
    private Context mContext;
    private List<MemberList> sambadyamList;
    SharedPreferences sharedPreference;
    /**
     * Pending entries in the order they were added; entries are only appended, so adding twice for
     * one member puts two objects in the array.
     */
    JSONArray array = new JSONArray();
    public static final String COLLECTIONPREFERENCES1 = "COLLECTION1";
    public static final String sambhadyamAmount = "0";

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mailid;
        public EditText editTextAmount;
        public Button buttonAddSambadyam;

        public ViewHolder(View view) {
            super(view);

            mailid = (TextView)view.findViewById(R.id.mailid);
            editTextAmount = (EditText)view.findViewById(R.id.sambadyam_amount);
            buttonAddSambadyam = (Button)view.findViewById(R.id.btn_add_sambadyam);
        }
    }

    public Admin_Sambadyam_List_Adapter(Context mContext, List<MemberList> unitList,ArrayList<EditModel> sList) {
        this.mContext = mContext;
        this.sambadyamList = unitList;
        this.sList=sList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sambadyammarking, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MemberList album = sambadyamList.get(position);
        holder.mailid.setText(album.getName());
        album.getName();

        sharedPreference = mContext.getSharedPreferences(COLLECTIONPREFERENCES1, Context.MODE_PRIVATE);

        // Every row starts with the same stored value under the key "0" in COLLECTION1, or "0" if
        // none is stored.
        String mob = sharedPreference.getString(sambhadyamAmount, "0");
        holder.editTextAmount.setText(mob);

        // The watcher only logs the member key after each edit; the amount is read from the field
        // when the button is pressed.
        holder.editTextAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {

                String key = album.getKey();
                Log.v("data",key);
            }
        });

        holder.buttonAddSambadyam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is rejected with an inline error, and nothing is added.
                if (holder.editTextAmount.getText().toString().isEmpty()) {
                    holder.editTextAmount.setError("Enter an amount");
                } else {
                    String s = album.getName();
                    Log.w("s",s);
                    holder.editTextAmount.setError(null);
                    String m = holder.editTextAmount.getText().toString();
                    Log.w("m",m);
                    final int m1;
                    // Only whole numbers in int range are accepted; "12.5", "abc" or a value above
                    // 2147483647 shows "Enter a valid amount", and nothing is added.
                    try {
                        m1 = Integer.parseInt(m);
                    } catch (NumberFormatException e) {
                        holder.editTextAmount.setError("Enter a valid amount");
                        return;
                    }
                    Log.w("m1",String.valueOf(m1));
                    Log.w("key",album.getKey());
                    // Cleared after the amount has been read, so the row shows empty once the
                    // entry is queued.
                    holder.editTextAmount.setText("");
                    //let's check the status
                    if (album.getKey().equals(Admin_MainActivity.presidentid)) {
                        String status = "yes";
                        //add the entry to the pending array
                        checkInDatabase(s, album.getKey(), m1, status);
                    } else {
                        String status = "no";
                        //add the entry to the pending array
                        checkInDatabase(s, album.getKey(), m1, status);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return sambadyamList.size();
    }

    //add the member's amount to the json array that the activity uploads
    private void checkInDatabase(String name, String key, int amt, String status) {
        Log.v("memberid",key);
        Log.v("amount",String.valueOf(amt));
        Log.v("status",status);
        // If a put fails, the object is still appended, possibly with fewer fields.
        JSONObject object1 = new JSONObject();
        try {

            object1.put("memberid",key);
            object1.put("amount",amt);
            object1.put("status",status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object1);
        String nn = array.toString();
        // The whole array is written each time, so the activity always sees every entry added so
        // far; for example, after two adds it holds
        // [{"memberid":"7","amount":100,"status":"no"},{...}].
        Admin_Sambadyam.sambhadyamarray = nn;
        Log.v("ARRAY",nn);
    }
}
