package com.qihoo360.antilostwatch.ui.widget;

/**
 * Told by GridEditView once every cell holds a digit.
 */
public interface CodeInputListener {

    /**
     * Receives the whole field text, exactly CELL_COUNT (six) characters long.
     */
    void onInputComplete(String code);
}
