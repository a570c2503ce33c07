/*
 * Adapter for the member rows: each row has an amount field, five period radio buttons and an add
 * button. A valid click turns the row into a JSON object of memberid, period and amount and hands
 * it to MemberEntries.put together with the adapter's array. It then publishes that array as
 * Admin_AddInsurance.insuranceArray, which is what the activity's save button checks and sends.
 * The member list is the activity's own object, shared by reference.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_AddInsurance_Adapter extends RecyclerView.Adapter<Admin_AddInsurance_Adapter.ViewHolder> {
    private Context mContext;
    List<MemberList> memberList;
    /**
     * One array collects entries from all rows for the lifetime of this adapter; a new adapter
     * starts with an empty one.
     */
    JSONArray array = new JSONArray();

    public Admin_AddInsurance_Adapter(Context mContext, List<MemberList> memberList) {
        this.mContext = mContext;
        this.memberList = memberList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.insurance_adding, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // album is final so the click listener can read it. Each bind sets a new listener, so a
        // recycled holder always acts for its current member.
        final MemberList album = memberList.get(position);
        holder.mailid.setText(album.getName());

        holder.buttonAddFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any other text is sent unchanged as a string.
                if(holder.editTextAmount.getText().toString().isEmpty()){
                    holder.editTextAmount.setError("Enter an Amount");
                }
                else {
                    holder.editTextAmount.setError(null);

                    // The buttons are tested in order from 1 to 5, and the first checked one sets
                    // the period label. After each saved entry the amount field is cleared while
                    // the period choice stays selected.
                    if(holder.radioButton1.isChecked()) {
                        String amount = holder.editTextAmount.getText().toString();
                        String period = "1 month";
                        String memberid = album.getKey();

                        saveData(memberid,period,amount);

                        holder.editTextAmount.setText("");
                    }
                    else if(holder.radioButton2.isChecked()) {
                        String amount = holder.editTextAmount.getText().toString();
                        String period = "3 month";
                        String memberid = album.getKey();

                        saveData(memberid,period,amount);

                        holder.editTextAmount.setText("");
                    }
                    else if(holder.radioButton3.isChecked()){
                        String amount = holder.editTextAmount.getText().toString();
                        String period = "4 month";
                        String memberid = album.getKey();

                        saveData(memberid,period,amount);

                        holder.editTextAmount.setText("");
                    }
                    else if(holder.radioButton4.isChecked()){
                        String amount = holder.editTextAmount.getText().toString();
                        String period = "6 month";
                        String memberid = album.getKey();

                        saveData(memberid,period,amount);

                        holder.editTextAmount.setText("");
                    }
                    else if(holder.radioButton5.isChecked()){
                        String amount = holder.editTextAmount.getText().toString();
                        String period = "Yearly";
                        String memberid = album.getKey();

                        saveData(memberid,period,amount);

                        holder.editTextAmount.setText("");
                    }
                    else {
                        // Reached when the amount is filled in but no period button is checked;
                        // nothing is saved.
                        Toast toast = Toast.makeText(mContext, "Please select period", Toast.LENGTH_SHORT);
                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.toast_bg);
                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setPadding(10,0,10,0);
                        text.setTextSize(15);
                        text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        toast.show();
                    }
                }
            }
        });
    }

    /**
     * Builds one entry. For example, memberid "7", period "3 month" and amount "500" give
     * {"memberid":"7","period":"3 month","amount":"500"}.
     */
    private void saveData(String memberid,String period,String amount) {

        JSONObject object = new JSONObject();
        try {
            object.put("memberid", memberid);
            object.put("period",period);
            object.put("amount",amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MemberEntries.put(array, object, memberid);
        String sample = array.toString();

        // The same array object is assigned on every call, so the first call turns the activity's
        // null into a value and later calls keep it current.
        Admin_AddInsurance.insuranceArray= array;
        Log.v("INSURANCEARRAY",sample);
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    /**
     * Caches the row's views once per inflated layout, so binding does not repeat the lookups; the
     * outer adapter can read the private radio buttons because this is an inner class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid;
        public EditText editTextAmount;
        public Button buttonAddFund;
        Spinner spin;
        private RadioButton radioButton1;
        RadioGroup rg;
        private RadioButton radioButton2;
        private RadioButton radioButton3;
        private RadioButton radioButton4;
        private RadioButton radioButton5;

        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);

            editTextAmount = (EditText) view.findViewById(R.id.ffund);
            buttonAddFund = (Button) view.findViewById(R.id.btn_add_ffund);
            spin = (Spinner)view.findViewById(R.id.spinner);

            radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
            radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);
            radioButton3 = (RadioButton) view.findViewById(R.id.radioButton3);
            radioButton4 = (RadioButton) view.findViewById(R.id.radioButton4);
            radioButton5 = (RadioButton) view.findViewById(R.id.radioButton5);
        }
    }
}
