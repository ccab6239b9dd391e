package com.zalmenex.www.dealerportal.Code.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads album thumbnails off the main thread and keeps them in a memory cache. Results are
 * delivered on the main thread through an ImageCallback, with the source path as params[0], so
 * the caller can check that the ImageView still shows that picture.
 */
public class BitmapCache {

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /**
     * Longest side, in pixels, of a thumbnail decoded from the full picture.
     */
    private static final int THUMB_SIDE = 256;

    /**
     * At most two decodes run at once; further requests wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * The capacity counts bytes and is one eighth of the heap limit, e.g. a 256 MB heap gives 32
     * MB. The min keeps the value within the int that LruCache takes.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // This counts each entry in bytes to match the byte capacity. Without it, every bitmap
            // would count as 1.
            return value.getByteCount();
        }
    };

    /**
     * Callbacks are posted to the main thread so they may touch the ImageView.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the picture at sourcePath, using the ready-made thumbnail at thumbPath when there is
     * one. A cached picture is delivered at once.
     */
    public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        if (sourcePath == null && thumbPath == null) {
            return;
        }
        // The source path is the key when there is one, so a picture shares one entry whether or
        // not it came with a thumbnail.
        final String key = sourcePath != null ? sourcePath : thumbPath;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            if (callback != null) {
                // A cache hit is delivered synchronously, before displayBmp returns.
                callback.imageLoad(imageView, cached, sourcePath);
            }
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (thumbPath != null) {
                    bitmap = BitmapFactory.decodeFile(thumbPath);
                }
                if (bitmap == null && sourcePath != null) {
                    bitmap = decodeThumb(sourcePath);
                }
                if (bitmap != null) {
                    CACHE.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // result is null when neither file decodes, and the callback still
                            // runs.
                            callback.imageLoad(imageView, result, sourcePath);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles only while the next halving keeps both sides at least 256. A
        // 4000x3000 picture gets 8, i.e. 500x375. A picture already under 256 stays at 1.
        while (options.outWidth / (sample * 2) >= THUMB_SIDE && options.outHeight / (sample * 2) >= THUMB_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
