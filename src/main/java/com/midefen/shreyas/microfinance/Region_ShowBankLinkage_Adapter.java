/*
 * Lists bank-linkage loan entries in a RecyclerView and lets the user pay each one. Every row
 * shows a loan's date, amount and balance from the LoanDetails list, plus a prefilled payment
 * date. Tapping a row's pay button hands the date currently in that row's field and the loan id to
 * payBkl. payBkl posts them in the background with Region_MainActivity.regionpbno, then maps known
 * substrings of the server reply to toasts; a reply matching none of them shows nothing.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Region_ShowBankLinkage_Adapter extends RecyclerView.Adapter<Region_ShowBankLinkage_Adapter.ViewHolder>{


    /**
     * Read once, when the adapter is built, so every row shows the date of construction, not of
     * binding; rows bound after midnight still show the earlier day.
     */
    Calendar myCalendar = Calendar.getInstance();
    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show only after the
     * adapter is notified.
     */
    List<LoanDetails> bklinklist;

    public Region_ShowBankLinkage_Adapter(Context mContext, List<LoanDetails> bklinklist1)
    {
        this.mContext = mContext;
        bklinklist = bklinklist1;
    }

    @Override
    public Region_ShowBankLinkage_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View albumView = inflater.inflate(R.layout.region_bklfrom_centre, parent, false);
        ViewHolder viewHolder = new ViewHolder(albumView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final Region_ShowBankLinkage_Adapter.ViewHolder holder, int position) {

        // Gives a two-digit day and month and a four-digit year, joined by dashes; this text is
        // what the server receives unless the user edits the field.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        final String today = df.format(myCalendar.getTime());
        // The field is an EditText that is overwritten on every bind, so a user's edit is lost
        // when the row is recycled and bound again.
        holder.payDate.setText(today);

        final LoanDetails album = bklinklist.get(position);
        holder.date.setText(album.getDate());
        holder.amount.setText(String.valueOf(album.getAmt()));
        holder.bal.setText(String.valueOf(album.getLbalance()));

        // Each bind replaces the listener, so a recycled holder pays for the loan now at its
        // position; the date text is read at click time, so edits made after binding are sent.
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBkl(holder.payDate.getText().toString(),album.getLoanid());
            }
        });
    }

    /**
     * The date and loan id come in as arguments, but the passbook number is read from the static
     * field when the task starts. execute passes (passbook, loanid, date) in the order
     * doInBackground reads params[0..2], so reordering either side posts the wrong fields.
     */
    private void payBkl(final String todays, final String loanid) {

        class RegisterUser extends AsyncTask<String,Void,String> {


            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<>();

                data.put("regionpassbookno",params[0]);
                data.put("loanid",params[1]);
                data.put("date",params[2]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/banklinkagepayment",data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.v("resp",s);

                // Branches are tested in order and only the first match shows a toast; the
                // no-linkage text is checked even before the empty-reply test.
                if (s.contains("There is no bank linkage from unit to pay the center")) {

                    Toast toast = Toast.makeText(mContext, "There is no bank linkage from unit to pay the center!", Toast.LENGTH_SHORT);
                    // The default toast view gets a custom background and white 15sp text with
                    // 10px side padding; every branch repeats these steps, so a style change must
                    // be made in each.
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15.0f);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                    toast.show();
                } else if (s.isEmpty()) {

                    Toast toast = Toast.makeText(mContext, "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15.0f);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                    toast.show();
                } else if (s.contains("Empty")) {

                    Toast toast = Toast.makeText(mContext, "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15.0f);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                    toast.show();
                } else if (s.contains("Failed")) {

                    // Only this branch reports a failed transfer; an empty reply and the "Empty"
                    // and "Error Registering" markers all show the same database-error text.
                    Toast toast = Toast.makeText(mContext, "Transfer Failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15.0f);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                    toast.show();
                } else if (s.contains("Error Registering")) {

                    Toast toast = Toast.makeText(mContext, "Database Error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15.0f);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                    toast.show();
                }
            }
        }

        // A new task is created per click because an AsyncTask can run only once; two quick taps
        // send two payment requests.
        RegisterUser ru = new RegisterUser();
        ru.execute(Region_MainActivity.regionpbno,loanid,todays);

    }



    @Override
    public int getItemCount() {
        return bklinklist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date,amount,bal;
        Button pay;
        EditText payDate;

        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.textView5);
            amount = (TextView) itemView.findViewById(R.id.textView7);
            bal = (TextView) itemView.findViewById(R.id.textView9);

            pay = (Button) itemView.findViewById(R.id.button3);

            payDate = (EditText) itemView.findViewById(R.id.editTextDate);

        }
    }


}
