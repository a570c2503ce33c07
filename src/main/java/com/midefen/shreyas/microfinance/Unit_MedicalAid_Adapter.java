/*
 * Binds each MemberList in shglist to a row showing the group name and a select button. Tapping
 * the button posts that group's passbook (getKey) and the unit passbook to the medical-aid
 * transfer endpoint on a background task. The reply then either shows a styled toast or stores the
 * raw text in the static Unit_GiveMedicalAid_Region.medicalAidArray and opens that screen. The
 * list belongs to the caller and is read by reference, so its contents and row count follow
 * whatever the owner adds.
 */
package com.midefen.shreyas.microfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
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

public class Unit_MedicalAid_Adapter extends RecyclerView.Adapter<Unit_MedicalAid_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * Same instance as the owner's list; getItemCount and onBindViewHolder read it directly.
     */
    List<MemberList> shglist;

    public Unit_MedicalAid_Adapter(Context mContext, List<MemberList> shglist) {
        this.mContext = mContext;
        this.shglist = shglist;
    }

    //holds the views of each row
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shgName;
        Button selectButton;

        public ViewHolder(View view) {
            super(view);
            shgName = (TextView) view.findViewById(R.id.shgname);
            selectButton = (Button) view.findViewById(R.id.btn_select_shg);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate the row layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unit_banklinkage, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener can capture it. getKey supplies the group passbook sent to
        // the server.
        final MemberList album = shglist.get(position);
        //set the name to the view
        holder.shgName.setText(album.getName());

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //medicalaid transfer
                // request server
                String shgPassbook = album.getKey();
                // Each tap starts a new request; nothing stops repeated taps from sending several
                // transfers.
                transferAid(shgPassbook);
            }

            // Declared on the anonymous listener, so it captures album and mContext from the
            // enclosing adapter.
            private void transferAid(String shgPassbook) {
                @SuppressLint("StaticFieldLeak")
                class RegisterUser extends AsyncTask<String, Void, String> {
                    RegisterUserClass ruc = new RegisterUserClass();

                    /**
                     * params[0] is the group passbook and params[1] is the unit passbook, in the
                     * order given to execute.
                     */
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("shgpassbookno", params[0]);
                        data.put("unitpassbookno", params[1]);
                        String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/shgmedicalaidtransfer", data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);
                        // Checks go in order: "Failed", "Error Registering", empty, then "sdata".
                        // A reply containing "Failed" shows "No medical aid available" even if it
                        // also holds "sdata", and any other text falls to "No data available".
                        if (s.contains("Failed")) {
                            // Toasts use mContext, the context given to the constructor, not an
                            // Activity.
                            Toast toast = Toast.makeText(mContext, "No medical aid available", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("Error Registering")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.isEmpty()) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("sdata")) {

                            //hand the raw response to the region screen
                            Unit_GiveMedicalAid_Region.medicalAidArray = s;
                            Intent i = new Intent(mContext, Unit_GiveMedicalAid_Region.class);
                            // Starting an activity from a non-Activity context, such as the
                            // application context the owner passes in, requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        } else {
                            Toast toast = Toast.makeText(mContext, "No data available", Toast.LENGTH_SHORT);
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
                // The arguments map to params[0] and params[1]; the unit passbook comes from the
                // static Unit_MainActivity.unitpbno.
                ru.execute(shgPassbook, Unit_MainActivity.unitpbno);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, which starts empty and grows as the owner appends
        // rows.
        return shglist.size();
    }
}
