// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), not the real library:
// a pass-through that caches nothing and runs no local proxy; getProxyUrl returns the original URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
