/*
 * Minimum firmware versions per device model, compared by DeviceTypeHelper.supportsVersionTableB
 * through isVersionAtLeast.
 */
package com.qihoo360.antilostwatch.manager;

import java.util.HashMap;

final class VersionTableB extends HashMap {
    VersionTableB() {
        // 设备型号, 至少具备的版本号
        put("W362", new int[] { 6, 1, 26});
        put("W461", new int[] { 4, 1, 52});
        put("L501", new int[] { 7, 1, 0});
    }
}
