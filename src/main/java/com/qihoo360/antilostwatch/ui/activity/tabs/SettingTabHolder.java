/*
 * Tab holder that supplies a new TabSettingFragment whenever the base class has no cached
 * fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

public class SettingTabHolder extends TabHolder {

    public TabSettingFragment newSettingFragment() {
        return new TabSettingFragment();
    }

    @Override
    public TabBaseFragment createFragment() {
        return newSettingFragment();
    }
}
