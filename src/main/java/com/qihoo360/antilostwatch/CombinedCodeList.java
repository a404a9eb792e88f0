/*
 * Builds one list holding the C-type codes followed by the paired codes.
 */
package com.qihoo360.antilostwatch;

import java.util.ArrayList;

/**
 * C类指令与成对的指令码
 */
final class CombinedCodeList extends ArrayList {
	CombinedCodeList() {
		addAll(AppConstants.typeCodesC);
		addAll(AppConstants.pairCodes);
	}
}
