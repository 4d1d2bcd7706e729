package com.garrilin.streannott.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.garrilin.streannott.R;

/**
 * Flows a text around an image placed at the top left of it: the lines beside the image start after it.
 */
public class FlowTextHelper {

    /**
     * @param text          the text, in HTML (line breaks kept)
     * @param thumbnailView the image the text flows around (laid out at the text's top left)
     * @param messageView   the text's view
     * @param margin        space between the image and the text, px
     */
    public static void tryFlowText(CharSequence text, View thumbnailView, TextView messageView, int margin) {
        // HTML folds line breaks into spaces, so they become explicit breaks before parsing.
        String withBreaks = text.toString().replaceAll("(\r\n|\n)", "<br />");
        // The flag-taking method exists from API 24; before that the single-argument call parses
        // in the same legacy mode.
        Spanned html = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(withBreaks, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(withBreaks);

        int imageWidth = thumbnailView.getMeasuredWidth();
        int imageHeight = thumbnailView.getMeasuredHeight();
        int lineHeight = messageView.getLineHeight();
        // Before the views are measured their sizes are 0: show the text without flow, under the
        // key "0", so the measured pass still sets it again.
        if (imageWidth <= 0 || imageHeight <= 0 || lineHeight <= 0) {
            setIfChanged(messageView, html, "0");
            return;
        }
        int lines = (int) Math.ceil((double) imageHeight / lineHeight);
        int indent = imageWidth + margin;

        SpannableString flowing = new SpannableString(html);
        flowing.setSpan(new FlowMarginSpan(lines, indent), 0, flowing.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setIfChanged(messageView, flowing, lines + "x" + indent);
    }

    /** Sets the text only when text or flow changed: this runs from layout listeners, and setText lays out again. */
    private static void setIfChanged(TextView messageView, CharSequence text, String flow) {
        // The flow is part of the key, so the same text with a new image size is set again.
        String key = flow + ":" + text;
        if (key.equals(messageView.getTag(R.id.util_flow_text_key))) {
            return;
        }
        messageView.setTag(R.id.util_flow_text_key, key);
        messageView.setText(text);
    }

    static class FlowMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        private final int lines;
        private final int margin;

        FlowMarginSpan(int lines, int margin) {
            this.lines = lines;
            this.margin = margin;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // "first" is true for the lines within getLeadingMarginLineCount, which are the ones
            // beside the image.
            return first ? margin : 0;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }

        /**
         * Draws nothing: the margin is only room, and the image is its own view.
         */
        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                      CharSequence text, int start, int end, boolean first, Layout layout) {
        }
    }
}
