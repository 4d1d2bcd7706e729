package com.brightcove.player.render;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Creates a {@see SelectionOverride} selecting the supported HEVC renditions together
 * with the non-HEVC renditions that do not duplicate them.
 */
public final class InclusiveHEVCVideoSelectionOverride implements SelectionOverrideCreator {

    private static final String TAG = InclusiveHEVCVideoSelectionOverride.class.getSimpleName();
    /**
     * This is a substring match on Format.codecs, so a codec string such as "hvc1.1.6.L93.B0"
     * counts as HEVC and one without "hvc" does not.
     */
    private static final String HEVC_CODEC_NAME = "hvc";

    @NonNull
    private final MediaCodecVideoRenderer mediaCodecVideoRenderer;

    @NonNull
    public static InclusiveHEVCVideoSelectionOverride create(@NonNull final Context context) {
        final MediaCodecVideoRenderer mediaCodecRenderer =
                new MediaCodecVideoRenderer(Objects.requireNonNull(context), MediaCodecSelector.DEFAULT);
        return new InclusiveHEVCVideoSelectionOverride(mediaCodecRenderer);
    }

    InclusiveHEVCVideoSelectionOverride(@NonNull final MediaCodecVideoRenderer mediaCodecVideoRenderer) {
        this.mediaCodecVideoRenderer = Objects.requireNonNull(mediaCodecVideoRenderer);
    }

    /**
     * Create a {@see SelectionOverride} instance which explicitly selects
     * the supported HEVC renditions plus the non-HEVC renditions that do not duplicate them.
     *
     * @param groups TrackGroups exposed by the {@see MappingTrackSelector}.
     * @param rendererIndex Renderer index.
     * @param parameters Current selection parameters.
     * @return SelectionOverride for the given {@code rendererIndex}, or the empty override
     * if no rendition is supported.
     */
    @NonNull
    @Override
    public SelectionOverride create(@NonNull final TrackGroupArray groups, final int rendererIndex,
                                    @NonNull final Parameters parameters) {
        final TrackGroup trackGroup = groups.get(rendererIndex);
        // Returned unchanged when the group is missing or empty, or when none of its formats is
        // supported.
        SelectionOverride override = EMPTY_SELECTION_OVERRIDE;
        if (trackGroup != null && trackGroup.length > 0) {
            final Pair<FormatHolderList, FormatHolderList> pair =
                    splitTrackGroupByHevcCodecs(trackGroup, parameters);
            final FormatHolderList formatHolders = pair.first;
            // Non-HEVC formats are added after all HEVC ones, so the HEVC entries take priority.
            // Example: HEVC 1920x1080, then non-HEVC 1920x1080@5M, 1280x720@3M and 640x360@3M
            // gives HEVC 1920x1080 plus 1280x720@3M.
            formatHolders.addAllNonHEVCFormatHolder(pair.second);
            if (formatHolders.size() > 0) {
                // Track indices come back in ascending order, whatever order they were added in.
                final int[] tracks = formatHolders.getFormatIndices();
                override = new SelectionOverride(rendererIndex, tracks);
            }
        }
        return override;
    }

    /**
     * @param trackGroup TrackGroup.
     * @param parameters Parameters.
     * @return Pair of FormatHolderList: first value holds tracks using a HEVC codec
     *         and the second one holds tracks using a non-HEVC codec.
     */
    @NonNull
    private Pair<FormatHolderList, FormatHolderList> splitTrackGroupByHevcCodecs(
            @NonNull final TrackGroup trackGroup,
            @NonNull final Parameters parameters) {
        final FormatHolderList nonHEVCFormatHolders = new FormatHolderList();
        final FormatHolderList hevcFormatHolders = new FormatHolderList();
        for (int i = 0; i < trackGroup.length; i ++) {
            final Format format = trackGroup.getFormat(i);
            if (isSupported(format, parameters)) {
                // The position within the group is kept because the override selects tracks by
                // index.
                final FormatHolder formatHolder = new FormatHolder(i, format);
                if (format.codecs != null && format.codecs.contains(HEVC_CODEC_NAME)) {
                    hevcFormatHolders.add(formatHolder);
                } else {
                    nonHEVCFormatHolders.add(formatHolder);
                }
            }
        }
        return new Pair<>(hevcFormatHolders, nonHEVCFormatHolders);
    }

    /**
     * See {@link MediaCodecVideoRenderer#supportsFormat(Format)}.
     * Checks that the format support level resulting from a call to {@code supportsFormat()}
     * is none of the unsupported or exceeds-capabilities levels (0 to 3).
     * If parameters are given, it also checks the {@link Format} video size, frame rate
     * and bitrate against the parameters' maximums.
     *
     * @param format Format
     * @param parameters Parameters
     * @return boolean
     */
    private boolean isSupported(@Nullable final Format format, @Nullable final Parameters parameters) {
        if (format == null) {
          return false;
        }

        boolean isSupported = false;

        try {
            // The low three bits hold the support level. Any level other than 0 to 3 passes.
            final int support = mediaCodecVideoRenderer.supportsFormat(format) & 7;
            isSupported = support != 3 &&
                    support != 0 &&
                    support != 1 &&
                    support != 2;
        } catch (final ExoPlaybackException e) {
            // When the check throws, the format stays unsupported and is left out.
            Log.w(TAG, "Unexpected error occurred when checking Format support", e);
        }

        // Without parameters, only the codec support check applies.
        if (parameters != null) {
            isSupported = isSupported && isSupportedByParametersConstraints(format, parameters);
        }

        return isSupported;
    }

