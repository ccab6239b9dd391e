package com.zalmenex.www.dealerportal.Code.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture slots shared by the claim and check screens, and the bitmap helpers they use.
 */
public class Bimp {
    /**
     * Longest side, in pixels, a decoded picture is reduced to.
     */
    private static final int MAX_SIDE = 1000;

    /**
     * The screen's current picture slots; placeholders without a path are included. Static, so a
     * screen must reset it when it starts.
     */
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    /**
     * How many slots the grid has shown so far; the screens' loading() counts it up to the list
     * size.
     */
    public static int max = 0;

    /**
     * Decodes the file at path, halving its size until neither side exceeds 1000 pixels, so a
     * camera photo does not fill the memory.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // A missing file is refused here before any decoding is tried.
        File file = new File(path);
        if (!file.exists()) {
            throw new IOException("no such file: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both sides fit. A 4000x3000 photo stops at 4 and is decoded as
        // 1000x750. An undecodable file reports -1 sides, so it stays at 1 and the decode below
        // returns null.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        // This must be turned off again, or the second decode also returns only bounds and gives
        // null.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        return bitmap;
    }

    /**
     * Writes the picture at srcPath, reduced as by revitionImageSize, as a JPEG of the given
     * quality (0-100) to destPath, which may be srcPath itself. Returns destPath; if the picture
     * cannot be read or written no new file appears there.
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap;
        try {
            bitmap = revitionImageSize(srcPath);
        } catch (IOException e) {
            // destPath is returned even though nothing was written.
            return destPath;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        // The picture is written to a temporary file first. A failed or partial write never
        // replaces what destPath held, and destPath may be srcPath because the bitmap is already
        // in memory.
        File tmp = new File(destPath + ".tmp");
        boolean written = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            written = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // If compress fails or the rename fails, the temporary file is removed.
        if (!written || !tmp.renameTo(dest)) {
            tmp.delete();
        }
        return destPath;
    }
}
