package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.widget.CropImageViews;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture given as the intent data to the square that CropImageViews frames (centred,
 * 80% of the shorter side) and saves it as a JPEG at the "save_path" extra. The path goes back as
 * "crop_path" with RESULT_OK.
 */
public class CropImageActivity extends BaseUIActivity {

    /** The longer side of the picture is loaded at this size at most. */
    private static final int MAX_SIDE = 1024;

    Bitmap sourceBitmap;
    CropImageViews cropView;
    private String savePath;

    /**
     * Loads the picture into sourceBitmap; runs on CropImageLoadTask's background thread.
     */
    final void isAppOnTop() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            // A decoded stream cannot be rewound, so it is closed and the picture opened again for
            // the real decode.
            in.close();
            int sample = 1;
            // The sample doubles until the longer side fits. For example, 4000x3000 gives 4000,
            // then 2000, then 1000, so sample is 4. If the bounds could not be read, outWidth is
            // -1 and sample stays 1.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options leave inJustDecodeBounds off, so this decode returns pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            sourceBitmap = BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the framed square and returns its path.
     */
    final void registerReceiver() {
        // The button is ignored while loading is still running or after the load failed.
        if (CropImageViews.isLoading || sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // For a 1000x750 picture, side is 600 and the square starts at (200, 75).
        int side = (int) (Math.min(width, height) * 0.8f);
        FileOutputStream out = null;
        try {
            Bitmap cropped = Bitmap.createBitmap(sourceBitmap, (width - side) / 2, (height - side) / 2, side, side);
            out = new FileOutputStream(savePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 70, out);
            Intent data = new Intent();
            data.putExtra("crop_path", savePath);
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to crop or write goes back as a cancel.
            setResult(RESULT_CANCELED);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savePath = getIntent().getStringExtra("save_path");
        // Both the picture and the target path are required; without either there is nothing to
        // crop.
        if (savePath == null || getIntent().getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        titleBar.setVisibility(View.GONE);
        View view = layoutInflater.inflate(R.layout.layout_crop_image, null);
        addMainView(view);
        cropView = (CropImageViews) view.findViewById(R.id.crop_view);
        view.findViewById(R.id.crop_cancel).setOnClickListener(new CropImageCancelListener(this));
        view.findViewById(R.id.crop_ok).setOnClickListener(new CropImageConfirmListener(this));
        // This is set before the task starts, so a tap on OK cannot save before the picture is in.
        CropImageViews.isLoading = true;
        new CropImageLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // The view lets go of the bitmap before it is recycled, so it never draws a recycled
            // one.
            cropView.setImageBitmap(null);
            sourceBitmap.recycle();
        }
    }
}
