/*
 * Turns the thumbnail URL list in a VMAP's Extensions into PreviewThumbnailFormat entries and
 * stores them in the video's properties under previewThumbnailSources. A private mapper builds
 * each format from the entry's parsed URL, width, height and bandwidth, or returns
 * PreviewThumbnailFormat.EMPTY when the URL is empty. update drops those EMPTY results.
 */
package com.brightcove.ssai;

import android.net.Uri;
import android.text.TextUtils;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.ssai.ThumbnailURL;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.captioning.PreviewThumbnailFormat;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.functional.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

class PreviewThumbnailUpdater {

    private SSAIThumbnailMapper ssaiThumbnailMapper = new SSAIThumbnailMapper();

    public void update(final Video video, final VMAP vmap) {
        Objects.requireNonNull(video, "Video cannot be null");
        Objects.requireNonNull(vmap, "VMAP cannot be null");

        final Extensions extensions = vmap.getExtensions();

        // With no Extensions or a null thumbnail list, the loop has nothing to map, and the
        // property is still written as an empty list.
        List<ThumbnailURL> thumbnailURLS = Collections.emptyList();
        if (extensions != null && extensions.getThumbnailURLList() != null) {
            thumbnailURLS = extensions.getThumbnailURLList();
        }

        final List<PreviewThumbnailFormat> previewThumbnailFormats = new ArrayList<>();
        for (final ThumbnailURL thumbnailURL : thumbnailURLS) {
            final PreviewThumbnailFormat previewThumbnailFormat = ssaiThumbnailMapper.apply(thumbnailURL);
            // An identity comparison is enough here because the mapper returns that same EMPTY
            // constant for every unusable entry.
            if (previewThumbnailFormat != PreviewThumbnailFormat.EMPTY) {
                previewThumbnailFormats.add(previewThumbnailFormat);
            }
        }

        video.getProperties().put("previewThumbnailSources", previewThumbnailFormats);
    }

    private static class SSAIThumbnailMapper implements Function<ThumbnailURL, PreviewThumbnailFormat> {

        @Override
        public PreviewThumbnailFormat apply(final ThumbnailURL thumbnailURL) {
            // A null element in the list fails here with a NullPointerException instead of being
            // skipped.
            Objects.requireNonNull(thumbnailURL, "ThumbnailURL cannot be null");

            PreviewThumbnailFormat previewThumbnailFormat = PreviewThumbnailFormat.EMPTY;

            final String url = thumbnailURL.getUrl();
            // TextUtils.isEmpty treats both a null and an empty URL as unusable, giving EMPTY.
            if (!TextUtils.isEmpty(url)) {
                previewThumbnailFormat = new PreviewThumbnailFormat(Uri.parse(url), thumbnailURL.getWidth(),
                        thumbnailURL.getHeight(), thumbnailURL.getBandwidth());
            }
            return previewThumbnailFormat;
        }
    }
}
