/*
 * Copies characters between readers, writers and byte streams through one 4096-char buffer in
 * transfer, converting bytes with the named charset. Neither copy method closes its streams;
 * closeQuietly closes them afterwards and discards any IOException.
 */
package com.ralrelix.sdk.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies characters between streams in a given charset.
 */
public class StreamUtils {

    public static void copy(Reader reader, OutputStream output, String charset) throws IOException {
        Writer writer = new OutputStreamWriter(output, charset);
        transfer(reader, writer);
        // Flushing pushes the OutputStreamWriter's buffered bytes into output before returning.
        // Both the writer and output are left open.
        writer.flush();
    }

    /** Copies nothing when there is no input (a connection without an error body). */
    public static void copy(InputStream input, Writer writer, String charset) throws IOException {
        if (input != null) {
            transfer(new InputStreamReader(input, charset), writer);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static void transfer(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[4096];
        // read returns -1 at the end of the stream. Each chunk of n characters, which can be fewer
        // than 4096, is written exactly as it was read.
        for (int n; (n = reader.read(buffer)) != -1; ) {
            writer.write(buffer, 0, n);
        }
    }
}
