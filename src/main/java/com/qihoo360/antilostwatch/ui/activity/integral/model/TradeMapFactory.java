/*
 * Returns a new TradeTypeMap on each call; that map pairs trade_list with its record factory.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import java.util.HashMap;

public class TradeMapFactory {

    /**
     * @return a key-value map.
     */
    public static HashMap createMap() {

        return new TradeTypeMap();
    }
}
