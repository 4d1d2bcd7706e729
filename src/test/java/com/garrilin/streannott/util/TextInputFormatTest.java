/*
 * Checks the card-number watcher, which keeps digits in dash-separated groups of four, and the
 * filter that lower-cases typed email text.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextInputFormatTest {

    @Test
    public void cardNumbersAreGroupedByFourAsTyped() {
        EditText card = new EditText(RuntimeEnvironment.getApplication());
        card.addTextChangedListener(new FourDigitCardFormatWatcher());
        // Appending one character at a time fires the watcher after each keystroke, as typing
        // would.
        for (char c : "4242424242424242".toCharArray()) {
            card.append(String.valueOf(c));
        }
        assertEquals("4242-4242-4242-4242", card.getText().toString());
        // deleting back to a group's end drops the dash; pasted text with other separators is regrouped
        card.getText().delete(card.length() - 4, card.length());
        assertEquals("4242-4242-4242", card.getText().toString());
        // Spaces and dashes mixed in pasted text are replaced by a single dash every four digits.
        card.setText("4000 0566-5566 5556");
        assertEquals("4000-0566-5566-5556", card.getText().toString());
    }

    @Test
    public void emailsAreTypedInLowerCase() {
        EditText email = new EditText(RuntimeEnvironment.getApplication());
        // The filter applies to both setText and append, so all the text ends up lower case.
        email.setFilters(new InputFilter[]{new LowercaseInputFilter()});
        email.setText("John.Doe@Example.COM");
        email.append("X");
        assertEquals("john.doe@example.comx", email.getText().toString());
    }
}
