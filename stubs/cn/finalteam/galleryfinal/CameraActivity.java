// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), not the real library: an invisible activity
// that asks the system camera app for a photo into a new file under Pictures/GalleryFinal (shared
// through the app's FileProvider, <package>.fileprovider) and hands the result to GalleryFinal.
// It needs an entry in the app's manifest.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CameraActivity extends Activity {
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final String STATE_PHOTO_PATH = "photoPath";
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_PATH) != null) {
            // Recreated while the camera app was open; its answer is still to come.
            mPhotoFile = new File(savedInstanceState.getString(STATE_PHOTO_PATH));
            return;
        }
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GalleryFinal")
                : new File(getFilesDir(), "GalleryFinal");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            finishWith(null, "无法创建照片目录");
            return;
        }
        mPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // A content:// uri of the app's FileProvider: a file:// one needs the media provider to convert it.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            finishWith(null, "没有找到相机应用");
            return;
        }
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (RuntimeException e) {
            finishWith(null, "打开相机失败");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoFile != null) {
            outState.putString(STATE_PHOTO_PATH, mPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        if (resultCode == RESULT_OK && mPhotoFile != null && mPhotoFile.length() > 0) {
            finishWith(mPhotoFile.getAbsolutePath(), null);
        } else {
            if (mPhotoFile != null) {
                mPhotoFile.delete();
            }
            finishWith(null, resultCode == RESULT_CANCELED ? "取消拍照" : "拍照失败");
        }
    }

    private void finishWith(String photoPath, String errorMsg) {
        finish();
        GalleryFinal.deliver(photoPath, errorMsg);
    }
}
