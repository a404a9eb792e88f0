/*
 * Delayed task that opens CustomDialogActivity again with type 8, using the context held by the
 * UpdateOkListener that posted it.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;

class CustomDialogRestartRunnable implements Runnable {
    final UpdateOkListener outer;

    CustomDialogRestartRunnable(UpdateOkListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Intent intent = new Intent(outer.context,
                CustomDialogActivity.class);
        // Android requires this flag when an activity is started from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 8);
        outer.context.startActivity(intent);
    }
}
