package com.pelrorio.vast.model;

/** Stand-in: the voice-ad (Adman) SDK's VAST &lt;Extension&gt; (not served by any registry): its type attribute and text. */
public class VASTExtension {

    public final String type;
    public final String value;

    public VASTExtension(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
