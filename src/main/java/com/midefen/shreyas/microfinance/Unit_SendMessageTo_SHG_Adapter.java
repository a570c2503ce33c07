/*
 * Adapter that shows each MemberList as a row with a name and a select button. Tapping select
 * posts that entry's key as a passbook number in the background; a reply containing "unit_name" is
 * stored in Unit_SendMessageTo_IndSHG.shgArray and that activity is started, while error markers
 * produce toasts. The list belongs to the owning activity, which adds entries and calls
 * notifyDataSetChanged.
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

public class Unit_SendMessageTo_SHG_Adapter extends RecyclerView.Adapter<Unit_SendMessageTo_SHG_Adapter.ViewHolder>
{

    /**
     * Used for toasts, colours and starting the next activity; the list screen passes the
     * application context, not an activity.
     */
    private Context mContext;
    /**
     * Same object as the activity's list, so its size and contents change outside this class.
     */
    List<MemberList> shglist;

    /**
     * Looks up the two row views once per inflated row so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView shgName;
        Button selectButton;

        public ViewHolder(View view)
        {
            super(view);
            shgName = (TextView) view.findViewById(R.id.shgname);
            selectButton = (Button) view.findViewById(R.id.btn_select_shg);
        }
    }
    public Unit_SendMessageTo_SHG_Adapter(Context mContext, List<MemberList> shglist) {
        this.mContext = mContext;
        this.shglist = shglist;

    }
    @Override
    public Unit_SendMessageTo_SHG_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unit_banklinkage, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Unit_SendMessageTo_SHG_Adapter.ViewHolder holder, int position)
    {
        // Final so the click listener captures this row's entry; the listener is replaced on every
        // bind, so a recycled row acts on its current entry.
        final MemberList album = shglist.get(position);
        holder.shgName.setText(album.getName());

        holder.selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The entry's key is the passbook number parsed by the list screen, sent under
                // "passbookno".
                String unitpassbookno=album.getKey();
                getSHGdata(unitpassbookno);

            }
        });
    }
    private void getSHGdata(String unitpassbookno)
    {
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            protected String doInBackground(String... params)
            {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno", params[0]);

                String result = ruc.sendPostRequest("https://lender.example/index.php?micro/Unit/shgdata", data);
                return result;
            }

            //onpostexecute
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("resp",s);
                // Here "Failed" and "Error Registering" are tested before the empty check; a reply
                // matching no marker and lacking "unit_name" does nothing.
                if (s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(mContext, "No Sambhadyam data available", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else if (s.isEmpty())
                {
                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else if(s.contains("unit_name"))
                {
                    // Must be assigned before startActivity, because the new activity reads this
                    // static field in its onCreate.
                    Unit_SendMessageTo_IndSHG.shgArray=s;
                    Intent i = new Intent(mContext, Unit_SendMessageTo_IndSHG.class);
                    // Needed because mContext is not an Activity, and starting an activity from
                    // such a context requires a new task flag.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);

                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(unitpassbookno);
    }


    @Override
    public int getItemCount()
    {
        // Follows the shared list's current size, so rows added by the activity appear after
        // notification.
        return shglist.size();
    }

}
