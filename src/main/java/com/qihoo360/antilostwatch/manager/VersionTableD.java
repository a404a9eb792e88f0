/*
 * Minimum firmware versions per device model, compared by DeviceTypeHelper.supportsVersionTableD
 * through isVersionAtLeast.
 */
package com.qihoo360.antilostwatch.manager;

import java.util.HashMap;

final class VersionTableD extends HashMap {
    VersionTableD() {
        // 设备型号, 至少具备的版本号
        put("W362", new int[] { 6, 1, 31});
        put("W461", new int[] { 4, 1, 54});
        put("L501", new int[] { 7, 1, 0});
    }
}
