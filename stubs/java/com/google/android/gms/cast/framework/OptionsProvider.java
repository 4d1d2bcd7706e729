package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

/** Stand-in: Google Cast SDK (see {@link CastContext}). The app's cast options, named in its manifest. */
public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
