package com.qihoo360.antilostwatch.ui.activity.tabs;

/**
 * 设置界面 tab setting 的点击 item
 */
class TabMenuItem {

    final TabSettingFragment fragment;

    TabMenuItem(TabSettingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * iconRes is the drawable resource and title the text that SettingMenuAdapter draws for this
     * item.
     */
    int iconRes;
    String title;
    int type;
}
