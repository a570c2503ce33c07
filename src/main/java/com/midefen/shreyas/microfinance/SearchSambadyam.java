/*
 * Shows the members fetched for the current president, plus two date fields that default to today.
 * On creation it posts the president id to a web service, reads the member id and name from each
 * entry of the reply, and adds them to unitmemberSamabadyamList, which a RecyclerView shows
 * through ssadapter. Tapping either date field opens a picker limited to dates up to now; both
 * pickers share one Calendar, and the field i records which text box updateLabel writes. Back and
 * toolbar navigation both return to Admin_Sambadyam.
 */
package com.midefen.shreyas.microfinance;

import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSambadyam extends AppCompatActivity implements View.OnClickListener {

    /**
     * 1 or 2 for the date field the open picker fills; 0 until a field is tapped.
     */
    private int i = 0;
    Calendar calendar = Calendar.getInstance();
    public static long ssdate;
    public static long sedate;
    private Spinner spinner;
    ArrayAdapter<String> spinneradapter;
    /**
     * Static, so other classes can reach the two date fields; onDestroy clears them only when they
     * still belong to this instance.
     */
    public static EditText editTextDate1;
    public static EditText editTextDate2;

    public static Search_sambadyam_Adapter ssadapter;

    private DatabaseReference mDatabase;

    List<Admin_Add_User_Table> unitmemberSamabadyamList;

    ArrayList<String> spinnerlist = new ArrayList<>();

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            view.setMaxDate(System.currentTimeMillis());
            updateLabel();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_sambadyam);

        editTextDate1 = (EditText) findViewById(R.id.date1);
        editTextDate2 = (EditText) findViewById(R.id.date2);

        //  Toolbar will be used as ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchSambadyam.this, Admin_Sambadyam.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Called before the list and adapter below exist; this holds because the reply is handled
        // on the main thread only after onCreate returns, by which time both are set.
        showmembers();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sambadyam_search_recycler_view);

        unitmemberSamabadyamList = new ArrayList<Admin_Add_User_Table>();

        // The adapter shares the list object, so rows appear as the member reply adds to it.
        ssadapter = new Search_sambadyam_Adapter(getApplicationContext(), unitmemberSamabadyamList);

        getResources();
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(ssadapter);

        // Default text for both fields is today in dd-MM-yyyy, the same pattern updateLabel
        // writes.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        Log.w("date", formattedDate);

        editTextDate1.setText(formattedDate);
        editTextDate2.setText(formattedDate);

        editTextDate1.setOnClickListener(this);
        editTextDate2.setOnClickListener(this);
    }

    /**
     * Fetches the member list in the background and, on the main thread, turns each entry into a
     * row.
     */
    private void showmembers() {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("presidentid", params[0]);
                String result = ruc.sendPostRequest("https://microfinance-api.example/index.php?micro/President/sambhadyam", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("S",s);
                // Any non-empty reply is handed to the parser, which logs and drops text that is
                // not the expected JSON.
                if(s.isEmpty()){
                    Toast toast = Toast.makeText(getApplicationContext(),"Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    //Sets the background of the Toast
                    view.setBackgroundResource(R.drawable.toast_bg);
                    //Gets the TextView from the Toast so it can be editted
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                    toast.show();
                }else
                    jsonparser(s);
                }

            /**
             * Expects a JSON array whose first object has a memberdata array of objects carrying
             * memberid and membername; each becomes an Admin_Add_User_Table row, and the adapter
             * is notified after each one.
             */
            private void jsonparser(String s) {
               try{
                    JSONArray data = new JSONArray(s);
                    JSONObject jo = data.getJSONObject(0);
                    JSONArray data1 = jo.getJSONArray("memberdata");

                    for (int i = 0; i<data1.length();i++){
                        JSONObject details = data1.getJSONObject(i);
                        String memberid = details.getString("memberid");
                        String membername = details.getString("membername");
                        Admin_Add_User_Table usa = new Admin_Add_User_Table(memberid,membername);
                        unitmemberSamabadyamList.add(usa);
                        ssadapter.notifyDataSetChanged();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(Admin_MainActivity.presidentid);
   }
    /**
     * Handles only the two date fields; i is set before the dialog opens so the date set listener
     * updates the tapped field.
     */
    @Override
    public void onClick(View v) {
        if (v == editTextDate1) {
            i = 1;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
        if (v==editTextDate2) {
            i = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                    calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Writes the shared calendar's date, formatted in the US locale, to the field that i names.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (i == 1) {
            editTextDate1.setText(sdf.format(calendar.getTime()));
        }
        if (i == 2) {
            editTextDate2.setText(sdf.format(calendar.getTime()));
        }
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, Admin_Sambadyam is started explicitly with a slide
        // animation, matching the toolbar button.
        super.onBackPressed();
        Intent intent = new Intent(this, Admin_Sambadyam.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields are cleared only if they still hold this activity's view; if a newer
        // instance has already replaced them, its references are left alone.
        if (editTextDate1 != null && editTextDate1 == findViewById(R.id.date1)) {
            editTextDate1 = null;
            editTextDate2 = null;
        }
    }
}
