/*
 * Renders a vertical list whose elements have mixed types, choosing a row kind for each position:
 * a shared continue-watching view, a horizontal strip of profile categories, a horizontal category
 * row, or a featured content tile that shows an image, counters, a title, progress or a poll.
 * getItemViewType inspects each element's runtime type, and onBindViewHolder either fills the
 * matching holder or collapses the row. Collapsed rows keep their original layout params in
 * hiddenViewParams, and those params are restored on the next bind. mRecyclerView is captured on
 * attach and is needed both for view-type decisions and for the Explode transition that runs
 * before a category is handed to OnAdapterInteractionListener. All other clicks go to
 * OnItemClickListener.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.transition.Explode;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.AppLayoutFragment;
import com.garrilin.streannott.application_layout.ContinueWatchingThumbviewSingleton;
import com.garrilin.streannott.application_layout.HorizontalCategoryInteractor;
import com.garrilin.streannott.application_layout.HorizontalCategoryItemView;
import com.garrilin.streannott.campaign.inside_poll.PollView;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.CategoryInfo;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.CategoryUtil;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.ImageUtil;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.TextUtils;
import com.garrilin.streannott.util.VodUitls;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class AppLayoutMixedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on when creating and binding;
     * TYPE_FEATURED_CONTENT is also the fallback for any element that matches nothing else.
     */
    private static final int TYPE_CONTINUE_WATCHING = 0;
    private static final int TYPE_PROFILE_CATEGORIES = 1;
    private static final int TYPE_CATEGORY = 2;
    private static final int TYPE_FEATURED_CONTENT = 3;
    private final AppLayout appLayout;
    private final OnItemClickListener onItemClickListener;
    private final HorizontalCategoryInteractor horizontalCategoryInteractor;
    /**
     * Set from outside the adapter; 0 makes rows slide in from the bottom, and any other value
     * makes them slide in from the top (see setAnimation).
     */
    public int scrollDirection;
    /**
     * Real screen width in pixels, read once in the constructor and passed to ImageUtil to size
     * featured image URLs.
     */
    private int width;
    private Context mContext;
    /**
     * Elements may be Lists, Category objects, FeaturedContentDTO objects or anything else; each
     * element's runtime type decides its row kind.
     */
    private List<?> data;
    /**
     * Stays null until onAttachedToRecyclerView runs; getItemViewType and the click transitions
     * dereference it, so the adapter must be attached before item types are asked for.
     */
    private RecyclerView mRecyclerView;
    private final OnAdapterInteractionListener mListener;
    private String categoryName;
    /**
     * Weak keys let discarded item views drop out of the map, while each collapsed view's params
     * are kept until it is bound again.
     */
    private final Map<View, ViewGroup.LayoutParams> hiddenViewParams = new WeakHashMap<>();

    /**
     * The context must be an Activity because it is cast to read the display; categoryName stays
     * null with this constructor.
     */
    public AppLayoutMixedContentAdapter(Context context, List<?> data, AppLayout appLayout,
                                        OnItemClickListener onItemClickListener,
                                        OnAdapterInteractionListener listener,
                                        HorizontalCategoryInteractor horizontalCategoryInteractor) {
        this.onItemClickListener = onItemClickListener;
        mContext = context;
        this.data = data;
        this.appLayout = appLayout;
        this.mListener = listener;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        this.horizontalCategoryInteractor = horizontalCategoryInteractor;
    }

    /**
     * Same as the other constructor, but categoryName also becomes the category label passed on
     * tile clicks when the movie view is not active.
     */
    public AppLayoutMixedContentAdapter(Context context, List<?> data, AppLayout appLayout, String categoryName,
                                        OnItemClickListener onItemClickListener,
                                        OnAdapterInteractionListener listener,
                                        HorizontalCategoryInteractor horizontalCategoryInteractor) {
        this.onItemClickListener = onItemClickListener;
        mContext = context;
        this.data = data;
        this.appLayout = appLayout;
        this.mListener = listener;
        this.categoryName = categoryName;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        this.horizontalCategoryInteractor = horizontalCategoryInteractor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_CONTINUE_WATCHING) {
            // Every continue-watching row wraps the same view obtained from the singleton, so
            // nothing is inflated for it here.
            return new ViewHolder(ContinueWatchingThumbviewSingleton.getInstance().getView(mContext));
        } else if (viewType == TYPE_PROFILE_CATEGORIES) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_layout_profile_category_content, parent, false);
            return new ProfileCategoryViewHolder(view);
        } else if (viewType == TYPE_CATEGORY) {
            // Inflation is delegated so the holder type matches the cast done later in
            // bindCategoryView.
            return HorizontalCategoryItemView.inflateViewHolder(parent);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_layout_mixed_content, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Checks run in order. For example, with continue watching enabled, a non-staggered layout
     * manager and a saved last played channel, position 0 returns TYPE_CONTINUE_WATCHING whatever
     * data[0] holds; in a staggered grid the same position falls through to the element checks. A
     * List element maps to profile categories, a Category to a category row, and anything else,
     * null included, to a featured tile.
     */
    @Override
    public int getItemViewType(int position) {
        if (appLayout != null
                && appLayout.getContinueWatching()
                && position == 0
                && !(mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)
                && SharedPreferencesHelper.getLastPlayedChannel(SharedPreferencesHelper.getLastPlayedType()) != null
        ) {
            return TYPE_CONTINUE_WATCHING;
        } else if (data.get(position) instanceof List) {
            return TYPE_PROFILE_CATEGORIES;
        } else if (data.get(position) instanceof Category) {
            return TYPE_CATEGORY;
        }
        return TYPE_FEATURED_CONTENT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int viewPosition) {
        // Element lookups use the holder's adapter position, while the view type and the category
        // row use the position passed in; the two agree unless adapter updates are still pending.
        int position = holder.getAdapterPosition();
        // The type is recomputed rather than read from the holder, so it reflects the current
        // continue-watching conditions.
        int viewType = getItemViewType(viewPosition);

        // The continue watching view is a shared singleton and needs no binding or animation
        if (viewType == TYPE_CONTINUE_WATCHING) {
            return;
        }

        // A recycled holder may have been collapsed for its previous element; remove() restores
        // its original size and visibility once, before the new element decides whether to hide it
        // again.
        ViewGroup.LayoutParams originalParams = hiddenViewParams.remove(holder.itemView);
        if (originalParams != null) {
            holder.itemView.setLayoutParams(originalParams);
            holder.itemView.setVisibility(View.VISIBLE);
        }

        switch (viewType) {
            case TYPE_PROFILE_CATEGORIES:
                // Only the first element of the nested list is type-checked; an empty list or a
                // list of non-Category elements collapses the row.
                if (data.get(position) instanceof List<?>
                        && ((List<?>) data.get(position)).size() > 0
                        && ((List<?>) data.get(position)).get(0) instanceof Category) {
                    populateProfileCategoryViewHolder((List<Category>) data.get(position), (ProfileCategoryViewHolder) holder);
                } else {
                    hideView(holder);
                }
                break;
            case TYPE_CATEGORY:
                bindCategoryView(holder, viewPosition);
                break;
            case TYPE_FEATURED_CONTENT:
                if (data.get(position) instanceof FeaturedContentDTO) {
                    populateFeaturedContentViewHolder((ViewHolder) holder, (FeaturedContentDTO) data.get(position), position);
                } else {
                    hideView(holder);
                }
                break;
        }
        // The slide animation is set on every bound row, collapsed ones included; only
        // continue-watching rows skip it through the early return.
        setAnimation(holder.itemView);
    }

    /**
     * Collapses the row when the element is not a Category or its content list is empty;
     * getContent() is expected to return a non-null list.
     */
    private void bindCategoryView(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (data.get(position) instanceof Category && !((Category) data.get(position)).getContent().isEmpty()) {
            HorizontalCategoryItemView.populateViewHolder(mContext, appLayout, onItemClickListener, (HorizontalCategoryItemView.ViewHolder) holder, horizontalCategoryInteractor, (Category) data.get(position));
        } else {
            hideView(holder);
        }
    }

    /**
     * The containsKey guard stops a second hide from replacing the saved original params with the
     * 0x0 ones set below.
     */
    private void hideView(RecyclerView.ViewHolder holder) {
        if (!hiddenViewParams.containsKey(holder.itemView)) {
            hiddenViewParams.put(holder.itemView, holder.itemView.getLayoutParams());
        }
        holder.itemView.setVisibility(View.GONE);
        // GONE alone may still leave space reserved in some layout managers, so zero-size params
        // make the row take up no room until it is restored in onBindViewHolder.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }

    /**
     * The title is set only when favorites are enabled for the profile screen and a title entry
     * matches the selected language, compared case-insensitively; when several entries match, the
     * last one wins because the loop does not stop.
     */
    private void populateProfileCategoryViewHolder(List<Category> categories, ProfileCategoryViewHolder holder) {
        if (appLayout.getHasFavoritesForProfileScreen()) {
            if (appLayout.getProfileCategoryTitleText() != null && !appLayout.getProfileCategoryTitleText().isEmpty()) {
                String currentLanguage = SharedPreferencesHelper.getSelectedLanguage().toLowerCase();
                for (CategoryInfo info : appLayout.getProfileCategoryTitleText()) {
                    if (info.getLanguageCode() != null && currentLanguage.equals(info.getLanguageCode().toLowerCase())) {
                        holder.profileCategoryTitle.setVisibility(View.VISIBLE);
                        holder.profileCategoryTitle.setText(info.getName());
                        // The text colour is a contrast colour derived from the main background,
                        // which must be a colour string that Color.parseColor accepts.
                        holder.profileCategoryTitle.setTextColor(TextUtils.getContrastColor(Color.parseColor(appLayout.getMainBackgroundColor())));
                    }
                }
            }
        }
        // A new horizontal layout manager and a new nested adapter are created on each bind, so
        // the nested strip always reflects the categories list passed in.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(llm);
        ProfileCategoryAdapter adapter = new ProfileCategoryAdapter(mContext, categories, new OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position, List<?> dataItems, AppLayout appLayout, String category, Boolean isVod, Boolean isAudio) {
                // An OpenCategory analytics event with user id, category id and localized title is
                // sent before any routing for category items.
                if (item instanceof Category) {
                    Category category1 = (Category) item;
                    FirebaseAnalyticsBundleBuilder builder = new FirebaseAnalyticsBundleBuilder();
                    builder.appendUserId(SharedPreferencesHelper.getUserId())
                            .appendCategoryId(category1.getId())
                            .appendCategoryName(CategoryUtil.getTitle(mContext, category1))
                            .buildAndSend("OpenCategory");

                    // Favorite categories are forwarded to the outer listener as a minimal DTO (id
                    // and type) with the English category name; other categories are opened in
                    // place through populateCategory.
                    if (category1.isFavorite()) {
                        FeaturedContentDTO featuredContentDTO = new FeaturedContentDTO();
                        featuredContentDTO.setId(category1.getId());
                        featuredContentDTO.setType(category1.getType());
                        onItemClickListener.onItemClick(featuredContentDTO, position, dataItems, appLayout, VodUitls.findCategoryNameEnglish(category1), false, false);
                    } else {
                        FeaturedContentDTO recyclerFeaturedContentDTO = new FeaturedContentDTO();
                        recyclerFeaturedContentDTO.setId(((Category) item).getId());
                        recyclerFeaturedContentDTO.setName(CategoryUtil.getTitle(mContext, ((Category) item)));
                        recyclerFeaturedContentDTO.setImage(((Category) item).getImage());
                        recyclerFeaturedContentDTO.setType(((Category) item).getType());
                        recyclerFeaturedContentDTO.setDetailScreenImage(((Category) item).getDetailScreenImage());
                        // The epicenter is the on-screen rectangle of the nested strip, so the
                        // explode spreads out from that row.
                        Rect viewRect = new Rect();
                        holder.recyclerView.getGlobalVisibleRect(viewRect);
                        Transition explode = new Explode();
                        explode.setEpicenterCallback(new Transition.EpicenterCallback() {
                            @Override
                            public Rect onGetEpicenter(Transition transition) {
                                return viewRect;
                            }
                        });
                        explode.setDuration(mContext.getResources().getInteger(R.integer.explode_duration));
                        // The delayed transition must begin before the adapter is cleared, so the
                        // removal of the current rows is captured and animated; populateCategory
                        // then supplies the new content.
                        TransitionManager.beginDelayedTransition(mRecyclerView, explode);
                        mRecyclerView.setAdapter(null);
                        mListener.populateCategory(recyclerFeaturedContentDTO);
                    }
                } else {
                    // Items that are not categories pass through unchanged, with no category name.
                    onItemClickListener.onItemClick(item, position, dataItems, appLayout, null, false, false);
                }
            }

            @Override
            public void refresh() {
                onItemClickListener.refresh();
            }

            @Override
            public void profileChangedReloadContent() {

            }
        }, appLayout);

        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Poll content replaces the whole tile and returns early; every other type hides the poll and
     * shows the wrapper, which matters because holders are recycled between both kinds.
     */
    private void populateFeaturedContentViewHolder(ViewHolder holder, FeaturedContentDTO content, int position) {
        if (content != null && content.getType() != null && content.getType().equals("inside_poll")) {
            holder.pollView.setVisibility(View.VISIBLE);
            holder.itemWrapper.setVisibility(View.GONE);
            holder.pollView.loadPoll(content.getPoll());
            return;
        } else {
            holder.pollView.setVisibility(View.GONE);
            holder.itemWrapper.setVisibility(View.VISIBLE);
        }
        // An empty image loads the default logo through Picasso. A gif URL, or any URL containing
        // "gif", goes to Glide with "?cachebuster=" plus the current epoch seconds, so the URL
        // changes every second and Glide's cache is bypassed. Any other URL is rewritten for the
        // screen width and loaded by Picasso.
        if (null != content && android.text.TextUtils.isEmpty(content.getImage())) {
            Picasso.get()
                    .load(R.mipmap.default_channel_logo)
                    .into(holder.contentIv);
        } else if (MimeTypeMap.getFileExtensionFromUrl(content.getImage()).equals("gif") || content.getImage().contains("gif")) {
            String generatedUrl = content.getImage() + "?cachebuster=" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            Glide.with(holder.contentIv).load(generatedUrl).into(holder.contentIv);
        } else {
            String imageUrl = ImageUtil.getStandardWidthImageUrl(width, content.getImage());
            Picasso.get()
                    .load(imageUrl)
                    .into(holder.contentIv);
        }

        // Counters appear only when at least one counter flag is on and the type is one of the
        // five listed; every branch sets both wrappers explicitly so a recycled tile never keeps
        // the previous item's counters.
        if ((this.appLayout.getShowInfoForActiveUsers() || this.appLayout.getShowInfoForLikes())) {
            if (content.getType().equals("channel") ||
                    content.getType().equals("radio") ||
                    content.getType().equals("vod") ||
                    content.getType().equals("show") ||
                    content.getType().equals("news")
            ) {


                // A count of zero or less hides its wrapper even when the matching flag is on.
                if (this.appLayout.getShowInfoForActiveUsers() && content.getActiveUsers() > 0) {

                    holder.item_main_info_wrapper.setVisibility(View.VISIBLE);
                    holder.item_main_views.setText(String.valueOf(content.getActiveUsers()));
                } else {
                    holder.item_main_info_wrapper.setVisibility(View.GONE);
                }

                if (this.appLayout.getShowInfoForLikes() && content.getLikes() > 0) {
                    holder.item_like_wrapper.setVisibility(View.VISIBLE);
                    holder.item_main_likes.setText(String.valueOf(content.getLikes()));
                    // The filled heart marks items the current user has liked; the outline heart
                    // is used otherwise.
                    if (content.isLikedByUser()) {
                        holder.item_main_like_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.heart_full));
                    } else {
                        holder.item_main_like_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.heart));
                    }
                } else {
                    holder.item_like_wrapper.setVisibility(View.GONE);
                }
            } else {
                holder.item_like_wrapper.setVisibility(View.GONE);
                holder.item_main_info_wrapper.setVisibility(View.GONE);
            }

        } else {
            holder.item_like_wrapper.setVisibility(View.GONE);
            holder.item_main_info_wrapper.setVisibility(View.GONE);
        }


        // The watermark setting shows the name without styling; the titles setting also applies
        // optional colours, and any colour string that fails to parse is ignored so the default
        // colour stays.
        if (appLayout.getShowWatermark()) {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(content.getName());
        } else if (appLayout.getShowTitles()) {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(content.getName());
            if (!android.text.TextUtils.isEmpty(appLayout.getTitleBackgroundColor())) {
                try {
                    holder.contentTv.setBackgroundColor(Color.parseColor(appLayout.getTitleBackgroundColor()));
                } catch (Exception e) {

                }
            }
            if (!android.text.TextUtils.isEmpty(appLayout.getTitleColor())) {
                try {
                    holder.contentTv.setTextColor(Color.parseColor(appLayout.getTitleColor()));
                } catch (Exception e) {

                }
            }
        } else {
            holder.contentTv.setVisibility(View.GONE);
        }

        // An unpublished trailer overrides both this icon state and the title, hiding the icon and
        // showing a coming date instead.
        if (content.isShowPlayerIcon()) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        if (!content.isTrailerPublished()) {
            holder.playIcon.setVisibility(View.GONE);
            String date = "";
            // When the trailer's start year equals the current year, only month and day are shown;
            // otherwise the year is added. For example, a start date in the current year is shown
            // as month and day only, while one in the following year also includes the year.
            if (DateTimeParser.parseStartTimeyyyy(content.getPublishStartDateTrailer()).equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))) {
                date = DateTimeParser.parseStartTimeMMMd(content.getPublishStartDateTrailer());
            } else {
                date = DateTimeParser.parseStartTimeMMMdyyyy(content.getPublishStartDateTrailer());
            }
            String message = String.format(mContext.getString(R.string.coming_date), date);
            holder.contentTv.setText(message);
            holder.contentTv.setVisibility(View.VISIBLE);
        }
        // The bar is hidden first so a recycled holder never keeps an old bar; it is shown only
        // for vod with a last watched index above 0, with the duration cast to int as the maximum.
        holder.progressBar.setVisibility(View.GONE);
        if (content.getType() != null && content.getType().equals("vod")) {
            if (content.getLastWatchedIndex() != null && content.getLastWatchedIndex() > 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax((int) content.getDuration());
                holder.progressBar.setProgress(content.getLastWatchedIndex().intValue());
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reference is kept for item type checks and for clearing the adapter during category
        // transitions.
        mRecyclerView = recyclerView;
    }

    /**
     * Holds the featured tile views looked up by id; the click listener is set once per holder and
     * reads the adapter position at click time, so it follows the element currently bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView item_main_views;
        public final TextView item_main_likes;
        public final ImageView item_main_like_img;
        public final LinearLayout item_like_wrapper;
        private final ImageView contentIv;
        private final TextView contentTv;
        private final RelativeLayout item_main_info_wrapper;
        private final View itemWrapper;
        private final ImageView playIcon;
        private final ProgressBar progressBar;
        private final PollView pollView;

        public ViewHolder(View itemView) {
            super(itemView);
            pollView = itemView.findViewById(R.id.pollView);
            contentIv = itemView.findViewById(R.id.item_app_layout_mixed_content_iv);
            item_main_like_img = itemView.findViewById(R.id.item_main_like_img);
            contentTv = itemView.findViewById(R.id.item_app_layout_mixed_content_tv);
            item_main_views = itemView.findViewById(R.id.item_main_views);
            item_main_likes = itemView.findViewById(R.id.item_main_likes);
            item_like_wrapper = itemView.findViewById(R.id.item_like_wrapper);
            item_main_info_wrapper = itemView.findViewById(R.id.item_main_info_wrapper);
            itemWrapper = itemView.findViewById(R.id.item_wrapper);
            playIcon = itemView.findViewById(R.id.item_app_layout_mixed_content_play_icon);
            progressBar = itemView.findViewById(R.id.item_progress_bar);

            itemView.setOnClickListener(view -> {
                // The element at the clicked position is cast to FeaturedContentDTO, so only
                // featured tiles may reach this listener.
                FeaturedContentDTO item = (FeaturedContentDTO) data.get(ViewHolder.this.getAdapterPosition());

                // Category-like tiles replace the list's own content through an explode transition
                // instead of opening an item.
                if (item.getType().equals("channel_category") || item.getType().equals("youtube_category") || item.getType().equals("category")) {
                    Rect viewRect = new Rect();
                    contentIv.getGlobalVisibleRect(viewRect);
                    Transition explode = new Explode();
                    explode.setEpicenterCallback(new Transition.EpicenterCallback() {
                        @Override
                        public Rect onGetEpicenter(Transition transition) {
                            return viewRect;
                        }
                    });
                    explode.setDuration(mContext.getResources().getInteger(R.integer.explode_duration));
                    TransitionManager.beginDelayedTransition(mRecyclerView, explode);
                    mRecyclerView.setAdapter(null);

                    mListener.populateCategory(item);
                } else {
                    // Opening a vod sends a content-viewed analytics event built from the item's
                    // analytics metadata before the click is forwarded.
                    if(item.getType().equals("vod")){
                        VideoOnDemand videoItem= new VideoOnDemand(item);
                        FirebaseAnalyticsBundleBuilder af = new FirebaseAnalyticsBundleBuilder();
                        af.sendSegmentContentViewed(
                                videoItem.getAnalyticsX().getContentAssetId(),
                                appLayout.getNameEn(),
                                AppController.lastPlayedFromCategory,
                                videoItem.getAnalyticsX().getSeriesName(),
                                videoItem.getAnalyticsX().getSeriesId(),
                                videoItem.getAnalyticsX().getSeasonName(),
                                videoItem.getAnalyticsX().getSeasonId(),
                                item.getName(),
                                "vod", 0);
                    }
                    // Trailers open only once published; every other type is always forwarded.
                    if (!item.getType().equals("trailer") || (item.getType().equals("trailer") && item.isTrailerPublished())) {
                        // The category label prefers the last played category in movie view, then
                        // this adapter's categoryName, else an empty string.
                        String catName = "";
                        if (AppLayoutFragment.isMovieView()) {
                            catName = AppController.lastPlayedFromCategory;
                        } else if (!android.text.TextUtils.isEmpty(categoryName)) {
                            catName = categoryName;
                        }
                        onItemClickListener.onItemClick(item, getAdapterPosition(), null, appLayout, catName, false, false);
                    }
                }
            });
        }
    }

    private void setAnimation(View view) {
        // scrollDirection 0 picks the bottom slide-in, and any other value picks the top slide-in.
        Animation animation = AnimationUtils.loadAnimation(mContext, (scrollDirection == 0 ? R.anim.slide_in_from_bottom : R.anim.slide_in_from_top));
        view.setAnimation(animation);
    }

    /**
     * Receives a category to display after this adapter has cleared itself from the list during
     * the explode transition.
     */
    public interface OnAdapterInteractionListener {
        void populateCategory(FeaturedContentDTO featuredContentDTO);
    }
}
