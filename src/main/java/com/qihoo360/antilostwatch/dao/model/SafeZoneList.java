/*
 * Pairs an untyped list of safe zones with a separate count value.
 */
package com.qihoo360.antilostwatch.dao.model;

import java.util.List;

/**包含数量的安全区列表*/
public class SafeZoneList {
	public List zoneList;
	public int count;
}
