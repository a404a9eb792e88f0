/*
 * Shows short toasts using two cached Toast objects, a plain one and one with custom gravity.
 * Showing either kind cancels and drops the other. Repeat calls reuse the cached toast and only
 * change its text, so a new message replaces the old one instead of queuing behind it.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast = null;
    private static Toast gravityToast = null;

    public static void showToastById(Context context, int resId) {
        String information = context.getString(resId);
        showToast(context, information);
    }

    public static void showToast(Context context, String information) {
        if (gravityToast != null) {
            gravityToast.cancel();
            gravityToast = null;
        }
        if (toast == null) {
            // Uses the application context, so the static field keeps no reference to the caller's
            // activity.
            toast = Toast.makeText(context.getApplicationContext(), information, Toast.LENGTH_SHORT);
        } else {
            toast.setText(information);
        }
        toast.show();
    }

    public static void showToastAt(Context context, String information, int gravity, int x, int y) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (gravityToast == null) {
            gravityToast = Toast.makeText(context.getApplicationContext(), information, Toast.LENGTH_SHORT);
            // Gravity and offsets are applied only when the toast is created; while it stays
            // cached, later gravity, x and y values are not used.
            gravityToast.setGravity(gravity, x, y);
        } else {
            gravityToast.setText(information);
        }
        gravityToast.show();
    }
}
