/*
 * Supplies ViewPager pages for featured content, each page a CarouselFrameLayout built from one
 * item and returned as its own key. isViewFromObject matches that key by identity, and destroyItem
 * removes the view. Pages are tagged with TAG so that focus held by an existing page moves to each
 * newly built one. A click forwards the item and its position to OnItemClickListener.
 */
package com.garrilin.streannott.application_layout.adapter.carousel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application_layout.CarouselFrameLayout;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

import java.util.List;

public class CarouselInfoAdapter extends PagerAdapter {
    public static final String TAG = "CarouselInfoAdapter";
    private final Context context;
    private final List<FeaturedContentDTO> data;

    private final OnItemClickListener mListener;

    public CarouselInfoAdapter(Context context, List<FeaturedContentDTO> dtos, OnItemClickListener listener) {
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
        FeaturedContentDTO dto = data.get(position);
        // Focus is read before the new page is added, so the check below sees the view that held
        // focus before this page existed. The cast requires the context to be an Activity.
        View focusedView = ((Activity) context).getCurrentFocus();

        CarouselFrameLayout carouselFrameLayout = new CarouselFrameLayout(container.getContext(), dto);

        carouselFrameLayout.setFocusable(true);
        carouselFrameLayout.setFocusableInTouchMode(false);
        carouselFrameLayout.setOnClickListener(view -> mListener.onItemClick(dto, position, null, null, null, true, false));
        carouselFrameLayout.setPadding(2, 2, 2, 2);
        // The tag must equal TAG for the focus check below to recognize pages from this adapter.
        carouselFrameLayout.setTag(TAG);
        carouselFrameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.default_selector));

        container.addView(carouselFrameLayout, 0);

        // requestFocus alone moves focus from the old tagged page to the new one; no clearFocus
        // call comes first.
        if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals(TAG)) {
            carouselFrameLayout.requestFocus();
        }

        return carouselFrameLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }
}
