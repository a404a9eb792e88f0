/*
 * Callback that receives the adapter's item count after each data change.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

public interface OnCountChangeListener {
    void onCountChanged(int i);
}
