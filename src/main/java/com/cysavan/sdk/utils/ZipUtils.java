/*
 * Unpacks a zip archive into a folder, rejecting any entry whose path resolves outside it.
 */
package com.cysavan.sdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks every entry of the zip file into destDir, keeping its folders. Returns false when the
     * zip file is missing; an entry that would land outside destDir is an IOException.
     */
    public static boolean unzipFile(String zipFilePath, String destDirPath) throws IOException {
        if (zipFilePath == null || destDirPath == null || !new File(zipFilePath).isFile()) {
            return false;
        }
        File destDir = new File(destDirPath);
        // The separator is appended so that a sibling such as "/cache/ar2" does not pass the
        // prefix test for "/cache/ar".
        String destPrefix = destDir.getCanonicalPath() + File.separator;
        // One 8 KB buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve "..": an entry named "../x" lands beside destDir and
                // fails here. Entries already written before the throw stay on disk.
                if (!file.getCanonicalPath().startsWith(destPrefix)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("cannot make " + file);
                    }
                    continue;
                }
                // Parents are made even when the zip has no folder entries for them.
                File parent = file.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot make " + parent);
                }
                // An existing file of that name is overwritten.
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out, buffer);
                }
            }
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // On a ZipInputStream, read returns -1 at the end of the current entry, not the archive,
        // so each call copies exactly one entry.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
