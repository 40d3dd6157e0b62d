/*
 * Binds chat messages from a Firebase query into a RecyclerView. A single row layout holds both a
 * sent and a received bubble, and each message shows one of them. The FirebaseRecyclerAdapter base
 * keeps the list in step with the database and calls onBindViewHolder for each message. Binding an
 * unread received message calls ChatActivity.markAsRead, so displaying a message is what marks it
 * read.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavo.user.ChatActivity;
import com.lansavo.user.R;
import com.lansavo.user.model.ChatMessage;
import com.lansavo.user.maps.RideDataManager;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends FirebaseRecyclerAdapter<ChatMessage,ChatAdapter.MessageViewHolder>{

    private ChatActivity chatActivity;
    /**
     * Parses sent-message timestamps in ISO-8601 form with milliseconds and a literal Z. The
     * constructor sets its zone to UTC so the Z is honoured.
     */
    private SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    private SimpleDateFormat displayFormat;
    private Context context;
    private RideDataManager appManager;

    protected class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView receivedText,sentText,readText;
        TextView receiveTime,sentTime;
        LinearLayout receiveLayout,sentLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);

            receivedText=itemView.findViewById(R.id.tvReceiveMessage);
            sentText=itemView.findViewById(R.id.tvSentMessage);
            readText=itemView.findViewById(R.id.tvRead);

            receiveTime=itemView.findViewById(R.id.tvReceiveTime);
            sentTime=itemView.findViewById(R.id.tvSentTime);

            receiveLayout=itemView.findViewById(R.id.llReceive);
            sentLayout=itemView.findViewById(R.id.llSent);
        }
    }

    public ChatAdapter(ChatActivity chatActivity,
                       FirebaseRecyclerOptions<ChatMessage> options) {
        super(options);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Has no zone set, so it formats times in the device's default zone, turning the parsed
        // UTC instants into local time.
        displayFormat = new SimpleDateFormat("dd-MM-yyyy, HH:mm", Locale.US);
        appManager = RideDataManager.getInstance();
        this.chatActivity=chatActivity;
    }

    @Override
    protected void onBindViewHolder(MessageViewHolder holder, int position, ChatMessage model) {
        // Type 10 marks a message sent by this user
        if (model.getType() == 10){
            // Both layouts are set on every bind because holders are recycled. Otherwise a holder
            // last used for a received message would keep that bubble visible.
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.receiveLayout.setVisibility(View.GONE);

            holder.sentText.setText(model.getMessage());

            Date date;
            try {
                // If parsing fails, the stack trace is printed and sentTime is left unchanged.
                date = isoFormat.parse(model.getTime());
                holder.sentTime.setText(displayFormat.format(date));
            } catch (ParseException exception) {
                exception.printStackTrace();
            }
            if(model.isIs_read()){
                holder.readText.setText(R.string.text_read);
            } else {
                // Cleared explicitly so a recycled row does not show a stale read label.
                holder.readText.setText("");
            }
        }else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receiveLayout.setVisibility(View.VISIBLE);

            holder.receivedText.setText(model.getMessage());

            Date date;
            try {
                // Received times use the shared utcFormat from RideDataManager, so both formats
                // must accept the stored time string.
                date = appManager.utcFormat.parse(model.getTime());
                holder.receiveTime.setText(displayFormat.format(date));
            } catch (ParseException exception) {
                exception.printStackTrace();
            }
            if(!model.isIs_read()){
                // Runs on every bind of an unread received message, including rebinds while
                // scrolling, until the model's read flag comes back true.
                chatActivity.markAsRead(model.getId());
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent,false));
    }
}
