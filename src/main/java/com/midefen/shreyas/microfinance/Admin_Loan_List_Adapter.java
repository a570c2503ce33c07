/*
 * Lists members as loan-entry rows and turns a tapped row into a loan request to the server. Each
 * row's button listener reads four fields and marks each empty one with an error. When all four
 * are positive and the check against Admin_Loan.currentsambadyaam passes, it clears the row and
 * passes the values to checkInDatabase, which posts them from an AsyncTask and toasts the reply.
 * The remaining private methods work on the Firebase node named by Admin_MainActivity.unitName
 * plus uplace, and each reassigns mDatabase before use. addLoan writes a loan record, then
 * minusAmountFromSambadyam reads the cash total, subtracts the loan and rewrites it through
 * addTotalAmounttoDb.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Admin_Loan_List_Adapter extends RecyclerView.Adapter<Admin_Loan_List_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * Each Firebase method sets this field afresh, so it only reflects the latest call.
     */
    private DatabaseReference mDatabase;


    private List<MemberList> loanList;

    public Admin_Loan_List_Adapter(Context mContext, List<MemberList> unitList) {
        this.mContext = mContext;
        // The adapter keeps the caller's list itself, so members that Admin_Loan appends later
        // show up once it notifies the adapter.
        this.loanList = unitList;

    }


    /**
     * Each row has its own holder, and its four EditTexts keep what the user typed until a request
     * is sent.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView mailid;
        public EditText editTextLoanAmt,editTextLoanTym,editTextLoanIntrst,editTextPayDate;  
        public Button buttonGiveLoan;


        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            editTextLoanAmt = (EditText)view.findViewById(R.id.loan_amt);
            editTextLoanTym = (EditText) view.findViewById(R.id.loan_time);
            editTextLoanIntrst = (EditText) view.findViewById(R.id.loan_interest);
            editTextPayDate = (EditText) view.findViewById(R.id.pay_date_edit);
            buttonGiveLoan = (Button) view.findViewById(R.id.btn_add_loan);
        }


    }


    @Override
    public Admin_Loan_List_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loan_adding, parent, false);

        return new Admin_Loan_List_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Admin_Loan_List_Adapter.ViewHolder holder, final int position) {
        // The value is final because the click listener captures it and reads the member's name
        // and key at click time.
        final MemberList album = loanList.get(position);
         holder.mailid.setText(album.getName());

        // Each bind replaces the old listener, so a recycled row acts for the member at its
        // current position.
        holder.buttonGiveLoan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Each value stays 0 when its field is empty. Since 0 fails the positive check
                    // further down, one empty field is enough to block the request.
                    long la =0;
                    int lt =0;
                    float ltp =0;
                    int paydate=0;

                        if(holder.editTextLoanAmt.getText().toString().isEmpty()){
                            holder.editTextLoanAmt.setError("Enter Loan Amount");
                        } else{

                            // Integer.parseInt throws NumberFormatException for non-numeric text
                            // or values outside int range, and the exception propagates out of
                            // onClick. The parsed int widens into the long la.
                            la = Integer.parseInt(holder.editTextLoanAmt.getText().toString());
                            holder.editTextLoanAmt.setError(null);
                        }

                        if(holder.editTextLoanTym.getText().toString().isEmpty()){
                            holder.editTextLoanTym.setError("Enter Loan Time Period");
                        }else {
                            lt = Integer.parseInt(holder.editTextLoanTym.getText().toString());
                            holder.editTextLoanTym.setError(null);
                        }

                        if(holder.editTextLoanIntrst.getText().toString().isEmpty()){
                            holder.editTextLoanIntrst.setError("Enter Loan Interest");
                        }else {

                            // Interest is read as a percentage and may be fractional, so "12.5"
                            // gives 12.5f.
                            ltp = Float.parseFloat(holder.editTextLoanIntrst.getText().toString());
                            holder.editTextLoanIntrst.setError(null);
                        }

                        if(holder.editTextPayDate.getText().toString().isEmpty()){
                            holder.editTextPayDate.setError("Enter payment date");
                        }else {

                            paydate = Integer.parseInt(holder.editTextPayDate.getText().toString());
                            holder.editTextPayDate.setError(null);
                        }

                         long A =la;                                 //Loan amount
                        int n =lt;                                 //Loan time period
                        // With ltp=12 and lt=12, i = (12/100)/12 = 0.01 per period. Float division
                        // does not throw, so lt=0 makes i infinite, or NaN when ltp is also 0.
                        float i = (ltp /100)/n ;                    //Interest per period

                        float num =(float) (Math.pow((1+i),n) - 1);                //numerator part
                        float dem= (float)(i*Math.pow((1+i),n)) ;                 //denominator part
                        // Continuing the example, (1.01)^12 ≈ 1.126825, so num ≈ 0.126825, dem ≈
                        // 0.0112683 and D ≈ 11.2551.
                        float D = num/dem ;                         //Discount factor

                        // For A=12000 this gives 12000/11.2551 ≈ 1066.18, which rounds to 1066.
                        float f = Math.round(A/D);                  //Fixed Monthly Installment EMI


                    // All four inputs must be positive. Any non-positive value, including a field
                    // left empty, shows the fill-fields toast instead.
                    if(la > 0 && lt>0&& ltp >0 && paydate>0) {



                        if(Admin_Loan.currentsambadyaam < la) {

                            String key1 = album.getKey();
                           // The inputs are cleared before the request is sent, so they end up
                           // empty whatever the server answers.
                           holder.editTextLoanAmt.setText("");
                            holder.editTextLoanTym.setText("");
                            holder.editTextLoanIntrst.setText("");
                            holder.editTextPayDate.setText("");

                            // status is "yes" when the member key contains the president id and
                            // "no" otherwise. That is the only difference between the two calls.
                            if (!(key1.contains(Admin_MainActivity.presidentid))) {
                                String status="no";
                                checkInDatabase(album.getName(), key1, la, lt, ltp, paydate,status);

                            }

                            else

                            {
                                String status="yes";
                               checkInDatabase(album.getName(), key1, la, lt, ltp, paydate,status);

                            }
                        }

                        else {


                            Toast toast = Toast.makeText(mContext, "Loan Amount is Higher than Sambadyam Amount", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                        }


                    }

                    else {
                           Toast toast = Toast.makeText(mContext, "Please Fill The Fields", Toast.LENGTH_LONG);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.toast_bg);
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setPadding(10,0,10,0);
                            text.setTextSize(15);
                            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            toast.show();
                    }


                }



            });
    }

    /**
     * Get the number of items in this adapter.
     *
     * @return The number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return loanList.size();
    }

    /**
     * Formats today's date and each numeric value as strings, then posts them from an AsyncTask
     * whose reply picks the toast.
     */
    private void checkInDatabase(final String name, final String key, final long la, final int lt, final float li, final int p,final String status){


        Calendar c = Calendar.getInstance();
        // Today's date is formatted as dd-MM-yyyy in the device's default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        final String date = formattedDate;
        final String loanamount = String.valueOf(la);
        final String time = String.valueOf(lt);
        // String.valueOf on a float always includes a decimal point, so 12f is sent as "12.0".
        final String interest = String.valueOf(li);
        final String paymentdate = String.valueOf(p);


        class RegisterUser extends AsyncTask<String, Void, String> {

            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String, String>();


                // The params indices are positional and must match the execute call at the end of
                // checkInDatabase. interest is params[5] and period is params[6].
                data.put("presidentid", params[0]);
                data.put("date", params[1]);
                data.put("status", params[2]);
                data.put("id", params[3]);
                data.put("amount", params[4]);
                data.put("interest", params[5]);
                data.put("period", params[6]);
                data.put("pdate", params[7]);



                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/unitloan", data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {


                super.onPostExecute(s);

                Log.v("UNIT loan resp", s);

                // These are substring checks, run in order, so the first matching phrase decides
                // the toast. A reply matching none of them, including an empty one, shows the
                // database-error toast.
                if (s.contains("Success")) {


                    Toast toast = Toast.makeText(mContext, "Loan Successfully added", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();

                } else if (s.contains("Already added")) {


                    Toast toast = Toast.makeText(mContext, "Loan Already exists", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else if(s.contains("Loan Amount is higher than Sambadhyam"))
                {

                    Toast toast = Toast.makeText(mContext, "Loan Amount is higher than Sambadhyam", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }

                else if (s.contains("Failed")) {


                    Toast toast = Toast.makeText(mContext, "Loan adding failed", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }

                else {

                    Toast toast = Toast.makeText(mContext, "Database error", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setPadding(10,0,10,0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }

            }


        }


        RegisterUser ru = new RegisterUser();
        // This argument order mirrors the params indices in doInBackground. Reordering one side
        // without the other would send values under the wrong keys.
        ru.execute(Admin_MainActivity.presidentid, date, status, key, loanamount, interest, time,paymentdate);

    }

    /**
     * Stores a LoanDetails record under "Loan List"/key, shows a toast, then starts the cash
     * deduction. The toast does not wait for the write to finish.
     */
    private void addLoan(String name, String key, long la, int lt, float li,float p) {

        this.mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        Log.w("date",formattedDate);

        // newdate is formatted from the same Calendar instant as formattedDate, so both date
        // arguments hold the same value.
        String newdate = df.format(c.getTime());


        LoanDetails loanDetails = new LoanDetails(name,
                formattedDate,
                newdate,
                la,
                lt,
                li,
                p);

        mDatabase.child("Loan List").child(key).setValue(loanDetails);

        Toast toast = Toast.makeText(mContext, "Loan Added Successfully", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = (TextView) view.findViewById(android.R.id.message);
        text.setPadding(10,0,10,0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        toast.show();

        minusAmountFromSambadyam(la);

    }


    private void checkForrequiredAmount()
    {

        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName+Admin_MainActivity.uplace);

        // Reads the node a single time, since a single-value listener fires once, and copies the
        // stored amount into Admin_Loan.currentsambadyaam.
        mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        Admin_Total_Amount_Table adminTotalAmountTable = dataSnapshot.getValue(Admin_Total_Amount_Table.class);

                 Admin_Loan.currentsambadyaam  =adminTotalAmountTable.getAmt()  ;

                        Log.w("totalsambadyam",String.valueOf(Admin_Loan.currentsambadyaam));

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        Log.w("FAILED","Failed to read value.", databaseError.toException());

                    }
                });
    }

    /**
     * Reads the current total once and subtracts the loan. For example, a stored 50000 less a loan
     * of 12000 gives 38000, which is kept in Admin_Sambadyam.totalsambadyam and written back.
     */
    private void minusAmountFromSambadyam(long amt) {

        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);

        mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        Admin_Total_Amount_Table adminTotalAmountTable = dataSnapshot.getValue(Admin_Total_Amount_Table.class);

                        Admin_Sambadyam.totalsambadyam = (adminTotalAmountTable.getAmt()-amt);

                        Log.w("totalsambadyam", String.valueOf(Admin_Sambadyam.totalsambadyam));

                        // The write runs inside the callback, so it happens only after the read
                        // has returned.
                        addTotalAmounttoDb(Admin_Sambadyam.totalsambadyam);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        Log.w("FAILED", "Failed to read value.", databaseError.toException());

                    }
                });
    }

    private void addTotalAmounttoDb(long amount) {
        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);

        // setValue replaces the whole node with a new Admin_Total_Amount_Table holding just this
        // amount.
        Admin_Total_Amount_Table admintotalamounttable = new Admin_Total_Amount_Table(amount);


        mDatabase.child("Total Cash").child("From Sambadyam").child(Admin_LoginActivity.usermob).setValue(admintotalamounttable);



    }
}
