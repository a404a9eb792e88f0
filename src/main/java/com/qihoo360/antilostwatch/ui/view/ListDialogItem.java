package com.qihoo360.antilostwatch.ui.view;

/**
 * A plain text row of a ListDialog.
 */
public class ListDialogItem {

    public String text;

    @Override
    public String toString() {
        // A null text leaves the ListDialog row blank.
        return text;
    }
}
