/*
 * Extends Volley's JsonObjectRequest to attach signed headers from HMACSHA256 each time Volley
 * asks for headers. The method given at construction picks the header set. GET uses the GET
 * variant, and every other method, including PUT or DELETE, uses the POST variant.
 */
package com.zalmenex.www.dealerportal.Network;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmenex.www.dealerportal.Utils.HMACSHA256;

import java.util.Map;

import org.json.JSONObject;

public class HeaderJsonObjectRequest extends JsonObjectRequest{
    /**
     * Remembers the method only to choose which header set getHeaders returns.
     */
    int method = Request.Method.GET;

    public HeaderJsonObjectRequest(int method, String url, @Nullable JSONObject jsonRequest, Response.Listener<JSONObject> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.method = method;
    }

    public HeaderJsonObjectRequest(String url, @Nullable JSONObject jsonRequest, Response.Listener<JSONObject> listener, @Nullable Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        // This constructor always records GET for header selection.
        this.method = Request.Method.GET;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Any method other than GET falls into the POST branch.
        if (method==Request.Method.GET){
            return HMACSHA256.getMapHeaders(HMACSHA256.GET);
        }else{
            return HMACSHA256.getMapHeaders(HMACSHA256.POST);
        }

    }
}
