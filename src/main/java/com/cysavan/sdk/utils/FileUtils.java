package com.cysavan.sdk.utils;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the SDK.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The folder the AR package is downloaded and unpacked into, made if missing: "ar" in the
     * app's external cache, or in its internal cache when there is no external storage.
     */
    public static String getDiskARCacheDir(Context context) {
        // Null when external storage is not mounted; the internal cache is used instead.
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        // Both calls with the same context give the same folder, so the download and the check
        // agree on the path.
        File dir = new File(cache, "ar");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * "foo.db" gives "foo"; the folders of a path are dropped too.
     */
    public static String getFileNameNoExtension(String filePath) {
        if (filePath == null) {
            return null;
        }
        String name = new File(filePath).getName();
        // The last dot counts: "a.tar.gz" gives "a.tar". A name with no dot comes back whole.
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    public static String getFileName(File file) {
        return file == null ? null : file.getName();
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // A missing file counts as deleted. A folder is never deleted here and gives false.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * Deletes everything inside the folder, keeping the folder; true when all of it went.
     */
    public static boolean deleteFilesInDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        // Null when the path is missing or is no folder, which gives true.
        File[] files = new File(dirPath).listFiles();
        boolean deleted = true;
        if (files != null) {
            for (File file : files) {
                deleted &= deleteRecursively(file);
            }
        }
        return deleted;
    }

    private static boolean deleteRecursively(File file) {
        // Children go first, as File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * The id of the mipmap, or else drawable, of that name; 0 if there is none.
     */
    public static int getResId(String name, Context context) {
        // When both exist, the mipmap wins.
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id;
    }
}
