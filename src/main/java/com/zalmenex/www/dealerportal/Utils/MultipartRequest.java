/*
 * Builds a multipart/form-data POST body in memory for a Volley request and passes the reply to
 * the listener as a string. getBodyContentType announces the same random boundary that getBody
 * uses to separate the parts. Each file is read in full into a byte buffer at the moment Volley
 * asks for the body. cancel and deliverResponse share the listener under a lock, so once the
 * request is cancelled its reply is dropped.
 */
package com.zalmenex.www.dealerportal.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A Volley POST as multipart/form-data: the text fields first, then every file as a part named
 * filePartName (the claim screens pass the user's code) with its own file name. The answer is
 * handed over as text. Like the other plain Volley requests it adds no headers.
 */
public class MultipartRequest extends Request<String> {

    /**
     * multipart/form-data requires CRLF line ends between the boundary lines, the part headers and
     * the content.
     */
    private static final String LINE_END = "\r\n";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Guards listener, because cancel may clear it on one thread while deliverResponse reads it on
     * another.
     */
    private final Object lock = new Object();
    private Response.Listener<String> listener;
    private final String filePartName;
    private final List<File> files;
    private final Map<String, String> params;
    /**
     * A fresh value for each request, "----DealerPortal" plus 32 hex digits, so the separator is
     * unlikely to occur inside a field value or a file's bytes.
     */
    private final String boundary = "----DealerPortal" + UUID.randomUUID().toString().replace("-", "");

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.filePartName = filePartName;
        // A null list or map becomes empty, so the loops in getBody run zero times; with both
        // empty the body holds only the closing boundary.
        this.files = files == null ? new ArrayList<File>() : files;
        this.params = params == null ? new HashMap<String, String>() : params;
        // Every upload reaches the server; no cached answer is reused for it.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * A file that cannot be read fails the request before it is sent.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                write(body, "--" + boundary + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                write(body, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                write(body, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
            }
            for (File file : files) {
                // The type is guessed from the file's extension; an extension with no known type
                // falls back to application/octet-stream below.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(body, "--" + boundary + LINE_END);
                write(body, "Content-Disposition: form-data; name=\"" + filePartName + "\"; filename=\""
                        + file.getName() + "\"" + LINE_END);
                write(body, "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END);
                // The whole file goes into memory, so the body is at least as large as all the
                // files together.
                copy(file, body);
                write(body, LINE_END);
            }
            // Two trailing dashes after the boundary mark the end of the multipart body.
            write(body, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a read failure is wrapped in it.
            throw new AuthFailureError("Cannot build the multipart body: " + e.getMessage());
        }
        return body.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // The charset comes from the Content-Type header, and UTF-8 is used when the header
            // names none; a charset name the platform does not know also falls back to UTF-8.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data, UTF8);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        Response.Listener<String> current;
        synchronized (lock) {
            current = listener;
        }
        // The listener is null after cancel, so a reply arriving late is discarded.
        if (current != null) {
            current.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF8));
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the file, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Closing in finally releases the file even when a read throws.
            in.close();
        }
    }
}
