/*
 * Shows a single image file, whose path arrives in the intent_image_path extra, in an ImageView
 * driven by ImageMatrixTouchListener. The activity closes itself when no usable bitmap can be
 * decoded.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.ui.activity.BaseUIActivity;
import com.qihoo360.antilostwatch.ui.view.ImageMatrixTouchListener;

import java.io.File;

public class DisPlayImageActivity extends BaseUIActivity {
    private ImageView imageView = null;

    private Bitmap loadBitmap(String path) {
        // A null or empty path returns null without touching the file system.
        return TextUtils.isEmpty(path) ? null : BitmapUtils.decodeFileWithRetry(new File(path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(R.string.scan_big_image);
        initBackButton();

        String path = getIntent().getStringExtra("intent_image_path");
        final Bitmap bitmap = loadBitmap(path);
        // A recycled bitmap cannot be drawn, so it is handled like a failed decode, and finish
        // runs before any layout is inflated.
        if (bitmap == null || bitmap.isRecycled()) {
            finish();
        } else {
            final View view = layoutInflater.inflate(R.layout.layout_display_image, null);
            addMainView(view);

            imageView = (ImageView) view.findViewById(R.id.image_view);
            imageView.setOnTouchListener(new ImageMatrixTouchListener());
            imageView.setImageBitmap(bitmap);
        }
    }
}
