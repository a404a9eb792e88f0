/*
 * Holds request codes 10000 to 10003. MainActivity uses 10000 and 10001 directly as literals.
 */
package com.qihoo360.antilostwatch;

import java.util.ArrayList;

/**
 * 请求码
 */
final class RequestCodeList extends ArrayList {
	RequestCodeList() {
		add(10000);
		add(10001);
		add(10002);
		add(10003);
	}
}
