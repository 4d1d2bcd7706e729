package com.pelrorio.adman.view;

/** Stand-in: the voice-ad (Adman) SDK's view binding (not served by any registry): the role a view id plays. */
public class AdmanViewBind {

    public final AdmanViewType type;
    public final int id;

    public AdmanViewBind(AdmanViewType type, int id) {
        this.type = type;
        this.id = id;
    }
}
