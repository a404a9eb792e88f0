/*
 * List preset with three launcher settings permission names: one read permission for launcher, and
 * read and write for launcher3.
 */
package com.qihoo360.antilostwatch.service;

import java.util.ArrayList;

final class LauncherPermissionList extends ArrayList {
	LauncherPermissionList() {
		add("com.android.launcher.permission.READ_SETTINGS");
		add("com.android.launcher3.permission.READ_SETTINGS");
		add("com.android.launcher3.permission.WRITE_SETTINGS");
	}
}
