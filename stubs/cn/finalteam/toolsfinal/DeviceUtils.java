// Stand-in for toolsfinal (cn.finalteam.toolsfinal), not the real library: device measurements.
package cn.finalteam.toolsfinal;

import android.content.Context;

public class DeviceUtils {

    /** Height of the system status bar in pixels, 0 if the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
