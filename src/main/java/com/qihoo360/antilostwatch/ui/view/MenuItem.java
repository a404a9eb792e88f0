package com.qihoo360.antilostwatch.ui.view;

/**
 * One row of a ListDialog menu: the label shown, an id the click handler compares (usually the
 * label's string resource id) and any object the handler needs.
 */
public class MenuItem {

    public String title;
    public int id;
    public Object data;

    @Override
    public String toString() {
        // A null title leaves the row blank. id and data are never shown.
        return title;
    }
}
