/*
 * Fetches the current member's bank loans from a server and shows them in a RecyclerView.
 * onCreateView attaches an adapter over an empty list and starts a background POST keyed by the
 * unit id and member id from User_MainActivity. onPostExecute turns the marker responses into
 * toasts and sends anything else to jsonparser, which builds one LoanDetails per loan, appends it
 * to the adapter's list and refreshes the adapter. onDestroyView detaches the adapter.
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

public class User_Bank_Loan_details extends Fragment {
    private DatabaseReference mDatabase;
    /**
     * Static and shared by every instance; each onCreateView replaces it with an adapter over that
     * view's list.
     */
    public static User_Loan_List_Adapter userloanlistadapter;
    List<LoanDetails> userloanList ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.layout_user_loan_details,container,false);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.loan_list_recyclerView);
        userloanList=new ArrayList<>();
        // The adapter reads userloanList directly, so items added later by jsonparser show only
        // after notifyDataSetChanged.
        userloanlistadapter=new User_Loan_List_Adapter(getActivity(),userloanList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userloanlistadapter);
        showloanlist();
        return v;
    }
    private void showloanlist() {
        // A local AsyncTask that posts off the main thread and handles the result on it, reaching
        // the list and adapter through the enclosing fragment.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // The key order must match execute below: params[0] is the unit id and params[1]
                // the member id.
                data.put("unitid", params[0]);
                data.put("memberid", params[1]);
                String result = ruc.sendPostRequest("https://loans.example/index.php?micro/Member/bankloanborrowers", data);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("microfinance loan resp",s);
                // Skips all handling if the fragment has lost its Activity before the response
                // arrives.
                if(getActivity() == null) {
                    return;
                }
                // Checks run in order and the first match wins. Each toast uses toast_bg with
                // padded, size-15 white text.
                if(s.isEmpty()) {
                    Toast toast = Toast.makeText(getActivity(), "Database error!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    toast.show();
                }else if(s.contains("Failed")) {
                    Toast toast = Toast.makeText(getActivity(), "Bank loan details check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    toast.show();
                }else if(s.contains("empty")) {
                    Toast toast = Toast.makeText(getActivity(), "Sorry, no bank loan taken!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    toast.show();
                }else {
                    jsonparser(s);
                }
            }

            /**
             * Expects a JSON array whose first element holds a "loandata" array, with one object
             * per loan.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array  = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1  = object.getJSONArray("loandata");
                    for(int i=0; i<array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);

                        String date = object1.getString("ldate");
                        // getLong and getInt truncate fractions, so an amount of 2500.6 becomes
                        // 2500 and a period of 12.5 becomes 12; installment and interest keep
                        // theirs through getDouble.
                        long la = object1.getLong("amount");
                        int lt = object1.getInt("period");
                        float install = (float) object1.getDouble("installment");
                        float interest = (float) object1.getDouble("interest");
                        long bal = object1.getLong("bal");
                        String name = object1.getString("membername");
                        String memid = object1.getString("memberid");
                        String loanid = object1.getString("loanid");

                        // The constructor order differs from the read order: name, date, bal,
                        // loanid, memberid, amount, period, interest, installment.
                        LoanDetails usa = new LoanDetails(name, date, bal, loanid, memid, la, lt, interest, install);
                        userloanList.add(usa);
                        userloanlistadapter.notifyDataSetChanged();

                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the payments screen, a parse failure also shows a toast; getActivity
                    // was already checked to be non-null in onPostExecute. Rows added before the
                    // failure stay listed.
                    Toast.makeText(getActivity(), "Bank loan details check failed!", Toast.LENGTH_SHORT).show();
                }catch (NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        // Starts the request with the static unit and member ids as they stand at this moment.
        ru.execute(User_MainActivity.microunitid,User_MainActivity.memberid);
    }

    /**
     * Detaching the adapter before super.onDestroyView unregisters the RecyclerView from it,
     * because the static field outlives the view.
     */
    @Override
    public void onDestroyView() {
        ((RecyclerView) getView().findViewById(R.id.loan_list_recyclerView)).setAdapter(null);
        super.onDestroyView();
    }
}
