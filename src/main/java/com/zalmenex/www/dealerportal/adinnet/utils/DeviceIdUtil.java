package com.zalmenex.www.dealerportal.adinnet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A stable id for this device, handed to the H5 pages (setDeviceUUID). It is kept in the app's
 * preferences and, when the storage permissions the callers ask for are granted, in a file on
 * external storage, so it survives clearing the app's data and reinstalling.
 */
public class DeviceIdUtil {

    private static final String PREFS = "device_id";
    private static final String KEY = "uuid";
    private static final String FILE_NAME = ".dealerportal_device_id";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Cached for the process once read or made, so later calls skip the disk.
     */
    private static String sDeviceId;

    /**
     * The stored id, or a new one: a name-based UUID of ANDROID_ID when the system gives one, a
     * random UUID otherwise.
     */
    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        // Order is preferences, then the external file, then a new id. After a reinstall that
        // cleared the preferences, the file's id is reused.
        if (TextUtils.isEmpty(id)) {
            id = readFile();
        }
        if (TextUtils.isEmpty(id)) {
            id = createId(context);
        }
        // Written to both places on the first call in each process, so whichever copy was missing
        // is restored.
        prefs.edit().putString(KEY, id).apply();
        writeFile(id);
        sDeviceId = id;
        return id;
    }

    private static String createId(Context context) {
        String androidId = null;
        try {
            // A failure here is treated like having no ANDROID_ID.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        if (!TextUtils.isEmpty(androidId)) {
            // A name-based (type 3) UUID, so the same ANDROID_ID always yields the same id, even
            // after both stored copies are lost.
            return UUID.nameUUIDFromBytes(androidId.getBytes(UTF8)).toString();
        }
        return UUID.randomUUID().toString();
    }

    private static File idFile() {
        File dir = Environment.getExternalStorageDirectory();
        // Null when there is no external storage; reading and writing then do nothing.
        return dir == null ? null : new File(dir, FILE_NAME);
    }

    private static String readFile() {
        File file = idFile();
        if (file == null || !file.canRead()) {
            return null;
        }
        // A UUID string is 36 bytes. Only one read is made, so anything past 128 bytes is cut off.
        byte[] buffer = new byte[128];
        try (FileInputStream in = new FileInputStream(file)) {
            int length = in.read(buffer);
            // Trimming drops surrounding whitespace. A file holding only whitespace yields "",
            // which the caller treats as missing.
            return length > 0 ? new String(buffer, 0, length, UTF8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Best effort: without the storage permission the write fails and only the preferences hold
     * the id.
     */
    private static void writeFile(String id) {
        File file = idFile();
        // MEDIA_MOUNTED means mounted read-write; in any other state the write is skipped.
        if (file == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(id.getBytes(UTF8));
        } catch (IOException | SecurityException ignored) {
        }
    }
}
