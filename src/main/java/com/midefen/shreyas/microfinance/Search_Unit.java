/*
 * Shows a unit search screen, or tells the user which unit they already belong to. onCreate reads
 * the static User_LoginActivity.unit_name: the value "NA" shows the search field, button and list,
 * and any other value hides them and shows a message instead. Pressing the button clears the list
 * shared with the adapter. For non-empty input it then posts the name from a background task to
 * the unit search endpoint, and the reply is written to the log.
 */
package com.midefen.shreyas.microfinance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search_Unit extends AppCompatActivity implements View.OnClickListener {
    private EditText editText;
    private TextView textView;
    /**
     * Static, so other classes reach it without a reference to this activity; each onCreate
     * replaces it with a new adapter over that instance's unitList.
     */
    public static User_search_unit_List adapter;
    private Button buttonSearch;
    private DatabaseReference mDatabase;
    /**
     * The same list object is handed to the adapter, so clearing it here also clears the adapter's
     * backing data.
     */
    List<AdminSignUp> unitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search__unit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        unitList = new ArrayList<>();
        adapter = new User_search_unit_List(getApplicationContext(), unitList);

        RecyclerView.LayoutManager mLayoutManager;
        getResources();
        // One span, and 1 is the VERTICAL orientation constant, so this lays rows out as a single
        // vertical column.
        mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The view lookups and the unit_name check share one try; a NullPointerException, for
        // example from a null unit_name, is logged, and the click listener below is then never
        // attached.
        try
        {
            editText = (EditText)findViewById(R.id.et);
            textView= (TextView)findViewById(R.id.tv);
            buttonSearch = (Button)findViewById(R.id.btnsearch);
            Log.w("unit_name",User_LoginActivity.unit_name);
            // "NA" is the one value that shows the search controls; any other name is treated as
            // the unit the user already belongs to.
            if(User_LoginActivity.unit_name.equals("NA")){
                editText.setVisibility(View.VISIBLE);
                buttonSearch.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            else
            {
                textView.setText("You are Already A Member of "+User_LoginActivity.unit_name);
                textView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                buttonSearch.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
            // Attached in both branches, but in the member branch the button is GONE and cannot be
            // pressed.
            buttonSearch.setOnClickListener(this);
        }
        catch (NullPointerException e)
        {
            Log.w("exception",e);

        }

    }

    @Override
    public void onClick(View v) {
        String name = editText.getText().toString();
        // Cleared before the empty check, so even a rejected empty query empties the list.
        unitList.clear();
        if(name.isEmpty()){
            Toast.makeText(this,"Enter a valid unit name",Toast.LENGTH_SHORT).show();
        }
        else{
            unitsearch(name);
        }
    }

    private void unitsearch(String name) {
        // Local AsyncTask: doInBackground runs the POST off the UI thread, and onPostExecute
        // receives its return value back on the UI thread.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc =new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // params[0] is the single name passed to execute, sent under the key "unitname".
                data.put("unitname",params[0]);

                String result = ruc.sendPostRequest("https://microfinance-server.example/index.php?micro/Register/searchunit",data);
                return result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);



                // The reply is only logged here; unitList and the adapter are not changed in this
                // method.
                Log.e("Unit search response",s);


            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(name);
    }

}
