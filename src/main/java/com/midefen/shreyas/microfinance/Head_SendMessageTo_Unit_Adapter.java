/*
 * Shows one row per unit with a select button; pressing it posts that unit's key to the server on
 * a background task and handles the reply on the main thread. A reply containing "Failed" or
 * "Error Registering", or an empty reply, shows a styled toast. A reply containing "unit" is
 * stored in the static Head_SendMessageTo_IndUnit.unitArray before that activity is started. The
 * adapter reads the list it was constructed with and does not copy it, so changes to that list
 * show after a notify call.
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

public class Head_SendMessageTo_Unit_Adapter extends RecyclerView.Adapter<Head_SendMessageTo_Unit_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * Backing rows for the adapter; row count and the data for each bound position both come from
     * this list.
     */
    List<MemberList> unitlist;


    public Head_SendMessageTo_Unit_Adapter(Context mContext, List<MemberList> unitlist) {
        this.mContext = mContext;
        this.unitlist = unitlist;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView unitName;
        Button selectButton;


        public ViewHolder(View itemView) {
            super(itemView);
            unitName = (TextView) itemView.findViewById(R.id.shgname);
            selectButton = (Button) itemView.findViewById(R.id.btn_select_shg);
        }


    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_banklinkage, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Final so the click listener below captures the row's own item rather than reading by
        // position when clicked.
        final MemberList album = unitlist.get(position);
        holder.unitName.setText(album.getName());

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item's key is sent to the server under the form field "passbookno".
                String unitpassbookno = album.getKey();

                getUNITdata(unitpassbookno);

            }

            private void getUNITdata(String unitpassbookno) {
                // A local AsyncTask so the network post runs off the main thread, while
                // onPostExecute can touch toasts and start the activity.
                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String,String> data = new HashMap<>();
                        data.put("passbookno",params[0]);


                        String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Admin/unitdata",data);

                        return  result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);

                        // Checks run in this order, so a reply holding both "Failed" and "unit"
                        // shows the no-data toast and never opens the unit screen; a reply
                        // matching none of the four cases does nothing.
                        if(s.contains("Failed")){
                            //No data for this unit in db
                            //Notify
                            Toast toast = Toast.makeText(mContext,"No data available",Toast.LENGTH_SHORT);
                            // Styles the toast's own view: custom background, then padding, size
                            // and white colour on its standard message TextView.
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);

                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));

                            toast.show();
                        }
                        else if(s.contains("Error Registering")){
                            //Database error
                            //Notify

                            Toast toast = Toast.makeText(mContext,"Database error",Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);

                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));

                            toast.show();
                        }
                        else if(s.isEmpty()){
                            //Empty response
                            //Notify

                            Toast toast = Toast.makeText(mContext,"Database error",Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);

                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));

                            toast.show();
                        }

                        else if(s.contains("unit")){

                            // Must be set before startActivity so the started screen can read the
                            // reply from this static field.
                            Head_SendMessageTo_IndUnit.unitArray = s;

                            Intent i = new Intent(mContext,Head_SendMessageTo_IndUnit.class);
                            // Starting an activity from a Context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK, so this keeps the start working whatever
                            // Context the adapter was given.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }

                    }
                }

                RegisterUser ru = new RegisterUser();
                // The key becomes params[0] in doInBackground.
                ru.execute(unitpassbookno);

            }
        });




    }





    @Override
    public int getItemCount() {
        return unitlist.size();
    }
}
