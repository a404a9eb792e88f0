// Stand-in for the scanner screen of the zxing Barcode Scanner Android app (not published on
// Maven Central). The real screen reads a QR code with the camera; this one has no camera and
// takes the scanned text from CaptureActivity.pendingScan (set by whatever stands in for the
// camera, e.g. a test), using it once. With nothing there the scan is cancelled.
// The scan goes where the app's callers read it: with the extra "type" = 1 (contact QR,
// started for a result) it is returned as the "qrcode" extra with RESULT_OK; otherwise (adding a
// watch) UserRelationshipActivity is started with the "qrcode" extra, as that screen expects
// when it follows a scan.
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String EXTRA_RESULT = "qrcode";
    private static final String SCAN_FOLLOW_UP =
            "com.qihoo360.antilostwatch.ui.activity.UserRelationshipActivity";

    /** The text the next scan reads; consumed by that scan. */
    public static volatile String pendingScan = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = pendingScan;
        pendingScan = null;
        if (text == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (getIntent().getIntExtra("type", 0) == 1) {
            Intent result = new Intent();
            result.putExtra(EXTRA_RESULT, text);
            setResult(RESULT_OK, result);
        } else {
            Intent next = new Intent();
            next.setClassName(this, SCAN_FOLLOW_UP);
            next.putExtra(EXTRA_RESULT, text);
            startActivity(next);
        }
        finish();
    }
}
