/*
 * Lists the dated interest entries of one unit, taken from the "interestdetails" array inside
 * element 4 of the static jsondata text. Each entry is read into a Grant and added to
 * interestList. The adapter draws rows from that same list, so each add followed by a notify shows
 * a new row. The toolbar and the back key both start the unit detail screen and finish this one.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeoplesBank_UnitDetails_Interest extends AppCompatActivity {
    /**
     * This static field gets a new adapter on every onCreate, bound to the list created in that
     * call.
     */
    public static PeoplesBank_UnitDetails_Interest_Adapter interest_adapter;
    public static String jsondata;
    /**
     * The adapter shares this list, so adding to it is how rows reach the screen.
     */
    List<Grant> interestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peoples_bank__unit_details__interest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeoplesBank_UnitDetails_Interest.this,PeoplesBank_UnitDetails.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // This screen reuses the amount_recycler id, which its own layout also declares.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.amount_recycler);

        interestList = new ArrayList<>();
        interest_adapter = new PeoplesBank_UnitDetails_Interest_Adapter(getApplicationContext(), interestList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager;
        // A single span in the vertical orientation (constant 1) lays the rows out as one column.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(interest_adapter);

        // With no text, a styled toast is shown and the list stays empty.
        if (jsondata == null || jsondata.isEmpty()){
            Toast toast = Toast.makeText(getBaseContext(), "No Data available!", Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        } else {
            jsonparser(jsondata);
        }
    }

    private void jsonparser(String jsondata) {
        try {
            JSONArray array = new JSONArray(jsondata);
            // Only element 4 is read here. Element 3 belongs to the amount screen, and elements 0,
            // 1, 2 and 5 belong to the detail screen.
            JSONObject order = array.getJSONObject(4);
            JSONArray array1 = order.getJSONArray("interestdetails");
            for (int i = 0; i < array1.length(); i++) {
                JSONObject order1 = array1.getJSONObject(i);
                String date = order1.getString("pdate");
                // For example, an "amount" of "250" becomes the float 250.0.
                float amount = Float.parseFloat(order1.getString("amount"));
                Grant a = new Grant(date, amount);
                interestList.add(a);
                interest_adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After super finishes this activity, the unit detail screen is started again.
        super.onBackPressed();
        Intent intent = new Intent(PeoplesBank_UnitDetails_Interest.this,PeoplesBank_UnitDetails.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
