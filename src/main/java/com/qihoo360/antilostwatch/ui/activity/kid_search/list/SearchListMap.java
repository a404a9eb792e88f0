/*
 * Map that binds each of the two list keys to its own SearchListProvider, which builds
 * SearchInfoData elements.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.list;

import java.util.HashMap;

final class SearchListMap extends HashMap {
    SearchListMap() {
        super();
        this.put("my_part_list", new SearchListProvider());
        this.put("my_search_list", new SearchListProvider());
    }
}
