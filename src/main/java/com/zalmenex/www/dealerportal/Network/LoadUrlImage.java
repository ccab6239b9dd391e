package com.zalmenex.www.dealerportal.Network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one picture (the shop photo) on a background thread.
 */
public class LoadUrlImage {

    public interface OnImageLoad {
        /**
         * Called on the background thread with the picture, or with null when it could not be
         * fetched or decoded.
         */
        void onLoad(Bitmap bitmap);
    }

    /**
     * Applied to connecting and to reading alike, so each phase gives up after 15 s.
     */
    private static final int TIMEOUT_MS = 15 * 1000;
    /**
     * One thread serves every download, so pictures arrive one at a time in call order and a slow
     * one holds up the rest.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void loadUrlImage(final String url, final OnImageLoad onImageLoad) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = download(url);
                if (onImageLoad != null) {
                    // Still on the executor thread; views must be touched only after posting to
                    // the main thread.
                    onImageLoad.onLoad(bitmap);
                }
            }
        });
    }

    /**
     * Null for a failed request, a status other than 200, or data that is not a picture.
     */
    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoInput(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream gives null for data that is not a picture, and that null reaches
                // onLoad.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("LoadUrlImage", "cannot load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
