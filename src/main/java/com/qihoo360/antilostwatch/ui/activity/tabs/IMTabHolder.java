/*
 * Tab holder whose createFragment builds a fresh IMFragment each time the base class needs one.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import com.qihoo360.antilostwatch.ui.activity.history.events.IMFragment;

public class IMTabHolder extends TabHolder {

    public IMFragment newIMFragment() {
        return new IMFragment();
    }

    @Override
    public TabBaseFragment createFragment() {
        return newIMFragment();
    }
}
