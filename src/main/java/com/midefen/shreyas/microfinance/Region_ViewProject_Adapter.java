/*
 * Binds a list of MemberList entries to rows that each show a name and a select button. Pressing a
 * row's button runs a background POST that sends the region passbook number and the entry's key to
 * the project search endpoint. If the reply contains "pjt_name", the key is stored in
 * Region_ViewProjectDetails.myprojectid and that screen is started. Other marker substrings choose
 * which error toast to show. The list is held by reference, so changes made by its owner appear
 * after a notify call.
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

public class Region_ViewProject_Adapter extends RecyclerView.Adapter<Region_ViewProject_Adapter.ViewHolder> {
    /**
     * Used both for toasts and for starting the details activity.
     */
    private Context mContext;
    /**
     * The caller's list itself, not a copy; its current size drives getItemCount.
     */
    List<MemberList> projectlist;

    public Region_ViewProject_Adapter(Context mContext, List<MemberList> albumList) {
        this.mContext = mContext;
        this.projectlist = albumList;
    }

    @Override
    public Region_ViewProject_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates layout_unit_banklinkage, whose shgname view receives the entry name and whose
        // btn_select_shg view receives the click handler.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_unit_banklinkage, parent, false);
        return new Region_ViewProject_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Region_ViewProject_Adapter.ViewHolder holder, final int position) {
        // Captured as final so the click listener acts on the entry bound now; each rebind
        // installs a new listener that replaces the old row's one.
        final MemberList album = projectlist.get(position);
        holder.ProjectName.setText(album.getName());

        //handle select button click listener
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry's key serves as the project id for the request.
                String projectid = album.getKey();
                getProjectDetails(projectid);
            }

            private void getProjectDetails(final String projectid) {
                // A new task instance is built on every press, so repeated taps send repeated
                // requests.
                class RegisterUser extends AsyncTask<String, Void, String> {

                    RegisterUserClass ruc = new RegisterUserClass();

                    @Override
                    protected String doInBackground(String... params) {
                        HashMap<String, String> data = new HashMap<String,String>();
                        // params[0] is the region passbook number and params[1] the project id,
                        // matching the execute call below.
                        data.put("passbookno",params[0]);
                        data.put("projectid",params[1]);

                        String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Region/searchproject",data);

                        return  result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        Log.v("Resp",s.toString());
                        // Toasts are chosen in order: empty reply, "Empty", "Failed", then "Error
                        // Registering"; only the first match shows.
                        if(s.isEmpty()){
                            Toast toast = Toast.makeText(mContext, "Database Error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        } else if(s.contains("Empty")) {
                            Toast toast = Toast.makeText(mContext, "Database Error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        } else if(s.contains("Failed")){
                            Toast toast = Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();

                        } else if(s.contains("Error Registering")){
                            Toast toast = Toast.makeText(mContext, "Database Error!", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }

                        // This is a separate if, not part of the else chain. A reply that holds
                        // both an error marker and "pjt_name" shows the toast and still opens the
                        // details screen.
                        if (s.contains("pjt_name")) {
                            // Stores the same key that was sent as projectid, so the details
                            // screen works on the project just confirmed.
                            Region_ViewProjectDetails.myprojectid = album.getKey();
                            Intent i = new Intent(mContext, Region_ViewProjectDetails.class);
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        }
                    }
                }

                RegisterUser ru = new RegisterUser();
                ru.execute(Region_MainActivity.regionpbno,projectid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return projectlist.size();
    }

    /**
     * Holds the row's name view and button, looked up once per inflated row and reused on each
     * rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ProjectName;
        Button selectButton;

        public ViewHolder(View view) {
            super(view);
            ProjectName = (TextView) view.findViewById(R.id.shgname);
            selectButton = (Button) view.findViewById(R.id.btn_select_shg);
        }
    }
}
