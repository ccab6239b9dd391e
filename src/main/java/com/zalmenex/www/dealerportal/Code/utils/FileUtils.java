package com.zalmenex.www.dealerportal.Code.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Files of the claim and scan screens: the folder photos are written to, saving a bitmap there,
 * and reading a JSON settings file shipped in the assets.
 */
public class FileUtils {
    /**
     * The folder createRootPath chose last; saveBitmap, which has no context, writes there.
     */
    private static String sRootPath;

    /**
     * The app's folder for photos: its external cache folder when external storage is mounted,
     * else its internal cache folder. Created if missing.
     */
    public static String createRootPath(Context context) {
        File dir = null;
        // The external cache is used only when storage is mounted. getExternalCacheDir can still
        // return null, hence the fallback below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // This is a single static value; the context passed to the latest call decides where
        // saveBitmap writes.
        sRootPath = dir.getAbsolutePath();
        return sRootPath;
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the photo folder (see createRootPath) and
     * returns its path, or null when there is no bitmap or the write fails.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        // A null bitmap or name gives null without touching the disk.
        if (bitmap == null || fileName == null) {
            return null;
        }
        // Before createRootPath has ever run, files go to a "DealerPortal" folder at the root of
        // external storage.
        String root = sRootPath != null ? sRootPath
                : new File(Environment.getExternalStorageDirectory(), "DealerPortal").getAbsolutePath();
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is fixed at 90. The result of compress is not checked; only an IOException
            // leads to null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The text of the asset fileName (or fileName.json), or "" when there is no such asset.
     */
    public static String getJson(Context context, String fileName) {
        // Names are tried in order. "city" tries "city" and then "city.json"; "city.json" is tried
        // only as given.
        String[] names = fileName.endsWith(".json") ? new String[]{fileName} : new String[]{fileName, fileName + ".json"};
        for (String name : names) {
            InputStream in = null;
            try {
                in = context.getAssets().open(name);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops the line breaks, so the lines are joined with nothing between
                // them. JSON does not depend on them.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // The first name that opens wins, even if its content is empty.
                return builder.toString();
            } catch (IOException e) {
                // Try the next name.
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // This is returned when no candidate name could be read.
        return "";
    }
}
