/*
 * Tab holder whose createFragment builds a new TabH5FindFragment each time the base class asks for
 * one.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import com.qihoo360.antilostwatch.ui.activity.find.TabH5FindFragment;

public class FindTabHolder extends TabHolder {

    public TabH5FindFragment newFindFragment() {
        return new TabH5FindFragment();
    }

    @Override
    public TabBaseFragment createFragment() {
        return newFindFragment();
    }
}
