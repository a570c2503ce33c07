/*
 * Adapter that shows each LoanDetails in the given list as a row with name, date, amount and
 * balance, plus a pay button. Each holder forwards button clicks to the ClickListener given to the
 * constructor. It passes the row view and its adapter position, so the caller decides what paying
 * does.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import java.lang.ref.WeakReference;
import java.util.List;

public class Loan_Payment_List_Adapter extends RecyclerView.Adapter<Loan_Payment_List_Adapter.ViewHolder> {
    private Context mContext;
    private List<LoanDetails> loanList;

    private ClickListener listener;
    private DatabaseReference mDatabase;

    public Loan_Payment_List_Adapter(Context mContext, List<LoanDetails> unitList, ClickListener listener) {
        this.mContext = mContext;
        this.loanList = unitList;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_payment_adapter_class, parent, false);

        return new ViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoanDetails album = loanList.get(position);
        // Both longs go through String.valueOf so their numbers are shown as text, not read as
        // resource ids.
        long lamt = album.getAmt();

        album.getTym();
        long loanbalance = album.getLbalance();
        // The name is written into the view with id mailid.
        holder.mailid.setText(album.getName());
        holder.loandate.setText(album.getDate());
        holder.loanAmt.setText(String.valueOf(lamt));
        holder.loanbalance.setText(String.valueOf(loanbalance));

    }

    @Override
    public int getItemCount() {
        return loanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mailid, loanAmt, loandate, interest, loanbalance;
        public Button buttonPayLoan;

        /**
         * A WeakReference does not keep the listener alive, so the code that created the adapter
         * must hold its own reference for clicks to arrive. It reads the adapter's listener field,
         * which is the same object passed to this constructor.
         */
        private WeakReference<ClickListener> listenerRef = new WeakReference<>(Loan_Payment_List_Adapter.this.listener);

        public ViewHolder(View view, ClickListener listener) {
            super(view);
            mailid = (TextView) view.findViewById(R.id.mailid);
            loanAmt = (TextView) view.findViewById(R.id.loan_amt);
            loandate = (TextView) view.findViewById(R.id.loan_date);
            loanbalance = (TextView) view.findViewById(R.id.loan_balance_amt);
            buttonPayLoan = (Button) view.findViewById(R.id.btn_add_loan_amt);
            buttonPayLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place in the data and can be
                    // RecyclerView.NO_POSITION (-1) while an update is pending; the listener
                    // receives the value unchecked.
                    listenerRef.get().onPositionClicked(itemView, getAdapterPosition());
                }
            });
        }
    }
}
