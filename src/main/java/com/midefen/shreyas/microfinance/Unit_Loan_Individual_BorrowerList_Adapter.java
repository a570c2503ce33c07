/*
 * Shows one row per borrower from the list it shares with the borrower-list screen, with a name
 * label and a select button. Pressing the button posts the unit passbook and that row's key to the
 * server from a background AsyncTask. If the reply contains "memberdata", the raw reply is stored
 * in the static Unit_Loan_Individual_BorrowerResult.jsondata, and then that screen is started to
 * read it from there. Error keywords produce a styled toast instead. Toasts and the activity start
 * go through the stored context.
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

public class Unit_Loan_Individual_BorrowerList_Adapter extends RecyclerView.Adapter<Unit_Loan_Individual_BorrowerList_Adapter.ViewHolder> {

    /**
     * The same list instance the borrower-list screen fills. Changes made there appear here after
     * notifyDataSetChanged.
     */
    List<MemberList> individualList;
    private Context mContext;

    public Unit_Loan_Individual_BorrowerList_Adapter(Context mContext, List<MemberList> individualList) {
        this.mContext = mContext;
        this.individualList = individualList;
    }

    /**
     * Inflates layout_unit_banklinkage. ViewHolder expects the ids shgname and btn_select_shg in
     * that layout.
     */
    @Override
    public Unit_Loan_Individual_BorrowerList_Adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // inflate the item layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_banklinkage, parent, false);

        final ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    // Set the data
    @Override
    public void onBindViewHolder(final Unit_Loan_Individual_BorrowerList_Adapter.ViewHolder holder, final int position) {

        // Get current album
        final MemberList album = individualList.get(position);

        holder.memberName.setText(album.getName());

        // A fresh listener is set on every bind, replacing the one left on a recycled view, so a
        // tap always uses the item now at this position.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The key holds the member_passbook_no value the list screen parsed, and it is
                // what the lookup posts.
                String memberpbno = album.getKey();
                String membername = album.getName();

                getloanData(membername,memberpbno);
            }

            private void getloanData(final String membername, String memberpbno) {

                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected String doInBackground(String... params) {

                        // creating new key value pair
                        HashMap<String, String> data = new HashMap<String,String>();

                        // adding values to keys
                        data.put("unitpassbookno",params[0]);
                        // Indices match the execute call below: unit passbook first, then this
                        // row's member passbook.
                        data.put("memberpassbookno",params[1]);

                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloanindborrowers",data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);
                        // Tested in order, first match wins. An empty reply fails every contains
                        // test and reaches the isEmpty branch. A reply matching none of these
                        // shows nothing.
                        if (s.contains("Failed")) {

                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if (s.contains("Error Registering")) {

                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.isEmpty()){
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if(s.contains("memberdata")){

                            // Has to be assigned before startActivity, because the result screen
                            // reads this static field rather than an Intent extra.
                            Unit_Loan_Individual_BorrowerResult.jsondata = s;

                            Intent i = new Intent(mContext,Unit_Loan_Individual_BorrowerResult.class);
                            // mContext may be the application context, and starting an activity
                            // from outside an activity needs this flag.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);

                        }

                    }
                }

                // creating an object for the AsynckTask class
                RegisterUser ru = new RegisterUser();

                // starting the AsynckTask using a execute
                ru.execute(Unit_MainActivity.unitpbno,memberpbno);

            }
        });

    }

    // Return the size of your dataset
    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so it reflects rows the list screen added before
        // notifying.
        return individualList.size();
    }

    // Provide a direct reference to each of the views within a data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and then reused on every bind, so onBindViewHolder
         * avoids repeated findViewById calls.
         */
        TextView memberName;
        Button selectButton;

        public ViewHolder(View itemView) {
            super(itemView);

            memberName = (TextView) itemView.findViewById(R.id.shgname);
            selectButton = (Button)itemView.findViewById(R.id.btn_select_shg);
        }
    }
}
