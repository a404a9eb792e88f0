/*
 * Holds nine A-type codes, including 16, which is also a paired code.
 */
package com.qihoo360.antilostwatch;

import java.util.ArrayList;

/**
 * A类指令
 */
final class TypeCodeListA extends ArrayList {
	TypeCodeListA() {
		add(1);
		add(4);
		add(7);
		add(17);
		add(16);
		add(26);
		add(27);
		add(29);
		add(28);
	}
}
