/*
 * Listeners are registered under the shared TYPE key, which delivers each event to onVoiceEvent.
 */
package com.pelrorio.adman.voice;

import com.pelrorio.adman.event.BaseEvent;
import com.pelrorio.adman.event.EventListener;
import com.pelrorio.adman.event.EventType;

/** Stand-in: the voice-ad (Adman) SDK's voice-response event (not served by any registry). */
public class VoiceEvent extends BaseEvent<VoiceEvent.Type, VoiceEvent.Listener> {

    public static final EventType<Type, VoiceEvent, Listener> TYPE = new EventType<Type, VoiceEvent, Listener>("Voice") {
        @Override
        public void callListener(VoiceEvent event, Listener listener) {
            listener.onVoiceEvent(event);
        }
    };

    public VoiceEvent(Type type, String source) {
        super(type, source);
    }

    @Override
    public EventType<Type, VoiceEvent, Listener> getEventType() {
        return TYPE;
    }

    public interface Listener extends EventListener {
        void onVoiceEvent(VoiceEvent event);
    }

    public enum Type {
        START,
        STOP,
        RESPONSE,
        FAIL
    }
}
