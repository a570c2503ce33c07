/*
 * Lists the self-help groups of the signed-in unit so one can be chosen for a loan. onCreate
 * builds a single-column RecyclerView around an empty list and a Unit_Loan_SHG_Listing adapter,
 * then showAllShg posts the unit passbook number from Unit_MainActivity.unitpbno in the
 * background. The reply is either reported through a styled toast or parsed into MemberList
 * entries that are appended to the shared list, with the adapter notified so rows appear. Both the
 * toolbar navigation and the back key return to Unit_MainActivity and close this screen.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unit_Loan_SHGs extends AppCompatActivity
{

    /**
     * The same list object the adapter reads; filled only by jsonparser after the server replies.
     */
    List<MemberList> shgList;
    /**
     * Public static and reassigned on each onCreate, so it refers to the adapter of the most
     * recently created instance of this screen.
     */
    public static Unit_Loan_SHG_Listing loan_shg_listing;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__loan__shgs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(Unit_Loan_SHGs.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();
                // Applied right after finish so the switch back uses the slide animation instead
                // of the default transition.
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.show_shg_recycler);
        shgList = new ArrayList<>();
        // Built with the application context rather than the activity, so the adapter's later
        // startActivity needs FLAG_ACTIVITY_NEW_TASK, which it adds.
        loan_shg_listing =new Unit_Loan_SHG_Listing(getApplicationContext(), shgList);
        getResources();
        // A staggered grid with a single column lays rows out as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);      //No of columns,Orientation

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(loan_shg_listing);      ///Add adapter to the view
        // Called after the adapter is attached, so the notify calls made by the parser reach a
        // list that is already on screen.
        showAllShg();
    }

    private void showAllShg()
    {
        // doInBackground runs the POST off the main thread; onPostExecute runs on the main thread
        // and may therefore touch views and the shared list.
        class RegisterUser extends AsyncTask<String, Void, String>
        {
            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params)
            {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("passbookno",params[0]);
                String result = ruc.sendPostRequest("https://backend.example/index.php?micro/Unit/getallshg", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                Log.v("resp", s);
                // Order of checks: empty reply first, then the error markers, then "<br />", which
                // treats an HTML-looking reply as a database error; a reply is parsed only when it
                // contains "shgname", and anything else is dropped without a message.
                if (s.isEmpty())
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("<br />"))
                {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("shgname"))
                {
                    jsonparser(s);
                }
            }

            private void jsonparser(String jrr)
            {
                try {
                    // Expected shape: a top-level array whose first element holds an "sdata" array
                    // of objects, each with "shgname" and "passbookno".
                    JSONArray lvl1array = new JSONArray(jrr);
                    JSONObject lvl0 = lvl1array.getJSONObject(0);
                    JSONArray lvl2array = lvl0.getJSONArray("sdata");
                    // One row per element: an sdata of three objects adds three entries and
                    // notifies three times; an empty sdata adds nothing and the list stays empty.
                    for (int i = 0; i < lvl2array.length(); i++)
                    {
                        JSONObject lvl3object = lvl2array.getJSONObject(i);
                        String shgname = lvl3object.getString("shgname");
                        String shgpbno = lvl3object.getString("passbookno");
                        MemberList a = new MemberList(shgname,shgpbno);
                        shgList.add(a);
                        // Notifies after each addition, so rows already added stay visible even if
                        // a later element fails to parse.
                        loan_shg_listing.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // A malformed element stops the loop here; entries added before it remain in
                    // the list and on screen.
                    e.printStackTrace();
                }
                catch (NullPointerException ne)
                {
                    Log.w("NullPointerException",ne);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Relies on Unit_MainActivity.unitpbno, which Unit_Login sets after a successful sign-in.
        ru.execute(Unit_MainActivity.unitpbno);
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity first; Unit_MainActivity is then started explicitly so back
        // leads to the main screen with the slide animation.
        super.onBackPressed();
        Intent intent=new Intent(this,Unit_MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
