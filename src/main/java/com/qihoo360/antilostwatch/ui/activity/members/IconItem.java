/*
 * One entry of the icon picker: a drawable id, a label string id, and whether the entry shows as
 * checked.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

class IconItem {
    final WatchContactIconActivity activity;
    public int iconRes;
    public int label;
    public boolean checked;

    IconItem(WatchContactIconActivity activity) {
        this.activity = activity;
    }
}
