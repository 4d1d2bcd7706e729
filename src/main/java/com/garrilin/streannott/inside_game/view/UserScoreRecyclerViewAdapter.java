/*
 * Adapter that draws leaderboard rows below the podium. Each row shows a rank, a first name, a
 * prize in dollars and an avatar, and a tap is reported to the fragment's listener. Rows are
 * numbered from 4 because the fragment has already removed the top three entries from the list it
 * passes in.
 */
package com.garrilin.streannott.inside_game.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.insidechat.util.BaseUtils;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.inside_game.model.UserScore;

import java.util.List;

public class UserScoreRecyclerViewAdapter extends RecyclerView.Adapter<UserScoreRecyclerViewAdapter.ViewHolder> {

    /**
     * The same list object the fragment trimmed. It is not copied, so changes to that list change
     * what the adapter reports.
     */
    private final List<UserScore> mValues;
    private final LeaderBoardFragment.OnListFragmentInteractionListener mListener;

    UserScoreRecyclerViewAdapter(Context context, List<UserScore> items, LeaderBoardFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_userscore, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The prize is in cents. For example, 550 becomes 5.5f and is shown as "$5.50".
        float winnings = (float) holder.mItem.getPrize()/100;
        String winningStr = "$" + String.format("%.2f", Double.valueOf(String.valueOf(winnings)));
        holder.mPrizeView.setText(winningStr);
        // The top three places are shown above the list, so numbering starts at 4
        holder.mIdView.setText(String.valueOf(position + 4));
        holder.mNameView.setText(holder.mItem.getFirstname());
        // Cancels any Picasso load still pending for a recycled holder, so an earlier row's image
        // cannot land on this row. The initials drawable is then set as the placeholder.
        Picasso.get().cancelRequest(holder.mIconView);
        holder.mIconView.setImageDrawable(BaseUtils.createTextDrawable(holder.mItem.getFirstname() + " " + holder.mItem.getLastname()));
        if (holder.mItem.getImage() != null) {
            Picasso.get().load(holder.mItem.getImage()).into(holder.mIconView);
        }
        // The listener is read when the row is tapped, and the null check covers the fragment
        // clearing it in onDetach.
        holder.mView.setOnClickListener(view -> {
            if (null != mListener) {
                mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mIdView;
        final TextView mNameView;
        final TextView mPrizeView;
        final ImageView mIconView;
        /**
         * The score bound to this holder. It is reassigned on every bind, and the click handler
         * reads it at tap time.
         */
        UserScore mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.ig_lb_item_number);
            mNameView = view.findViewById(R.id.ig_lb_item_name);
            mPrizeView = view.findViewById(R.id.ig_lb_item_prize);
            mIconView = view.findViewById(R.id.ig_lb_item_icon);
        }

    }
}
