// Stand-in for Tiny (com.zxy.tiny), not the real library: decodes an image file (scaled down to at most
// FileCompressOptions.maxSide pixels on its longer side), writes it again as JPEG with Bitmap.compress on a
// background thread, and calls back on the main thread.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "tiny-compress");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Application application;

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Source source(String path) {
        return new Source(path);
    }

    /** Output folder: the app's cache folder once init has run, else the system temp folder. */
    File outputDir() {
        File dir = new File(application != null ? application.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "tiny");
        dir.mkdirs();
        return dir;
    }

    public static class FileCompressOptions {
        /** JPEG quality, 0 to 100. */
        public int quality = 75;
        /** Longest side, in pixels, of the written image. */
        public int maxSide = 1920;
    }

    public static final class Source {
        private final String path;

        Source(String path) {
            this.path = path;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(path);
        }
    }

    public static final class FileCompressEngine {
        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(String path) {
            this.path = path;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            if (options != null) this.options = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            final FileCompressOptions options = this.options;
            INSTANCE.executor.execute(new Runnable() {
                @Override
                public void run() {
                    String outfile = null;
                    Throwable error = null;
                    try {
                        outfile = compress(path, options);
                    } catch (Throwable t) {
                        error = t;
                    }
                    final String result = outfile;
                    final Throwable failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(failure == null, result, failure);
                        }
                    });
                }
            });
        }

        private static String compress(String path, FileCompressOptions options) throws IOException {
            if (path == null || !new File(path).isFile()) throw new IOException("no image file: " + path);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= options.maxSide) sample *= 2;
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap == null) throw new IOException("not an image: " + path);
            try {
                int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (side > options.maxSide) {
                    float scale = (float) options.maxSide / side;
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                    bitmap.recycle();
                    bitmap = scaled;
                }
                File out = new File(INSTANCE.outputDir(), "tiny-" + System.currentTimeMillis() + "-" + System.nanoTime() + ".jpg");
                OutputStream stream = new FileOutputStream(out);
                try {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream)) {
                        throw new IOException("Bitmap.compress failed for " + path);
                    }
                } finally {
                    stream.close();
                }
                return out.getAbsolutePath();
            } finally {
                bitmap.recycle();
            }
        }
    }
}
