/*
 * Shows each MemberList as a row with the group name and a select button. A tap posts that group's
 * key and the unit passbook number to the yearly-interest endpoint. A usable reply is stored
 * unparsed in the static Unit_SHG_YearlyInterest.interestArray, and then that activity is started.
 * The list belongs to Unit_SHGSelection_YearlyInterest, so getItemCount always reflects its
 * current contents.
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

public class Unit_SHGSelection_YearlyInterest_Adapter extends RecyclerView.Adapter<Unit_SHGSelection_YearlyInterest_Adapter.ViewHolder>{
    List<MemberList> shgList;
    /**
     * Application context supplied by the activity; it is used for toasts and to start the next
     * screen.
     */
    private Context mContext;

    public Unit_SHGSelection_YearlyInterest_Adapter(Context mContext, List<MemberList> shgList){
        this.mContext = mContext;
        this.shgList = shgList;
    }
    public Unit_SHGSelection_YearlyInterest_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unit_banklinkage,parent,false);
        return new Unit_SHGSelection_YearlyInterest_Adapter.ViewHolder(v);
    }

    public void onBindViewHolder(ViewHolder holder1, int position){
        // Final so the click listener can capture it; the listener is reset on every bind, so a
        // recycled holder always acts on its current item.
        final MemberList album = shgList.get(position);
        holder1.shgName.setText(album.getName());
        holder1.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getKey carries the passbook number the activity parsed into the MemberList.
                String shgPassbook=album.getKey();
                checkInterest(shgPassbook);
            }

            private void checkInterest(final String shgPassbook) {
                class RegisterUser extends AsyncTask<String,Void,String> {
                    RegisterUserClass ruc = new RegisterUserClass();
                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String,String>();
                        data.put("shgpassbookno",params[0]);
                        // params[0] is the group passbook and params[1] the unit passbook,
                        // matching the order passed to execute below.
                        data.put("unitpassbookno",params[1]);
                        String result = ruc.sendPostRequest("https://api.example/index.php?micro/Unit/shgyearlyinterest",data);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp",s);
                        // "Failed", "Error Registering" and an empty body all show the same long
                        // "Database error" toast; an empty string fails both contains checks and
                        // reaches the third branch.
                        if(s.contains("Failed"))
                        {
                            Toast toast =Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);

                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15f);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();

                        }
                        else if(s.contains("Error Registering")){
                            Toast toast =Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);

                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15f);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                        else if(s.isEmpty()){
                            Toast toast =Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);

                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15f);
                            text.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                            toast.show();
                        }
                        else{
                            // Any other body, JSON or not, is handed over raw; it is stored before
                            // startActivity so the new screen can read it when it starts.
                            Unit_SHG_YearlyInterest.interestArray=s;
                            Intent i=new Intent(mContext, Unit_SHG_YearlyInterest.class);
                            // Needed because mContext is not an Activity, and starting an activity
                            // from a non-Activity context requires a new task.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }
                RegisterUser ru=new RegisterUser();
                ru.execute(shgPassbook,Unit_MainActivity.unitpbno);
            }
        });
    }

    public int getItemCount(){
        return shgList.size();
    }

    /**
     * Looks up the name and button views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView shgName;
        Button selectButton;
        public ViewHolder(View itemView){
            super(itemView);
            shgName=(TextView)itemView.findViewById(R.id.shgname);
            selectButton=(Button)itemView.findViewById(R.id.btn_select_shg);
        }
    }
}
