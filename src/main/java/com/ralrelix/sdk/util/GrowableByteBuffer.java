package com.ralrelix.sdk.util;

import java.io.ByteArrayOutputStream;

/**
 * A byte buffer that grows as bytes are written to it.
 */
public class GrowableByteBuffer extends ByteArrayOutputStream {

    /**
     * The capacity only sizes the first array; a negative value throws IllegalArgumentException.
     */
    public GrowableByteBuffer(int initialCapacity) {
        super(initialCapacity);
    }
}
