/*
 * Binds each LoanDetails record to a row showing its name, date and amount, with a transfer
 * button. The button posts the record's key and the unit passbook number on a background AsyncTask
 * and shows the server's reply in a styled toast. The list is the same instance
 * Unit_GiveMedicalAid_Region fills and notifies about; the adapter only reads it.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class Unit_GiveMedicalAid_Region_Adapter extends RecyclerView.Adapter<Unit_GiveMedicalAid_Region_Adapter.ViewHolder> {

    /**
     * The application context, used for the toasts and colours; rows are inflated with the
     * parent's context instead.
     */
    private Context mContext;
    /**
     * The same list the activity appends to, so getItemCount and binding see its additions after a
     * notify.
     */
    List<LoanDetails> shgMedList;

    public Unit_GiveMedicalAid_Region_Adapter(Context applicationContext, List<LoanDetails> shgMedList) {
        this.mContext = applicationContext;
        this.shgMedList = shgMedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView can add the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unit_medtoregion, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener below captures the record bound at this position; a recycled
        // holder gets a new listener on its next bind.
        final LoanDetails album = shgMedList.get(position);
        holder.shgName.setText(album.getName());
        holder.shgDate.setText(album.getDate());
        // String.valueOf turns the amount into text, so it is shown as digits rather than passed
        // to setText as a number.
        holder.shgAmount.setText(String.valueOf(album.getAmt()));
        // The button is never disabled, so each tap sends another transfer request for the same
        // key, and the row stays in the list after any reply.
        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mid = album.getKey();
                transferData(mid);
            }

            private void transferData(String mid) {
                class RegisterUser extends AsyncTask<String,Void,String> {
                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<>();
                        // params follow the execute call below: index 0 is
                        // Unit_MainActivity.unitpbno and index 1 is the record's key.
                        data.put("unitpassbookno",params[0]);
                        data.put("mid",params[1]);

                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/medicalaidtransfer", data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);
                        // Checked in this order and the first match wins; "Error Registering" and
                        // an empty reply share the database-error toast, and a reply matching none
                        // of the checks shows nothing.
                        if(s.contains("Success"))
                        {
                            // Each branch restyles the toast view the same way: a background
                            // drawable, 10 px side padding, 15 sp text and white text colour.
                            Toast toast = Toast.makeText(mContext, "Amount transfered!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Failed"))
                        {
                            Toast toast = Toast.makeText(mContext,"Failed!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("Error Registering"))
                        {
                            Toast toast = Toast.makeText(mContext, "Database error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.isEmpty())
                        {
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
                ru.execute(Unit_MainActivity.unitpbno,mid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shgMedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shgName,shgDate,shgAmount;
        Button transferButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // The record's name goes into the view with id mailid, and the date and amount go into
            // loan_date and loan_amt.
            shgName = (TextView)itemView.findViewById(R.id.mailid);
            shgDate = (TextView)itemView.findViewById(R.id.loan_date);
            shgAmount = (TextView)itemView.findViewById(R.id.loan_amt);
            transferButton = (Button)itemView.findViewById(R.id.btn_transfer);
        }
    }
}
