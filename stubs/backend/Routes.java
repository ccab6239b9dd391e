// Part of the stand-in backend (see BackendServer): the route table, path to handler, with the
// login a route asks for.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Routes {
    /** What a route asks of the bearer token. */
    enum Auth {
        /** Never checked (version check, login, SMS, files, pages, SOAP). */
        OPEN,
        /** Checked only when a bearer token is sent: unknown token gives 401 (calls the app also makes without headers). */
        TOKEN_IF_SENT,
        /** A valid bearer token is required: missing or unknown gives 401. */
        USER
    }

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    static final class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Map<String, Route> exact = new HashMap<>();
    private final List<String> prefixes = new ArrayList<>();
    private final Map<String, Route> byPrefix = new HashMap<>();

    /** An app endpoint at /api/<name> (the NetworkUrl member of that name). */
    void api(String name, Auth auth, Handler handler) {
        path("/api/" + name, auth, handler);
    }

    void path(String path, Auth auth, Handler handler) {
        if (exact.put(path, new Route(auth, handler)) != null) throw new IllegalStateException("two routes for " + path);
    }

    /** Every path that starts with prefix (the longest prefix wins). */
    void prefix(String prefix, Auth auth, Handler handler) {
        if (byPrefix.put(prefix, new Route(auth, handler)) != null) throw new IllegalStateException("two routes for " + prefix);
        prefixes.add(prefix);
        prefixes.sort((a, b) -> b.length() - a.length());
    }

    Route find(String path) {
        Route r = exact.get(path);
        if (r == null && path.endsWith("/")) r = exact.get(path.substring(0, path.length() - 1));
        if (r != null) return r;
        for (String p : prefixes) {
            if (path.startsWith(p)) return byPrefix.get(p);
        }
        return null;
    }
}
