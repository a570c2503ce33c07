/*
 * Binds a list of MemberList items to rows that each show a name and a select button. Tapping a
 * row's button posts the main screen's passbook number and that item's key to the server on a
 * background task. When the reply arrives, an error reply raises a styled "Database error" toast.
 * A reply containing "unit" is stored in a static field of PeoplesBank_UnitDetails, and then that
 * screen is opened. The constructor supplies the list and context, and every bind reads them.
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

public class PeoplesBank_UnitList_Adapter extends RecyclerView.Adapter<PeoplesBank_UnitList_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * The constructor keeps this reference, and getItemCount and onBindViewHolder read it
     * directly, so the owner's later changes to the list show after a notify call.
     */
    private List<MemberList> unitList;

    /**
     * Holds the row views found once at creation, so each bind only sets the text and the
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView unitName;
        Button selectButton;

        public ViewHolder(View view) {
            super(view);
            unitName = (TextView) view.findViewById(R.id.shgname);
            selectButton = (Button) view.findViewById(R.id.btn_select_shg);
        }
    }


    public PeoplesBank_UnitList_Adapter(Context mContext, List<MemberList> unitList) {
        this.mContext = mContext;
        this.unitList = unitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        // Passing the parent still lets the XML layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_banklinkage, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures the item bound at this position. A recycled
        // holder gets a new listener on its next bind, which replaces the old one.
        final MemberList album = unitList.get(position);
        holder.unitName.setText(album.getName());

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's key goes to the server as unitpassbookno, next to the main screen's
                // passbook number.
                final String pbno = album.getKey();

                showmembers(pbno);

                Log.v("d1",pbno);
                Log.v("d2",PeoplesBank_MainActivity.pbPassbook);
            }

            private void showmembers(final String pbno) {
                // doInBackground runs the network call off the main thread, and onPostExecute runs
                // back on it, which is why the toasts and startActivity are done there.
                class RegisterUser extends AsyncTask<String,Void,String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String,String> data = new HashMap<String,String>();
                        // The execute call below fixes the order: index 0 is
                        // PeoplesBank_MainActivity.pbPassbook and index 1 is the tapped item's
                        // key.
                        data.put("passbookno",params[0]);
                        data.put("unitpassbookno",params[1]);

                        String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/Peoplebank/peoplebankdetails",data);

                        return result;
                    }
                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);


                        // Checks run in order and the first match wins, so a reply such as "Failed
                        // unit" shows the error toast and never opens the details screen. A
                        // non-empty reply that matches none of the four checks does nothing.
                        if (s.contains("Failed")){
                            Toast toast=Toast.makeText(mContext, "Database error",Toast.LENGTH_SHORT);

                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);

                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));

                            toast.show();
                        }

                        else if(s.contains("Error Registering")){
                            Toast toast=Toast.makeText(mContext, "Database error",Toast.LENGTH_SHORT);

                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);

                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));

                            toast.show();
                        }

                        else if(s.isEmpty()){
                            Toast toast=Toast.makeText(mContext, "Database error",Toast.LENGTH_SHORT);

                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);

                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));

                            toast.show();
                        }

                        else if(s.contains("unit")){

                            // Hand the raw unit data to the details screen
                            PeoplesBank_UnitDetails.unitArray=s;

                            // The static field is set just above, before the start, so it is
                            // already in place when the new screen opens.
                            Intent i = new Intent(mContext,PeoplesBank_UnitDetails.class);
                            // Needed because Android rejects startActivity from a Context that is
                            // not an Activity unless this flag is set.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }

                RegisterUser ru = new RegisterUser();
                ru.execute(PeoplesBank_MainActivity.pbPassbook,pbno);



            }
        });

    }

    @Override
    public int getItemCount() {
        return unitList.size();
    }
}
