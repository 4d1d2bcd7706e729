/*
 * Binds a list of categories into cards, each with an image, a localized title and colors taken
 * from the shared AppLayout. The list, layout, listener and context are kept from the constructor
 * and read on every bind. getItemCount and onBindViewHolder both read the same list, so it must
 * only change together with a notify call on the adapter. A tap on a card's wrapper passes the
 * category, the layout and the English category name from VodUitls to OnItemClickListener.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.util.CategoryUtil;
import com.garrilin.streannott.util.ImageUtil;
import com.garrilin.streannott.util.VodUitls;

import java.util.List;

public class ProfileCategoryAdapter extends RecyclerView.Adapter<ProfileCategoryAdapter.ViewHolder> {

    /**
     * Held by reference as passed in, so any change made by the caller shows up on the next bind.
     */
    private final List<Category> mData;
    /**
     * Supplies the card, title-background and title colors as strings that are parsed on each
     * bind.
     */
    private final AppLayout mAppLayout;
    private final OnItemClickListener mOnItemClickListener;
    private final Context mContext;

    public ProfileCategoryAdapter(Context context, List<Category> mData,
                                  OnItemClickListener mOnItemClickListener, AppLayout appLayout) {
        this.mData = mData;
        this.mOnItemClickListener = mOnItemClickListener;
        this.mAppLayout = appLayout;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_layout_profile_category, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row's category is read at the holder's current adapter position, not at the position
        // argument.
        int adapterPosition = holder.getAdapterPosition();
        final Category category = mData.get(adapterPosition);

        // A null or empty image URL counts as empty and shows the default channel logo instead.
        if (TextUtils.isEmpty(category.getImage())) {
            holder.imageView.setImageResource(R.mipmap.default_channel_logo);
        } else {
            ImageUtil.setImage(holder.imageView, category.getImage());
        }

        // The listener gets the position as captured at bind time, together with the layout and
        // the English name derived from the category.
        holder.wrapper.setOnClickListener(view -> mOnItemClickListener.onItemClick(
                category, position, null, mAppLayout, VodUitls.findCategoryNameEnglish(category), false, false));

        // Each color is parsed inside its own try block, so a missing or malformed color only
        // leaves that one view unchanged and the other colors still apply.
        try {
            holder.cardView.setCardBackgroundColor(Color.parseColor(mAppLayout.getCategoryTitleBackgroundColor()));
        } catch (Exception ignored) {
        }
        try {
            holder.textView.setBackgroundColor(Color.parseColor(mAppLayout.getTitleBackgroundColor()));
        } catch (Exception ignored) {
        }
        //titles
        try {
            holder.textView.setTextColor(Color.parseColor(mAppLayout.getTitleColor()));
        } catch (Exception e) {
            // If the title color can't be parsed, the text color is derived as the contrast of the
            // title background color. If that is also empty or invalid, the text keeps its current
            // color.
            try {
                if (!TextUtils.isEmpty(mAppLayout.getTitleBackgroundColor())) {
                    holder.textView.setTextColor(com.garrilin.streannott.util.TextUtils.getContrastColor(Color.parseColor(mAppLayout.getTitleBackgroundColor())));
                }
            } catch (Exception ignored) {
            }
        }

        holder.textView.setText(CategoryUtil.getTitle(mContext, category));
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the four child views once per inflated row, so later binds that reuse the row skip
     * the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageView;
        final CardView cardView;
        final TextView textView;
        final LinearLayout wrapper;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_profile_category_iv);
            cardView = view.findViewById(R.id.item_profile_category_cv);
            textView = view.findViewById(R.id.item_profile_category_tv);
            wrapper = view.findViewById(R.id.item_profile_category_wrapper);
        }
    }
}
