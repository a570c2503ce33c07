/*
 * Fragment listing the member's loans. onCreateView builds an empty list, binds it to the static
 * adapter, and starts a background POST with the unit and member ids from User_MainActivity.
 * onPostExecute leaves early if the fragment has lost its activity, turns error markers into
 * toasts, and otherwise parses the JSON into LoanDetails rows appended to the shared list.
 * onDestroyView detaches the adapter from the RecyclerView before the view is torn down.
 */
package com.midefen.shreyas.microfinance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Loan_details extends Fragment {
    /**
     * Static, and replaced on each onCreateView with an adapter bound to that call's fresh list.
     */
    public static User_Unit_Loan_List_Adapter userunitloanadapter;
    List<LoanDetails> userunitloan;
    private DatabaseReference mDatabase;



    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_user_loan_details, container, false);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.loan_list_recyclerView);
        userunitloan = new ArrayList<>();
        userunitloanadapter = new User_Unit_Loan_List_Adapter(getActivity(), userunitloan);
        getResources();
        // LinearLayoutManager defaults to a vertical list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userunitloanadapter);
        // Called after the adapter is attached, so rows the parser adds show up at once.
        showunitloandetails();

        return v;
    }

    /******Loads the member's loan details*********/
    private void showunitloandetails() {
        class RegisterUser extends AsyncTask<String,Void,String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String,String>();

                // Index 0 is the unit id and index 1 the member id, in the order passed to
                // execute.
                data.put("unitid", params[0]);
                data.put("memberid", params[1]);
                String result = ruc.sendPostRequest("https://loans.example/index.php?micro/Member/unitloanborrowers",data);

                return  result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("shreyas loan resp",s);
                // The response can arrive after the fragment is detached. getActivity() is then
                // null, and the toasts and colour lookup that need it would fail, so the method
                // returns early.
                if(getActivity() == null) {
                    return;
                }
                // Checks run in order and stop at the first match. A body containing both "There
                // is no data" and "empty" gets the "Sorry, no loan details!" message, because that
                // marker is tested first.
                if(s.isEmpty()){
                    // Each toast gets the same styling: a custom background, and the message
                    // TextView given padding, 15sp text and white colour.
                    Toast erTst=Toast.makeText(getActivity(), "Database error!", Toast.LENGTH_SHORT);
                    View view = erTst.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                    erTst.show();
                }
                else if(s.contains("Failed")){
                    Toast saveToast=Toast.makeText(getActivity(), "Loan check failed!", Toast.LENGTH_SHORT);
                    View view = saveToast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                    saveToast.show();
                }
                else if(s.contains("There is no data")){
                    Toast cn=Toast.makeText(getActivity(), "Sorry, no loan details!", Toast.LENGTH_SHORT);
                    View view = cn.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                    cn.show();
                }
                else if(s.contains("Error Registering")){
                    Toast erTst=Toast.makeText(getActivity(), "Database error!", Toast.LENGTH_SHORT);
                    View view = erTst.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                    erTst.show();
                }
                else if(s.contains("empty")){
                    Toast erTst=Toast.makeText(getActivity(), "No data available!", Toast.LENGTH_SHORT);
                    View view = erTst.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                    erTst.show();
                }
                else {
                    jsonparser(s);

                }
            }

            /**
             * Expects a top-level array whose first object has a "loandata" array. Each entry
             * needs membername, ldate, interest, bal, amount, period, installment,
             * monthly_interest_amt and total_interest_amt, and a missing key throws JSONException.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray arr=new JSONArray(s);
                    JSONObject mainmember=arr.getJSONObject(0);
                    JSONArray jsonArray=mainmember.getJSONArray("loandata");
                    for(int i=0; i<jsonArray.length(); i++)
                    {

                        JSONObject json = jsonArray.getJSONObject(i);
                        String name =json.getString("membername");
                        String loandate =json.getString("ldate");
                        float linterest =(float) json.getDouble("interest");
                        // getLong drops any fractional part, so a bal of 1500.75 is stored as
                        // 1500.
                        long loutamount =json.getLong("bal");
                        long loanamount =json.getLong("amount");
                        int loantime =json.getInt("period");
                        float lo_installment =(float) json.getDouble("installment");
                        float monthly_interest_amt =(float) json.getDouble("monthly_interest_amt");
                        float total_interest_amt =(float) json.getDouble("total_interest_amt");

                        // The constructor takes the balance before the amount, an order that
                        // differs from the order the keys are read above.
                        LoanDetails usa= new LoanDetails(name,loandate,loutamount,loanamount,loantime,linterest,lo_installment,monthly_interest_amt,total_interest_amt);

                        userunitloan.add(usa);
                        // Notifies the adapter after every row, so the list redraws once per
                        // entry.
                        userunitloanadapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(User_MainActivity.microunitid,User_MainActivity.memberid);
    }

    /**
     * Clearing the adapter releases the RecyclerView's hold on it; the static adapter lives on
     * after the view. getView() is still non-null here because onCreateView returned a view.
     */
    @Override
    public void onDestroyView() {
        ((RecyclerView) getView().findViewById(R.id.loan_list_recyclerView)).setAdapter(null);
        super.onDestroyView();
    }
}
