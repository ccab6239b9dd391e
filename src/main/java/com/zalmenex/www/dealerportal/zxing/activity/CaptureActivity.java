package com.zalmenex.www.dealerportal.zxing.activity;

import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.zxingqrcode.activity.CaptureQrActivity;
import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Scanner for QR codes and bar codes; returns the code as the string extra "result".
 */
public class CaptureActivity extends CaptureQrActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected Collection<BarcodeFormat> getFormats() {
        // copyOf makes a new set, so adding QR_CODE leaves the shared ONE_D unchanged.
        EnumSet<BarcodeFormat> formats = EnumSet.copyOf(ONE_D);
        formats.add(BarcodeFormat.QR_CODE);
        return formats;
    }
}
