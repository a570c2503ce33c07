/*
 * Binds each SESS fund entry to a row showing amount, date and period, with a button that requests
 * a transfer of that entry. A click stores the entry's key in Unit_SessTransfer_Unit.sessId, then
 * posts the unit passbook number and that key in the background. A reply carrying sessfund_date is
 * handed as raw text to Unit_SessTransfer_Unit.jsondata and that screen opens; the other matched
 * replies show a styled toast. The entry list is the same object the owning activity fills, so
 * rows appear once the activity notifies changes.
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

public class Unit_ViewSessFund_Adapter extends RecyclerView.Adapter<Unit_ViewSessFund_Adapter.ViewHolder> {

    /**
     * The same list object the activity appends to, so getItemCount reflects each addition once
     * the adapter is notified.
     */
    List<LoanDetails> sessfunddetails;
    /**
     * Used for toasts and to start the transfer screen; the shown caller passes the application
     * context.
     */
    private Context mContext;

    public Unit_ViewSessFund_Adapter(Context context, List<LoanDetails> sessfunddetails) {

        mContext = context;
        this.sessfunddetails = sessfunddetails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_viewsessfund, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Declared final so the click listener below can use it. Each bind sets a new listener, so
        // a recycled row always acts on the entry it currently shows.
        final LoanDetails album = sessfunddetails.get(position);

        // The long amount is shown as plain digits with no formatting, so 1500 appears as 1500.
        holder.sessAmt.setText(String.valueOf(album.getAmt()));
        holder.sessdate.setText(album.getDate());
        holder.sessperiod.setText(album.getName());

        holder.sessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the request so Unit_SessTransfer_Unit can read the chosen id once it
                // opens.
                Unit_SessTransfer_Unit.sessId = album.getKey();
                transferSessFund(album.getKey());
            }

            private void transferSessFund(final String key) {

                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();

                    protected String doInBackground(String... params) {

                        HashMap<String, String> data = new HashMap<String, String>();

                        data.put("unitpassbookno", params[0]);

                        // params[1] is the entry key, passed as the second argument to execute
                        // below.
                        data.put("sessid", params[1]);

                        String result = ruc.sendPostRequest("https://lending.example/index.php?micro/Unit/transfersessfund", data);

                        return result;
                    }

                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);

                        Log.v("resp", response);

                        // The first matching substring wins. The empty test here is lowercase, and
                        // a reply matching none of the four tests does nothing at all.
                        if (response.contains("Error Registering")) {

                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (response.contains("empty")) {

                            Toast toast = Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (response.contains("Failed")) {

                            Toast toast = Toast.makeText(mContext, "check failed", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (response.contains("sessfund_date")) {

                            // Stored before startActivity so the new screen finds the full reply
                            // already waiting in the static field.
                            Unit_SessTransfer_Unit.jsondata = response;
                            Intent i = new Intent(mContext, Unit_SessTransfer_Unit.class);
                            // Started from the application context, so a new task is needed
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                // Passes the passbook number first and the key second, matching params[0] and
                // params[1] in doInBackground.
                ru.execute(Unit_MainActivity.unitpbno, key);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sessfunddetails.size();
    }

    /**
     * Looks up the four row views once per inflated item, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView sessAmt, sessperiod, sessdate;
        private Button sessButton;

        public ViewHolder(View itemView) {
            super(itemView);

            sessAmt = (TextView) itemView.findViewById(R.id.sess_amount);
            sessperiod = (TextView) itemView.findViewById(R.id.sess_period);
            sessdate = (TextView) itemView.findViewById(R.id.sess_date);
            sessButton = (Button) itemView.findViewById(R.id.sessButton);

        }
    }
}
