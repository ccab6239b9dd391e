/*
 * Receives the result of an image compression, stores the chosen photo path on the owning scan
 * activity, optionally previews it and then starts the upload. It works only through that
 * activity's fields and its UpLoadImage method.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import com.bumptech.glide.Glide;
import com.zxy.tiny.callback.FileCallback;

// isSuccess 为 true 的时候 是压缩成功的，使用压缩后的文件
// 为 false 的时候 是压缩失败的，使用原图路径
class ScanZhiBaoKaActivityCallback implements FileCallback {
    final ScanZhiBaoKaActivity activity;

    ScanZhiBaoKaActivityCallback(ScanZhiBaoKaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(boolean isSuccess, String outfile, Throwable t) {
        if (isSuccess) {
            // The result is written straight into the activity's field, so later steps on the
            // activity read this path.
            this.activity.mPhotoPath = outfile;
        } else {
            this.activity.mPhotoPath = this.activity.mResultPath;
        }
        // The preview is drawn only when the activity's isFeedback flag is set. The upload runs
        // either way.
        if (this.activity.isFeedback) {
            Glide.with(this.activity).load(this.activity.mPhotoPath).fitCenter().into(this.activity.mPhotoImage);
        }
        // Called after mPhotoPath is set in both branches, so the upload always uses the chosen
        // path.
        this.activity.UpLoadImage();
    }
}
