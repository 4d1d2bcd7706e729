/*
 * Defines the single event class that carries every adapter notification through the
 * EventDispatcher, with its kind given by the Type enum. Each event holds a source tag plus an
 * optional ad bundle, message and byte array. The static TYPE ties the event to its Listener, so
 * dispatching one calls onTritonAdapterEvent on each listener.
 */
package com.pelrorio.adadapter;

import android.os.Bundle;

import com.pelrorio.adman.event.BaseEvent;
import com.pelrorio.adman.event.EventListener;
import com.pelrorio.adman.event.EventType;

public class TritonAdapterEvent extends BaseEvent<TritonAdapterEvent.Type, TritonAdapterEvent.Listener> {
    /**
     * Shared by every instance, and its callListener routes an event to onTritonAdapterEvent on
     * the listener.
     */
    public static final EventType<Type, TritonAdapterEvent, Listener> TYPE =
            new EventType<Type, TritonAdapterEvent, Listener>("TritonAdapter") {
                @Override
                public void callListener(TritonAdapterEvent event, Listener listener) {
                    listener.onTritonAdapterEvent(event);
                }
            };

    public final String message;

    public final Bundle ad;

    public final byte[] byteArray;

    /**
     * Every shorter constructor chains down to this one, passing null for each part it omits, so
     * unset ad, message and byteArray are always null.
     */
    public TritonAdapterEvent(Type type, String source, Bundle ad, String message, byte[] byteArray) {
        super(type, source);
        this.ad = ad;
        this.message = message;
        this.byteArray = byteArray;
    }

    public TritonAdapterEvent(Type type, String source, Bundle ad, String message) {
        this(type, source, ad, message, null);
    }

    public TritonAdapterEvent(Type type, String source, Bundle ad) {
        this(type, source, ad, null);
    }

    public TritonAdapterEvent(Type type, String source, String message) {
        this(type, source, null, message);
    }

    public TritonAdapterEvent(Type type, String source) {
        this(type, source, null, null);
    }

    @Override
    public EventType<Type, TritonAdapterEvent, Listener> getEventType() {
        return TYPE;
    }

    public enum Type {
        ERROR,
        AD_LOADED,
        AD_LOADED_ERROR,
        AD_NONE,

        AD_PLAYER_PREPARE,
        AD_PLAYER_READY,
        AD_PLAYER_PLAY,
        AD_PLAYER_PLAYING,
        AD_PLAYER_PAUSE,
        AD_PLAYER_PROGRESS,
        AD_PLAYER_FAILED,
        AD_PLAYER_COMPLETE,
        SKIPPED
    }

    public interface Listener extends EventListener {
        void onTritonAdapterEvent(TritonAdapterEvent event);
    }
}
