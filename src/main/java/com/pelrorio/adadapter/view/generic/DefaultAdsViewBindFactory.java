/*
 * Inflates the landscape or portrait ad layout and stores its root, banner and video views in an
 * enum-keyed bundle. If the layout lacks a view's id, that view is never stored, so contains
 * returns false for it and get returns null.
 */
package com.pelrorio.adadapter.view.generic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.garrilin.streannott.R;
import com.pelrorio.adadapter.view.core.AdAdapterLayoutType;
import com.pelrorio.adadapter.view.core.AdAdapterViewType;
import com.pelrorio.adadapter.view.core.IAdAdapterViewBundle;
import com.pelrorio.adadapter.view.core.IAdAdapterViewBundleFactory;

import java.util.EnumMap;
import java.util.Map;

public class DefaultAdsViewBindFactory implements IAdAdapterViewBundleFactory {

    @Override
    public IAdAdapterViewBundle build(AdAdapterLayoutType type, Activity activity) {
        // Any type other than LANDSCAPE, including null, picks the portrait layout.
        int layout = type == AdAdapterLayoutType.LANDSCAPE ? R.layout.pelrorio_ads_landscape : R.layout.pelrorio_ads_portrait;
        // The layout is inflated with no parent, so the root's layout params from the file are not
        // applied until a caller adds the view to a parent.
        View container = LayoutInflater.from(activity).inflate(layout, null);

        ViewBundle bundle = new ViewBundle();
        bundle.bind(AdAdapterViewType.CONTAINER_AD, container);
        bundle.bind(AdAdapterViewType.BANNER_AD, container.findViewById(R.id.pelrorio_ad_banner));
        bundle.bind(AdAdapterViewType.VIDEO_AD, container.findViewById(R.id.pelrorio_ad_video));
        return bundle;
    }

    private static class ViewBundle implements IAdAdapterViewBundle {
        private final Map<AdAdapterViewType, View> views = new EnumMap<>(AdAdapterViewType.class);

        /**
         * Null views are skipped rather than stored, so contains reflects only the views the
         * layout really has.
         */
        void bind(AdAdapterViewType type, View view) {
            if (view != null) {
                views.put(type, view);
            }
        }

        /**
         * The cast is unchecked: asking for the wrong subclass throws ClassCastException at the
         * caller's assignment, not inside get.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <T extends View> T get(AdAdapterViewType type) {
            return (T) views.get(type);
        }

        @Override
        public boolean contains(AdAdapterViewType type) {
            return views.containsKey(type);
        }
    }
}
