/*
 * Looks up ad views by type, with get casting to the caller's view class.
 */
package com.pelrorio.adadapter.view.core;

import android.view.View;

public interface IAdAdapterViewBundle {

    <T extends View> T get(AdAdapterViewType type);

    boolean contains(AdAdapterViewType type);
}
