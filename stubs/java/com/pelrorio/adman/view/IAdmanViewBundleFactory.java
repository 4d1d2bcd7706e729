package com.pelrorio.adman.view;

import android.app.Activity;

/** Stand-in: the voice-ad (Adman) SDK's ad view builder (not served by any registry). */
public interface IAdmanViewBundleFactory {
    IAdmanViewBundle build(AdmanLayoutType type, Activity activity);
}
