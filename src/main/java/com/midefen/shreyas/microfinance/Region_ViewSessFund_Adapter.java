/*
 * Binds LoanDetails entries to rows that each show an amount, a date and a period, with a button.
 * Pressing the button runs a background POST that sends the region passbook number and the entry's
 * key to the fund transfer endpoint. A reply containing "cdate" is stored whole in
 * Region_SessTransfer_Unit.jsondata, and that screen is then started. Other marker substrings show
 * toasts instead. The list is the one Region_ViewSessFund fills, held by reference.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.content.Intent;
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

public class Region_ViewSessFund_Adapter extends RecyclerView.Adapter<Region_ViewSessFund_Adapter.ViewHolder> {
    /**
     * Used both for toasts and for starting the transfer screen.
     */
    private Context mContext;
    /**
     * The caller's list itself, not a copy; its current size drives getItemCount.
     */
    List<LoanDetails> sessfunddetails;


    public Region_ViewSessFund_Adapter(Context mContext, List<LoanDetails> albumList) {
        this.mContext = mContext;
        this.sessfunddetails = albumList;
    }

    @Override
    public Region_ViewSessFund_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_region_viewsessfund, parent, false);
        return new Region_ViewSessFund_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Region_ViewSessFund_Adapter.ViewHolder holder, int position) {
        // Captured as final so the click listener sends the key of the entry bound now; each
        // rebind replaces the row's listener.
        final LoanDetails album = sessfunddetails.get(position);
        // The amount is shown through String.valueOf, so 1500 displays as "1500".
        holder.sessAmt.setText(String.valueOf(album.getAmt()));
        holder.sessdate.setText(album.getDate());
        // getName() holds the period, because Region_ViewSessFund passes the period as the first
        // constructor argument.
        holder.sessperiod.setText(album.getName());

        holder.sessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sessid = album.getKey();
                transferSessFund(sessid);
            }

            private void transferSessFund(String sessid) {
                // A new task instance is built on every press, so repeated taps send repeated
                // transfer requests.
                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<>();
                        // params[0] is the region passbook number and params[1] the entry key,
                        // matching the execute call below.
                        data.put("regionpassbookno", params[0]);
                        data.put("sessid", params[1]);

                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/transfersessfund", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);

                        // Tests run in order: "Error Registering", "empty", "Failed", then
                        // "cdate". contains is case-sensitive, so "Empty" does not match the
                        // second test, and an empty reply matches none of them and shows nothing.
                        if (s.contains("Error Registering")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        } else if (s.contains("empty")) {
                            Toast toast = Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        } else if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "check failed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        } else if (s.contains("cdate")) {
                            // The raw reply is handed over through a static field, and it must be
                            // assigned before startActivity so the new screen sees it.
                            Region_SessTransfer_Unit.jsondata = s;
                            Intent i = new Intent(mContext, Region_SessTransfer_Unit.class);
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                ru.execute(Region_MainActivity.regionpbno, sessid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sessfunddetails.size();
    }

    /**
     * Holds the row's three text views and button, looked up once per inflated row and reused on
     * each rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView sessAmt,sessperiod,sessdate;
        private Button sessButton;

        public ViewHolder(View view) {
            super(view);
            sessAmt = (TextView) view.findViewById(R.id.sess_amount);
            sessperiod = (TextView) view.findViewById(R.id.sess_period);
            sessdate = (TextView) view.findViewById(R.id.sess_date);
            sessButton = (Button) view.findViewById(R.id.sessButton);
        }
    }
}
