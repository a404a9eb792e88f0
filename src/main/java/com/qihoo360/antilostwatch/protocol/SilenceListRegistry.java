/*
 * Registry holding one entry, silence_list, mapped to the SilentItem factory.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

final class SilenceListRegistry extends LinkedHashMap {
	SilenceListRegistry() {
		put("silence_list", new SilenceListParserFactory());
	}
}
