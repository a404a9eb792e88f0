package com.qihoo360.antilostwatch.ui.widget;

/**
 * Items of a WheelView taken from an array; each item shows as its toString.
 */
public class ArrayWheelAdapter {

    private final Object[] items;

    public ArrayWheelAdapter(Object[] items) {
        // A null array becomes an empty one, so the count is 0 and every getItem returns null.
        this.items = items == null ? new Object[0] : items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * The text of the item, or null outside the array.
     */
    public String getItem(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        // A null element comes back as the text "null", not as null.
        return String.valueOf(items[index]);
    }
}
