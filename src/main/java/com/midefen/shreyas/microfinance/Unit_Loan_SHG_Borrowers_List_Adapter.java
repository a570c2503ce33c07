/*
 * Shows one row per MemberList, with the SHG name and a select button. Tapping the button posts
 * the unit passbook number and that SHG's key (its passbook number) on a background thread. If the
 * response contains "shgdata", the whole response is stored in the static
 * Unit_Loan_SHG_Borrowers_Result.jsonarray, and that screen opens with the SHG name and number as
 * extras. Error markers in the response show styled toasts instead. The list is shared by
 * reference with Unit_Loan_SHG_Borrowers_List, which fills it.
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

public class Unit_Loan_SHG_Borrowers_List_Adapter extends RecyclerView.Adapter<Unit_Loan_SHG_Borrowers_List_Adapter.ViewHolder> {

    /**
     * Unit_Loan_SHG_Borrowers_List passes in the application context. It is used here for toasts
     * and for starting the result screen.
     */
    private Context mContext;
    private List<MemberList> shgList;

    public Unit_Loan_SHG_Borrowers_List_Adapter(Context mContext, List<MemberList> shgList) {
        this.mContext = mContext;
        this.shgList = shgList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unit_banklinkage, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener created below can read this row's MemberList when
        // it is tapped.
        final MemberList album = shgList.get(position);

        holder.shgName.setText(album.getName());

        // Each bind sets a new listener, replacing the one left from the row's previous item, so a
        // recycled row always acts on the item now bound to it.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key holds the SHG passbook number, because the list activity builds each
                // MemberList from the name and then the passbook number.
                String pbno = album.getKey();
                String shgname = album.getName();
                showdata(pbno, shgname);
            }

            // pbno and shgname are final so that the local task class can put them into the intent
            // extras in onPostExecute.
            private void showdata(final String pbno, final String shgname) {

                class RegisterUser extends AsyncTask<String, Void, String>{

                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String,String>();
                        // Parameters arrive in the order given to execute below: the unit passbook
                        // number, then the SHG passbook number.
                        data.put("unitpassbookno", params[0]);
                        data.put("shgpassbookno", params[1]);

                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloanshgborrowers", data);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        Log.v("resp", s);
                        // All three error branches show the same "Database error" toast. A body
                        // that matches none of them and does not contain "shgdata" produces no
                        // visible result.
                        if (s.contains("Failed")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = ((TextView) view.findViewById(android.R.id.message));
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("Error Registering")) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = ((TextView) view.findViewById(android.R.id.message));
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.isEmpty()) {
                            Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = ((TextView) view.findViewById(android.R.id.message));
                            text.setPadding(10, 0, 10, 0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        } else if (s.contains("shgdata")) {
                            // The full response reaches the result screen through this static
                            // field, not through the intent. It is assigned before startActivity,
                            // so it is already in place when that screen is created.
                            Unit_Loan_SHG_Borrowers_Result.jsonarray = s;

                            Intent i = new Intent(mContext, Unit_Loan_SHG_Borrowers_Result.class);
                            i.putExtra("shgname", shgname);
                            i.putExtra("shgno", pbno);
                            // The flag is required because mContext is an application context, not
                            // an Activity. Starting an activity from such a context without
                            // FLAG_ACTIVITY_NEW_TASK throws an exception.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }

                RegisterUser ru = new RegisterUser();
                // Each tap creates and runs a new task, so repeated taps send repeated requests
                // and can open the result screen more than once.
                ru.execute(Unit_MainActivity.unitpbno, pbno);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shgList.size();
    }

    /**
     * Holds the name TextView and the select Button for one row. Both ids must exist in
     * layout_unit_banklinkage, or the fields are null when bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView shgName;
        Button selectButton;

        public ViewHolder(View itemView) {
            super(itemView);
            shgName = (TextView) itemView.findViewById(R.id.shgname);
            selectButton = (Button) itemView.findViewById(R.id.btn_select_shg);
        }
    }
}
