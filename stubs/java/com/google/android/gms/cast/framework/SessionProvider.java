package com.google.android.gms.cast.framework;

/** Stand-in: Google Cast SDK (see {@link CastContext}). A kind of session besides cast sessions (none here). */
public abstract class SessionProvider {
}
