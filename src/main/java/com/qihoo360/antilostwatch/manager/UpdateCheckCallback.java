/*
 * Reports whether an update check fetched and parsed any update info.
 */
package com.qihoo360.antilostwatch.manager;

public interface UpdateCheckCallback {
    void onResult(boolean succ);
}
