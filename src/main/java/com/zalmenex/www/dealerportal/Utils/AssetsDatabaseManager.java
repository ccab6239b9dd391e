package com.zalmenex.www.dealerportal.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens SQLite databases that ship in the app's assets (DBManager's "area": provinces, cities,
 * the cart). On first use a database is copied from assets into the app's databases folder and
 * opened read-write from there, so changes persist. Open databases are kept by name until
 * closeDatabase.
 */
public class AssetsDatabaseManager {

    private static final String TAG = "AssetsDatabaseManager";
    private static AssetsDatabaseManager mInstance;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Called once before the first getManager; later calls keep the first manager.
     */
    public static synchronized void initManager(Context context) {
        if (mInstance == null) {
            // The application context outlives every screen, so this static manager holds no
            // activity; the given context is kept only when it has none.
            Context app = context.getApplicationContext();
            mInstance = new AssetsDatabaseManager(app != null ? app : context);
        }
    }

    /**
     * Null until initManager has run.
     */
    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /**
     * The open database, reopened if a caller closed it. Null when it is in neither the databases
     * folder nor the assets (looked up as the name and as name + ".db").
     */
    public synchronized SQLiteDatabase getDatabase(String dbfile) {
        SQLiteDatabase db = databases.get(dbfile);
        // A handle a caller closed is reopened below instead of being returned closed.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(dbfile);
        // Copies only when the file is absent, so changes made on the device survive and a newer
        // asset never replaces an existing copy.
        if (!file.exists() && !copyFromAssets(dbfile, file)) {
            Log.e(TAG, "database " + dbfile + " is not in the assets");
            return null;
        }
        // Writes go to the copy in the databases folder and persist; a file that cannot be opened
        // throws here.
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(dbfile, db);
        return db;
    }

    public synchronized boolean closeDatabase(String dbfile) {
        SQLiteDatabase db = databases.remove(dbfile);
        if (db == null) {
            return false;
        }
        if (db.isOpen()) {
            db.close();
        }
        return true;
    }

    private boolean copyFromAssets(String dbfile, File target) {
        // The plain name is tried first, then with ".db": "area", then "area.db"; the first asset
        // that opens is copied.
        for (String name : new String[]{dbfile, dbfile + ".db"}) {
            InputStream in;
            try {
                in = context.getAssets().open(name);
            } catch (IOException e) {
                continue;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Copying to a side file and renaming keeps an interrupted copy from leaving a
            // half-written database under the real name, which the exists check would then accept.
            File tmp = new File(target.getPath() + ".tmp");
            try {
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
                // renameTo reports failure by returning false, not by throwing, and that false
                // becomes the result.
                return tmp.renameTo(target);
            } catch (IOException e) {
                Log.e(TAG, "cannot copy " + name, e);
                tmp.delete();
                return false;
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }
}
