package com.pelrorio.adman.event;

/** Stand-in: the voice-ad (Adman) SDK's event listener marker (not served by any registry). Every event's Listener extends it. */
public interface EventListener {
}
