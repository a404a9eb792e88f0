/*
 * Callback that receives the clicked view, its tab index and its view id when a tab is selected.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.view.View;

/**
 * Tab click 的回调
 */
public interface TabClickCallback {

    void onTabSelected(View v, int index, int id);
}
