// Part of the stand-in backend (see BackendServer): one incoming request with its parameters
// (query string, url-encoded form, multipart form or JSON body), files, headers, cookies and the
// session of its bearer token.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Call {
    private static final Pattern ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");
    private static final Pattern INDEXED = Pattern.compile("^(.+?)\\[(\\d+)\\](?:\\.(.+))?$");

    final HttpExchange exchange;
    final Store store;
    final String method;
    final String path;
    final byte[] body;
    /** Query, form and multipart text fields, in arrival order. */
    final Map<String, List<String>> params = new LinkedHashMap<>();
    /** Multipart file parts: part name to content; the file names go to fileNames. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    private JsonObject json;
    /** Session of a valid bearer token, or null. */
    Store.Session session;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        this.body = readAll(exchange.getRequestBody());
        parseQuery(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"));
        }
    }

    // ---------------------------------------------------------------- parameters

    /** The value of a parameter: exact name first, then any case; also looked up in a JSON body. */
    String param(String name) {
        List<String> v = params.get(name);
        if (v == null) {
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    v = e.getValue();
                    break;
                }
            }
        }
        if (v != null && !v.isEmpty()) return v.get(0);
        JsonObject j = json();
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
        }
        return null;
    }

    String param(String name, String dflt) {
        String v = param(name);
        return v == null ? dflt : v;
    }

    /** A parameter that must be there and not blank; null when it is missing or blank. */
    String given(String name) {
        String v = param(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    int intParam(String name, int dflt) {
        try {
            String v = param(name);
            return v == null || v.trim().isEmpty() ? dflt : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    double dblParam(String name, double dflt) {
        try {
            String v = param(name);
            return v == null || v.trim().isEmpty() ? dflt : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /**
     * ASP.NET-style indexed fields: rows("SalesLine") gives one map per index of
     * SalesLine[0].ItemId, SalesLine[0].Qty, ... and rows("PrizeCodes") of PrizeCodes[0] (key "").
     */
    List<Map<String, String>> rows(String prefix) {
        TreeMap<Integer, Map<String, String>> byIndex = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            Matcher m = INDEXED.matcher(e.getKey());
            if (m.matches() && m.group(1).equalsIgnoreCase(prefix) && !e.getValue().isEmpty()) {
                byIndex.computeIfAbsent(Integer.parseInt(m.group(2)), k -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER))
                        .put(m.group(3) == null ? "" : m.group(3), e.getValue().get(0));
            }
        }
        return new ArrayList<>(byIndex.values());
    }

    /** The body as a JSON object ({} when it is not one). */
    JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            String type = header("Content-Type");
            if (body.length > 0 && (type == null || !type.toLowerCase().startsWith("multipart/"))) {
                try {
                    JsonElement e = Json.parse(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON
                }
            }
        }
        return json;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of the first "Authorization: Bearer ..." header, or null. */
    String bearer() {
        List<String> all = exchange.getRequestHeaders().get("Authorization");
        if (all != null) {
            for (String a : all) {
                if (a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) && a.substring(7).trim().length() > 0) {
                    return a.substring(7).trim();
                }
            }
        }
        return null;
    }

    String cookie(String name) {
        List<String> all = exchange.getRequestHeaders().get("Cookie");
        if (all == null) return null;
        for (String line : all) {
            for (String part : line.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) return decode(part.substring(eq + 1).trim());
            }
        }
        return null;
    }

    /** The user of the session, or null. */
    JsonObject user() {
        return session == null ? null : store.user(session.userName);
    }

    // ---------------------------------------------------------------- parsing

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** URL-decodes once ("+" is a space). */
    static String decode(String s) {
        return decodeOnce(s);
    }

    /**
     * Decodes a value once more when it still holds %XX escapes: the app encodes some values
     * (user names, coupon fields) itself before its HTTP client encodes them again.
     */
    static String again(String s) {
        if (s == null || !ESCAPE.matcher(s).find()) return s;
        String v = decodeOnce(s);
        return v.contains("\uFFFD") ? s : v;
    }

    private static String decodeOnce(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return;
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // drop CRLF before the delimiter
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                String n = name.group(1);
                if (file.find()) {
                    String key = files.containsKey(n) ? n + "#" + files.size() : n;
                    files.put(key, content);
                    fileNames.put(key, file.group(1));
                } else {
                    params.computeIfAbsent(n, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
