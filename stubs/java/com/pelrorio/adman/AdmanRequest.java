/*
 * The builder defaults to the GLOBAL region and the VOICE type. A site id that is never set stays
 * 0.
 */
package com.pelrorio.adman;

/** Stand-in: the voice-ad (Adman) SDK's ad request (not served by any registry): site, region and kind of ad. */
public class AdmanRequest {

    public final int siteId;
    public final Region region;
    public final Type type;

    private AdmanRequest(Builder builder) {
        siteId = builder.siteId;
        region = builder.region;
        type = builder.type;
    }

    public static class Builder {
        private int siteId;
        private Region region = Region.GLOBAL;
        private Type type = Type.VOICE;

        public Builder setSiteId(int siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder setRegion(Region region) {
            this.region = region;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public AdmanRequest build() {
            return new AdmanRequest(this);
        }
    }
}
