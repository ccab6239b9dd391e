package com.zalmenex.www.dealerportal.Utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to files, for uploading or for the gallery.
 */
public class UploadUtil {

    /**
     * Saves the bitmap as a JPEG named fileName in dirPath (made if missing), replacing a file of
     * that name, and returns the file.
     */
    public static File saveFile(Bitmap bitmap, String dirPath, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("No picture to save");
        }
        File dir = new File(dirPath);
        // mkdirs runs only when the directory is missing, and its false result is reported here
        // rather than as a failure when the stream opens.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dirPath);
        }
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality is 90 of 100. A false result means encoding failed, and the file is not
            // returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot encode the picture");
            }
            out.flush();
        } finally {
            // Closed even when compress throws or fails, so the file handle is not left open.
            out.close();
        }
        return file;
    }
}
