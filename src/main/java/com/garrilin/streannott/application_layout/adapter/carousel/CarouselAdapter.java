/*
 * Supplies ViewPager pages for featured content, each page a vertical LinearLayout built in code
 * around a GifImageView. instantiateItem adds the page to the container and returns that same view
 * as the page key. isViewFromObject matches the key by identity, and destroyItem removes it. Pages
 * carry the tag "PagerAdapter" so that remote or keyboard focus held by one page can move to a
 * newly built one. A click forwards the item and its position to OnItemClickListener.
 */
package com.garrilin.streannott.application_layout.adapter.carousel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.zalvomex.gif.GifImageView;
import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.ImageUtil;

import java.util.List;

public class CarouselAdapter extends PagerAdapter {

    public static final String TAG = "PagerAdapter";
    private final Context context;
    private final List<FeaturedContentDTO> data;

    private final OnItemClickListener mListener;

    public CarouselAdapter(Context context, List<FeaturedContentDTO> dtos, OnItemClickListener listener) {
        this.data = dtos;
        this.context = context;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A banner-displayed analytics event goes out each time a page is built, unless
        // AppController marks the app as in background. A page that is destroyed and rebuilt while
        // swiping sends the event again.
        FeaturedContentDTO dto = data.get(position);
        if(!AppController.isAppInBackground) {
            new FirebaseAnalyticsBundleBuilder().sendSegmentBannerDisplayed(dto.getId(), dto.getName());
        }
        LinearLayout linearLayout = new LinearLayout(container.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setMinimumHeight((int) context.getResources().getDimension(R.dimen.action_bar_height));
        GifImageView imageView = new GifImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (TextUtils.isEmpty(dto.getImage())) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_channel_logo));
        } else {
            // The extension is taken from the URL path, for example "gif" for a URL ending in
            // "banner.gif". Only those URLs go to GifImageView.load, and every other URL goes
            // through ImageUtil.
            String extension = MimeTypeMap.getFileExtensionFromUrl(dto.getImage());

            if (extension.equals("gif")){
                imageView.load(dto.getImage());
            }else{
                ImageUtil.setImage(imageView, dto.getImage());
            }
        }
        linearLayout.addView(imageView);

        // The page can take focus from a remote or keyboard but not from touch, so a tap just
        // fires the click listener.
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(false);
        linearLayout.setOnClickListener(view -> mListener.onItemClick(dto, position, null, null, null, true, false));

        linearLayout.setPadding(2, 2, 2, 2);
        // This tag must equal the string checked below, because it is how the focus check
        // recognizes a page built by this adapter.
        linearLayout.setTag("PagerAdapter");
        linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_selector));

        container.addView(linearLayout, 0);
        // The constructor's context must be an Activity, or this cast throws ClassCastException.
        View focusedView = ((Activity) context).getCurrentFocus();

        // When focus currently sits on a page from this adapter, it is cleared and moved to the
        // new page, so focus stays inside the carousel while pages are swapped.
        if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("PagerAdapter")) {
            focusedView.clearFocus();
            linearLayout.requestFocus();
        }

        return linearLayout;
    }

    /**
     * The object is the view returned by instantiateItem, so it can be removed from the container
     * directly.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
