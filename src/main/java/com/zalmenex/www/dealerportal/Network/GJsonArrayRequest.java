package com.zalmenex.www.dealerportal.Network;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Volley request that sends an optional JSON object and expects a top-level JSON array back
 * (the banner, category and product lists). Volley's own JsonArrayRequest can only send an array.
 * Like the other plain Volley requests it adds no headers.
 */
public class GJsonArrayRequest extends JsonRequest<JSONArray> {

    public GJsonArrayRequest(int method, String url, @Nullable JSONObject jsonRequest,
                             Response.Listener<JSONArray> listener, @Nullable Response.ErrorListener errorListener) {
        // A null object sends no body; otherwise its JSON text is sent, encoded by JsonRequest in
        // PROTOCOL_CHARSET.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    /**
     * A body that is not a JSON array reaches the error listener as a ParseError.
     */
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from Content-Type; a reply without one is read in
            // PROTOCOL_CHARSET, which Volley sets to UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The reply's cache headers decide how long Volley may serve this array from its
            // cache.
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
