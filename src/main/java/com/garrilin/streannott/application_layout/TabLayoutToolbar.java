/*
 * A FrameLayout that renders the featured banners of a TabLayoutContent as an auto-advancing
 * banner view, either a fitted HorizontalCarousel or an InfiniteRecyclerView. setFeaturedContent
 * stores its arguments, picks the portrait or landscape banner list for the current orientation,
 * builds the image URLs, and replaces any existing child views with the new banner view.
 * onConfigurationChanged calls it again with the stored arguments, so rotating switches lists.
 * Clicks pass the banner at the clicked position to the listener, and each shown banner is
 * reported to analytics while the app is in the foreground.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zalvomex.carousel.HorizontalCarousel;
import com.zalvomex.carousel.SimpleCarouselAdapter;
import com.zalvomex.infiniterecyclerview.InfiniteRecyclerView;
import com.zalvomex.infiniterecyclerview.SimpleInfiniteAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.ImageUtil;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.LinkedList;
import java.util.List;

public class TabLayoutToolbar extends FrameLayout {

    public static final String _3D = "3d";
    private static final String FIT = "fit";
    private static final String INFINITE = "infinite";
    public static final int BANNER_SCROLL_DURATION = 3; // default interval duration between infinite banner items
    private Context context;
    /**
     * Full-width, content-height params created once in init and applied to the carousel.
     */
    private FrameLayout.LayoutParams layoutParams;
    private TabLayoutContent tabLayoutContent;
    private OnItemClickListener onItemClickListener;

    public TabLayoutToolbar(Context context) {
        super(context);
        init(context);
    }

    public TabLayoutToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabLayoutToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The arguments are stored before the early return, so a later configuration change retries
     * with them. When the content is null or reports no featured items, the method returns without
     * removing the views already shown.
     */
    public void setFeaturedContent(TabLayoutContent tabLayoutContent, final OnItemClickListener onItemClickListener) {
        this.tabLayoutContent = tabLayoutContent;
        this.onItemClickListener = onItemClickListener;
        if (tabLayoutContent == null || !tabLayoutContent.getHasFeaturedContent()) {
            return;
        }

        List<String> imageUrlList = new LinkedList<>();
        List<FeaturedContentDTO> featuredContent;
        //If landscape orientation render LandscapeFeaturedContentDTO for banners  and create a list of these banners
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            featuredContent = tabLayoutContent.getFeaturedContent();
            if (featuredContent == null || featuredContent.size() == 0) {
                featuredContent = tabLayoutContent.getLandscapeFeaturedContent();
            }
        } else {
            featuredContent = tabLayoutContent.getLandscapeFeaturedContent();
            if (featuredContent == null || featuredContent.size() == 0) {
                featuredContent = tabLayoutContent.getFeaturedContent();
            }
        }

        if (featuredContent != null && featuredContent.size() != 0) {
            for (FeaturedContentDTO featuredContentDTO : featuredContent) {
                String image = featuredContentDTO.getImage();
                // Non-empty URLs are rewritten by ImageUtil.getStandardImageUrl unless their
                // extension is gif, in which case they are kept as given. Empty entries are added
                // unchanged, so imageUrlList stays index-aligned with featuredContent.
                if (!TextUtils.isEmpty(image) && !MimeTypeMap.getFileExtensionFromUrl(image).equals("gif")) {
                    image = ImageUtil.getStandardImageUrl(getContext(), image);
                }
                imageUrlList.add(image);
            }

            // Old banner views are removed only once there is content to replace them.
            removeAllViews();
            ResellerDTO resellerDTO = SharedPreferencesHelper.getFullReseller();
            // The default interval is 3000 ms; a positive reseller value in seconds overrides it,
            // so 5 becomes 5000 ms.
            int duration = 3000;
            if (resellerDTO != null && resellerDTO.getBannerScrollTimeBetweenItems() > 0) {
                duration = resellerDTO.getBannerScrollTimeBetweenItems() * 1000;
            }
            // The click and shown callbacks index this list by adapter position, relying on
            // imageUrlList holding one entry per item in the same order.
            final List<FeaturedContentDTO> finalFeaturedContent = featuredContent;
            // Only the type "fit", in any letter case, selects the carousel; every other value,
            // including an empty one, uses the infinite list.
            if (!TextUtils.isEmpty(tabLayoutContent.getFeaturedContentType()) && tabLayoutContent.getFeaturedContentType().toLowerCase().equals(FIT)) {
                final HorizontalCarousel horizontalCarousel = new HorizontalCarousel(context);
                horizontalCarousel.setLayoutParams(layoutParams);
                horizontalCarousel.setAdapter(new SimpleCarouselAdapter(context, imageUrlList, new SimpleCarouselAdapter.OnItemClickListener() {
                    @Override
                    public void itemClicked(@NonNull View view, @NonNull String item, int position) {
                        onItemClickListener.onItemClick(finalFeaturedContent.get(position), position, null, null,null, true, false);
                    }

                    @Override
                    public void itemShown(int position) {
                        // Impressions are sent only while AppController reports the app in the
                        // foreground, so banners advancing in the background are not counted.
                        if (!AppController.isAppInBackground) {
                            FeaturedContentDTO featuredContentDTO = finalFeaturedContent.get(position);
                            FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
                            firebaseAnalyticsBundleBuilder.sendSegmentBannerDisplayed(featuredContentDTO.getId(),
                                    featuredContentDTO.getName());
                        }
                    }
                }));
                horizontalCarousel.startTimer(duration);
                addView(horizontalCarousel);
            } else {
                InfiniteRecyclerView infiniteRecyclerView = new InfiniteRecyclerView(context);
                infiniteRecyclerView.setAdapter(new SimpleInfiniteAdapter(context, imageUrlList, new com.zalvomex.infiniterecyclerview.OnItemClickListener() {
                    @Override
                    public void onItemClicked(int position, @NonNull Object item) {
                        onItemClickListener.onItemClick(finalFeaturedContent.get(position), position, null, null,null, true, false);
                    }

                    @Override
                    public void onItemShown(int position) {
                        if (!AppController.isAppInBackground) {
                            FeaturedContentDTO featuredContentDTO = finalFeaturedContent.get(position);
                            FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
                            firebaseAnalyticsBundleBuilder.sendSegmentBannerDisplayed(featuredContentDTO.getId(),
                                    featuredContentDTO.getName());
                        }
                    }
                }));
                infiniteRecyclerView.startTimer(duration);
                addView(infiniteRecyclerView);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the banners from the stored content so the list for the new orientation is
        // chosen again, replacing the previous banner view.
        setFeaturedContent(tabLayoutContent, onItemClickListener);
    }
}
