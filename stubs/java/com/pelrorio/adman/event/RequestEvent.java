package com.pelrorio.adman.event;

import com.pelrorio.vast.model.VASTInline;

import java.util.List;

/** Stand-in: the voice-ad (Adman) SDK's ad-request event (not served by any registry): the parsed ads and the VAST bytes they came from. */
public class RequestEvent extends BaseEvent<RequestEvent.Type, RequestEvent.Listener> {

    public static final EventType<Type, RequestEvent, Listener> TYPE = new EventType<Type, RequestEvent, Listener>("Request") {
        @Override
        public void callListener(RequestEvent event, Listener listener) {
            listener.onRequestEvent(event);
        }
    };

    public final List<VASTInline> ads;
    public final byte[] byteArray;

    public RequestEvent(Type type, String source, List<VASTInline> ads, byte[] byteArray) {
        super(type, source);
        this.ads = ads;
        this.byteArray = byteArray;
    }

    @Override
    public EventType<Type, RequestEvent, Listener> getEventType() {
        return TYPE;
    }

    public interface Listener extends EventListener {
        void onRequestEvent(RequestEvent event);
    }

    public enum Type {
        SUCCESS
    }
}