    /**
     * Checks the {@link Parameters} given using the following attributes: max width, max height,
     * max frame rate, and max bit rate.
     *
     * @param format Format
     * @param parameters Parameters
     * @return boolean
     */
    private boolean isSupportedByParametersConstraints(@NonNull final Format format,
                                                       @NonNull final Parameters parameters) {
        final int maxVideoWidth = parameters.maxVideoWidth;
        final int maxVideoHeight = parameters.maxVideoHeight;
        final int maxFrameRate = parameters.maxVideoFrameRate;
        final int maxBitrate = parameters.maxVideoBitrate;

        // A dimension, frame rate or bitrate of Format.NO_VALUE is unknown and never excludes the
        // format.
        return (format.width == Format.NO_VALUE || format.width <= maxVideoWidth) &&
          (format.height == Format.NO_VALUE || format.height <= maxVideoHeight) &&
          (format.frameRate == Format.NO_VALUE || format.frameRate <= maxFrameRate) &&
          (format.bitrate == Format.NO_VALUE || format.bitrate <= maxBitrate);
    }


    /**
     * Pairs a format with its index in the track group. The HEVC flag is computed once, using the
     * same substring rule as the split.
     */
    private static final class FormatHolder implements Comparable<FormatHolder> {
        private final int index;
        private final Format format;
        private final boolean isHEVC;

        private FormatHolder(final int index, @NonNull final Format format) {
            this.index = index;
            this.format = format;
            this.isHEVC = this.format.codecs != null && this.format.codecs.contains(HEVC_CODEC_NAME);
        }

        private boolean isSameResolution(@NonNull final FormatHolder formatHolder) {
            return formatHolder.format.width == format.width &&
                    formatHolder.format.height == format.height;
        }

        private boolean isSameBitrate(@NonNull final FormatHolder formatHolder) {
            return formatHolder.format.bitrate == format.bitrate;
        }

        private boolean isHEVC() {
            return isHEVC;
        }

        @Override
        public int compareTo(@NonNull final FormatHolder other) {
          // Subtraction cannot overflow because indices are non-negative positions within one
          // track group.
          return index - other.index;
        }
    }

    @SuppressWarnings("serial")
    private static final class FormatHolderList extends ArrayList<FormatHolder> {

        /**
         * Order matters: a non-HEVC format accepted earlier blocks later ones with the same
         * bitrate.
         */
        private void addAllNonHEVCFormatHolder(@NonNull final FormatHolderList formatHolders) {
            for (final FormatHolder formatHolder : formatHolders) {
                addNonHEVCFormatHolder(formatHolder);
            }
        }

        /**
         * @param mayBeNonHEVCFormatHolder FormatHolder which may be added as non-HEVC format to this list.
         *
         * The rules to add a FormatHolder are:
         *  - The FormatHolder should be a non-HEVC representation
         *  - If this list already contains a HEVC representation,
         *    the given FormatHolder should have a different resolution (width/height)
         *  - If this list already contains a non-HEVC representation,
         *    the given FormatHolder should have a different bitrate
         */
        private void addNonHEVCFormatHolder(@NonNull final FormatHolder mayBeNonHEVCFormatHolder) {
            // is HEVC codec?
            if (mayBeNonHEVCFormatHolder.isHEVC()) {
                return;
            }

            boolean canAdd = true;
            // is in the list?
            for (final FormatHolder currentFormatHolder : this) {
                // HEVC entries block by equal width and height, and non-HEVC entries block by
                // equal bitrate. Two unknown bitrates (Format.NO_VALUE) compare equal, so only the
                // first such non-HEVC format is kept.
                final boolean isTryingToAddNonHEVCFormat =
                        currentFormatHolder.isHEVC() && currentFormatHolder.isSameResolution(mayBeNonHEVCFormatHolder) ||
                        !currentFormatHolder.isHEVC() && currentFormatHolder.isSameBitrate(mayBeNonHEVCFormatHolder);
                if (isTryingToAddNonHEVCFormat) {
                    canAdd = false;
                    break;
                }
            }

            if (canAdd) {
                add(mayBeNonHEVCFormatHolder);
            }
        }

        /**
         * Sort FormatHolders using {@see FormatHolder#index} and get the index of each
         * FormatHolder.
         *
         * @return Array of {@see Format} indices.
         */
        @NonNull
        private int[] getFormatIndices() {
            // Sorts this list in place by group index.
            Collections.sort(this);
            final int[] tracks = new int[size()];
            for (int i = 0; i < size(); i++) {
                tracks[i] = get(i).index;
            }
            return tracks;
        }
    }
}
