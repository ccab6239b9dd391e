/*
 * showImage puts the address in the "url" extra and starts this screen. onCreate loads that
 * address with Glide into image_view, showing ic_nopic until the picture arrives, and a tap on the
 * picture finishes the screen.
 */
package com.zalmenex.www.dealerportal.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalmenex.www.dealerportal.R;

/**
 * Shows one picture (extra "url") over the whole screen; a tap closes it.
 */
public class ImageActivity extends BaseActivity {

    /**
     * The buttons shown under the picture; NONE shows the picture alone.
     */
    public enum BUTTON_MODE {
        NONE
    }

    /**
     * The same key is used by showImage to write the extra and by onCreate to read it.
     */
    private static final String kUrl = "url";

    public static void showImage(Context context, String url, BUTTON_MODE mode) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(kUrl, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView image = (ImageView) findViewById(R.id.image_view);
        // Glide.with(this) ties the load to this activity's lifecycle, so a load still running is
        // dropped when the screen is destroyed.
        Glide.with(this).load(getIntent().getStringExtra(kUrl)).placeholder(R.drawable.ic_nopic).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
