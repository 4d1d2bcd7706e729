/*
 * Binds one horizontally scrolling category row to a RecyclerView holder. inflateViewHolder
 * creates the holder from the wrapper layout, and populateViewHolder fills it on every bind. A
 * bind hides the row when the category has no content; otherwise it sets the localized title and
 * its colors, sizes the inner list from the first usable item height, attaches a new horizontal
 * layout manager and AppLayoutContentAdapter, and shows an optional view-all link that hands a
 * CategoryViewBundle to the interactor. The holder's scroll listener keeps the adapter's
 * scrollDirection in step with horizontal scrolling.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application_layout.adapter.AppLayoutContentAdapter;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.CategoryInfo;
import com.garrilin.streannott.model.misc.CategoryViewBundle;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

public class HorizontalCategoryItemView{

    public static HorizontalCategoryItemView.ViewHolder inflateViewHolder(ViewGroup parent){
        // attachToRoot is false because RecyclerView attaches the row view itself; the holder
        // looks up its child views once, in its constructor.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_layout_wrapper, parent, false);
        return new HorizontalCategoryItemView.ViewHolder(v);
    }

    /**
     * Runs on every bind, so the layout manager and adapter are rebuilt each time rather than
     * reused from an earlier category. A null category, null content or empty content collapses
     * the wrapper and returns before the title, height or view-all link are touched.
     */
    public static void populateViewHolder(final Context context, AppLayout item,
                                          final OnItemClickListener onItemClickListener, HorizontalCategoryItemView.ViewHolder holder,
                                          final HorizontalCategoryInteractor interactor,
                                          final Category category) {

        holder.contentRv.invalidate();
        if (category == null || category.getContent() == null || category.getContent().size() == 0) {
            holder.wrapper.setVisibility(View.GONE);
            return;
        } else {
            holder.wrapper.setVisibility(View.VISIBLE);
        }

        setName(context, item, category, holder);

        if (category.getContent() != null && category.getContent().size() > 0) {
            Resources resources = context.getResources();
            // Zero means no item has supplied a height yet; the loop replaces it, and 400 is used
            // if no item does.
            float minHeight = 0;

            // height of the first item that has a usable height
            for (FeaturedContentDTO content : category.getContent()) {
                if (content != null && content.getHeight() != null && content.getHeight() > 1) {
                    minHeight = content.getHeight();
                    break;
                }
            }
            if (minHeight == 0) {
                minHeight = 400;
            }

            // With titles shown, 2.4 times the small text dimension, in pixels from getDimension,
            // is added so captions fit below the images.
            float textHeight = item.getShowTitles()
                               ? (float) (minHeight + (context.getResources().getDimension(R.dimen.text_small_layout) * 2.4))
                               : minHeight;

            ViewGroup.LayoutParams layoutParams = holder.contentRv.getLayoutParams();
            // Scales by screen density and divides by 2.7. Example: minHeight 400, titles off,
            // density 2.0 gives 400 × 2.0 / 2.7 ≈ 296.3, rounded to 296 pixels.
            layoutParams.height = (int) Math.round((textHeight * resources.getDisplayMetrics().density) / 2.7);
            holder.contentRv.setLayoutParams(layoutParams);

            // Sub-layout rows stretch to the full parent width and hide their horizontal
            // scrollbar; the same LayoutParams object already carries the height set above.
            if (category.getHasSubLayoutContentX()) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.contentRv.setLayoutParams(layoutParams);
                holder.contentRv.setHorizontalScrollBarEnabled(false);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            holder.contentRv.setLayoutManager(layoutManager);
            holder.contentRv.setHasFixedSize(true);
            // Keeps up to 20 off-screen item views so scrolling back along the row can reuse them
            // without rebinding.
            holder.contentRv.setItemViewCacheSize(20);
            AppLayoutContentAdapter adapter = new AppLayoutContentAdapter(context, category, category.getContent(), item, onItemClickListener);
            holder.contentRv.setAdapter(adapter);

            // The fall-down animation is attached to the whole row on every bind, not only when
            // the row is first created.
            setAnimation(context, holder.itemView);

            if (category.isViewAll()) {
                holder.viewAllTv.setVisibility(View.VISIBLE);
                // Any parse failure is swallowed, so an unparseable title color leaves the link in
                // its layout color.
                try {
                    if (!TextUtils.isEmpty(item.getCategoryTitleColor())) {
                        holder.viewAllTv.setTextColor(Color.parseColor(item.getCategoryTitleColor()));
                    }
                } catch (Exception e) {

                }
                // The bundle is built at click time, so it reads the layout's background and title
                // colors as they are then.
                holder.viewAllTv.setOnClickListener(v -> {
                    CategoryViewBundle bundle = new CategoryViewBundle.Builder(category)
                            .addBackgroundColor(item.getMainBackgroundColor())
                            .addTextColor(item.getTitleColor())
                            .build();
                    interactor.onViewAllClick(bundle);
                });
            } else {
                holder.viewAllTv.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Matches the first configured device locale against the category infos; the loop has no
     * break, so when several infos match, the last one wins. Without a match it uses the first
     * info's name, or "Category" if that entry is null, or an empty string when the category is
     * null or its infos are missing or empty.
     */
    private static void setName(Context context, AppLayout item, Category category, HorizontalCategoryItemView.ViewHolder holder) {
        String name = null;
        if (category != null && category.getCategoryInfos() != null && category.getCategoryInfos().size() > 0) {
            // From Android N the first entry of the locale list is used; older versions read the
            // single legacy locale field.
            String languageTag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                             ? context.getResources().getConfiguration().getLocales().get(0).toString()
                             : context.getResources().getConfiguration().locale.toString();


            if (TextUtils.isEmpty(languageTag) && category.getDefaultLanguageCode() != null) {
                languageTag = category.getDefaultLanguageCode().toLowerCase();
            }

            for (CategoryInfo info : category.getCategoryInfos()) {
                // Each info's code is lowercased before the comparison, but the device tag is
                // compared as produced.
                if (info.getLanguageCode() != null && languageTag.equals(info.getLanguageCode().toLowerCase())) {
                    name = info.getName();
                }
            }
        }

        try {
            if (TextUtils.isEmpty(name)) {
                name = category.getCategoryInfos().get(0) != null ? category.getCategoryInfos().get(0).getName() : "Category";
            }
        } catch (Exception e) {
            name = "";
        }

        // Both color steps catch any exception, so a missing or invalid color string keeps the
        // view's current color and the name is still set.
        try {
            holder.titleTv.setTextColor(Color.parseColor(item.getCategoryTitleColor()));
        } catch (Exception ignored) {
        }

        try {
            holder.titleTv.setBackgroundColor(Color.parseColor(item.getCategoryTitleBackgroundColor()));
        } catch (Exception ignored) {
        }

        holder.titleTv.setText(name);
    }

    private static void setAnimation(Context context, View viewToAnimate) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.item_fall_down);
        viewToAnimate.setAnimation(animation);
    }

    /**
     * Holds the four views of a category row, looked up once and reused by every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView contentRv;
        private final TextView titleTv;
        private final LinearLayout wrapper;
        private final TextView viewAllTv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_content_tv);
            contentRv = itemView.findViewById(R.id.item_content_recycler);
            wrapper = itemView.findViewById(R.id.item_content_wrapper);
            viewAllTv = itemView.findViewById(R.id.item_content_view_all);
            if (titleTv != null) {
                titleTv.setFocusable(false);
                titleTv.setFocusableInTouchMode(false);
            }
            // Without the inner list there is nothing to attach the scroll listener to.
            if (contentRv == null) return;

            contentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // tell the adapter which way the row is being scrolled
                    if (dx > 0) {
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof AppLayoutContentAdapter) {
                            ((AppLayoutContentAdapter) recyclerView.getAdapter()).scrollDirection = 0;
                        }
                    } else {
                        // Any dx of zero or less sets direction 1; only a positive dx sets 0.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof AppLayoutContentAdapter) {
                            ((AppLayoutContentAdapter) recyclerView.getAdapter()).scrollDirection = 1;
                        }
                    }
                }
            });
        }
    }
}
