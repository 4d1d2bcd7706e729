/*
 * Builds the rows of an app layout screen from a list of categories, one RecyclerView row per
 * entry. Each row is a continue-watching row, a profile-categories row or a horizontal category
 * row. The continue-watching row sits at position 0 when the layout turns it on; its view comes
 * from a shared singleton, or is an empty View when nothing has been played. Category rows are
 * filled through HorizontalCategoryItemView, and rows with no content shrink to zero size.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application_layout.ContinueWatchingThumbviewSingleton;
import com.garrilin.streannott.application_layout.HorizontalCategoryInteractor;
import com.garrilin.streannott.application_layout.HorizontalCategoryItemView;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

public class AppLayoutWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; getItemViewType returns one of these three, and onCreateViewHolder branches
     * on them.
     */
    private static final int TYPE_CONTINUE_WATCHING = 0;
    private static final int TYPE_PROFILE_CATEGORIES = 1;
    private static final int TYPE_FEATURED_CONTENT = 3;
    private final List<Category> data;
    private final AppLayout appLayout;
    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private final HorizontalCategoryInteractor horizontalCategoryInteractor;

    public AppLayoutWrapperAdapter(Context context, List<Category> categories, AppLayout appLayout,
                                   OnItemClickListener onItemClickListener,
                                   HorizontalCategoryInteractor horizontalCategoryInteractor) {
        this.context = context;
        this.data = categories;
        this.appLayout = appLayout;
        this.onItemClickListener = onItemClickListener;
        this.horizontalCategoryInteractor = horizontalCategoryInteractor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTINUE_WATCHING) {
            // An empty View stands in when no last played channel is stored for the last played
            // type, so the row shows nothing.
            if (null == SharedPreferencesHelper.getLastPlayedChannel(SharedPreferencesHelper.getLastPlayedType())) {
                return new HorizontalCategoryItemView.ViewHolder(new View(context));
            }

            // The view comes ready-made from ContinueWatchingThumbviewSingleton, which is why
            // onBindViewHolder skips this type.
            return new HorizontalCategoryItemView.ViewHolder(ContinueWatchingThumbviewSingleton
                    .getInstance()
                    .getView(context));
        } else if (viewType == TYPE_PROFILE_CATEGORIES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_layout_profile_category_content, parent, false);
            return new ProfileCategoryViewHolder(view);
        } else {
            return HorizontalCategoryItemView.inflateViewHolder(parent);
        }
    }



    @Override
    public int getItemViewType(int position) {
        // Position 0 is the continue-watching slot only while appLayout is non-null and has
        // continue watching on. That slot still takes index 0 of data, since getItemCount returns
        // data.size().
        if (null != appLayout && appLayout.getContinueWatching() && position == 0) {
            return TYPE_CONTINUE_WATCHING;
        } else if (data.get(position) instanceof List){
            return TYPE_PROFILE_CATEGORIES;
        } else {
            return TYPE_FEATURED_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Continue-watching rows need no binding, and profile-category rows match neither branch,
        // so they are left as inflated.
        if (getItemViewType(position) == TYPE_CONTINUE_WATCHING) {
            return;
        } else if (getItemViewType(position) != TYPE_PROFILE_CATEGORIES) {
            Category category = data.get(position);

            // A category with empty content is hidden rather than removed, so adapter positions
            // stay equal to indexes in data.
            if (!category.getContent().isEmpty()) {
                HorizontalCategoryItemView.populateViewHolder(context, appLayout, onItemClickListener,
                        (HorizontalCategoryItemView.ViewHolder) holder, horizontalCategoryInteractor, category);
            } else {
                hideView(holder);
            }
        }
    }

    /**
     * Besides GONE, the row gets 0 by 0 layout params so it has no size in the list.
     */
    private void hideView(@NonNull RecyclerView.ViewHolder holder) {
        holder.itemView.setVisibility(View.GONE);
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // A null entry takes the id of the entry after it; any other entry uses the hash of its
        // category id.
        return data.get(position) != null ? data.get(position).getId().hashCode() : data.get(position + 1).getId().hashCode();
    }
}
