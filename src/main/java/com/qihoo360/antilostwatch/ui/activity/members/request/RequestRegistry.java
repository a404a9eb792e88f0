/*
 * Hands out a new factory map on each call, so each caller gets its own.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import java.util.HashMap;

public class RequestRegistry {

    public static HashMap newRegistry() {
        return new RequestRegistryMap();
    }

}
