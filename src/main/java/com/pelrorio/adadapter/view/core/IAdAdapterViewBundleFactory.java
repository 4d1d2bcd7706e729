/*
 * Builds an ad view bundle for one orientation inside an activity.
 */
package com.pelrorio.adadapter.view.core;

import android.app.Activity;

public interface IAdAdapterViewBundleFactory {

    IAdAdapterViewBundle build(AdAdapterLayoutType type, Activity activity);
}
