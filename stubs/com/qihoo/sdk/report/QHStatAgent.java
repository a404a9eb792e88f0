// Stand-in for the maker's analytics SDK (com.qihoo.sdk.report.QHStatAgent; not published). The
// real agent sends usage events to the maker's servers; the stand-in sends nothing and only writes
// each call to the debug log.
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class QHStatAgent {
    private static final String TAG = "QHStatAgent";

    private QHStatAgent() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
        Log.d(TAG, "report policy " + policy);
    }

    public static void openActivityDurationTrack(Context context, boolean open) {
        Log.d(TAG, "activity duration track " + open);
    }

    public static void setUserId(Context context, String userId) {
        Log.d(TAG, "user " + userId);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void survivalFeedback(Context context) {
        Log.d(TAG, "survival feedback");
    }
}
