/*
 * Returns a new list-key-to-factory map on every call.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.list;

import java.util.HashMap;

public class SearchListFactory {
    public static final HashMap create() {
        return new SearchListMap();
    }
}
