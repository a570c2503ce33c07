/*
 * Binds each LoanDetails in the shared list to a row that shows its amount, name and date, with a
 * transfer button. Tapping the button posts the passbook number and the row's key on a background
 * task. When the reply contains "Success", the entry is removed from the list and the view is
 * refreshed through Region_Medical_Aid.madapter, the adapter that the list screen created. Other
 * replies only show a toast.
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

public class Region_Medical_Aid_Adapter extends RecyclerView.Adapter<Region_Medical_Aid_Adapter.ViewHolder> {

    /**
     * Used to build toasts from the task callback; the activity passes its application context.
     */
    private Context mContext;
    /**
     * The same list object the activity fills, so removals here change what the activity holds
     * too.
     */
    List<LoanDetails> unitMedList;

    public Region_Medical_Aid_Adapter(Context mContext, List<LoanDetails> unitMedList) {
        this.mContext = mContext;
        this.unitMedList = unitMedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_medtoregion, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // album is final so that the click listener and its task keep the entry bound at this
        // moment, and remove it as an object rather than by index.
        final LoanDetails album = unitMedList.get(position);
        // The long amount is shown as its decimal text, so 2500 becomes "2500".
        holder.amt.setText(String.valueOf(album.getAmt()));
        holder.name.setText(album.getName());
        holder.date.setText(album.getDate());

        // A new listener replaces the old one on every bind, so a recycled holder transfers the
        // entry it currently shows.
        holder.transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mid = album.getKey();
                transferToCenter(mid);
            }
            private void transferToCenter(String mid){
                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {

                        HashMap<String, String> data = new HashMap<>();
                        data.put("passbookno", params[0]);
                        // params[0] is the passbook number and params[1] the row's key, in the
                        // order given to execute.
                        data.put("mid", params[1]);

                        String result = ruc.sendPostRequest("https://microfinance-backend.example/index.php?micro/Region/medicalaidtransfer", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);

                        // Only "Success" changes the list. Checks run in this order and the first
                        // match wins, and a reply that matches none shows nothing.
                        if(s.contains("Success")){
                            final Toast toast = Toast.makeText(mContext, "Amount transfered!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                            // Removal goes by the entry object rather than by the position it was
                            // bound at.
                            unitMedList.remove(album);
                            // Refreshes through the activity's static field rather than through
                            // this, so it updates whichever adapter that field holds at the time.
                            Region_Medical_Aid.madapter.notifyDataSetChanged();
                        }

                        else if(s.contains("Failed")){
                            final Toast toast = Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }

                        else if(s.contains("Error Registering")){
                            final Toast toast = Toast.makeText(mContext, "Database error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }

                        else if(s.isEmpty()) {
                            final Toast toast = Toast.makeText(mContext, "Database error!", Toast.LENGTH_SHORT);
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
                // Passes the passbook number from Region_MainActivity and the tapped row's key,
                // both read on the UI thread before the task starts.
                ru.execute(Region_MainActivity.regionpbno, mid);

            }

        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so the adapter must be notified after each add or
        // remove.
        return unitMedList.size();
    }

    /**
     * Holds the row's views, looked up once per created row, so binding makes no findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name,amt,date;
        Button transfer;

        public ViewHolder(View itemView) {
            super(itemView);
            // The name is shown in the view with id mailid.
            name = (TextView) itemView.findViewById(R.id.mailid);
            amt = (TextView) itemView.findViewById(R.id.loan_amt);
            date = (TextView) itemView.findViewById(R.id.loan_date);
            transfer = (Button) itemView.findViewById(R.id.btn_transfer);
        }
    }
}
