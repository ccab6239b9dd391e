package com.zalmenex.www.dealerportal.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks photos before they are sent (to an H5 page as Base64, or with a claim).
 */
public class BitmapCompress {

    /**
     * Largest JPEG size compressImage aims for.
     */
    private static final int MAX_BYTES = 200 * 1024;
    /**
     * Longest and shortest side comp scales a picture into.
     */
    private static final int MAX_LONG_SIDE = 1280;
    private static final int MAX_SHORT_SIDE = 720;

    /**
     * Scales the picture down (keeping its proportions) to fit 1280 x 720 in either orientation,
     * then compresses it with compressImage. A smaller picture is not enlarged.
     */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // e.g. 4000 x 3000: min(1280/4000, 720/3000) = min(0.32, 0.24) = 0.24, giving 960 x 720;
        // the cap at 1 stops enlarging.
        float scale = Math.min(1f, Math.min((float) MAX_LONG_SIDE / longSide, (float) MAX_SHORT_SIDE / shortSide));
        Bitmap scaled = image;
        if (scale < 1f) {
            // Math.max(1, …) keeps a very thin picture from rounding a side to 0, which
            // createScaledBitmap rejects.
            scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return compressImage(scaled);
    }

    /**
     * Re-encodes the picture as JPEG, lowering the quality from 90 in steps of 10 (not below 10)
     * until it fits 200 KB, and returns the decoded result.
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // At most nine encodes, 90 down to 10; at 10 the result is kept even if still over 200 KB.
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            // reset empties the buffer so each size check measures only the latest encoding.
            out.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // JPEG holds no transparency, so transparent areas come back opaque; the input is returned
        // only when decoding fails.
        return result != null ? result : image;
    }
}
