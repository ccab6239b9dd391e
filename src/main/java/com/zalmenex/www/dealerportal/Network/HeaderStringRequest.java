/*
 * Extends Volley's StringRequest, adding headers from HMACSHA256 whenever Volley asks for them. A
 * GET request gets the GET set, and any other method gets the POST set. The short constructor is
 * Volley's GET form, so it records GET to match.
 */
package com.zalmenex.www.dealerportal.Network;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zalmenex.www.dealerportal.Utils.HMACSHA256;

import java.util.Map;

public class HeaderStringRequest extends StringRequest{
    /**
     * Kept so getHeaders can choose GET or POST headers.
     */
    int method = Request.Method.GET;

    public HeaderStringRequest(int method, String url,  Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url,  listener, errorListener);
        this.method = method;
    }

    public HeaderStringRequest(String url,  Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.method = Request.Method.GET;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // For example, Request.Method.POST or Request.Method.PUT both reach the else branch and
        // get the POST headers.
        if (method==Request.Method.GET){
            return HMACSHA256.getMapHeaders(HMACSHA256.GET);
        }else{
            return HMACSHA256.getMapHeaders(HMACSHA256.POST);
        }

    }
}
