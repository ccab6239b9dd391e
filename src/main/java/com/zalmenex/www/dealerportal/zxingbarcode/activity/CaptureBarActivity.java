package com.zalmenex.www.dealerportal.zxingbarcode.activity;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.zxingqrcode.activity.CaptureQrActivity;
import com.google.zxing.BarcodeFormat;

import java.util.Collection;

/**
 * Scanner for bar codes (1D); returns the code as the string extra "result".
 */
public class CaptureBarActivity extends CaptureQrActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture_bar;
    }

    @Override
    protected Collection<BarcodeFormat> getFormats() {
        // The shared set is returned as it is. It must not be changed, since the other screens
        // read ONE_D too.
        return ONE_D;
    }
}
