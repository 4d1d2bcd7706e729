/*
 * Listeners are registered under the shared TYPE key, which calls onPlayerEvent for each of them.
 */
package com.pelrorio.adman.event;

/** Stand-in: the voice-ad (Adman) SDK's ad-player event (not served by any registry). */
public class PlayerEvent extends BaseEvent<PlayerEvent.Type, PlayerEvent.Listener> {

    public static final EventType<Type, PlayerEvent, Listener> TYPE = new EventType<Type, PlayerEvent, Listener>("Player") {
        @Override
        public void callListener(PlayerEvent event, Listener listener) {
            listener.onPlayerEvent(event);
        }
    };

    public PlayerEvent(Type type, String source) {
        super(type, source);
    }

    @Override
    public EventType<Type, PlayerEvent, Listener> getEventType() {
        return TYPE;
    }

    public interface Listener extends EventListener {
        void onPlayerEvent(PlayerEvent event);
    }

    public enum Type {
        PLAYING,
        PLAY,
        PAUSE,
        PROGRESS,
        CLOSEABLE,
        SKIPPABLE
    }
}
