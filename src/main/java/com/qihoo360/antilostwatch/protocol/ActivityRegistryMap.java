/*
 * Registry holding one entry, start_pages, mapped to the AdConfig factory.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

final class ActivityRegistryMap extends LinkedHashMap {
    ActivityRegistryMap () {
        put("start_pages", new ActivityParserFactory());
    }
}
