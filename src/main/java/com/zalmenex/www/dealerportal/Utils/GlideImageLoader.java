/*
 * Lets the GalleryFinal picker load local image files through Glide. Each request is sized to the
 * given width and height, bypasses both Glide caches, and uses the given drawable as both the
 * placeholder and the error image.
 */
package com.zalmenex.www.dealerportal.Utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.zalmenex.www.dealerportal.R;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, final String path, final GFImageView imageView, Drawable defaultDrawable, int width, int height){

        Glide.with(activity)
                .load("file://" + path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new ImageViewTarget<GlideDrawable>(imageView) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void setRequest(Request request) {
                        // Glide stores a view's current request in its tag. Keeping it under the
                        // adapter_item_tag_key id leaves the plain setTag(Object) free for other
                        // code. getRequest must read the same key so Glide can find and cancel an
                        // old request when the view is reused.
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public Request getRequest() {
                        return (Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });
    }

    @Override
    public void clearMemoryCache() {
    }
}
