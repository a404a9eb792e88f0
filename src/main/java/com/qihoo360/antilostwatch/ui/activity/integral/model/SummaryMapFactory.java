/*
 * Returns a new SummaryTypeMap on each call; that map pairs TradeSummary's list keys with their
 * element factories.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import java.util.HashMap;

public class SummaryMapFactory {

    /**
     * @return a key-value map.
     */
    public static HashMap createMap() {

        return new SummaryTypeMap();
    }
}
