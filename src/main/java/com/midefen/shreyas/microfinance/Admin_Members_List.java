/*
 * Lists the members the server returns for the current president id in a one-column RecyclerView,
 * and links to the add-member and request screens. onCreate builds the list and adapter, wires the
 * toolbar and two tiles, then calls showmembers. showmembers posts Admin_MainActivity.presidentid
 * in the background. Back on the UI thread, it either shows the no-members label, shows a
 * database-error toast, or parses the JSON into MemberList rows. Leaving by the toolbar, the back
 * key or a tile starts the next activity explicitly and finishes this one with a push-left
 * transition.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Members_List extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout linearLayoutAddMember;
    private LinearLayout linearLayoutRequestList;

    private TextView textView;
    private DatabaseReference mDatabase;

    /**
     * Backing list shared with the adapter by reference; rows appended here appear once
     * notifyDataSetChanged is called.
     */
    List<MemberList> membersList;
    /**
     * Static, so it is shared by every instance and replaced each time onCreate runs.
     */
    public static Admin_search_Members_List adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__members__list);

        textView=(TextView)findViewById(R.id.tv_no_members);

        TextView adminmail=(TextView)findViewById(R.id.Adminmailid);
        // Shows the mail id held in a static field of Admin_MainActivity; it is read once here, so
        // later changes to that field are not shown.
        adminmail.setText(Admin_MainActivity.umailid);

        TextView adminPost=(TextView)findViewById(R.id.Adminpost);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting Admin_MainActivity anew and finishing this screen instead
                // of popping the back stack; the transition override after finish gives the
                // push-left animation.
                Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        membersList=new ArrayList<>();

        // The adapter gets the same list object, so the task's later adds to membersList are what
        // it renders.
        adapter=new Admin_search_Members_List(getApplicationContext(),membersList);

        getResources();

        // single vertical column
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1,1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        linearLayoutAddMember = (LinearLayout) findViewById(R.id.add_member_linear);
        linearLayoutRequestList = (LinearLayout) findViewById(R.id.rqst_list_linear);

        // Both tiles share this activity's onClick, which tells them apart by view identity.
        linearLayoutAddMember.setOnClickListener(this);
        linearLayoutRequestList.setOnClickListener(this);

        membersList.clear();
        showmembers();

    }

    private void showmembers() {
        // Local AsyncTask: doInBackground runs the POST off the main thread, and onPostExecute
        // runs on the UI thread, which is why it can touch views and the adapter directly.
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String...params) {
                // The request carries one form field, presidentid, taken from the first execute
                // argument.
                HashMap<String,String> data = new HashMap<>();
                data.put("presidentid",params[0]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/memberlist",data);
                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.w("Show member response",s);

                // The checks run in this order: the 'empty' marker, then a blank body, then a body
                // mentioning 'membername'; any other response leaves the list and label untouched.
                if(s.contains("empty"))
                {
                    textView.setVisibility(View.VISIBLE);
                }
                else if (s.isEmpty()) {
                    Toast toast=Toast.makeText(getApplicationContext(),"Database error!",Toast.LENGTH_SHORT);
                    View view = toast.getView();

                    //Gives the Toast its custom background
                    view.setBackgroundResource(R.drawable.toast_bg);

                    //Gets the TextView from the Toast so it can be editted
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("membername")) {
                    jsonparser(s);
                }
            }

            private void jsonparser(String s)
            {
                try {
                    // Expected shape: an array whose first object holds a 'memberdata' array of
                    // objects with string fields 'memberid' and 'membername'. A missing key or
                    // wrong type raises JSONException, which is only logged, and rows already
                    // added stay listed.
                    JSONArray array = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1 = object.getJSONArray("memberdata");

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject details = array1.getJSONObject(i);
                        String memberid = details.getString("memberid");
                        String membername= details.getString("membername");

                        // The member whose id equals Admin_MainActivity.SHGmemberid is left out,
                        // e.g. with ids 3, 7 and 9 and SHGmemberid 7, the list shows 3 and 9.
                        if(memberid.equals(Admin_MainActivity.SHGmemberid))
                        {
                            continue;
                        }

                        MemberList ml=new MemberList(membername,memberid);

                        membersList.add(ml);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        // Passes the president id as params[0]; showmembers returns at once and the rows arrive
        // later.
        ru.execute(Admin_MainActivity.presidentid);
    }

    @Override
    public void onClick(View v) {
        // Compared by reference against the stored layouts; both checks run, but a view matches at
        // most one.
        if(v == linearLayoutAddMember){
            Intent intent = new Intent(this, Admin_AddMember.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

        }

        if (v == linearLayoutRequestList)
        {
            Intent intent = new Intent(this, Admin_Request.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

        }
    }

    @Override
    public void onBackPressed() {
        // Like the toolbar arrow, opens Admin_MainActivity and finishes this screen with the
        // push-left animation.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Admin_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
}
