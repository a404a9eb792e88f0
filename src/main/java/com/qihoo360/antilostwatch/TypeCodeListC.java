/*
 * Holds nine C-type codes: the A-type codes without 16, plus 101.
 */
package com.qihoo360.antilostwatch;

import java.util.ArrayList;

/**
 * C类指令
 */
final class TypeCodeListC extends ArrayList {
	TypeCodeListC() {
		add(1);
		add(4);
		add(7);
		add(17);
		add(26);
		add(27);
		add(29);
		add(28);
		add(101);
	}
}
