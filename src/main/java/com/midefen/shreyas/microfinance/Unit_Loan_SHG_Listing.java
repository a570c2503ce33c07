/*
 * Shows each self-help group from a list of MemberList entries as a row with its name and a select
 * button, and turns a tap into a server lookup of that group's members. The click posts the
 * group's key and the unit passbook number held in Unit_MainActivity.unitpbno on a background
 * thread. The reply then either raises a styled error toast or, when it carries member data, goes
 * to Unit_Loan_IndividualAdding through its static memberjsonarray field, and that screen is
 * opened with the group's name and number as extras.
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

public class Unit_Loan_SHG_Listing extends RecyclerView.Adapter<Unit_Loan_SHG_Listing.ViewHolder>
{
    /**
     * Context used for toasts and for starting the next activity; Unit_Loan_SHGs passes the
     * application context here, which is why the started intent needs the new-task flag.
     */
    private Context mContext;
    /**
     * Backing list shared with the owning activity, which appends to it and then calls
     * notifyDataSetChanged; this adapter only reads it.
     */
    private List<MemberList> shgList;

    /**
     * Holds the name label and select button of one row, looked up once per inflated view so
     * binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView shgName;
        Button selectButton;
        public ViewHolder(View view)
        {
            super(view);
            shgName=(TextView)itemView.findViewById(R.id.shgname);
            selectButton=(Button)itemView.findViewById(R.id.btn_select_shg);
        }
    }

    public Unit_Loan_SHG_Listing(Context mContext, List<MemberList> shgList)
    {
        this.mContext=mContext;
        this.shgList=shgList;
    }

    @Override
    public Unit_Loan_SHG_Listing.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without attaching (false) because the RecyclerView adds the row itself.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unit_banklinkage,parent,false);
        return new Unit_Loan_SHG_Listing.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Unit_Loan_SHG_Listing.ViewHolder holder, int position)
    {
        // Final so the listener below captures the entry for this binding; each rebind sets a
        // fresh listener, so a reused holder never keeps an older row's entry.
        final MemberList album=shgList.get(position);         //get the values for same index from the list
        holder.shgName.setText(album.getName());     //Access the string value from the array and set to the TextView

        holder.selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String pbno=album.getKey();
                String shgname=album.getName();
                showmembers(pbno,shgname);
            }
            // Runs the lookup through an AsyncTask so the network call stays off the main thread;
            // execute is called from the click handler, which runs on the main thread as AsyncTask
            // requires.
            private void showmembers(final String pbno, final String shgname)
            {
                class RegisterUser extends AsyncTask<String, Void, String>
                {
                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected String doInBackground(String... params)
                    {
                        HashMap<String, String> data = new HashMap<String, String>();
                        // Parameter order follows the execute call below: index 0 is the group's
                        // key, index 1 the unit passbook number.
                        data.put("shgpassbookno",params[0]);
                        data.put("unitpassbookno",params[1]);
                        String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/bank_passbook", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);
                        // Checks run in this order, so a reply containing both "Failed" and member
                        // data counts as an error; a reply matching none of the markers leaves the
                        // screen unchanged with no message.
                        if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if (s.contains("Error Registering")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if (s.isEmpty()) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }
                        else if (s.contains("member_name")) {
                            // Set before startActivity so the raw JSON text is already in the
                            // static field when the new screen is created.
                            Unit_Loan_IndividualAdding.memberjsonarray = s;
                            Intent i = new Intent(mContext, Unit_Loan_IndividualAdding.class);
                            i.putExtra("shgname", shgname);
                            i.putExtra("shgno",pbno);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      //Needed when starting from a non-activity context
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru = new RegisterUser();
                // Unit_MainActivity.unitpbno is filled by Unit_Login's parser after a successful
                // sign-in.
                ru.execute(pbno,Unit_MainActivity.unitpbno);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The count comes straight from the shared list, so rows appear only after the owner adds
        // entries and notifies.
        return shgList.size();
    }
}
