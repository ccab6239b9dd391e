package com.zalmenex.www.dealerportal.Code.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

/**
 * One picture slot of the claim and check screens: a picked or photographed image (imagePath, and
 * its bitmap once decoded) or an empty placeholder (no path) that shows the sample drawable and
 * title of the photo wanted. It travels in intents; the bitmap is not serialised and is decoded
 * again from imagePath by getBitmap.
 */
public class ImageItem implements Serializable {
    public String thumbnailPath;
    public String imagePath;
    /**
     * setTitle keeps this non-null by turning null into "".
     */
    public String title = "";
    public int drawableId;
    /**
     * Bitmap is not serialisable. After travelling in an intent this is null, and getBitmap
     * decodes it again.
     */
    public transient Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap, decoded (scaled down) from imagePath the first time it is asked for; null for a
     * placeholder or an unreadable file.
     */
    public Bitmap getBitmap() {
        // A successful decode is kept. A failed one leaves null, so the next call tries again.
        if (bitmap == null && imagePath != null) {
            try {
                bitmap = Bimp.revitionImageSize(imagePath);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
