/*
 * Builds direct buffers in the platform's byte order for handing arrays to GL. Each array is
 * copied in and the buffer is rewound to 0, so a reader starts at the first value.
 */
package com.cysavan.sdk.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in the native byte order, as GL takes them.
 */
public class OpenglUtil {

    private OpenglUtil() {
    }

    public static ByteBuffer makeByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public static Buffer makeDoubleBuffer(double[] values) {
        // Eight bytes per double: three values take a 24-byte buffer.
        DoubleBuffer buffer = makeByteBuffer(values.length * 8).asDoubleBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Returns a ShortBuffer view, two bytes per short, despite the name.
     */
    public static Buffer makeByteBuffer(short[] values) {
        ShortBuffer buffer = makeByteBuffer(values.length * 2).asShortBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
