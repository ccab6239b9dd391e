// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), not the real library: openCamera takes a photo
// with the system camera app (through CameraActivity) and hands its file path to the callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    private static CoreConfig sCoreConfig;
    private static int sRequestCode;
    private static OnHanlderResultCallback sCallback;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    /** Opens the camera; the callback gets requestCode back with the photo, or a reason it failed. */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        if (sCoreConfig == null || sCoreConfig.getContext() == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal 未初始化");
            }
            return;
        }
        // FunctionConfig is never read here, so unlike GalleryFinal no crop or preview screen
        // follows the photo even when those functions are enabled.
        sRequestCode = requestCode;
        sCallback = callback;
        Context context = sCoreConfig.getContext();
        Intent intent = new Intent(context, CameraActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by CameraActivity once: a path on success, else null with the reason. */
    static void deliver(String photoPath, String errorMsg) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback == null) {
            return;
        }
        if (photoPath != null) {
            List<PhotoInfo> photos = new ArrayList<>();
            photos.add(new PhotoInfo(photoPath));
            callback.onHanlderSuccess(sRequestCode, photos);
        } else {
            callback.onHanlderFailure(sRequestCode, errorMsg);
        }
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
