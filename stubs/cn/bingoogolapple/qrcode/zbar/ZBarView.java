// Stand-in for BGAQRCode's ZBarView (cn.bingoogolapple.qrcode.zbar), not the real library: the zbar-backed
// scanner view; everything is in QRCodeView (frames are decoded with zxing, not zbar).
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
