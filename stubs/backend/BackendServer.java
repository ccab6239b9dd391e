// Stand-in for the dealer-portal backend, not the real service: it replaces the servers the app
// talks to (JSON/text APIs, SOAP warranty service, H5 pages, images and downloads), which cannot
// be had here. A plain JDK HttpServer bound to the loopback address and port of the app's one
// network setting (network.properties, key "backend"). Answers are computed from the request and
// an in-memory store seeded from backend/data.json. Each feature area is its own *Api class,
// listed once in APIS below; the URL paths are this stand-in's own (see NetworkUrl).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The feature areas; a new area is a new file plus one line here. */
    private static final Api[] APIS = {
            new FilesApi(),
            new PageApi(),
            new VersionApi(),
            new LoginApi(),
            new ThemeApi(),
            new MineApi(),
            new HomeApi(),
            new MessageApi(),
            new ProductApi(),
            new CartApi(),
            new SalesOrderApi(),
            new TransferApi(),
            new PointsMallApi(),
            new StarApi(),
            new StoreApi(),
            new WarrantyApi(),
            new ClaimApi(),
            new SoapApi(),
            new InspectionApi(),
            new StockInApi(),
    };

    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Routes routes = new Routes();
    private final String base;
    private final List<String> requests = new ArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger serving = new java.util.concurrent.atomic.AtomicInteger();

    private BackendServer(String base, InetAddress host, int port, Path filesDir) throws IOException {
        this.base = base;
        this.store = new Store(base, filesDir);
        FilesApi.prepare(filesDir);
        for (Api api : APIS) api.register(routes);
        http = HttpServer.create(new InetSocketAddress(host, port), 50);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the address of network.properties; returns the running one if there is one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            String base = setting();
            URI uri = URI.create(base);
            try {
                InetAddress host = InetAddress.getByName(uri.getHost());
                if (!host.isLoopbackAddress()) {
                    throw new IllegalStateException("the stand-in backend serves loopback only, not " + base);
                }
                Path files = Files.createTempDirectory("backend-files");
                files.toFile().deleteOnExit();
                running = new BackendServer(base, host, uri.getPort() < 0 ? 80 : uri.getPort(), files);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stand-in backend on " + base, e);
            }
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized BackendServer running() {
        return running;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start();
        System.out.println("stand-in backend on " + server.base() + " (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    public Store store() {
        return store;
    }

    /** e.g. http://127.0.0.1:18931 */
    public String base() {
        return base;
    }

    /** The requests served so far, as "METHOD /path?query -> status", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Whether a request is being answered right now. */
    public boolean busy() {
        return serving.get() > 0;
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /** The "backend" value of network.properties, without a trailing "/". */
    static String setting() {
        Properties p = new Properties();
        try (InputStream in = BackendServer.class.getResourceAsStream("/network.properties")) {
            if (in == null) throw new IllegalStateException("network.properties is not on the class path");
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read network.properties", e);
        }
        String b = p.getProperty("backend", "").trim();
        while (b.endsWith("/")) b = b.substring(0, b.length() - 1);
        if (b.isEmpty()) throw new IllegalStateException("network.properties has no backend=<url>");
        return b;
    }

    private void serve(HttpExchange exchange) throws IOException {
        serving.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            serving.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange, store);
            Routes.Route route = routes.find(call.path);
            if (route == null) {
                reply = Reply.status(404, "没有这个接口: " + call.path);
            } else {
                synchronized (store) {
                    reply = authorise(call, route.auth);
                    if (reply == null) reply = route.handler.handle(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "服务器错误: " + e);
        }
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + (query == null ? "" : "?" + query) + " -> " + reply.status);
            if (requests.size() > 2000) requests.remove(0);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(reply.body);
        }
    }

    /** null when the call may go on, else the 401 answer (what makes the app log out, job J6). */
    private Reply authorise(Call call, Routes.Auth auth) {
        String token = call.bearer();
        call.session = store.session(token);
        if (auth == Routes.Auth.OPEN || call.session != null) return null;
        if (token == null && auth == Routes.Auth.TOKEN_IF_SENT) return null;
        return Reply.status(401, token == null ? "请先登录" : "登录已过期，请重新登录");
    }
}
