package com.zalvomex.insidechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.insidechat.R;
import com.zalvomex.insidechat.callback.RecyclerListener;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.model.User;
import com.zalvomex.insidechat.util.BaseUtils;

import java.util.LinkedList;

/**
 * Messages of a chat (or comments of a channel), oldest at the top. A message of the user's own stays marked
 * as waiting until it comes back delivered.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private final LinkedList<SNSMessage> data;
    private final Context context;
    private final RecyclerListener listener;
    private final User user;
    private final User chatUser;

    public ChatAdapter(LinkedList<SNSMessage> data, Context context, RecyclerListener listener, User user, User chatUser) {
        this.data = data;
        this.context = context;
        this.listener = listener;
        this.user = user;
        this.chatUser = chatUser;
    }

    /**
     * @param newest <b>true</b> adds the message at the bottom (a new one), <b>false</b> at the top (an older one).
     */
    public void addData(SNSMessage message, boolean newest) {
        if (newest) {
            data.addLast(message);
            notifyItemInserted(data.size() - 1);
        } else {
            data.addFirst(message);
            notifyItemInserted(0);
        }
    }

    /**
     * The message came back from the topic: it is no longer waiting.
     */
    public void messageDelivered(SNSMessage message) {
        for (int i = data.size() - 1; i >= 0; i--) {
            SNSMessage m = data.get(i);
            if (m.getDate() == message.getDate() && m.getFromId() != null && m.getFromId().equals(message.getFromId())
                    && m.getMessage() != null && m.getMessage().equals(message.getMessage())) {
                m.setWaitingDelivery(false);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.insidechat_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SNSMessage message = data.get(position);
        boolean own = user != null && user.getId().equals(message.getFromId());
        holder.name.setText(message.getFromName());
        holder.name.setVisibility(own ? View.GONE : View.VISIBLE);
        holder.message.setText(message.getMessage());
        holder.time.setText(BaseUtils.formatTime(message.getDate()));
        holder.waiting.setVisibility(message.isWaitingDelivery() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), message);
            }
        });
        if (position == 0) {
            listener.fetchData(message);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView message;
        final TextView time;
        final View waiting;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.message_name_tv);
            message = itemView.findViewById(R.id.message_tv);
            time = itemView.findViewById(R.id.message_time_tv);
            waiting = itemView.findViewById(R.id.message_waiting);
        }
    }
}
