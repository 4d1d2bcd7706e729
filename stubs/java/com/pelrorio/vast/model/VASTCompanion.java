package com.pelrorio.vast.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in: the voice-ad (Adman) SDK's VAST companion banner (not served by any registry): its image url, size and click-through. */
public class VASTCompanion implements Parcelable {

    public final String url;
    public final int width;
    public final int height;
    public final String clickThrough;

    public VASTCompanion(String url, int width, int height, String clickThrough) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.clickThrough = clickThrough;
    }

    protected VASTCompanion(Parcel in) {
        this(in.readString(), in.readInt(), in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(clickThrough);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VASTCompanion> CREATOR = new Creator<VASTCompanion>() {
        @Override
        public VASTCompanion createFromParcel(Parcel in) {
            return new VASTCompanion(in);
        }

        @Override
        public VASTCompanion[] newArray(int size) {
            return new VASTCompanion[size];
        }
    };
}
