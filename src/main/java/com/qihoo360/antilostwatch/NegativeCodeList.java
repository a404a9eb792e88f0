/*
 * Holds the two negative codes, -1 then -2.
 */
package com.qihoo360.antilostwatch;

import java.util.ArrayList;

/**
 * 负码列表
 */
final class NegativeCodeList extends ArrayList {
	NegativeCodeList() {
		add(-1);
		add(-2);
	}
}
