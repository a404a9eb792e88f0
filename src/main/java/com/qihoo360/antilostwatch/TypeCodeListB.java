/*
 * Holds twenty-two B-type codes, starting with Integer.MIN_VALUE. It includes 15, which is also a
 * paired code.
 */
package com.qihoo360.antilostwatch;

import java.util.ArrayList;

/**
 * B类指令
 */
final class TypeCodeListB extends ArrayList {
	TypeCodeListB() {
		add(Integer.MIN_VALUE);
		add(3);
		add(5);
		add(6);
		add(8);
		add(9);
		add(10);
		add(11);
		add(15);
		add(18);
		add(19);
		add(23);
		add(22);
		add(24);
		add(25);
		add(200);
		add(300);
		add(2);
		add(30);
		add(32);
		add(31);
		add(33);
	}
}
