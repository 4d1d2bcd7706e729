/*
 * Extends the AppCompat SearchView with helpers that restyle its inner views, found by the
 * library's own ids, and add a trailing search icon whose taps go to a CustomSearchViewListener.
 * The listener can be set before or after addSearchIcon because it is read only when the icon is
 * tapped.
 */
package com.garrilin.streannott.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.garrilin.streannott.R;

public class CustomSearchView extends SearchView {

    ImageView ivSearchIcon;
    CustomSearchViewListener listener;

    public CustomSearchView(Context context) {
        super(context);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives the inner edit frame a drawable resource as background and 15-pixel top and bottom
     * margins; setMargins takes raw pixels, not dp.
     */
    public void setSearchBackground(int resId) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        lp.setMargins(0, 15, 0, 15);
        layout.setBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * Same as the resource overload, but takes a drawable the caller has already built.
     */
    public void setSearchBackground(Drawable drawable) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        lp.setMargins(0, 15, 0, 15);
        layout.setBackground(drawable);
    }

    /**
     * Each call appends another ImageView at the end of the edit frame, vertically centred, with
     * an end margin from the default_margin dimension.
     */
    public void addSearchIcon() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.search_edit_frame);

        ivSearchIcon = new ImageView(getContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.default_margin));
        lp1.gravity = Gravity.CENTER_VERTICAL;
        ivSearchIcon.setLayoutParams(lp1);

        ivSearchIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_white_24dp));
        layout.addView(ivSearchIcon);

        ivSearchIcon.setOnClickListener((v) -> {
            // Taps are dropped while no listener is set.
            if(listener != null) {
                listener.onSearchIconClicked();
            }
        });

    }

    public void setListener(CustomSearchViewListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the close button by giving it a transparent drawable and removing its click handler,
     * so tapping where it sat does nothing.
     */
    public void removeXIcon() {
        ImageView xIcon = (ImageView) findViewById(R.id.search_close_btn);

        xIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.transparent_bg));
        xIcon.setOnClickListener(null);

    }
}
