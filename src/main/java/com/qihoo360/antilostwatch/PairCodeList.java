/*
 * Holds the paired command codes, 15 then 16.
 */
package com.qihoo360.antilostwatch;

import java.util.ArrayList;

/**
 * 成对的指令码
 */
final class PairCodeList extends ArrayList {
	PairCodeList() {
		add(15);
		add(16);
	}
}
