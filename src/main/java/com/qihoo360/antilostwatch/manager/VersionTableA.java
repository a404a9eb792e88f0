/*
 * Minimum firmware versions per device model, compared by DeviceTypeHelper.supportsVersionTableA
 * through isVersionAtLeast.
 */
package com.qihoo360.antilostwatch.manager;

import java.util.HashMap;

final class VersionTableA extends HashMap {
    VersionTableA() {
        // 设备型号, 至少具备的版本号
        put("W362", new int[] { 6, 1, 18});
        put("W461", new int[] { 4, 1, 40});
        put("L501", new int[] { 7, 1, 0});
    }
}
