package com.qihoo360.antilostwatch.manager;

import java.util.ArrayList;

/**
 * Two-digit province codes (GB/T 2260) that may start an 18-digit ID card number, as strings.
 */
final class RegionCodeList extends ArrayList {
	/**
	 * Entries are Strings, so a lookup must pass the first two characters as a String, not an int.
	 */
	RegionCodeList() {
		add("11");
		add("12");
		add("13");
		add("14");
		add("15");
		add("21");
		add("22");
		add("23");
		add("31");
		add("32");
		add("33");
		add("34");
		add("35");
		add("36");
		add("37");
		add("41");
		add("42");
		add("43");
		add("44");
		add("45");
		add("46");
		add("50");
		add("51");
		add("52");
		add("53");
		add("54");
		add("61");
		add("62");
		add("63");
		add("64");
		add("65");
		add("71");
		add("81");
		add("82");
		add("91");
	}
}
