// Stand-in for Tiny's FileCallback (com.zxy.tiny.callback), not the real library: told on the main thread
// whether compressing worked and where the compressed file is. The code overrides either form; the
// compressor calls the three-argument one, which hands on to the two-argument one unless overridden.
package com.zxy.tiny.callback;

public interface FileCallback {
    default void callback(boolean isSuccess, String outfile, Throwable t) {
        callback(isSuccess, outfile);
    }

    default void callback(boolean isSuccess, String outfile) {
    }
}
