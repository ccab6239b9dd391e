package com.zalmenex.www.dealerportal.adinnet.utils;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a tire photo (the appeal photo of stock-in) and hands back its URL on the server.
 */
public class UploadImgUtil {

    public interface ImgUpload {
        void onSuccess(String url);

        void onFailed();
    }

    /**
     * Posts the image file as the multipart part "tireImage" to the tire-photo upload of the
     * warranty API, the one the warranty scan uses for its photos, which answers
     * {"code":"200","data":"<url>"}. The callback runs on the main thread; a missing file, a
     * failed request or an answer without a URL all end in onFailed.
     */
    public static void uploadImg(String path, final ImgUpload callback) {
        // Checked before any request. Here onFailed runs at once on the calling thread, not later
        // on the main thread.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            callback.onFailed();
            return;
        }
        OkGo.<String>post(NetworkUrl.UploadZhibaokaFeedBackImage)
                .params("tireImage", new File(path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String url = null;
                        try {
                            // A null body, or text that is not a JSON object, ends with url null,
                            // which leads to onFailed.
                            JSONObject json = new JSONObject(response.body() == null ? "" : response.body());
                            // code is compared as text, and optString turns a numeric 200 into
                            // "200". isNull rejects "data":null, which optString would return as
                            // the text "null".
                            if ("200".equals(json.optString("code")) && !json.isNull("data")) {
                                url = json.optString("data");
                            }
                        } catch (JSONException e) {
                            url = null;
                        }
                        // An empty data string counts as a failure too.
                        if (TextUtils.isEmpty(url)) {
                            callback.onFailed();
                        } else {
                            callback.onSuccess(url);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onFailed();
                    }
                });
    }
}
