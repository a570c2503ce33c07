/*
 * Binds SESS fund rows to cards that show date, amount and unit name, each card with a button that
 * asks the server to transfer that row. A click posts the region passbook number and the row's key
 * as mid from a background task. On a Success reply the row is removed from the shared list, and
 * the activity's static adapter is told to redraw. The list is the one given to the constructor,
 * so removals here change the same list the activity fills.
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

public class Region_SESSFund_HeadTransfer_Adapter extends RecyclerView.Adapter<Region_SESSFund_HeadTransfer_Adapter.ViewHolder> {

    /**
     * The caller's list, used directly rather than copied: Region_SESSFund_HeadTransfer passes its
     * unitDetails, so its additions and the removals here act on one list.
     */
    private List<LoanDetails> unitDetails;
    /**
     * Used for toasts and colours; the activity passes the application context.
     */
    private Context mContext;

    public Region_SESSFund_HeadTransfer_Adapter(Context mContext, List<LoanDetails> unitDetails) {
        this.mContext = mContext;
        this.unitDetails = unitDetails;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_region_sesstransfer, parent, false);

        return new ViewHolder(itemView);


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // album is captured at bind time, so a click acts on this row's object even if positions
        // shift later.
        final LoanDetails album = unitDetails.get(position);
        holder.sessdate.setText(album.getDate());
        // The amount is numeric, so it is turned into text before display.
        holder.sessAmount.setText(String.valueOf(album.getAmt()));
        holder.sess_unitname.setText(album.getName());

        holder.sessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mid = album.getKey();
                transferToCenter(mid);
            }

            private void transferToCenter(String mid) {

                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String, String>();

                        // params follow the execute call below: passbook number first, then the
                        // row's mid.
                        data.put("passbookno", params[0]);
                        data.put("mid", params[1]);

                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/sessfundtransfer", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);

                        // Checked first, so a reply containing Success counts as a completed
                        // transfer even if it also contains Failed.
                        if (s.contains("Success")) {
                            Toast toast = Toast.makeText(mContext, "Transfer Successfull", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            //Gets the TextView from the Toast so it can be edited
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);

                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                            //Removing the data from view
                            unitDetails.remove(album);
                            // Removing by object rather than position still hits the right row
                            // after earlier removals. The redraw goes through the activity's
                            // static adapter, which that activity's onCreate set to the adapter it
                            // attached.
                            Region_SESSFund_HeadTransfer.transfer_adapter.notifyDataSetChanged();


                        } else if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            //Gets the TextView from the Toast so it can be edited
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);

                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        } else if (s.contains("Error Registering")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            //Gets the TextView from the Toast so it can be edited
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);

                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        } else if (s.isEmpty()) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            //Gets the TextView from the Toast so it can be edited
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);

                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        }

                    }


                }

                RegisterUser ru = new RegisterUser();
                // Each click starts its own task, so pressing the button twice sends two transfer
                // requests for the same mid.
                ru.execute(Region_MainActivity.regionpbno, mid);

            }
        });

    }


    @Override
    public int getItemCount() {
        // The count follows the shared list, so rows removed after a transfer drop out on the next
        // redraw.
        return unitDetails.size();
    }

    /**
     * Holds the three text views and the button, looked up once per inflated row so binding does
     * not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView sessdate, sessAmount, sess_unitname;
        private Button sessButton;


        public ViewHolder(View itemView) {
            super(itemView);

            sessdate = (TextView) itemView.findViewById(R.id.sess_date);
            sessAmount = (TextView) itemView.findViewById(R.id.sess_amount);
            sess_unitname = (TextView) itemView.findViewById(R.id.sess_unitname);
            sessButton = (Button) itemView.findViewById(R.id.sessButton);

        }
    }

}
