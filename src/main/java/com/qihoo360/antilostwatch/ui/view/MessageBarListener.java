package com.qihoo360.antilostwatch.ui.view;

/**
 * Follows the message bar: onDrag gets the finger's y while the bar is dragged, reset is called
 * when the bar is hidden.
 */
public interface MessageBarListener {

    void onDrag(int y);

    void reset();
}
