/*
 * Lets the user search by name and lists the matches in one column. Tapping the button clears the
 * old results and rejects a blank entry. Otherwise searchshg posts the unit id and the name on a
 * background thread. On the main thread, the reply either shows a styled toast or is parsed into
 * AdminSignUp rows placed in shgList, which the static adapter displays. Toolbar navigation and
 * back both return to Unit_MainActivity with a slide animation and finish this screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Unit_SHG_Search  extends AppCompatActivity {

    private EditText editText;
    private Button buttonSearch;
    private TextView textView;
    /**
     * Static and replaced on each onCreate; the search task notifies it after filling shgList.
     */
    public static Unit_SHG_Search_Adapter search_adapter;
    /**
     * Shared by reference with the adapter, so clearing or filling it here changes what the rows
     * show.
     */
    List<AdminSignUp> shgList;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit__shg__search);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(), Unit_MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        shgList = new ArrayList<>();
        search_adapter = new Unit_SHG_Search_Adapter(getApplicationContext(), shgList);
        getResources();
        // One span in vertical orientation (1 is VERTICAL), which gives a single-column list.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(search_adapter);

        editText = (EditText) findViewById(R.id.et);
        buttonSearch = (Button) findViewById(R.id.btnsearch);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString();
                // Old results are cleared before validation, so even a blank search leaves the
                // list empty.
                shgList.clear();
                search_adapter.notifyDataSetChanged();
                if (name.isEmpty()) {
                    // Shows an inline error on the field, and no request is sent.
                    editText.setError("Can't be blank");
                } else {
                    searchshg(name);
                }
            }
        });

    }

    private void searchshg(String name) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                // params[0] is Unit_MainActivity.unitid and params[1] the typed name, in the order
                // given to execute below.
                data.put("unitid", params[0]);
                data.put("shgname", params[1]);
                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/Unit/show", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // An empty body or "Error Registering" is checked before "Empty", so a body
                // containing both gets the database message. All toasts use the same toast_bg and
                // white 15sp styling.
                if (s.isEmpty() || s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else if (s.contains("Empty")) {
                    Toast toast = Toast.makeText(getBaseContext(), "Sorry no result found", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    toast.show();
                } else {
                    try {
                        // Expects [{"unitlist":[{...}]}], where each element holds unitname,
                        // place, district, phno and presidentid; getString throws JSONException if
                        // any of these is missing.
                        JSONArray array = new JSONArray(s).getJSONObject(0).getJSONArray("unitlist");
                        // Cleared again here so that only rows from this reply remain, even if
                        // rows were added after the button cleared the list.
                        shgList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject shg = array.getJSONObject(i);
                            // The five strings are passed in this order; the adapter reads them
                            // back through AdminSignUp's getters.
                            shgList.add(new AdminSignUp(shg.getString("unitname"), shg.getString("place"),
                                    shg.getString("district"), shg.getString("phno"), shg.getString("presidentid")));
                        }
                        // Notified once, after every row has been added.
                        search_adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A parse failure is only printed, and the user sees no message.
                        e.printStackTrace();
                    }
                }
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(Unit_MainActivity.unitid, name);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply return to the previous screen: it explicitly starts
        // Unit_MainActivity and finishes this one.
        super.onBackPressed();
        Intent i=new Intent(getApplicationContext(), Unit_MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

    }




}
