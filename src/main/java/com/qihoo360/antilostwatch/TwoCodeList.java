/*
 * Holds the two special double commands, 21 then 20.
 */
package com.qihoo360.antilostwatch;

import java.util.ArrayList;

/**
 * 特殊双命令
 */
final class TwoCodeList extends ArrayList {
	TwoCodeList() {
		add(21);
		add(20);
	}
}
