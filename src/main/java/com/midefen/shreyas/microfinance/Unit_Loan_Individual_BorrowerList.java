/*
 * Lists the borrowers who hold individual loans under the current unit. onCreate wires a
 * one-column RecyclerView to a public static adapter that shares individualList. showMembers then
 * posts Unit_MainActivity.unitpbno with the type "Individual" from a background AsyncTask. A reply
 * containing "memberdata" is parsed into individualList in place, so the adapter shows the new
 * rows. Other replies are mapped to styled error toasts. Row taps are handled inside the adapter,
 * and the toolbar arrow and back key both return to Unit_MainActivity.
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

public class Unit_Loan_Individual_BorrowerList extends AppCompatActivity {

    /**
     * The very list object the adapter holds. It has to be changed in place rather than
     * reassigned, or the adapter keeps showing the old list.
     */
    List<MemberList> individualList;
    public static Unit_Loan_Individual_BorrowerList_Adapter borrowerList_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unit__loan__individual__borrower_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Unit_Loan_Individual_BorrowerList.this,Unit_MainActivity.class);
                startActivity(intent);
                finish();

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.show_borrower_recycler);

        individualList = new ArrayList<>();

        // Given the application context rather than this activity. That is why the adapter adds
        // FLAG_ACTIVITY_NEW_TASK when it starts the result screen from a row.
        borrowerList_adapter = new Unit_Loan_Individual_BorrowerList_Adapter(getApplicationContext(), individualList);


        getResources();

        RecyclerView.LayoutManager mLayoutManager;


        // A staggered grid with a span count of 1, laid out vertically, gives a plain
        // single-column list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);


        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(borrowerList_adapter);

        // Runs after the adapter is attached, so the rows added when the reply arrives are shown
        // through it.
        showMembers();


    }

    private void showMembers() {

        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();
            @Override
            protected String doInBackground(String... params) {

                // creating new key value pair
                HashMap<String, String> data = new HashMap<String,String>();

                // adding values to keys
                data.put("unitpassbookno",params[0]);
                // Indices match the execute call below: params[0] is the unit passbook and
                // params[1] is the literal "Individual".
                data.put("type",params[1]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/unitloanborrowers",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("members",s);
                // Tested in order, first match wins. "<br />" catches HTML in the reply. A reply
                // matching nothing, including one without "memberdata", leaves the list as it was.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Failed")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Data unavailable!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("Error Registering")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if (s.contains("<br />")) {

                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                }
                else if(s.contains("memberdata")){
                    jsonparser(s);
                }

            }

            /**
             * The list is cleared first so a repeat load does not duplicate rows. Each object in
             * the first element's "memberdata" array becomes a MemberList from shg_name and
             * member_passbook_no. The adapter shows the first value as the row label and posts the
             * second as the member passbook. On a JSONException, rows added before the bad entry
             * stay and the rest are dropped, with only a stack trace.
             */
            private void jsonparser(String stringarray) {
                individualList.clear();

                try {
                    JSONArray jsonarray = new JSONArray(stringarray);
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    JSONArray jsonarray1 = jsonobject.getJSONArray("memberdata");


                    for (int i = 0; i < jsonarray1.length(); i++) {
                        JSONObject object1 = jsonarray1.getJSONObject(i);

                        String shgname = object1.getString("shg_name");
                        final String shgpbno = object1.getString("member_passbook_no");

                        MemberList a = new MemberList(shgname, shgpbno);

                        individualList.add(a);

                        borrowerList_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // creating an object for the AsynckTask class
        RegisterUser ru = new RegisterUser();

        // starting the AsynckTask using a execute
        ru.execute(Unit_MainActivity.unitpbno,"Individual");
    }

    /**
     * After super finishes this screen, Unit_MainActivity is started explicitly with the same
     * slide animation as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent intent = new Intent(this,Unit_MainActivity.class);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
