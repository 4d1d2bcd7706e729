package com.garrilin.streannott.auto;

import android.content.BroadcastReceiver;

/**
 * Receives, inside the app, the metadata of what plays ({@code com.garrilin.update_session_metadata} and
 * {@code com.garrilin.reset_session_metadata}) for the media session that Android Auto and the notification show.
 * The player service gives it its body.
 */
public abstract class MediaSessionReciever extends BroadcastReceiver {
}
