/*
 * Shows a list of MemberList entries in a RecyclerView, one message_view row each.
 * onCreateViewHolder inflates a row and its ViewHolder looks up the two text views once;
 * onBindViewHolder then copies each entry's name and key into them by position.
 */
package com.midefen.shreyas.microfinance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MessageView_Adapter extends RecyclerView.Adapter<MessageView_Adapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list itself. Every bind and size query reads it, and positions index straight
     * into it.
     */
    List<MemberList> messageList;

    // Constructor
    public MessageView_Adapter(Context context, List<MemberList> messageList) {
        this.mContext = context;
        this.messageList = messageList;
    }

    @Override
    public MessageView_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_view, parent, false);
        return new MessageView_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageView_Adapter.ViewHolder holder, final int position) {
        final MemberList album = messageList.get(position);
        holder.sender.setText(album.getName());
        holder.messagedata.setText(album.getKey());
    }

    // get the size of the list
    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per row in the constructor, so binding only has to set text.
         */
        TextView sender,messagedata;

        public ViewHolder(View view) {
            super(view);
            sender = (TextView) view.findViewById(R.id.mailid);
            messagedata = (TextView) view.findViewById(R.id.msgdata);
        }
    }
}
