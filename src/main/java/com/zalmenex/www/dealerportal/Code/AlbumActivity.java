/*
 * Builds the list before the grid exists: onCreate calls loadImages first, so the empty hint and
 * the AlbumGridViewAdapter both see the finished mImages. A tap returns the item at that grid
 * position and closes the screen.
 */
package com.zalmenex.www.dealerportal.Code;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalmenex.www.dealerportal.Activity.BaseActivity;
import com.zalmenex.www.dealerportal.Adapter.AlbumGridViewAdapter;
import com.zalmenex.www.dealerportal.Code.utils.ImageItem;
import com.zalmenex.www.dealerportal.R;

import java.util.ArrayList;

/**
 * Picks one picture from the device's pictures (newest first). The choice goes back with RESULT_OK
 * as the ImageItem extra "data" (imagePath set), which the claim screens put into their Bimp slots.
 * The caller asks for the storage permission first.
 */
public class AlbumActivity extends BaseActivity {

    private final ArrayList<ImageItem> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initTitleBar("相册");
        loadImages();
        // The hint shows only when no row had a usable path. That includes a query that returned
        // no cursor at all.
        findViewById(R.id.center_text).setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        GridView grid = (GridView) findViewById(R.id.album_grid);
        grid.setAdapter(new AlbumGridViewAdapter(this, mImages));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The grid position indexes mImages directly. This holds because the adapter was
                // built on this same list, and the list is not changed after loadImages.
                data.putExtra("data", mImages.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA};
        // Only the DATA column is requested, so getString(0) reads the file path. Sorting by
        // DATE_ADDED descending puts the newest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mImages empty, so the screen shows only the empty hint.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path fails CodeUtils.isStrNotNull are skipped, so every item handed
                // back carries a path.
                if (CodeUtils.isStrNotNull(path)) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(path);
                    mImages.add(item);
                }
            }
        } finally {
            // The cursor is closed here even if reading a row throws.
            cursor.close();
        }
    }
}
