package com.zalmenex.www.dealerportal.zxingqrcode.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A camera frame (YUV, luminance plane first) as zxing reads it: the first width*height bytes,
 * one grey value per pixel.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

    private final byte[] mData;

    public PlanarYUVLuminanceSource(byte[] data, int width, int height) {
        super(width, height);
        // Only the luminance plane is read, so longer arrays are accepted. A 640x480 NV21 frame is
        // 460800 bytes, of which the first 307200 are luminance.
        if (data.length < width * height) {
            throw new IllegalArgumentException("frame smaller than " + width + "x" + height);
        }
        mData = data;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at y * width; in a 640-wide frame, row 2 starts at byte 1280.
        System.arraycopy(mData, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int size = getWidth() * getHeight();
        // When the array holds exactly the luminance, the array itself is returned, and callers
        // must not change it.
        if (mData.length == size) {
            return mData;
        }
        byte[] matrix = new byte[size];
        System.arraycopy(mData, 0, matrix, 0, size);
        return matrix;
    }

    /**
     * The frame as an opaque grey picture, e.g. to show what was decoded.
     */
    public Bitmap renderCroppedGreyscaleBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = mData[i] & 0xff;
            // grey * 0x00010101 copies the byte into R, G and B: 0x80 gives 0xFF808080.
            pixels[i] = 0xFF000000 | grey * 0x00010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
