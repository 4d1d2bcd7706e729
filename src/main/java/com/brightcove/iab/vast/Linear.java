/*
 * Parses a linear creative element. It reads the skipoffset attribute, then walks the child
 * elements into icons, tracking events, media files, clicks, extensions, ad parameters and the
 * duration string. After the loop it converts the duration to microseconds and may rescale the
 * skip offset against it, which is why that step must follow the child loop. The AsPosition
 * methods turn the stored microseconds into milliseconds for callers.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Linear extends XppBase {

    private List<Icon> icons = new ArrayList<Icon>();
    private CreativeExtensions creativeExtensions;
    private String duration;
    private long durationUs;
    private List<Tracking> trackingEvents = new ArrayList<Tracking>();
    private String skipoffset;
    private VideoClicks videoClicks;
    private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
    private AdParameters adParameters;

    /**
     * Skip offset in microseconds, or -1 when the element has no skipoffset attribute.
     */
    private long skipOffsetUs;
    private final static int ZERO_PERCENT = 0;
    private final static int ONE_HUNDRED_PERCENT = 100;

    public String getSkipoffset() {
        return skipoffset;
    }

    public long getSkipOffsetUs() {
        return skipOffsetUs;
    }

    public Linear(XmlPullParser xpp) {
        super(xpp);
    }

    public List<Icon> getIcons() {
        return icons;
    }

    public CreativeExtensions getCreativeExtensions() {
        return creativeExtensions;
    }

    public String getDuration() {
        return duration;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public AdParameters getAdParameters() {
        return adParameters;
    }

    @Override
    protected final void parse() throws XmlPullParserException  {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String attr = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            if (attr.equals("skipoffset")) {
                skipoffset = value;
            } else {
                processUnexpectedAttribute(attr);
            }
        }

        // The -1 sentinel marks an absent skip offset; getSkipoffsetAsPosition reads it, and it
        // lies outside the 0 to 100 range tested after the loop, so it is never rescaled.
        if (skipoffset != null) {
            skipOffsetUs = validateDurationUs("Linear", "skipoffset", skipoffset);
        } else {
            skipOffsetUs = -1;
        }

        int event = getNextElementEvent();
        // Set only when a MediaFiles wrapper appears, so the empty-list warning below is logged
        // for an empty wrapper but not for a missing one.
        boolean mediaFilesFound = false;
        // Each pass handles one child start tag; the first event that is not a start tag ends the
        // loop and is passed to finish.
        while (event == XmlPullParser.START_TAG) {
            final String name = xpp.getName();

            switch (name) {
                case "Icons":
                    processWrappedElementList(name, "Icon", Icon.class, icons);
                    break;
                case "CreativeExtensions":
                    creativeExtensions = getElement(name, CreativeExtensions.class, creativeExtensions);
                    break;
                case "Duration":
                    duration = getElement(name, duration);
                    break;
                case "TrackingEvents":
                    processWrappedElementList(name, "Tracking", Tracking.class, trackingEvents);
                    break;
                case "VideoClicks":
                    videoClicks = getElement(name, VideoClicks.class, videoClicks);
                    break;
                case "MediaFiles":
                    processWrappedElementList(name, "MediaFile", MediaFile.class, mediaFiles);
                    mediaFilesFound = true;
                    break;
                case "AdParameters":
                    adParameters = getElement(name, AdParameters.class, adParameters);
                    break;
                default:
                    processUnexpectedElement(name);
                    break;
            }

            event = getNextElementEvent();
        }

        // A missing Duration is only logged, which leaves durationUs at 0.
        if (duration != null) {
            durationUs = validateDurationUs("Linear", "duration", duration);
        } else {
            logSpecViolation("<Duration> element was expected, but not found.");
        }

        // This runs after durationUs is set. A skip offset from 0 to 100 is scaled as a percentage
        // of the duration: for example, 25 with a duration of 30,000,000 gives 7,500,000. With no
        // duration the result is 0.
        if (skipOffsetUs >= ZERO_PERCENT && skipOffsetUs <= ONE_HUNDRED_PERCENT) {
            skipOffsetUs = ((skipOffsetUs * durationUs) / ONE_HUNDRED_PERCENT);
        }

        if (mediaFilesFound) {
            if (mediaFiles.size() == 0) {
                logSpecViolation("At least one <MediaFile> element was expected, none were found.");
            }
        }

        finish(event, "Linear");
    }

    /**
     * Converts {@link #durationUs microseconds} to milliseconds.
     * @return the duration in milliseconds
     */
    public int getDurationAsPosition() {
        // Integer division truncates, so 15,500,999 microseconds gives 15500.
        return (int) (durationUs / 1000L);
    }

    /**
     * Converts {@link #skipOffsetUs microseconds} to milliseconds.
     * @return the skip offset in milliseconds; -1 when there is no skip offset
     */
    public int getSkipoffsetAsPosition() {
        if (skipOffsetUs == -1) {
            return -1;
        }

        return (int) (skipOffsetUs / 1000L);
    }
}
