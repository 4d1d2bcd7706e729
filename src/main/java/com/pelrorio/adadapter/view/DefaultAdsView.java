/*
 * A concrete ads view that builds its layouts with one DefaultAdsViewBindFactory, created per
 * instance and returned from every factory() call.
 */
package com.pelrorio.adadapter.view;

import android.app.Activity;

import com.pelrorio.adadapter.view.core.IAdAdapterViewBundleFactory;
import com.pelrorio.adadapter.view.generic.DefaultAdsViewBindFactory;

public class DefaultAdsView extends BaseAdsView {
    private final static String TAG = "DefaultAdsView";

    private IAdAdapterViewBundleFactory factory = new DefaultAdsViewBindFactory();

    public DefaultAdsView(Activity activity) {
        super(activity);
    }

    public IAdAdapterViewBundleFactory factory() {
        return factory;
    }
}
