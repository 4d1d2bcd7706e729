package com.garrilin.streannott.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a card number as it is typed into groups of four digits: "4242-4242-4242-4242" (the card screen drops the
 * dashes before it sends the number).
 */
public class FourDigitCardFormatWatcher implements TextWatcher {

    private boolean mFormatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The replace below calls this method again; the flag ends that round.
        if (mFormatting) {
            return;
        }
        StringBuilder formatted = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Everything but digits, typed dashes included, is dropped and the dashes are rebuilt.
            if (Character.isDigit(c)) {
                // A dash before the 5th, 9th and 13th digit: "4242424242" gives "4242-4242-42".
                if (digits > 0 && digits % 4 == 0) {
                    formatted.append('-');
                }
                formatted.append(c);
                digits++;
            }
        }
        // Replacing only on change keeps this from rewriting the field on every keystroke.
        if (!formatted.toString().equals(s.toString())) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
        }
    }
}
