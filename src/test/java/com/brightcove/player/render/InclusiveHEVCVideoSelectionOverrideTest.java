/*
 * Registers fake HEVC and AVC decoders in Robolectric's shadow codec list. It builds one track
 * group mixing HEVC, AVC and VP9 renditions and checks which track indices the HEVC selection
 * override picks under a 1920x1080 size cap. The expected pick is both HEVC tracks plus only those
 * AVC renditions that add something the HEVC ones lack. A group with nothing playable yields the
 * shared empty override.
 */
package com.brightcove.player.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** HEVC selection on ExoPlayer track groups, against the decoders the device reports. */
@RunWith(RobolectricTestRunner.class)
public class InclusiveHEVCVideoSelectionOverrideTest {

    /**
     * Each call adds one decoder that advertises a single profile and level, the flexible YUV420
     * colour format and a 3840x2160 format. The override under test sees these decoders when it
     * checks which renditions the device can play.
     */
    private static void addDecoder(String name, String mime, int profile, int level) {
        MediaFormat format = MediaFormat.createVideoFormat(mime, 3840, 2160);
        CodecProfileLevel profileLevel = new CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[] {profileLevel})
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
    }

    /**
     * Only mime type, codec string, size and peak bitrate are set, so the renditions below differ
     * from each other only in these fields.
     */
    private static Format video(String mime, String codecs, int width, int height, int bitrate) {
        return new Format.Builder().setSampleMimeType(mime).setCodecs(codecs).setWidth(width).setHeight(height)
                .setPeakBitrate(bitrate).build();
    }

    @Test
    public void selectsSupportedHevcAndTheNonHevcRenditionsItLacks() {
        // With no VP9 decoder registered, the VP9 rendition in the group has nothing to play it.
        addDecoder("test.hevc.decoder", MimeTypes.VIDEO_H265, CodecProfileLevel.HEVCProfileMain,
                   CodecProfileLevel.HEVCMainTierLevel51);
        addDecoder("test.avc.decoder", MimeTypes.VIDEO_H264, CodecProfileLevel.AVCProfileHigh,
                   CodecProfileLevel.AVCLevel51);
        Context context = RuntimeEnvironment.getApplication();
        // The 1920x1080 cap is what rules out the 3840x2160 AVC rendition at index 5.
        DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder(context)
                .setMaxVideoSize(1920, 1080).build();
        TrackGroupArray groups = new TrackGroupArray(new TrackGroup(
                video(MimeTypes.VIDEO_H265, "hvc1.1.6.L120.90", 1920, 1080, 5000000),
                video(MimeTypes.VIDEO_H265, "hvc1.1.6.L93.90", 1280, 720, 3000000),
                video(MimeTypes.VIDEO_H264, "avc1.64001f", 1920, 1080, 6000000), // same size as an HEVC one
                video(MimeTypes.VIDEO_H264, "avc1.64001f", 960, 540, 2000000),
                video(MimeTypes.VIDEO_H264, "avc1.64001f", 640, 360, 2000000), // same bitrate as the one before
                video(MimeTypes.VIDEO_H264, "avc1.640033", 3840, 2160, 9000000), // above the parameters' maximum
                video(MimeTypes.VIDEO_VP9, "vp09.00.10.08", 1280, 720, 1000000))); // no decoder

        // The creator is first bound to the context and then asked for an override over the track
        // groups and parameters.
        SelectionOverride override = InclusiveHEVCVideoSelectionOverride.create(context).create(groups, 0, parameters);

        assertEquals(0, override.groupIndex);
        // Worked trace: 0 and 1 are HEVC. 2 is left out because it repeats HEVC track 0's
        // 1920x1080. 3 adds 960x540. 4 repeats track 3's 2000000 bitrate. 5 exceeds the size cap.
        // 6 is VP9 with no decoder.
        assertArrayEquals(new int[] {0, 1, 3}, override.tracks);

        TrackGroupArray unsupported = new TrackGroupArray(new TrackGroup(
                video(MimeTypes.VIDEO_VP9, "vp09.00.10.08", 1280, 720, 1000000)));
        // assertSame holds only if the very same shared constant is returned, so callers can test
        // for "no selection" by identity.
        assertSame(SelectionOverrideCreator.EMPTY_SELECTION_OVERRIDE,
                   InclusiveHEVCVideoSelectionOverride.create(context).create(unsupported, 0, parameters));
    }
}
