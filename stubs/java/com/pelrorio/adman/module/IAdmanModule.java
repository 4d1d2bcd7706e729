package com.pelrorio.adman.module;

/** Stand-in: the voice-ad (Adman) SDK's module interface (not served by any registry): an add-on bound to an Adman under its id. */
public interface IAdmanModule {
    String getId();
}
