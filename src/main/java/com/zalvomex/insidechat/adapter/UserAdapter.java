/*
 * Shows chat users in a RecyclerView, each row with an avatar, the name in dark green when online
 * or white otherwise, and an unread count. setUnread reloads every count from Storage and
 * setActive marks users online from a list of active users; both redraw the whole list. A row
 * click goes to the RecyclerListener with its current position and the user.
 */
package com.zalvomex.insidechat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zalvomex.insidechat.R;
import com.zalvomex.insidechat.Storage;
import com.zalvomex.insidechat.callback.RecyclerListener;
import com.zalvomex.insidechat.model.ActiveUser;
import com.zalvomex.insidechat.model.User;
import com.zalvomex.insidechat.util.BaseUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The row of chat users: avatar, name (green while online) and unread messages.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private List<User> data;
    private final Context context;
    private final RecyclerListener listener;

    public UserAdapter(List<User> data, Context context, RecyclerListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replacing the list also reloads every user's unread count and redraws it, through setUnread.
     */
    public void setData(List<User> data) {
        this.data = data;
        setUnread();
    }

    public List<User> getData() {
        return data;
    }

    /**
     * Read the unread counters again.
     */
    public void setUnread() {
        // Each user's count is overwritten from Storage by id, with one lookup per user.
        for (User user : data) {
            user.setUnread(Storage.getUnreadMessages(context, user.getId()));
        }
        notifyDataSetChanged();
    }

    /**
     * Mark the users online.
     */
    public void setActive(List<ActiveUser> activeUsers) {
        // Putting the ids in a HashSet makes each user check a constant-time lookup, and duplicate
        // active ids collapse into one.
        Set<String> ids = new HashSet<>();
        for (ActiveUser activeUser : activeUsers) {
            ids.add(activeUser.getId());
        }
        for (User user : data) {
            // Every user not in the set is marked inactive, so users who went offline are cleared
            // as well.
            user.setActive(ids.contains(user.getId()));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.insidechat_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final User user = data.get(position);
        holder.name.setText(user.getUsername());
        holder.name.setTextColor(user.isActive()
                ? ContextCompat.getColor(context, R.color.dark_green) : ContextCompat.getColor(context, R.color.white));
        // With an image URL, Picasso loads it and shows a text drawable from the username until it
        // arrives. Without one, the text drawable is shown directly.
        if (!TextUtils.isEmpty(user.getImage())) {
            Picasso.get().load(user.getImage())
                    .placeholder(BaseUtils.createTextDrawable(user.getUsername()))
                    .into(holder.image);
        } else {
            holder.image.setImageDrawable(BaseUtils.createTextDrawable(user.getUsername()));
        }
        // A count of zero or less hides the badge with GONE so it takes no room. The else branch
        // is needed because a recycled holder may still show a previous badge.
        if (user.getUnread() > 0) {
            holder.unread.setText(String.valueOf(user.getUnread()));
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is read when the click happens, so it is current even if
                // rows have moved, while user is the one bound here.
                listener.onItemClick(view, holder.getAdapterPosition(), user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the three views once, when the row is inflated, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView unread;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.user_iv);
            name = itemView.findViewById(R.id.user_name_tv);
            unread = itemView.findViewById(R.id.user_unread_tv);
        }
    }
}
