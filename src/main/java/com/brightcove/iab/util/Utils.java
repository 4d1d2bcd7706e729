package com.brightcove.iab.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A utility class that can be used for obtaining content from {@link InputStream} instances.
 */
public final class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Retrieves content from an {@link InputStream} instance.
     *
     * @param inputStream The {@link InputStream} from which content is to be retrieved.
     * @return Returns the content from the input stream as a {@link String}.
     */
    public static String getContent(InputStream inputStream) {
        // Reads the whole stream as UTF-8 and adds '\n' after every line, so "a\r\nb" becomes
        // "a\nb\n". Any failure, including a null stream, is logged and gives null. The reader,
        // and with it the stream, is closed whenever it was opened.
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String content = null;

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            // content is set only after the last line has been read. A failure partway through
            // leaves it null, so partial text is never returned.
            content = builder.toString();
        } catch (IOException ioe) {
            Log.wtf(TAG, "Could not access input stream content due to an I/O exception: ", ioe);
        } catch (Exception e) {
            Log.wtf(TAG, "Could not access input stream content due to an unexpected exception: ", e);
        } finally {
            // A failed close is only logged. Content that was read in full is still returned.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ioe) {
                // Log, but don't process this.
                Log.w(TAG, "Could not close an input stream.  Continuing.");
            }
        }

        return content;
    }

    /**
     * Determines if a value is null, and if so, throws an exception.
     *
     * @param value The value to be checked.
     * @param <T>   The type of value.
     * @return Returns {@code value} if it isn't null.
     */
    public static <T> T requireNonNull(T value) {
        // Throws a NullPointerException with no message, and otherwise returns the value it was
        // given.
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    // Prevent instantiation of this utility class.
    private Utils() {
    }
}
