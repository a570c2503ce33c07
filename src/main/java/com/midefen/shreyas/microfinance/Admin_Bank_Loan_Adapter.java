/*
 * Renders one loan-entry row per member, with inputs for amount, period, interest and a payment
 * day, and sends a valid entry to the server. Pressing a row's button reads and checks the four
 * fields. Only when all three loan values are positive and the day is 1 to 30 are the fields
 * cleared and checkInDatabase called. checkInDatabase stamps today's date, posts everything from a
 * background task, and shows a toast chosen by the reply text. Whether the member's key contains
 * the president id decides the status that is sent. The member list belongs to the owning activity
 * and is read on every bind and count.
 */
package com.midefen.shreyas.microfinance;

import android.app.ProgressDialog;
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

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Admin_Bank_Loan_Adapter extends RecyclerView.Adapter<Admin_Bank_Loan_Adapter.ViewHolder> {
    private Context mContext;
    /**
     * Same list object the activity fills; getItemCount reads its size on each call.
     */
    private List<MemberList> loanList;
    private DatabaseReference mDatabase;
    ProgressDialog progressDialog1;

    public Admin_Bank_Loan_Adapter(Context mContext, List<MemberList> loanList) {
        this.mContext = mContext;
        this.loanList = loanList;
    }

    /**
     * Holds the member label, the four inputs and the submit button for one row view, found once
     * when the view is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
 public TextView mailid;
        public Button buttonGiveLoan;
        public EditText editTextLoanAmt,editTextLoanTym,editTextLoanIntrst,editTextPayDate;
        public ViewHolder(View view) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            editTextLoanAmt = (EditText)view.findViewById(R.id.loan_amt);
            editTextLoanTym = (EditText)view.findViewById(R.id.loan_time);
            editTextLoanIntrst = (EditText)view.findViewById(R.id.loan_interest);
            editTextPayDate = (EditText)view.findViewById(R.id.pay_date_edit);
            buttonGiveLoan = (Button)view.findViewById(R.id.btn_add_loan);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loan_adding, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MemberList album = loanList.get(position);
        holder.mailid.setText(album.getName());

        // A new listener is attached on every bind, so a click always uses the member bound at
        // that moment and that row's own inputs.
        holder.buttonGiveLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Each value starts at 0 and stays 0 when its field is empty, so the combined
                    // check further down rejects the entry while each empty field also shows its
                    // own error.
                    long la = 0;
                    int lt=0,paydate = 0;
                    float ltp= 0;
                             // data is parsed only for the range check below; an empty field
                             // becomes 0, which fails that check too. For example, "31" is
                             // rejected and "15" passes.
                             final int data = holder.editTextPayDate.getText().toString().isEmpty() ? 0
                                     : Integer.parseInt(holder.editTextPayDate.getText().toString());
                             if (holder.editTextLoanAmt.getText().toString().isEmpty()) {
                                 holder.editTextLoanAmt.setError("Enter Loan Amount");
                             } else {
                                 // The amount is parsed as an int and widened to long.
                                 la = Integer.parseInt(holder.editTextLoanAmt.getText().toString());
                                 holder.editTextLoanAmt.setError(null);
                             }

                             if (holder.editTextLoanTym.getText().toString().isEmpty()) {
                                 holder.editTextLoanTym.setError("Enter Loan Time Period");
                             } else {
                                  lt = Integer.parseInt(holder.editTextLoanTym.getText().toString());
                                 holder.editTextLoanTym.setError(null);
                             }

                             if (holder.editTextLoanIntrst.getText().toString().isEmpty()) {
                                 holder.editTextLoanIntrst.setError("Enter Loan Interest");
                             } else {
                                  ltp = Float.parseFloat(holder.editTextLoanIntrst.getText().toString());
                                 holder.editTextLoanIntrst.setError(null);
                             }

                             // Accepts payment days 1 through 30 only.
                             if (holder.editTextPayDate.getText().toString().isEmpty() || data<1 || data>30 ) {
                                 holder.editTextPayDate.setError("Enter valid payment date");
                             } else {
                                  paydate = Integer.parseInt(holder.editTextPayDate.getText().toString());
                                 holder.editTextPayDate.setError(null);
                             }

                // installment from the amortization formula
                long A = la;
                int n = lt;
                // The rate per period is the percentage divided by 100 and by the period count.
                // For example, 12000 over 12 periods at 12 gives i = 0.01, D ≈ 11.255, pp = 1066
                // and f = round(7 × 1066 / 30) = 249. With n = 0 the float division gives Infinity
                // or NaN instead of throwing, so the click still reaches the check below.
                float i = ltp / 100.0F / n;
                float num = (float) (Math.pow(1.0F + i, n) - 1.0);
                float dem = (float) (i * Math.pow(1.0F + i, n));
                float D = num / dem;
                float pp = Math.round(A / D);
                float f = Math.round(7.0F * pp / 30.0F);

                // All the checks are repeated in one place; the fields are cleared only when the
                // entry passes, so a rejected entry stays on screen for editing.
                if(la>0 && lt>0 && ltp>0 && paydate>0 && paydate<31){
                    String key = album.getKey();
                    holder.editTextLoanAmt.setText("");
                    holder.editTextLoanTym.setText("");
                    holder.editTextLoanIntrst.setText("");
                    holder.editTextPayDate.setText("");

                            // The test is a substring match, so any key containing the president
                            // id anywhere sends status "yes", and every other key sends "no".
                            if (key.contains(Admin_MainActivity.presidentid)) {
                                String status = "yes";
                                checkInDatabase(album.getName(), key, la, lt, ltp, paydate,status);
                            } else {
                                String status = "no";
                                checkInDatabase(album.getName(), key, la, lt, ltp, paydate, status);

                            }

                        }else {
                    // Shown whenever any value failed, alongside the per-field errors already set.
                    Toast toast = Toast.makeText(mContext, "Please Fill the Fields Properly", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();                        }


                    }
        });
    }



    @Override
    public int getItemCount() {
        return loanList.size();
    }

   /**
    * Turns the numbers into strings, stamps today's date, and posts them from a background task.
    * The order of the arguments to execute must match the params indexes read in doInBackground.
    */
   public void checkInDatabase(final String name, final String key, final long la, final int lt, final float li, final int p, final String status) {


        Calendar c = Calendar.getInstance();
        // Day-month-year, with a two-digit day and month and a four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
       String loanamount = String.valueOf(la);
       String time = String.valueOf(lt);
       // A float interest is shown with its decimal, e.g. 12 becomes "12.0".
       String interest = String.valueOf(li);
       String paymentdate = String.valueOf(p);
       Log.v("loanamount",loanamount);
       Log.v("time",time);
       Log.v("interest",interest);
       Log.v("paymentdate",paymentdate);

       class RegisterUser extends AsyncTask<String, Void, String> {
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                // The indexes follow the execute call's order: presidentid, date, status, id,
                // amount, then interest at [5] and period at [6], so the call passes interest
                // before time.
                data.put("presidentid", params[0]);
                data.put("date",params[1]);
                data.put("status",params[2]);
                data.put("id",params[3]);
                data.put("amount",params[4]);
                data.put("interest",params[5]);
                data.put("period",params[6]);
                data.put("pdate",params[7]);

                String result = ruc.sendPostRequest("https://microfinance.example/index.php?micro/President/bankloan",data);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v("loan adding resp", s);
                // Replies are matched by substring in this order, so a reply containing both
                // "Success" and "Failed" counts as success; a reply matching none of them shows
                // "Database error".
                if (s.contains("Success")) {
                    Toast toast = Toast.makeText(mContext, "Loan Successfully added", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();}
                else if(s.contains("Already added")){

                Toast toast = Toast.makeText(mContext,  "Loan Already exists", Toast.LENGTH_LONG);

                View view = toast.getView();
                view.setBackgroundResource(R.drawable.toast_bg);
                TextView text = view.findViewById(android.R.id.message);
                text.setPadding(10, 0, 10, 0);
                text.setTextSize(15);
                text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                toast.show();            }
                else if(s.contains("Failed")){
                    Toast toast = Toast.makeText(mContext,  "Loan adding failed", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();
                }
                else {

                    Toast toast = Toast.makeText(mContext,  "Database error", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    view.setBackgroundResource(R.drawable.toast_bg);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setPadding(10, 0, 10, 0);
                    text.setTextSize(15);
                    text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    toast.show();      }
            }
        }
        final RegisterUser ru = new RegisterUser();
        // A fresh task object is made for each submission because an AsyncTask can be executed
        // only once.
        ru.execute(Admin_MainActivity.presidentid,formattedDate,status,key,loanamount,interest,time,paymentdate);

    }
    /**
     * Writes a LoanDetails record under "Bank Loan List"/memberid, in the Firebase node named by
     * unitName followed by uplace, replacing any value at that path, then shows a confirmation
     * toast. formattedDate and monthDays both hold today's date in the same format.
     */
    private void addLoan(String membername, String memberid, long loanamount, int loan_time_period, float loan_interest, float pay_amount) {

        mDatabase = FirebaseDatabase.getInstance().getReference(Admin_MainActivity.unitName + Admin_MainActivity.uplace);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        Log.w("date", formattedDate);

        String monthDays = df.format(c.getTime());
        LoanDetails loanDetails = new LoanDetails(membername, formattedDate, monthDays, loanamount, loan_time_period, loan_interest, pay_amount);
        mDatabase.child("Bank Loan List").child(memberid).setValue(loanDetails);

        Toast toast = Toast.makeText(mContext, "Loan Added Successfully", Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.toast_bg);
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(10, 0, 10, 0);
        text.setTextSize(15);
        text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        toast.show();


    }

}
