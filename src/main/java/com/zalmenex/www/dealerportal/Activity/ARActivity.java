package com.zalmenex.www.dealerportal.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.cysavan.sdk.fragment.GameFragment;
import com.cysavan.sdk.listener.ListenerManager;
import com.cysavan.sdk.listener.OnInfoClickListener;
import com.cysavan.sdk.utils.FilePath;
import com.cysavan.sdk.utils.FileUtils;
import com.cysavan.sdk.utils.SharedPreferencesUtil;
import com.cysavan.sdk.utils.UtilsManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;

import java.io.File;

/**
 * The AR tire showcase: sets the SDK up and hosts its GameFragment. The recognition targets come in
 * the downloaded package, under Assets/Target; "buy" opens the tire order.
 */
public class ARActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsManager.init(this);
        // The package holding both Assets/Game and Assets/Target is fetched from this address.
        SharedPreferencesUtil.setDownUrl(NetworkUrl.HOST + "files/ar/ar_f22.zip");
        // Same cache directory GameView reads Assets/Game from, so both come from one unpacked
        // package.
        FilePath.Instance().initRootPath(FileUtils.getDiskARCacheDir(this) + File.separator + "Assets/Target");
        ListenerManager.getInstance().setOnInfoClickListener(new OnInfoClickListener() {
            @Override
            public void onBuyClick() {
                PermissionUtil.StartOrderTireIntent(ARActivity.this);
            }
        });
        // The camera opens when the fragment resumes, so once granted it opens on the next resume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
        // Not tagged "GameFragment": VideoFragment looks its dialog up under that tag.
        if (savedInstanceState == null) {
            // android.R.id.content lets the fragment fill the activity without a layout file.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameFragment()).commit();
        }
    }
}
