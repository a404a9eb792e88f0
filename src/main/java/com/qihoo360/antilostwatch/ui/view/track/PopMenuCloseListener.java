package com.qihoo360.antilostwatch.ui.view.track;

/**
 * Told when the baby menu has closed.
 */
public interface PopMenuCloseListener {
    void onFinished();
}
