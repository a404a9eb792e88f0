/*
 * Applies a custom enter and exit animation to the pending activity transition, given either an
 * Activity or any Context.
 */
package com.qihoo360.antilostwatch.manager;

import android.app.Activity;
import android.content.Context;

public class ActivityTransitionUtil {

    public static void overrideTransition(final Activity activity, final int enterAnim, final int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void overrideTransition(Context context, int enterAnim, int exitAnim) {
        // Any other Context, such as the application context, is ignored.
        if (context instanceof Activity) {
            overrideTransition((Activity) context, enterAnim, exitAnim);
        }
    }
}
