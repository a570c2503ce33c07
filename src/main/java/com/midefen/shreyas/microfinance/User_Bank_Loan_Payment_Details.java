/*
 * Fetches the current member's bank loan payments from a server and lists them. onCreateView
 * builds an empty list and adapter, attaches them to the RecyclerView, and then starts a
 * background POST with the unit id and member id read from User_MainActivity. When the response
 * comes back, onPostExecute matches it against known text markers and shows a toast, or, if none
 * match, passes it to jsonparser. jsonparser appends one LoanPayDetails per entry to the list the
 * adapter reads and refreshes the adapter. onDestroyView detaches the adapter from the
 * RecyclerView.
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

public class User_Bank_Loan_Payment_Details extends Fragment {
    private DatabaseReference mDatabase;
    /**
     * Static, so every instance shares it; each onCreateView replaces it with a new adapter over
     * that view's own list.
     */
    public static User_Loan_Payment_List_Adapter userloanpaymentlistadapter;
    /**
     * This is the same list object the adapter displays; jsonparser appends to it and then
     * notifies the adapter.
     */
    List<LoanPayDetails> userloanpaymentList ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.layout_user_loan_payment_details,container,false);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.loan_payment_list_recyclerView);
        userloanpaymentList=new ArrayList<>();
        // The adapter is created over the still-empty list and attached before any data arrives,
        // so rows appear only once the response is parsed.
        userloanpaymentlistadapter=new User_Loan_Payment_List_Adapter(getActivity(),userloanpaymentList);
        getResources();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userloanpaymentlistadapter);
        userloanpaymentList.clear();
        // The request runs asynchronously, so the view is returned at once with an empty list.
        userbankloandetails();

        return v;
    }

    private void userbankloandetails(){
        // A local AsyncTask: doInBackground sends the POST off the main thread, and onPostExecute
        // handles the result on the main thread, reaching the list and adapter through the
        // enclosing fragment.
        class RegisterUser extends AsyncTask<String,Void,String> {
            RegisterUserClass ruc=new RegisterUserClass();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params) {
                // params[0] must be the unit id and params[1] the member id, matching the argument
                // order passed to execute below.
                HashMap<String,String> data=new HashMap<>();
                data.put("unitid",params[0]);
                data.put("memberid",params[1]);
                String result=ruc.sendPostRequest("https://loans.example/index.php?micro/Member/bankloanpayments",data);
                return  result;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("microfinance bankl resp",s);
                // The fragment may already be detached when the response arrives; returning here
                // avoids building toasts with no Activity context.
                if(getActivity() == null) {
                    return;
                }
                // Only the first matching branch runs, so a response containing both "Failed" and
                // "empty" shows "Loan check failed!". Every toast swaps its background for
                // toast_bg and styles its message with padding 10, size 15 and white text.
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
                    Toast toast = Toast.makeText(getActivity(), "Loan check failed!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    toast.show();
                }else if(s.contains("There is no data")) {
                    Toast toast = Toast.makeText(getActivity(), "Sorry, no loan taken!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    toast.show();
                }else if(s.contains("empty")) {
                    Toast toast = Toast.makeText(getActivity(), "No bank loan taken!", Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    toast.show();
                }else if(s.contains("Error Registering")) {
                    Toast toast = Toast.makeText(getActivity(), "Database error!", Toast.LENGTH_SHORT);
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
             * per payment. A JSONException stops the loop, but rows already added stay in the
             * list.
             */
            private void jsonparser(String s) {
                try {
                    JSONArray array  = new JSONArray(s);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray array1  = object.getJSONArray("loandata");
                    for(int i=0; i<array1.length(); i++) {
                        JSONObject object1 = array1.getJSONObject(i);

                        String name = object1.getString("membername");
                        String memberid = object1.getString("memberid");
                        String date = object1.getString("pay_date");
                        // getLong drops any fractional part, so a loan_amt of 1500.75 is stored as
                        // 1500.0; interest_amt is read with getDouble and keeps its fraction.
                        float la = object1.getLong("loan_amt");
                        float interestamt = (float) object1.getDouble("interest_amt");
                        float loanpaid = object1.getLong("paid_loan_amt");
                        // The constructor order differs from the read order: the paid amount comes
                        // second and the loan amount last.
                        LoanPayDetails lp = new LoanPayDetails(name,loanpaid,date,memberid,interestamt,la);
                        userloanpaymentList.add(lp);
                        userloanpaymentlistadapter.notifyDataSetChanged();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    Log.w("NullPointerException", e);
                }
            }
        }
        RegisterUser ru=new RegisterUser();
        // The two static values are read from User_MainActivity at the moment the task starts,
        // unit id first.
        ru.execute(User_MainActivity.microunitid,User_MainActivity.memberid);
    }

    /**
     * Clearing the adapter before super.onDestroyView makes the RecyclerView unregister from it,
     * since the static field keeps the adapter alive after the view is gone.
     */
    @Override
    public void onDestroyView() {
        ((RecyclerView) getView().findViewById(R.id.loan_payment_list_recyclerView)).setAdapter(null);
        super.onDestroyView();
    }
}
