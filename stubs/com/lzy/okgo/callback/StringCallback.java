// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback), not the real library: the body is read as text.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        try {
            return body.string();
        } finally {
            response.close();
        }
    }

    @Override
    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed: " + response.code(), response.getException());
    }
}
