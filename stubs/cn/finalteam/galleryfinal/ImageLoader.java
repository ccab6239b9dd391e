// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), not the real library: how photos are drawn
// into a GFImageView; the app supplies one in CoreConfig.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
