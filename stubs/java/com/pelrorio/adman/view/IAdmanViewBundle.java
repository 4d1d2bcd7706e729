package com.pelrorio.adman.view;

import android.view.View;

/** Stand-in: the voice-ad (Adman) SDK's built ad view (not served by any registry): its views by role. */
public interface IAdmanViewBundle {
    <T extends View> T get(AdmanViewType<T> type);

    boolean contains(AdmanViewType type);

    AdmanViewBind getById(int id);
}
