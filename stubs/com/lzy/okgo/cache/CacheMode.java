// Stand-in for OkGo's CacheMode (com.lzy.okgo.cache), not the real library: the app only uses NO_CACHE,
// and this stand-in keeps no cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
