/*
 * Lowercases each inserted piece of text by root-locale rules, so the result does not depend on
 * the device's language, and keeps its spans where the length stays the same.
 */
package com.garrilin.streannott.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Keeps typed text in lower case (e-mail fields).
 */
public class LowercaseInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String lower = typed.toLowerCase(Locale.ROOT);
        if (lower.equals(typed)) {
            // Returning null keeps the inserted text as it was typed.
            return null;
        }
        // Spans are copied only when the length is unchanged, because their offsets would no
        // longer line up with the text otherwise.
        if (source instanceof Spanned && lower.length() == typed.length()) {
            SpannableString spannable = new SpannableString(lower);
            TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
            return spannable;
        }
        return lower;
    }
}
