package com.pelrorio.vast.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: the voice-ad (Adman) SDK's VAST &lt;InLine&gt; ad (not served by any registry), as
 * {@link com.pelrorio.vast.VASTParser} reads it: ad system, media file, duration, companions and extensions
 * (by type). A voice ad carries an extension of type "voice".
 */
public class VASTInline implements Parcelable {

    public String id;
    public String adSystem;
    public String title;
    public String mediaUrl;
    public String mediaType;
    public int duration;
    /** the VAST's Impression: told when the ad starts playing */
    public String impressionUrl;
    public final Map<String, VASTExtension> extensions = new LinkedHashMap<>();
    public final List<VASTCompanion> companions = new ArrayList<>();

    public VASTInline() {
    }

    public boolean isVoice() {
        return extensions.containsKey("voice");
    }

    protected VASTInline(Parcel in) {
        id = in.readString();
        adSystem = in.readString();
        title = in.readString();
        mediaUrl = in.readString();
        mediaType = in.readString();
        duration = in.readInt();
        for (int i = in.readInt(); i > 0; i--) {
            VASTExtension extension = new VASTExtension(in.readString(), in.readString());
            extensions.put(extension.type, extension);
        }
        in.readTypedList(companions, VASTCompanion.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(adSystem);
        dest.writeString(title);
        dest.writeString(mediaUrl);
        dest.writeString(mediaType);
        dest.writeInt(duration);
        dest.writeInt(extensions.size());
        for (VASTExtension extension : extensions.values()) {
            dest.writeString(extension.type);
            dest.writeString(extension.value);
        }
        dest.writeTypedList(companions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VASTInline> CREATOR = new Creator<VASTInline>() {
        @Override
        public VASTInline createFromParcel(Parcel in) {
            return new VASTInline(in);
        }

        @Override
        public VASTInline[] newArray(int size) {
            return new VASTInline[size];
        }
    };
}
